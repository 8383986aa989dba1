package garnemex.nonasm.tools;

public class EnumUtil
{
	/**
	 * The constant whose name equals the text, ignoring case, or null if there is none.
	 */
	public static <T extends Enum<?>> T get(Class<T> enumClass, String text)
	{
		for (T value : enumClass.getEnumConstants())
			if (value.name().equalsIgnoreCase(text))
				return value;
		return null;
	}
}
