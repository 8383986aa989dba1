package garnemex.state;

import java.util.HashMap;
import java.util.Map;

import garnemex.plugins.interf.segmentmodifier.ISegmentModifier;

/**
 * Holds the namespace in use; a namespace holds the segment modifiers registered by name.
 */
public class NamespaceManager
{
	private Namespace currentNamespace = new Namespace();

	public Namespace getCurrentNamespace()
	{
		return currentNamespace;
	}

	public static class Namespace
	{
		private Map<String, ISegmentModifier> segmentModifierPlugins = new HashMap<>();

		public Map<String, ISegmentModifier> getSegmentModifierPlugins()
		{
			return segmentModifierPlugins;
		}
	}
}
