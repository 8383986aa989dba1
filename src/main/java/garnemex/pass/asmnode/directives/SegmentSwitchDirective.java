/*
 * Switches output to a named segment during a pass and replaces itself with a node that replays
 * only what that switch recorded. The segment is looked up by name on each pass call, and an
 * unknown name aborts with an error at the directive's range.
 */
package garnemex.pass.asmnode.directives;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.state.EvaluationState;
import garnemex.state.segments.Segment;

/**
 * .segment NAME: the code that follows goes to that segment.
 */
public class SegmentSwitchDirective extends AsmDirective
{
	private String segmentName;

	public SegmentSwitchDirective(String segmentName, SourceRange range)
	{
		super(range);
		this.segmentName = segmentName;
	}

	public AsmNode copy() { return this; }
	public AsmNode executeMetaRegistrations(EvaluationState state) { return this; }
	public AsmNode executePrepass(EvaluationState state) { return this; }

	public AsmNode executePass(EvaluationState state)
	{
		Segment segment = state.segmentMgr.getSegment(segmentName);
		if (segment == null)
			throw new AsmErrorException("Unknown segment '" + segmentName + "'", range);
		// Clearing first keeps effects recorded earlier out of the list that is handed to the
		// replay node below.
		state.sideeffectMgr.clearFunctionSideOutput();
		state.segmentMgr.switchToSegment(segment);
		// When the switch recorded nothing, create returns the shared empty node instead of a new
		// one.
		return SideEffectOnlyOutput.create(state.sideeffectMgr.getFunctionSideOutput());
	}
}
