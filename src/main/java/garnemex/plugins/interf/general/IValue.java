/*
 * A value handed to a plugin, read as an int or a string.
 */
package garnemex.plugins.interf.general;

public interface IValue
{
	int getInt();

	String getString();
}
