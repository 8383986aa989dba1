package garnemex.pass.valueholder;

import java.util.function.Supplier;

import garnemex.pass.values.InvalidValue;
import garnemex.pass.values.Value;

/**
 * Holds a constant: set by its definition only; assignments in the script are refused.
 */
public class ConstantValueHolder extends VariableValueHolder
{
	public static final Supplier<IValueHolder> initializer = () -> new ConstantValueHolder(InvalidValue.instance);

	public ConstantValueHolder(Value value) { super(value); }
}
