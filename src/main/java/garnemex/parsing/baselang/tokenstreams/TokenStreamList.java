package garnemex.parsing.baselang.tokenstreams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import garnemex.common.errors.AsmError;
import garnemex.parsing.baselang.TokenCategory;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.EosToken;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.state.EvaluationState;

/**
 * A list of tokens read by index. The index is that of the last token read (-1 before the first),
 * and the reverse index bounds the list from above (the list's size at first): next() gives an end
 * token once it reaches it.
 */
public class TokenStreamList implements ITokenStream
{
	private List<IToken> tokens;
	private IToken terminatingToken;
	private IToken eos;
	private int index = -1;
	private int reverseIndex;

	public TokenStreamList(List<IToken> tokens, IToken terminatingToken)
	{
		this.tokens = tokens;
		this.terminatingToken = terminatingToken;
		this.reverseIndex = tokens.size();
		this.eos = terminatingToken != null && terminatingToken.isEos() ? terminatingToken : new EosToken(terminatingToken == null ? null : terminatingToken.getSourceRange());
	}

	/**
	 * The token that ended the list: a separator, or an end token.
	 */
	@Override
	public IToken getTerminatingToken()
	{
		return terminatingToken;
	}

	/**
	 * The token at i, or an end token outside the list.
	 */
	public IToken get(int i)
	{
		return i < 0 || i >= tokens.size() ? eos : tokens.get(i);
	}

	@Override
	public IToken next()
	{
		index = Math.min(index + 1, reverseIndex);
		return index >= reverseIndex ? eos : tokens.get(index);
	}

	public IToken peek()
	{
		return index + 1 >= reverseIndex ? eos : tokens.get(index + 1);
	}

	public int getIndex() { return index; }
	public void setIndex(int index) { this.index = index; }
	public int getReverseIndex() { return reverseIndex; }

	public void setIndexes(int index, int reverseIndex)
	{
		this.index = index;
		this.reverseIndex = reverseIndex;
	}

	/**
	 * Steps the reverse index down past white space and gives the token it lands on.
	 */
	public IToken reverseNextNoWs()
	{
		do
			reverseIndex--;
		while (reverseIndex > index && get(reverseIndex).getType().getCategory() == TokenCategory.whitespace);
		return reverseIndex > index ? get(reverseIndex) : eos;
	}

	/**
	 * Reads up to and including the next token of the type; at the end when there is none.
	 */
	public IToken nextOfType(TokenType type)
	{
		IToken token;
		do
			token = next();
		while (!token.isEos() && token.getType() != type);
		return token;
	}

	/**
	 * Reads the next token; returns null after reporting an error when it is not of the type.
	 */
	public IToken expectType(TokenType type, EvaluationState state)
	{
		IToken token = next();
		if (token.getType() == type)
			return token;
		state.errorMgr.addError(new AsmError((type == TokenType.Eos ? "Unexpected token" : "Expected " + describe(type)), token.getSourceRange() != null ? token.getSourceRange() : eos.getSourceRange()));
		return null;
	}

	private static String describe(TokenType type)
	{
		switch (type)
		{
		case Id: return "a name";
		case StringQuote: return "a string";
		case Assign: return "'='";
		case CurlyBracketRange: return "a { } block";
		case SquareBracketRange: return "[ ] parameters";
		default: return type.toString();
		}
	}

	public void skipWsAndNl() throws IOException
	{
		while (peek().getType().getCategory() == TokenCategory.whitespace)
			next();
	}

	public TokenStreamList getUntilCommaSkipWsAndNl() throws IOException
	{
		return getUntil(true, TokenType.Comma);
	}

	/**
	 * Reads up to the next token of one of the types, which is read but not included.
	 */
	public TokenStreamList getUntilType(TokenType... types)
	{
		return getUntil(false, types);
	}

	private TokenStreamList getUntil(boolean skipWs, TokenType... types)
	{
		List<IToken> list = new ArrayList<>();
		List<TokenType> stopTypes = Arrays.asList(types);
		while (true)
		{
			IToken token = next();
			if (token.isEos() || stopTypes.contains(token.getType()))
				return new TokenStreamList(list, token);
			if (!skipWs || token.getType().getCategory() != TokenCategory.whitespace)
				list.add(token);
		}
	}
}
