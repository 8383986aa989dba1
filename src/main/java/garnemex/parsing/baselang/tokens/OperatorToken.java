package garnemex.parsing.baselang.tokens;

import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.sourcelocation.SourceRange;

/**
 * A token that carries no value: an operator, a bracket or white space.
 */
public class OperatorToken implements IToken
{
	private TokenType type;
	private SourceRange range;

	public OperatorToken(TokenType type, SourceRange range)
	{
		this.type = type;
		this.range = range;
	}

	public TokenType getType() { return type; }
	public SourceRange getSourceRange() { return range; }
	public Object getValue() { return null; }
	public String getStringValue() { return null; }
}
