package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;

import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.state.EvaluationState;

/**
 * Parses what follows a command name (a directive, mnemonic or pseudo-command) into a node; null
 * when there is none, after any error has been reported.
 */
public interface ITailParser<T>
{
	T parse(IToken tail, SourceRange tailRange, ITokenStream tokenStream, EvaluationState state) throws IOException;
}
