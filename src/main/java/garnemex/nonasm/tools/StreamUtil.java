package garnemex.nonasm.tools;

import java.io.InputStream;

public class StreamUtil
{
	/**
	 * Reads the rest of the stream and closes it; null if reading fails.
	 */
	public static byte[] readBytes(InputStream in)
	{
		try (InputStream stream = in)
		{
			return stream.readAllBytes();
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
