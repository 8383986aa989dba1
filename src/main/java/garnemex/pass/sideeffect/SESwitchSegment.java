/*
 * A recorded step that, when replayed, makes one fixed segment the current one without recording
 * the switch again.
 */
package garnemex.pass.sideeffect;

import garnemex.state.EvaluationState;
import garnemex.state.segments.Segment;

public class SESwitchSegment implements ISideEffect
{
	private Segment segment;

	public SESwitchSegment(Segment segment) { this.segment = segment; }

	public void execute(EvaluationState state) { state.segmentMgr.switchToSegmentWithoutSideEffect(segment); }
}
