package garnemex;

import java.util.ArrayList;
import java.util.List;

import garnemex.plugins.interf.general.IEngine;
import garnemex.plugins.interf.general.IMemoryBlock;
import garnemex.plugins.interf.general.IValue;
import garnemex.plugins.interf.segmentmodifier.ISegmentModifier;
import garnemex.plugins.interf.segmentmodifier.SegmentModifierDefinition;

/**
 * A user's plugin for the tests: moves every block of a segment by its first argument, and adds an
 * empty block at its second argument when one is given.
 */
public class MoveModifier implements ISegmentModifier
{
	private SegmentModifierDefinition definition = new SegmentModifierDefinition();

	public MoveModifier()
	{
		definition.setName("Move");
	}

	public SegmentModifierDefinition getDefinition()
	{
		return definition;
	}

	public List<IMemoryBlock> execute(List<IMemoryBlock> blocks, List<IValue> parameterValues, IEngine engine)
	{
		List<IMemoryBlock> moved = new ArrayList<>();
		for (IMemoryBlock block : blocks)
			moved.add(engine.createMemoryBlock(block.getName(), block.getStartAddress() + parameterValues.get(0).getInt(), block.getBytes()));
		if (parameterValues.size() > 1)
			moved.add(engine.createMemoryBlock("Empty", parameterValues.get(1).getInt(), new byte[0]));
		return moved;
	}
}
