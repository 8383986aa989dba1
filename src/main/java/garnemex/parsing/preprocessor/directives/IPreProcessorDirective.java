package garnemex.parsing.preprocessor.directives;

import java.io.IOException;

import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;

/**
 * A # directive of the preprocessor; it gets the directive's token and the rest of its line.
 */
public interface IPreProcessorDirective
{
	void executeDirective(IToken directive, TokenStreamList parameters) throws IOException;
}
