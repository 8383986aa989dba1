/*
 * Counts the asserts made and how many of them failed, for the summary line.
 */
package garnemex.state;

public class AssertManager
{
	public int asserts = 0;
	public int failedAsserts = 0;

	public void madeAssert(boolean failed)
	{
		asserts++;
		if (failed)
			failedAsserts++;
	}
}
