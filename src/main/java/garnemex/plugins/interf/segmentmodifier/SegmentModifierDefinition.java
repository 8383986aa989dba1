/*
 * Holds the name under which PluginManager registers a segment modifier.
 */
package garnemex.plugins.interf.segmentmodifier;

public class SegmentModifierDefinition
{
	private String name;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
