package garnemex.pass.sideeffect;

import garnemex.state.EvaluationState;

/**
 * A change of the state that a finished node replays in each later pass.
 */
public interface ISideEffect
{
	void execute(EvaluationState state);
}
