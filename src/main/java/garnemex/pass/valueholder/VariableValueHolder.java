package garnemex.pass.valueholder;

import java.util.function.Supplier;

import garnemex.pass.values.InvalidValue;
import garnemex.pass.values.Value;

/**
 * Holds the value of a variable, invalid until it is first assigned.
 */
public class VariableValueHolder implements IValueHolder
{
	public static final Supplier<IValueHolder> initializer = () -> new VariableValueHolder(InvalidValue.instance);

	private Value value;

	public VariableValueHolder(Value value) { this.value = value; }

	public Value getWithoutSideeffect() { return value; }
	public void setWithoutSideEffect(Value value) { this.value = value; }
}
