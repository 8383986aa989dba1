package garnemex.common.errors;

import garnemex.parsing.sourcelocation.SourceRange;

/**
 * One error of an assembly: its message and where it is in the source (null when unknown).
 */
public class AsmError
{
	public String message;
	public SourceRange range;

	public AsmError(String message, SourceRange range)
	{
		this.message = message;
		this.range = range;
	}

	/**
	 * Prints as "file:line:column: error: message".
	 */
	@Override
	public String toString()
	{
		if (range == null)
			return "error: " + message;
		return range.getFileName() + ":" + range.getStartLineNo() + ":" + range.getStartLinePos() + ": error: " + message;
	}
}
