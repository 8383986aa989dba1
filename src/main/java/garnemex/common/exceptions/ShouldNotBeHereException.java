package garnemex.common.exceptions;

/**
 * An internal error: a state the program should never reach.
 */
public class ShouldNotBeHereException extends RuntimeException
{
	public ShouldNotBeHereException(String message)
	{
		super(message);
	}
}
