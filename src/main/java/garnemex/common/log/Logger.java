/*
 * Writes log lines to standard output, one per call.
 */
package garnemex.common.log;

public class Logger
{
	public void println()
	{
		System.out.println();
	}

	public void println(String text)
	{
		System.out.println(text);
	}
}
