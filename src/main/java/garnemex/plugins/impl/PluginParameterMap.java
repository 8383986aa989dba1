/*
 * Adapts a directive's parameter map for plugins. Each typed getter passes its name and default
 * straight through to that map.
 */
package garnemex.plugins.impl;

import garnemex.parsing.misc.ParameterMap;
import garnemex.plugins.interf.general.IParameterMap;
import garnemex.plugins.interf.general.ISourceRange;
import garnemex.plugins.interf.general.IValue;

/**
 * The evaluated parameters of a directive, as a plugin sees them.
 */
public class PluginParameterMap implements IParameterMap
{
	private ParameterMap map;

	public PluginParameterMap(ParameterMap map)
	{
		this.map = map;
	}

	/**
	 * Each call wraps the value in a new PluginValue with the range of the parameter's name, so a
	 * type error from its getters is reported at that name.
	 */
	public IValue getValue(String name) { return new PluginValue(map.getValue(name), map.getNameRange(name)); }
	public String getStringValue(String name, String defaultValue) { return map.getStringValue(name, defaultValue); }
	public boolean getBoolValue(String name, boolean defaultValue) { return map.getBoolValue(name, defaultValue); }
	public int getIntValue(String name, int defaultValue) { return map.getIntValue(name, defaultValue); }
	public <T extends Enum<?>> T getEnumValue(Class<T> enumClass, String name, T defaultValue) { return map.getEnumValue(enumClass, name, defaultValue); }
	public ISourceRange getSourceRange(String name) { return map.getNameRange(name); }
}
