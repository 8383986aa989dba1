/*
 * A script value paired with the range its type errors are reported at, so a plugin can read it as
 * an int or a string without supplying a range.
 */
package garnemex.plugins.impl;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.plugins.interf.general.IValue;
import garnemex.pass.values.Value;

public class PluginValue implements IValue
{
	private Value value;
	private SourceRange range;

	public PluginValue(Value value, SourceRange range)
	{
		this.value = value;
		this.range = range;
	}

	public int getInt() { return value.getInt(range); }
	public String getString() { return value.getString(range); }
}
