/*
 * Wraps another token stream and folds each bracketed stretch into one range token, recursing so
 * that nested brackets become children. Each opening bracket is closed only by its own kind. A
 * closing bracket of another kind inside is reported and then kept as a plain child. Brackets
 * still open at the end are reported but still yield a range token.
 */
package garnemex.parsing.baselang.tokenstreams;

import java.io.IOException;

import garnemex.common.errors.AsmError;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokens.RangeToken;
import garnemex.state.EvaluationState;

/**
 * Groups ( ), [ ] and { } with the tokens between them into one range token each.
 */
public class RangeTokenStream implements ITokenStream
{
	private ITokenStream stream;
	private EvaluationState state;

	public RangeTokenStream(ITokenStream stream, EvaluationState state)
	{
		this.stream = stream;
		this.state = state;
	}

	@Override
	public IToken getTerminatingToken()
	{
		return stream.getTerminatingToken();
	}

	@Override
	public IToken next() throws IOException
	{
		return group(stream.next());
	}

	private IToken group(IToken token) throws IOException
	{
		TokenType rangeType = token.getType() == TokenType.LParan ? TokenType.ParanthesisRange
				: token.getType() == TokenType.LSBracket ? TokenType.SquareBracketRange
				: token.getType() == TokenType.LCBracket ? TokenType.CurlyBracketRange : null;
		if (rangeType == null)
		{
			if (token.getType() == TokenType.RParan || token.getType() == TokenType.RSBracket || token.getType() == TokenType.RCBracket)
				state.errorMgr.addError(new AsmError("No bracket opened for this one", token.getSourceRange()));
			return token;
		}
		TokenType endType = rangeType == TokenType.ParanthesisRange ? TokenType.RParan : rangeType == TokenType.SquareBracketRange ? TokenType.RSBracket : TokenType.RCBracket;
		RangeToken range = new RangeToken(rangeType, token);
		while (true)
		{
			IToken child = stream.next();
			// Reaching the end while a bracket is open still returns the range, with the end token
			// stored as its closer.
			if (child.getType() == endType || child.isEos())
			{
				if (child.isEos())
					state.errorMgr.addError(new AsmError("The bracket is never closed", token.getSourceRange()));
				range.setRangeEndToken(child);
				return range;
			}
			// The recursion groups a nested bracket fully before it is added as one child.
			range.addChild(group(child));
		}
	}
}
