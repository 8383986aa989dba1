/*
 * Exposes one file of a disk to a disk writer: its parameters wrapped for plugins and the output
 * blocks of its segment. The blocks are read from the segment on each call, so they show the
 * segment as it stands when the disk is written.
 */
package garnemex.state.c64output;

import java.util.List;

import garnemex.parsing.misc.ParameterMap;
import garnemex.plugins.impl.PluginMemoryBlock;
import garnemex.plugins.impl.PluginParameterMap;
import garnemex.plugins.interf.diskwriter.IDiskFileData;
import garnemex.plugins.interf.general.IMemoryBlock;
import garnemex.plugins.interf.general.IParameterMap;
import garnemex.state.segments.Segment;

/**
 * A file of a disk: its parameters and the blocks of its segment.
 */
public class D64File implements IDiskFileData
{
	private Segment segment;
	private ParameterMap parameters;

	public D64File(Segment segment, ParameterMap parameters)
	{
		this.segment = segment;
		this.parameters = parameters;
	}

	public IParameterMap getParameters() { return new PluginParameterMap(parameters); }
	public List<IMemoryBlock> getMemoryBlocks() { return PluginMemoryBlock.createList(segment.getOutputMemoryBlocks()); }
}
