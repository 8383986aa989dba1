package garnemex.state.segments.resolvers;

import garnemex.state.segments.SegmentMemoryBlock;

/**
 * A block that starts where the previous block ends.
 */
public class SoftblockStartResolver implements IStartResolver
{
	private SegmentMemoryBlock previousBlock;

	public SoftblockStartResolver(SegmentMemoryBlock previousBlock) { this.previousBlock = previousBlock; }

	public int resolve() { return previousBlock.getEnd(); }
}
