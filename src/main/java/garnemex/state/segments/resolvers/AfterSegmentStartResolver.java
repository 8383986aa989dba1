/*
 * Computes a block's start from another segment's resolved end, passing -1 through while that end
 * is unknown.
 */
package garnemex.state.segments.resolvers;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.state.EvaluationState;
import garnemex.state.segments.Segment;

/**
 * Starts at the end of another segment, rounded up to the alignment when one is given.
 */
public class AfterSegmentStartResolver implements IStartResolver
{
	private String segmentName;
	private Integer align;
	private SourceRange range;
	private EvaluationState state;

	public AfterSegmentStartResolver(String segmentName, Integer align, SourceRange range, EvaluationState state)
	{
		this.segmentName = segmentName;
		this.align = align;
		this.range = range;
		this.state = state;
	}

	public int resolve()
	{
		Segment segment = state.segmentMgr.getSegment(segmentName);
		if (segment == null)
		{
			// An unknown segment is an error only once all segments are registered; before that it
			// may still appear, so -1 defers the answer.
			if (state.segmentMgr.allSegmentsAreRegistered)
				throw new AsmErrorException("Unknown segment '" + segmentName + "'", range);
			return -1;
		}
		int end = segment.getResolvedEndPc();
		if (end < 0 || align == null || align <= 0)
			return end;
		// Rounds up to a multiple of align: end 0x1003 with align 0x100 gives 0x1102 / 0x100 *
		// 0x100 = 0x1100, and an end already aligned stays as it is.
		return (end + align - 1) / align * align;
	}
}
