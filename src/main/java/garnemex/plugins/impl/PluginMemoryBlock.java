/*
 * A named block of bytes with a start address, as plugins see it. The constructor keeps the given
 * array itself rather than a copy, and createList wraps each segment memory block in list order,
 * taking its name, start and bytes.
 */
package garnemex.plugins.impl;

import java.util.ArrayList;
import java.util.List;

import garnemex.plugins.interf.general.IMemoryBlock;
import garnemex.state.segments.SegmentMemoryBlock;

public class PluginMemoryBlock implements IMemoryBlock
{
	private String name;
	private int startAddress;
	private byte[] bytes;

	public PluginMemoryBlock(String name, int startAddress, byte[] bytes)
	{
		this.name = name;
		this.startAddress = startAddress;
		this.bytes = bytes;
	}

	public static List<IMemoryBlock> createList(List<SegmentMemoryBlock> blocks)
	{
		List<IMemoryBlock> list = new ArrayList<>();
		for (SegmentMemoryBlock block : blocks)
			list.add(new PluginMemoryBlock(block.getName(), block.getStart(), block.getBytes()));
		return list;
	}

	public String getName() { return name; }
	public int getStartAddress() { return startAddress; }
	public byte[] getBytes() { return bytes; }
}
