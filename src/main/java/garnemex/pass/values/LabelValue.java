package garnemex.pass.values;

import java.util.function.Supplier;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.valueholder.ConstantValueHolder;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.state.EvaluationState;

/**
 * The value of a label: invalid until the pass that places the label resolves it.
 */
public class LabelValue extends Value
{
	private Value value;

	/**
	 * Each symbol defined with it holds a constant with its own unresolved label.
	 */
	public static Supplier<IValueHolder> getInitializer(EvaluationState state)
	{
		return () -> new ConstantValueHolder(new LabelValue());
	}

	public void resolveLabel(Value value) { this.value = value; }

	public String getType() { return value == null ? "Label" : value.getType(); }
	public boolean isInvalid() { return value == null || value.isInvalid(); }
	public boolean hasDouble() { return value != null && value.hasDouble(); }
	public double getDouble(SourceRange range) { return value.getDouble(range); }
}
