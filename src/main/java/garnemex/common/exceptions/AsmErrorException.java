package garnemex.common.exceptions;

import garnemex.common.errors.AsmError;
import garnemex.parsing.sourcelocation.SourceRange;

/**
 * Ends the work of a node with an error; the node list that runs the node records it.
 */
public class AsmErrorException extends RuntimeException
{
	private AsmError error;

	public AsmErrorException(String message)
	{
		this(message, null);
	}

	public AsmErrorException(String message, SourceRange range)
	{
		super(message);
		error = new AsmError(message, range);
	}

	public AsmError getError()
	{
		return error;
	}
}
