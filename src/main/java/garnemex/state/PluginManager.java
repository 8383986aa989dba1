/*
 * Sorts a plugin by its interface. A segment modifier goes into the current namespace's map under
 * its definition's name, and a disk writer goes to the output manager. Anything else raises an
 * error. The modifier test comes first, so an object that is both is registered only as a
 * modifier.
 */
package garnemex.state;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.plugins.interf.diskwriter.IDiskWriter;
import garnemex.plugins.interf.segmentmodifier.ISegmentModifier;

/**
 * Registers a plugin by the name of its definition where its kind is looked up.
 */
public class PluginManager
{
	private EvaluationState state;

	public PluginManager(EvaluationState state)
	{
		this.state = state;
	}

	public void registerPlugin(Object plugin)
	{
		if (plugin instanceof ISegmentModifier)
		{
			ISegmentModifier modifier = (ISegmentModifier) plugin;
			// A second modifier with the same name replaces the first.
			state.namespaceMgr.getCurrentNamespace().getSegmentModifierPlugins().put(modifier.getDefinition().getName(), modifier);
		}
		else if (plugin instanceof IDiskWriter)
			state.c64OutputMgr.addDiskWriter((IDiskWriter) plugin);
		else
			throw new AsmErrorException("The class " + plugin.getClass().getName() + " is not a known kind of plugin");
	}
}
