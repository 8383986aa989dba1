package garnemex.nonasm.tools;

public class StringTool
{
	/**
	 * Lower case hex with at least the given digits; only the low digits of a negative value are
	 * kept, so the byte -1 prints as "ff" with two digits.
	 */
	public static String toHexString(int value, int digits)
	{
		String hex = Integer.toHexString(value);
		if (value < 0)
			hex = hex.substring(hex.length() - digits);
		while (hex.length() < digits)
			hex = "0" + hex;
		return hex;
	}
}
