/*
 * A token that carries a value. Its string form is the value's toString(), so the value must not
 * be null.
 */
package garnemex.parsing.baselang.tokens;

import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.sourcelocation.SourceRange;

public class ValueToken extends OperatorToken
{
	private Object value;

	public ValueToken(TokenType type, Object value, SourceRange range)
	{
		super(type, range);
		this.value = value;
	}

	@Override
	public Object getValue() { return value; }

	@Override
	public String getStringValue() { return value.toString(); }
}
