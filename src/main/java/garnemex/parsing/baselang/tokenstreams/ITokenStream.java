/*
 * A pull source of tokens that also reports the token that ended it. Its defaults cut off the rest
 * of a line as a list with no white space.
 */
package garnemex.parsing.baselang.tokenstreams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import garnemex.parsing.baselang.TokenCategory;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;

public interface ITokenStream
{
	IToken next() throws IOException;

	IToken getTerminatingToken();

	/**
	 * The rest of the line up to a semicolon or newline, which is read but not included, without
	 * white space.
	 */
	default TokenStreamList getUntilSemiOrNlSkipWs() throws IOException
	{
		return getUntil(TokenType.Semi);
	}

	default TokenStreamList getUntilNlSkipWs() throws IOException
	{
		return getUntil(TokenType.Newline);
	}

	private TokenStreamList getUntil(TokenType stopType) throws IOException
	{
		List<IToken> tokens = new ArrayList<>();
		while (true)
		{
			IToken token = next();
			// Newline always stops, so getUntilNlSkipWs() passes Newline as its stop type too. The
			// stopping token becomes the new list's terminator.
			if (token.isEos() || token.getType() == TokenType.Newline || token.getType() == stopType)
				return new TokenStreamList(tokens, token);
			// Newline belongs to the white-space category, but the check above has already stopped
			// on it.
			if (token.getType().getCategory() != TokenCategory.whitespace)
				tokens.add(token);
		}
	}
}
