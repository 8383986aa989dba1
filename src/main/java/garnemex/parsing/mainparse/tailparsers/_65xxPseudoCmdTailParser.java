/*
 * Parses the argument list of a pseudo command by splitting the rest of the line into
 * colon-separated parts, or colon- and semicolon-separated parts when an option allows it. Each
 * part is parsed by the shared argument parser and wrapped in an argument expression. The command
 * name, the list and the range then go to a caller-supplied factory.
 */
package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import garnemex._65xx._65xxArgParser;
import garnemex._65xx._65xxArgType;
import garnemex._65xx._65xxArgumentExpr;
import garnemex.common.syntaxinfo.SyntaxInfo;
import garnemex.common.syntaxinfo.SyntaxType;
import garnemex.nonasm.tools.tuples.Pair;
import garnemex.nonasm.util.functions.Func3;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.state.EvaluationState;

public class _65xxPseudoCmdTailParser implements ITailParser<AsmNode>
{

    private Func3<String, List<ExprNode>, SourceRange, AsmNode> nodeCreator;

    public _65xxPseudoCmdTailParser(Func3<String, List<ExprNode>, SourceRange, AsmNode> nodeCreator)
    {
        this.nodeCreator = nodeCreator;
    }

    @Override
    public AsmNode parse(IToken tail, SourceRange tailRange, ITokenStream tokenStream, EvaluationState state) throws IOException
    {

        // With this option a semicolon separates arguments instead of ending the statement, so the
        // line is read up to the newline and split on both colon and semicolon; otherwise only a
        // colon splits, e.g. "1:2" gives two expressions.
        boolean allowSemicolon = state.parameters.pseudoc3x;

        TokenStreamList list;
        if(allowSemicolon) list = tokenStream.getUntilNlSkipWs();
        else list = tokenStream.getUntilSemiOrNlSkipWs();

        List<ExprNode> expressions = new ArrayList<>();
        while (true)
        {
            TokenStreamList sublist;
            if(allowSemicolon) sublist = list.getUntilType(TokenType.Colon, TokenType.Semi);
            else sublist = list.getUntilType(TokenType.Colon);

            Pair<_65xxArgType, ExprNode> argInfo = _65xxArgParser.parse(sublist, state);
            _65xxArgType arg = argInfo.getA();
            ExprNode argExpr = argInfo.getB();
            // As with mnemonics, a null expression is accepted only with noArgument; one failing
            // part rejects the whole command.
            if(argExpr == null && arg != _65xxArgType.noArgument)
                return null; // There was no valid argument expression... something went wrong

            boolean unresolvedAbsolute = arg == _65xxArgType.unresolvedAbsolute;
            _65xxArgumentExpr expr = new _65xxArgumentExpr(arg, argExpr, unresolvedAbsolute);

            expressions.add(expr);

            // Each sublist stops at a separator or at the end of the list; only reaching the end
            // stops the loop, so input with no separator yields exactly one expression.
            if(sublist.getTerminatingToken().isEos()) break;
        }

        state.syntaxInfoMgr.add(new SyntaxInfo(SyntaxType.pseudoCommandExecution, tailRange));

        return nodeCreator.apply(tail.getStringValue(), expressions, tailRange);
    }

}
