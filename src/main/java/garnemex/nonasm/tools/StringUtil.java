package garnemex.nonasm.tools;

public class StringUtil
{
	/**
	 * Four lower case hex digits at least, e.g. 4096 gives "1000".
	 */
	public static String toHex(int value)
	{
		return StringTool.toHexString(value, 4);
	}
}
