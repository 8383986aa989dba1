/*
 * A recorded step that, when replayed, sets the memory position to a fixed value without recording
 * that change again.
 */
package garnemex.pass.sideeffect;

import garnemex.state.EvaluationState;

public class SESetMemoryPosition implements ISideEffect
{
	private int position;

	public SESetMemoryPosition(int position) { this.position = position; }

	public void execute(EvaluationState state) { state.segmentMgr.setMemoryPositionWithoutSideEffect(position); }
}
