/*
 * The common view of a token: its type, source range and value. Defaults add end checks,
 * case-insensitive identifier matching and error reporting through the state's error manager.
 */
package garnemex.parsing.baselang.tokens;

import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.state.EvaluationState;

public interface IToken
{
	TokenType getType();

	SourceRange getSourceRange();

	Object getValue();

	String getStringValue();

	default boolean isEos()
	{
		return getType() == TokenType.Eos;
	}

	default boolean isIdIgnoreCase(String id)
	{
		return getType() == TokenType.Id && getStringValue().equalsIgnoreCase(id);
	}

	/**
	 * The tokens inside a range token; other tokens have none.
	 */
	default TokenStreamList getChildStream()
	{
		// Returns a fresh empty list whose terminator is this token, so reading it gives at once
		// an end token at this token's source range.
		return new TokenStreamList(new java.util.ArrayList<>(), this);
	}

	/**
	 * Reports an error unless this is an identifier.
	 */
	default boolean expectId(EvaluationState state)
	{
		if (getType() == TokenType.Id)
			return true;
		state.errorMgr.addError(new garnemex.common.errors.AsmError("Identifier expected", getSourceRange()));
		return false;
	}
}
