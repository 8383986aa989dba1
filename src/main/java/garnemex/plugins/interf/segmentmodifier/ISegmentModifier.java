package garnemex.plugins.interf.segmentmodifier;

import java.util.List;

import garnemex.plugins.interf.general.IEngine;
import garnemex.plugins.interf.general.IMemoryBlock;
import garnemex.plugins.interf.general.IValue;

/**
 * Changes the memory blocks of a segment whose modify= names it.
 */
public interface ISegmentModifier
{
	SegmentModifierDefinition getDefinition();

	List<IMemoryBlock> execute(List<IMemoryBlock> blocks, List<IValue> parameterValues, IEngine engine);
}
