package garnemex.parsing.baselang.tokens;

import garnemex.common.errors.AsmError;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.state.EvaluationState;

public class TokenUtil
{
	/**
	 * Reads the next token and reports it when it isn't the end of the stream.
	 */
	public static void addErrorOnExtraTokens(TokenStreamList stream, EvaluationState state)
	{
		IToken token = stream.next();
		if (!token.isEos())
			state.errorMgr.addError(new AsmError("Unexpected token", token.getSourceRange()));
	}
}
