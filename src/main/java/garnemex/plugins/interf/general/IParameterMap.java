package garnemex.plugins.interf.general;

/**
 * The parameters of a directive; the getters with a default give it when the parameter is absent.
 */
public interface IParameterMap
{
	IValue getValue(String name);

	String getStringValue(String name, String defaultValue);

	boolean getBoolValue(String name, boolean defaultValue);

	int getIntValue(String name, int defaultValue);

	<T extends Enum<?>> T getEnumValue(Class<T> enumClass, String name, T defaultValue);

	ISourceRange getSourceRange(String name);
}
