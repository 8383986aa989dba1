/*
 * Works out which 65xx addressing mode an operand uses from the shape of its tokens and parses its
 * expression, returning both as a pair. Checks run in order: end of stream, a leading hash, a
 * parenthesised group with x or y inside or after it, an x or y after a comma, then a plain
 * expression. Modes that depend on the value's size stay unresolved for a later pass.
 */
package garnemex._65xx;

import garnemex.nonasm.tools.tuples.Pair;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokens.TokenUtil;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.script.ExprParser;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.state.EvaluationState;

public class _65xxArgParser {

    // As you can see, parsing of a commands argument is NOT context free, and needs to be handled specifically!
    public static Pair<_65xxArgType, ExprNode> parse(TokenStreamList stream, EvaluationState evalState)
    {
        // Saved so later branches can re-read the operand from its first token.
        int startIndex = stream.getIndex();

        IToken token1 = stream.next();

        if(token1.isEos()) {
            return new Pair<>(_65xxArgType.noArgument, null);
        }
        if(token1.getType() == TokenType.Hash) {
            ExprNode expr = ExprParser.parse(stream, evalState);

            return new Pair<>(_65xxArgType.immediate, expr);
        }
        if(token1.getType() == TokenType.ParanthesisRange) {

            IToken nextTok = stream.next();
            IToken nextTok2 = stream.next();

            // Indirect ZP Y:
            if(nextTok.getType() == TokenType.Comma && nextTok2.isIdIgnoreCase("y"))
            {
                ExprNode expr = ExprParser.parse(token1.getChildStream(), evalState);
                TokenUtil.addErrorOnExtraTokens(stream, evalState);
                return new Pair<>(_65xxArgType.indirectZeropageY, expr);
            }

            // Now indirect ZP X
            TokenStreamList child = token1.getChildStream();
            // Reads backwards from the end of the group's own tokens, skipping whitespace, so
            // (zp,x) is seen as x and then the comma.
            IToken lastChildTok = child.reverseNextNoWs();
            IToken secondLastChildTok = child.reverseNextNoWs();

            if(secondLastChildTok.getType() == TokenType.Comma && lastChildTok.isIdIgnoreCase("x"))
            {
                ExprNode expr = ExprParser.parse(child, evalState);
                // Puts the outer stream just past the group so anything written after (zp,x) is
                // reported as extra.
                stream.setIndex(startIndex + 1);
                TokenUtil.addErrorOnExtraTokens(stream, evalState);
                return new Pair<>(_65xxArgType.indirectZeropageX, expr);
            }

            // Now indirect
            if( nextTok.isEos()) {
                ExprNode expr = ExprParser.parse(token1.getChildStream(), evalState);
                return new Pair<>(_65xxArgType.indirect, expr);
            }
        }

        // Last so far, unresolved absolute:
        stream.setIndex(startIndex);

        // We just need to find the comma and the x/y index register...
        stream.nextOfType(TokenType.Comma);

        token1 = stream.next();
        if(token1.isIdIgnoreCase("x"))
        {
            // Extra tokens are checked before the stream is narrowed, since the narrowed range
            // would no longer include tokens after the register.
            TokenUtil.addErrorOnExtraTokens(stream, evalState);

            // Limits the stream to the tokens before the comma so the expression parser does not
            // see the ,x suffix.
            stream.setIndexes(startIndex, stream.getIndex() - 2);
            ExprNode expr = ExprParser.parse(stream, evalState);

            return new Pair<>(_65xxArgType.unresolvedAbsoluteX, expr);

        }
        if(token1.isIdIgnoreCase("y"))
        {
            TokenUtil.addErrorOnExtraTokens(stream, evalState);

            stream.setIndexes(startIndex, stream.getIndex() - 2);
            ExprNode expr = ExprParser.parse(stream, evalState);

            return new Pair<>(_65xxArgType.unresolvedAbsoluteY, expr);
        }

        stream.setIndex(startIndex);
        ExprNode expr = ExprParser.parse(stream, evalState);
        return new Pair<>(_65xxArgType.unresolvedAbsolute, expr);
    }
}
