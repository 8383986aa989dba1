/*
 * An expression whose value is fixed when it is built. It has no symbols to bind, and each
 * evaluation returns the same value object.
 */
package garnemex.pass.expressions.expr;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

public class Constant extends ExprNode
{
	private Value value;

	public Constant(Value value, SourceRange range)
	{
		super(range);
		this.value = value;
	}

	public void executePrepass(EvaluationState state) { }

	public Value evaluate(EvaluationState state) { return value; }
}
