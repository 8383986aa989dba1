/*
 * The end-of-stream token. The shared instance has no source range.
 */
package garnemex.parsing.baselang.tokens;

import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.sourcelocation.SourceRange;

public class EosToken extends OperatorToken
{
	public static final EosToken instance = new EosToken(null);

	public EosToken(SourceRange range)
	{
		super(TokenType.Eos, range);
	}
}
