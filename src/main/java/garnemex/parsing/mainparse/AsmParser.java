/*
 * Turns a token stream into an AsmNodeList of statements. parse reads tokens one statement at a
 * time, skipping whitespace and semicolons, and branches on the first token. Command names are
 * looked up in the tailParsers map, which the constructor fills and which then reads the rest of
 * the line from the shared stream. A plain name with no entry is parsed as a label definition.
 * Included files and { } blocks are parsed by calling parse again on a new preprocessor over the
 * token's child stream. The map changes while parsing, because .pseudocommand adds its name, so a
 * pseudo-command is only known to statements parsed after its definition.
 */
package garnemex.parsing.mainparse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import garnemex._65xx._6502Opcodes;
import garnemex._65xx._65xxMnemonicNode;
import garnemex.common.errors.AsmError;
import garnemex.nonasm.tools.tuples.Triple;
import garnemex.parsing.baselang.TokenCategory;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokens.SubFileToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.mainparse.tailparsers.ITailParser;
import garnemex.parsing.mainparse.tailparsers._65xxMnemonicTailParser;
import garnemex.parsing.mainparse.tailparsers._65xxPseudoCmdTailParser;
import garnemex.parsing.misc.ParameterMap;
import garnemex.parsing.script.ExprParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.AsmNodeList;
import garnemex.pass.asmnode.directives.AssertCodeDirective;
import garnemex.pass.asmnode.directives.DataBlockDirective;
import garnemex.pass.asmnode.directives.DiskDirective;
import garnemex.pass.asmnode.directives.EnumDirective;
import garnemex.pass.asmnode.directives.EvalDirective;
import garnemex.pass.asmnode.directives.FileDirective;
import garnemex.pass.asmnode.directives.FillDirective;
import garnemex.pass.asmnode.directives.LabelAssignmentDirective;
import garnemex.pass.asmnode.directives.LabelDirective;
import garnemex.pass.asmnode.directives.MemoryBlockDirective;
import garnemex.pass.asmnode.directives.PluginDirective;
import garnemex.pass.asmnode.directives.PseudoCommandCallNode;
import garnemex.pass.asmnode.directives.PseudoPcDirective;
import garnemex.pass.asmnode.directives.SegmentDefDirective;
import garnemex.pass.asmnode.directives.SegmentSwitchDirective;
import garnemex.pass.asmnode.directives.SegmentoutDirective;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.expressions.stmt.StmtNode;
import garnemex.setup.KickAssemblerSetup;
import garnemex.state.EvaluationState;

/**
 * The main parser: reads statements and hands each command name to its tail parser. Directive
 * names start with a dot.
 */
public class AsmParser
{
	/**
	 * Shared with every tail parser and nested parse. It holds the error manager, the file manager
	 * used for included files and the per-name counts of multi-labels.
	 */
	private EvaluationState state;
	/**
	 * Keyed by the full command name, with the leading dot for directives. parseCommand tries the
	 * exact name first, then its lower-case form.
	 */
	private Map<String, ITailParser<AsmNode>> tailParsers = new HashMap<>();

	public AsmParser(EvaluationState state)
	{
		this.state = state;
		// One entry per mnemonic of the 6502 table. The lambda captures that mnemonic and its
		// table entry, so each tail parser builds nodes for its own mnemonic only.
		for (Map.Entry<String, int[]> opcodes : _6502Opcodes.table.entrySet())
		{
			String mnemonic = opcodes.getKey();
			int[] modes = opcodes.getValue();
			tailParsers.put(mnemonic, new _65xxMnemonicTailParser((suffix, argType, argExpr, label, range) ->
					_65xxMnemonicNode.createNode(mnemonic, suffix, argType, argExpr, modes, label, range, state)));
		}
		// The three data directives share one parser and differ only in element size, chosen by
		// name: .byte gives 1, .word gives 2 and .dword gives 4, so ".word 1, 2" becomes a size-2
		// block of two values.
		for (String name : new String[] { ".byte", ".word", ".dword" })
			tailParsers.put(name, (tail, range, stream, st) -> {
				// A null list stands for a parse failure that has already been reported, so no
				// node is made.
				List<ExprNode> values = ExprParser.parseOptExprList(stream.getUntilSemiOrNlSkipWs(), st);
				return values == null ? null : new DataBlockDirective(name.equals(".byte") ? 1 : name.equals(".word") ? 2 : 4, values, range);
			});
		tailParsers.put(".fill", (tail, range, stream, st) -> {
			List<ExprNode> arguments = ExprParser.parseOptExprList(stream.getUntilSemiOrNlSkipWs(), st);
			return arguments == null ? null : new FillDirective(arguments, range);
		});
		// The form is ".label name = expr". The short-circuit means the Assign token is only
		// looked for once a name was found.
		tailParsers.put(".label", (tail, range, stream, st) -> {
			TokenStreamList list = stream.getUntilSemiOrNlSkipWs();
			IToken name = list.expectType(TokenType.Id, st);
			if (name == null || list.expectType(TokenType.Assign, st) == null)
				return null;
			ExprNode value = ExprParser.parse(list, st);
			return value == null ? null : new LabelAssignmentDirective(name.getStringValue(), value, range);
		});
		// .var and .const both go to parseStatement, which puts the directive's own name back in
		// front of the line for the statement parser.
		tailParsers.put(".enum", this::parseEnum);
		tailParsers.put(".var", this::parseStatement);
		tailParsers.put(".const", this::parseStatement);
		tailParsers.put(".eval", (tail, range, stream, st) -> {
			List<StmtNode> statements = ExprParser.parseOptStmtList(stream.getUntilSemiOrNlSkipWs(), st);
			return statements == null ? null : new EvalDirective(statements, range);
		});
		// Has no start expression, so the directive begins its block where the current one ends
		// rather than at an address.
		tailParsers.put(".memblock", (tail, range, stream, st) -> {
			IToken name = stream.getUntilSemiOrNlSkipWs().expectType(TokenType.StringQuote, st);
			return name == null ? null : new MemoryBlockDirective(null, name.getStringValue(), false, range);
		});
		tailParsers.put(".pseudopc", (tail, range, stream, st) -> {
			TokenStreamList list = stream.getUntilSemiOrNlSkipWs();
			// The last token before the end of the line must be the { } block. Everything in front
			// of it is the address.
			IToken block = list.get(list.getReverseIndex() - 1);
			if (block.getType() != TokenType.CurlyBracketRange)
				return expected("{ } block", block);
			// Ends the list just before the block, so that ExprParser reads only the address:
			// ".pseudopc $1000 { nop }" parses "$1000" and then the block.
			list.setIndexes(-1, list.getReverseIndex() - 1);
			ExprNode address = ExprParser.parse(list, st);
			return address == null ? null : new PseudoPcDirective(address, parseBlock(block), range);
		});
		tailParsers.put(".assert", (tail, range, stream, st) -> {
			TokenStreamList list = stream.getUntilSemiOrNlSkipWs();
			// The form is ".assert message, { result }, { expected }". All three parts are read
			// before the null check, so an error in each of them is reported in one go.
			ExprNode message = ExprParser.parse(list.getUntilCommaSkipWsAndNl(), st);
			IToken result = list.getUntilCommaSkipWsAndNl().expectType(TokenType.CurlyBracketRange, st);
			IToken expected = list.getUntilCommaSkipWsAndNl().expectType(TokenType.CurlyBracketRange, st);
			if (message == null || result == null || expected == null)
				return null;
			return new AssertCodeDirective(message, parseBlock(result), parseBlock(expected), range);
		});
		// .segmentdef only defines a segment; .segment also switches to it (see parseSegment).
		tailParsers.put(".segmentdef", (tail, range, stream, st) -> parseSegment(true, range, stream));
		tailParsers.put(".segment", (tail, range, stream, st) -> parseSegment(false, range, stream));
		// These take nothing but an optional [ ] parameter map.
		tailParsers.put(".segmentout", (tail, range, stream, st) -> new SegmentoutDirective(parseOptParameters(stream.getUntilSemiOrNlSkipWs(), range), range));
		tailParsers.put(".file", (tail, range, stream, st) -> new FileDirective(parseOptParameters(stream.getUntilSemiOrNlSkipWs(), range), range));
		tailParsers.put(".disk", this::parseDisk);
		tailParsers.put(".plugin", (tail, range, stream, st) -> {
			IToken className = stream.getUntilSemiOrNlSkipWs().expectType(TokenType.StringQuote, st);
			return className == null ? null : new PluginDirective(className.getStringValue(), range);
		});
		// Parsing a definition changes the map, so it yields no node (parsePseudoCommand returns
		// null).
		tailParsers.put(".pseudocommand", this::parsePseudoCommand);
	}

	/**
	 * Parses statements until the end of the stream. A block is the { } of a directive.
	 */
	public AsmNodeList parse(ITokenStream stream, boolean isBlock, SourceRange range) throws IOException
	{
		// Nodes come out in source order. Statements that failed to parse are left out, because
		// their parser returned null after reporting.
		List<AsmNode> nodes = new ArrayList<>();
		while (true)
		{
			IToken token = stream.next();
			TokenType type = token.getType();
			if (token.isEos())
				break;
			// Blank space and empty statements between commands are skipped, so ";;" or blank
			// lines make no nodes.
			if (type.getCategory() == TokenCategory.whitespace || type == TokenType.Semi)
				continue;
			AsmNode node;
			if (token instanceof SubFileToken)
			{
				// Relative paths inside an included file resolve against that file's own
				// directory. The previous directory is put back once the file has been parsed.
				File oldDirectory = state.fileMgr.replaceCurrentDirectory(((SubFileToken) token).getFile().getParentFile());
				// isBlock is false, so the file's statements form a plain list rather than a { }
				// block.
				node = parse(KickAssemblerSetup.createPreProcessor(token.getChildStream(), state), false, token.getSourceRange());
				state.fileMgr.setCurrentDirectory(oldDirectory);
			}
			else if (type == TokenType.TimesEqual)
				node = parseMemoryBlock(token.getSourceRange(), stream.getUntilSemiOrNlSkipWs());
			else if (type == TokenType.Dot)
				node = parseCommand(".", token, stream.next(), stream);
			else if (type == TokenType.Id)
				node = parseCommand("", token, token, stream);
			else if (type == TokenType.Not)
			{
				// A multi-label is "!name:" or the bare "!:". The optional name is folded into
				// "!name" before the colon is checked.
				IToken next = stream.next();
				String name = "!";
				if (next.getType() == TokenType.Id)
				{
					name += next.getStringValue();
					next = stream.next();
				}
				// The definition gets its numbered symbol before the colon is checked, so the
				// count rises even when the statement turns out to be invalid.
				node = parseLabel(multiLabelDefinition(name), token, next, stream);
			}
			else
			{
				// The rest of the line is dropped, so parsing resumes at the next statement
				// instead of reporting every remaining token.
				state.errorMgr.addError(new AsmError("Unexpected token", token.getSourceRange()));
				stream.getUntilSemiOrNlSkipWs();
				continue;
			}
			if (node != null)
				nodes.add(node);
		}
		return new AsmNodeList(nodes, isBlock, range);
	}

	private AsmNode parseCommand(String prefix, IToken first, IToken id, ITokenStream stream) throws IOException
	{
		// After a dot only a name is valid. The line is skipped so that its other tokens are not
		// read as statements.
		if (id.getType() != TokenType.Id)
		{
			stream.getUntilSemiOrNlSkipWs();
			return expected("command", id);
		}
		// "." plus "byte" gives ".byte". A plain name has an empty prefix.
		String name = prefix + id.getStringValue();
		ITailParser<AsmNode> tailParser = tailParsers.get(name);
		if (tailParser == null)
			tailParser = tailParsers.get(name.toLowerCase());
		// For a directive the range runs from the dot to the name, so errors cover the whole
		// command word.
		SourceRange range = new SourceRange(first.getSourceRange(), id.getSourceRange());
		if (tailParser != null)
			return tailParser.parse(id, range, stream, state);
		// An unknown plain name can still be a label definition. An unknown dotted name is always
		// an error.
		if (prefix.isEmpty())
			return parseLabel(name, id, stream.next(), stream);
		state.errorMgr.addError(new AsmError("Unknown directive '" + name + "'", range));
		stream.getUntilSemiOrNlSkipWs();
		return null;
	}

	/**
	 * name: defines a label; any other token after the name means an unknown command.
	 */
	private AsmNode parseLabel(String name, IToken nameToken, IToken next, ITokenStream stream) throws IOException
	{
		// The range runs from the name to the colon, as in "loop:".
		if (next.getType() == TokenType.Colon)
			return new LabelDirective(name, new SourceRange(nameToken.getSourceRange(), next.getSourceRange()));
		state.errorMgr.addError(new AsmError("Unknown command '" + name + "'", nameToken.getSourceRange()));
		// When next already ends the statement (end of stream, newline or semicolon), skipping the
		// line would swallow the following statement instead.
		if (!next.isEos() && next.getType() != TokenType.Newline && next.getType() != TokenType.Semi)
			stream.getUntilSemiOrNlSkipWs();
		return null;
	}

	/**
	 * The { } of a directive, parsed as a block of its own statements.
	 */
	private AsmNode parseBlock(IToken block) throws IOException
	{
		// A { } body is parsed with isBlock true. At run time this keeps the children's side
		// output apart from that of the directive running it.
		return parse(KickAssemblerSetup.createPreProcessor(block.getChildStream(), state), true, block.getSourceRange());
	}

	private AsmNode expected(String what, IToken found)
	{
		// Returns null so that callers can report and give up with a single "return
		// expected(...)".
		state.errorMgr.addError(new AsmError("Expected " + what, found.getSourceRange()));
		return null;
	}

	/**
	 * *= addr ["name"] [virtual]
	 */
	private AsmNode parseMemoryBlock(SourceRange range, TokenStreamList list)
	{
		// Parsed from the end backwards. For "*= $0801 "Basic" virtual" the trailing "virtual" is
		// dropped first, then "Basic" is taken as the name, and "$0801" is left for the
		// expression.
		int end = list.getReverseIndex();
		boolean isVirtual = list.get(end - 1).isIdIgnoreCase("virtual");
		if (isVirtual)
			end--;
		// Used when no string comes before the optional "virtual".
		String name = "Unnamed";
		if (list.get(end - 1).getType() == TokenType.StringQuote)
			name = list.get(--end).getStringValue();
		// Ends the list before the name and the flag, so that only the address expression is
		// parsed.
		list.setIndexes(-1, end);
		ExprNode start = ExprParser.parse(list, state);
		return start == null ? null : new MemoryBlockDirective(start, name, isVirtual, range);
	}

	/**
	 * .var and .const: the statement starts with the name of the directive.
	 */
	private AsmNode parseStatement(IToken tail, SourceRange range, ITokenStream stream, EvaluationState state) throws IOException
	{
		TokenStreamList rest = stream.getUntilSemiOrNlSkipWs();
		// The directive name ("var" or "const") goes back in front of the line's tokens, so the
		// statement parser sees "var x = 5" as one statement.
		List<IToken> tokens = new ArrayList<>(Arrays.asList(tail));
		for (IToken token = rest.next(); !token.isEos(); token = rest.next())
			tokens.add(token);
		// The original terminating token is kept, so that errors at the end of the statement point
		// at the real end of the line.
		StmtNode statement = ExprParser.parseStmt(new TokenStreamList(tokens, rest.getTerminatingToken()), state);
		return statement == null ? null : new EvalDirective(Arrays.asList(statement), range);
	}

	/**
	 * .enum { A, B = 10, C }
	 */
	private AsmNode parseEnum(IToken tail, SourceRange range, ITokenStream stream, EvaluationState state) throws IOException
	{
		// ".enum { A, B = 10, C }" gives the entries (A, null), (B, 10) and (C, null). A null
		// value means the entry has no explicit value.
		IToken block = stream.getUntilSemiOrNlSkipWs().expectType(TokenType.CurlyBracketRange, state);
		if (block == null)
			return null;
		List<Triple<String, SourceRange, ExprNode>> entries = new ArrayList<>();
		TokenStreamList list = block.getChildStream();
		// Whitespace and newlines are skipped before each end check, so blank lines or a trailing
		// comma inside the braces make no empty entry.
		for (list.skipWsAndNl(); !list.peek().isEos(); list.skipWsAndNl())
		{
			TokenStreamList entry = list.getUntilCommaSkipWsAndNl();
			IToken name = entry.expectType(TokenType.Id, state);
			// A broken entry is reported and skipped, while the other entries are still kept.
			if (name == null)
				continue;
			ExprNode value = null;
			if (entry.peek().getType() == TokenType.Assign)
			{
				entry.next();
				value = ExprParser.parse(entry, state);
				if (value == null)
					continue;
			}
			else if (entry.expectType(TokenType.Eos, state) == null)
				continue;
			entries.add(new Triple<>(name.getStringValue(), name.getSourceRange(), value));
		}
		return new EnumDirective(entries, range);
	}

	/**
	 * .segmentdef NAME [params], .segment NAME [params] (defines it and switches to it) and
	 * .segment NAME.
	 */
	private AsmNode parseSegment(boolean isDefOnly, SourceRange range, ITokenStream stream) throws IOException
	{
		TokenStreamList list = stream.getUntilSemiOrNlSkipWs();
		IToken name = list.expectType(TokenType.Id, state);
		if (name == null)
			return null;
		// Checked before parseOptParameters consumes the token, because afterwards the list no
		// longer shows whether brackets were given.
		boolean hasParameters = list.peek().getType() == TokenType.SquareBracketRange;
		ParameterMap parameters = parseOptParameters(list, range);
		if (isDefOnly)
			return new SegmentDefDirective(true, name.getStringValue(), parameters, range);
		AsmNode switchNode = new SegmentSwitchDirective(name.getStringValue(), range);
		// A bare ".segment NAME" only switches.
		if (!hasParameters)
			return switchNode;
		// ".segment NAME [params]" becomes a plain list: a definition followed by the switch, in
		// that order, so the segment exists before it is switched to.
		return new AsmNodeList(new ArrayList<>(Arrays.asList(new SegmentDefDirective(false, name.getStringValue(), parameters, range), switchNode)), false, range);
	}

	/**
	 * The [ ] parameters that come next in the list, if any, and nothing after them.
	 */
	private ParameterMap parseOptParameters(TokenStreamList list, SourceRange range)
	{
		// Without brackets the map is empty and carries the directive's range.
		ParameterMap parameters = new ParameterMap(range);
		IToken token = list.next();
		if (token.getType() == TokenType.SquareBracketRange)
		{
			parameters = ExprParser.parseParametersMap(token.getChildStream(), state, token.getSourceRange());
			token = list.next();
		}
		// Anything after the optional brackets is reported, but the parameters parsed so far are
		// still returned.
		if (!token.isEos())
			expected("end of line", token);
		return parameters;
	}

	/**
	 * .disk [WRITER] [params] { [file params], ... }
	 */
	private AsmNode parseDisk(IToken tail, SourceRange range, ITokenStream stream, EvaluationState state) throws IOException
	{
		TokenStreamList list = stream.getUntilSemiOrNlSkipWs();
		// The writer name is optional and is only taken when the first token is a name.
		String writerName = list.peek().getType() == TokenType.Id ? list.next().getStringValue() : null;
		IToken diskParameters = list.expectType(TokenType.SquareBracketRange, state);
		// The file block is only looked for when the disk parameters were found, so one missing
		// part gives a single error.
		IToken files = diskParameters == null ? null : list.expectType(TokenType.CurlyBracketRange, state);
		if (files == null)
			return null;
		List<ParameterMap> fileParameters = new ArrayList<>();
		TokenStreamList fileList = files.getChildStream();
		for (fileList.skipWsAndNl(); !fileList.peek().isEos(); fileList.skipWsAndNl())
		{
			// Each comma-separated file entry must be a [ ] map. Other entries are reported and
			// dropped, and the disk keeps the remaining files.
			IToken file = fileList.getUntilCommaSkipWsAndNl().expectType(TokenType.SquareBracketRange, state);
			if (file != null)
				fileParameters.add(ExprParser.parseParametersMap(file.getChildStream(), state, file.getSourceRange()));
		}
		return new DiskDirective(writerName, ExprParser.parseParametersMap(diskParameters.getChildStream(), state, diskParameters.getSourceRange()), fileParameters, range);
	}

	/**
	 * .pseudocommand NAME P1 : P2 ... { body }: from here on NAME is a command.
	 */
	private AsmNode parsePseudoCommand(IToken tail, SourceRange range, ITokenStream stream, EvaluationState state) throws IOException
	{
		TokenStreamList list = stream.getUntilSemiOrNlSkipWs();
		IToken name = list.expectType(TokenType.Id, state);
		if (name == null)
			return null;
		List<String> parameters = new ArrayList<>();
		IToken token = list.next();
		// Parameters are names separated by colons: ".pseudocommand mov src : dst { ... }" gives
		// [src, dst]. The first name needs no colon before it, and a colon before any parameter is
		// an error. Reaching the end of the line without a { } block reports the error.
		for (; token.getType() != TokenType.CurlyBracketRange; token = list.next())
		{
			if (token.getType() == TokenType.Id && (parameters.isEmpty() || list.get(list.getIndex() - 1).getType() == TokenType.Colon))
				parameters.add(token.getStringValue());
			else if (token.getType() != TokenType.Colon || parameters.isEmpty())
				return expected("parameter name or { } block", token);
		}
		// The body is parsed once here. Each call node copies it before running.
		AsmNode body = parseBlock(token);
		// From here on parseCommand finds the name. A later definition of the same name replaces
		// this entry in the map.
		tailParsers.put(name.getStringValue(), new _65xxPseudoCmdTailParser((command, arguments, callRange) ->
				new PseudoCommandCallNode(parameters, body, arguments, callRange)));
		return null;
	}

	/**
	 * A multi-label definition, "!name:" or "!:", is the next of its name; its symbol is the name
	 * with that number.
	 */
	private String multiLabelDefinition(String name)
	{
		// Counts definitions per name: the first "!loop:" becomes "!loop#1" and the second
		// "!loop#2". A bare "!:" becomes "!#1".
		int count = state.multiLabelCounts.getOrDefault(name, 0) + 1;
		state.multiLabelCounts.put(name, count);
		return name + "#" + count;
	}

	/**
	 * "!name-" refers to the last definition of !name so far, "!name+" to the next one.
	 */
	public static String multiLabelReference(String text, EvaluationState state)
	{
		// The last character ("+" or "-") is cut off. After two definitions of !loop, "!loop-"
		// gives "!loop#2", the latest, and "!loop+" gives "!loop#3", the next to be defined.
		String name = text.substring(0, text.length() - 1);
		int count = state.multiLabelCounts.getOrDefault(name, 0);
		return name + "#" + (text.endsWith("+") ? count + 1 : count);
	}
}
