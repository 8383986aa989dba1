/*
 * Drives one assembly run. assemble builds an EvaluationState for the file, runs the phases, then
 * prints the text output, the assert summary and every collected error, and returns status 1 when
 * any error was recorded. The source goes from a reader through the lexer, the bracket-grouping
 * token stream and the preprocessor into the parser. Parsing, meta registrations and the prepass
 * each end the run as soon as an error is recorded. Passes then repeat while the tree is
 * unfinished and the last pass made meta progress, and output is written only after passes that
 * leave no error.
 */
package garnemex.setup;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import garnemex.common.errors.AsmError;
import garnemex.common.exceptions.AsmErrorException;
import garnemex.nonasm.tools.FileTool;
import garnemex.parsing.baselang.BaseLangLexer;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.baselang.tokenstreams.RangeTokenStream;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.mainparse.AsmParser;
import garnemex.parsing.preprocessor.PreProcessor;
import garnemex.pass.asmnode.AsmNodeList;
import garnemex.plugins.std.BasicUpstartSegmentModifier;
import garnemex.setup.configuration.parameters.KickAssemblerParameters;
import garnemex.state.EvaluationState;
import garnemex.state.c64output.C64OutputManager;

/**
 * Builds the state of a run and runs its phases: parse, meta registrations, prepass, the passes
 * until the tree is finished, then the output.
 */
public class KickAssemblerSetup
{
	/**
	 * The tokens of a source file, with brackets grouped into range tokens.
	 */
	public static ITokenStream getLexer(String fileName, Reader reader, EvaluationState state)
	{
		BaseLangLexer lexer = new BaseLangLexer(reader);
		lexer.setFilename(fileName);
		lexer.setState(state);
		state.fileMgr.getSourceFiles().add(fileName);
		return new RangeTokenStream(lexer, state);
	}

	/**
	 * A preprocessor over the stream, with the # directives. In a skipped region only #if, #else
	 * and #endif act.
	 */
	public static PreProcessor createPreProcessor(ITokenStream stream, EvaluationState state)
	{
		PreProcessor preProcessor = new PreProcessor(stream, state);
		preProcessor.addDirective("#import", (directive, parameters) -> {
			IToken fileName = parameters.expectType(TokenType.StringQuote, state);
			// The parameter is consumed even in a skipped region; only the import itself is
			// skipped there.
			if (fileName != null && !state.preprocessorMgr.isInPassiveState())
				preProcessor.importFile(fileName.getStringValue(), fileName.getSourceRange());
		});
		preProcessor.addDirective("#importonce", (directive, parameters) -> {
			if (!state.preprocessorMgr.isInPassiveState())
				state.fileMgr.markImportOnce(directive.getSourceRange().getFileName());
		});
		preProcessor.addDirective("#define", (directive, parameters) -> {
			IToken name = parameters.expectType(TokenType.Id, state);
			if (name != null && !state.preprocessorMgr.isInPassiveState())
				state.preprocessorMgr.define(name.getStringValue());
		});
		preProcessor.addDirective("#if", (directive, parameters) -> {
			// A leading ! negates the test, so with X undefined "#if !X" gives isDefined false !=
			// true, which is true: an active block.
			boolean negated = parameters.peek().getType() == TokenType.Not;
			if (negated)
				parameters.next();
			IToken name = parameters.expectType(TokenType.Id, state);
			// startIf also runs in a skipped region, so a nested #endif still pops its own block;
			// a missing name opens a block that is false.
			state.preprocessorMgr.startIf(name != null && state.preprocessorMgr.isDefined(name.getStringValue()) != negated);
		});
		preProcessor.addDirective("#else", (directive, parameters) -> {
			// startElse returns false when no #if is open; the error is recorded and preprocessing
			// goes on.
			if (!state.preprocessorMgr.startElse())
				state.errorMgr.addError(new AsmError("#else without #if", directive.getSourceRange()));
		});
		preProcessor.addDirective("#endif", (directive, parameters) -> {
			if (!state.preprocessorMgr.endIf())
				state.errorMgr.addError(new AsmError("#endif without #if", directive.getSourceRange()));
		});
		return preProcessor;
	}

	/**
	 * Assembles the file and prints the assert lines and the errors; returns the exit status.
	 */
	public static int assemble(File file, KickAssemblerParameters parameters)
	{
		// The source file's parent directory becomes the place where files are looked for and
		// outputs written.
		EvaluationState state = new EvaluationState(parameters, new File(FileTool.getCanonicalFilePath(file)));
		try
		{
			run(state);
		}
		catch (AsmErrorException e)
		{
			state.errorMgr.addError(e.getError());
		}
		catch (IOException | RuntimeException | StackOverflowError e)
		{
			// Any other failure, including I/O, runtime exceptions and stack overflow, becomes an
			// internal error with no source range.
			state.errorMgr.addError(new AsmError("Internal error: " + e, null));
		}
		// initPass replaces the text list at the start of each pass, so only the text of the last
		// pass run is printed.
		for (String text : state.sideeffectMgr.getTextOutput())
			state.log.println(text);
		if (state.assertMgr.asserts > 0)
			state.log.println("Made " + state.assertMgr.asserts + " asserts, " + state.assertMgr.failedAsserts + " failed.");
		for (AsmError error : state.errorMgr.getErrors())
			System.err.println(error);
		return state.errorMgr.hasErrors() ? 1 : 0;
	}

	private static void run(EvaluationState state) throws IOException
	{
		// The built-in segment modifier and the default disk writer are registered before any
		// source is read.
		state.pluginMgr.registerPlugin(new BasicUpstartSegmentModifier());
		state.pluginMgr.registerPlugin(C64OutputManager.defaultDiskWriter);

		AsmNodeList root;
		String fileName = state.sourceFile.getPath();
		try (Reader reader = new InputStreamReader(new FileInputStream(state.sourceFile)))
		{
			root = new AsmParser(state).parse(createPreProcessor(getLexer(fileName, reader, state), state), false, null);
		}
		catch (IOException e)
		{
			// The catch covers the whole block, so an IOException raised while parsing or closing
			// also gives this message.
			throw new AsmErrorException("Can't open file: " + fileName);
		}
		if (state.errorMgr.hasErrors())
			return;
		root.executeMetaRegistrations(state);
		if (state.errorMgr.hasErrors())
			return;
		root.executePrepass(state);
		if (state.errorMgr.hasErrors())
			return;

		do
		{
			// Each pass raises the pass number and clears meta progress, then starts a fresh text
			// list and segment pass; postPassExecution runs only after the first pass.
			state.startPass();
			state.sideeffectMgr.initPass();
			state.segmentMgr.initPass();
			root.executePass(state);
			if (state.getPassNo() == 1)
				state.segmentMgr.postPassExecution();
		}
		while (!state.errorMgr.hasErrors() && !root.isFinished() && state.getMadeMetaProgress());
		// Passes stop on an error, on a finished tree, or when a pass made no meta progress; in
		// the last case each unfinished node reports an error.
		if (!state.errorMgr.hasErrors() && !root.isFinished())
			root.addErrorsForUnfinishedNodes(state);
		if (state.errorMgr.hasErrors())
			return;

		state.segmentMgr.postPassesExecution();
		try
		{
			state.segmentMgr.doOutputAfterPasses();
		}
		catch (RuntimeException e)
		{
			// A segment that failed to finalize can't be listed; its error is already reported.
			if (!state.errorMgr.hasErrors())
				throw e;
		}
	}
}
