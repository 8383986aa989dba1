/*
 * Parses what follows a mnemonic up to the end of its statement: an optional dot-and-identifier
 * suffix, an optional identifier-and-colon label, and one argument read by the shared argument
 * parser. Label and mnemonic ranges are recorded as syntax info, and the pieces go to a
 * caller-supplied factory that builds the AsmNode; a null result means the statement was rejected.
 */
package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;

import garnemex._65xx._65xxArgParser;
import garnemex._65xx._65xxArgType;
import garnemex.common.syntaxinfo.SyntaxInfo;
import garnemex.common.syntaxinfo.SyntaxType;
import garnemex.nonasm.tools.tuples.Pair;
import garnemex.nonasm.util.functions.Func5;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.state.EvaluationState;

public class _65xxMnemonicTailParser implements ITailParser<AsmNode>
{

    /**
     * Called with the suffix, argument type, argument expression, label and tail range, in that
     * order; suffix and label are null when absent.
     */
    private Func5<String, _65xxArgType, ExprNode, String, SourceRange, AsmNode> nodeCreator;

    public _65xxMnemonicTailParser(Func5<String, _65xxArgType, ExprNode, String, SourceRange, AsmNode> nodeCreator)
    {
        this.nodeCreator = nodeCreator;
    }

    @Override
    public AsmNode parse(IToken tail, SourceRange tailRange, ITokenStream tokenStream, EvaluationState state)
            throws IOException
    {
        // Taking only this statement's tokens keeps the peeks below and the argument parser from
        // reading into the next statement, since a semicolon ends it just like a newline.
        TokenStreamList mnemonicTokens = tokenStream.getUntilSemiOrNlSkipWs(); // Just fetch the rest of the tokens on this line

        // Get possible suffix
        String suffix = null;
        IToken suffixToken;
        if(mnemonicTokens.peek().getType() == TokenType.Dot)
        {
            mnemonicTokens.next(); // dot

            suffixToken = mnemonicTokens.expectType(TokenType.Id, state);
            // A dot not followed by an identifier rejects the whole statement before any syntax
            // info is recorded.
            if(suffixToken == null) return null;

            suffix = suffixToken.getStringValue();
        }

        // Get possible label
        String label = null;
        IToken id = mnemonicTokens.peek();
        if(id.getType() == TokenType.Id)
        {
            // An identifier with no colon after it may instead begin the argument, so the position
            // is saved here and restored in that case, letting the argument parser read the
            // identifier again.
            int startIndex = mnemonicTokens.getIndex();

            mnemonicTokens.next(); // id
            IToken colon = mnemonicTokens.next();

            if(colon.getType() != TokenType.Colon)
            {
                // Set stream back again
                mnemonicTokens.setIndex(startIndex);
            }
            else
            {
                label = id.getStringValue();

                // Register label
                SourceRange labelRange = new SourceRange(id.getSourceRange(), colon.getSourceRange());
                state.syntaxInfoMgr.add(new SyntaxInfo(SyntaxType.label, labelRange));
            }
        }

        // Get arguments
        Pair<_65xxArgType, ExprNode> argInfo = _65xxArgParser.parse(mnemonicTokens, state);
        _65xxArgType arg = argInfo.getA();
        ExprNode argExpr = argInfo.getB();
        // Only noArgument may come with a null expression; any other type with null means the
        // argument failed to parse, and nothing is registered or built.
        if(argExpr == null && arg != _65xxArgType.noArgument)
            return null; // There was no valid argument expression... something went wrong

        // Register mnemonic in source information
        state.syntaxInfoMgr.add(new SyntaxInfo(SyntaxType.mnemonic, tailRange));

        return nodeCreator.apply(suffix, arg, argExpr, label, tailRange);
    }

}
