/*
 * A recorded step that puts a fixed value back into a symbol's holder when it is replayed. The
 * value is the one computed when the step was recorded and is not evaluated again.
 */
package garnemex.pass.sideeffect;

import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

public class SESymbolAssignment implements ISideEffect
{
	private Value value;
	private IValueHolder valueHolder;

	public SESymbolAssignment(Value value, IValueHolder valueHolder)
	{
		this.value = value;
		this.valueHolder = valueHolder;
	}

	public void execute(EvaluationState state) { valueHolder.setWithoutSideEffect(value); }
}
