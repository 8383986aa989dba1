/*
 * A recorded step that, when replayed, moves the current memory position forward by a fixed amount
 * without recording a new side effect.
 */
package garnemex.pass.sideeffect;

import garnemex.state.EvaluationState;

public class SEIncreaseMemoryPosition implements ISideEffect
{
	private int increase;

	public SEIncreaseMemoryPosition(int increase) { this.increase = increase; }

	public void execute(EvaluationState state) { state.segmentMgr.increaseMemoryPositionWithoutSideEffect(increase); }
}
