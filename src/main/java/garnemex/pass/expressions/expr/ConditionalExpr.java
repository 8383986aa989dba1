/*
 * Evaluates the condition first and then only the chosen branch, so the other branch is not
 * evaluated in that pass, although the prepass binds symbols in all three parts. An unknown
 * condition gives an unknown result, and a non-boolean condition throws a type error at the
 * expression's range.
 */
package garnemex.pass.expressions.expr;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.values.InvalidValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * condition ? a : b
 */
public class ConditionalExpr extends ExprNode
{
	private ExprNode condition;
	private ExprNode whenTrue;
	private ExprNode whenFalse;

	public ConditionalExpr(ExprNode condition, ExprNode whenTrue, ExprNode whenFalse, SourceRange range)
	{
		super(range);
		this.condition = condition;
		this.whenTrue = whenTrue;
		this.whenFalse = whenFalse;
	}

	public void executePrepass(EvaluationState state)
	{
		condition.executePrepass(state);
		whenTrue.executePrepass(state);
		whenFalse.executePrepass(state);
	}

	public Value evaluate(EvaluationState state)
	{
		Value value = condition.evaluate(state);
		if (value.isInvalid())
			return InvalidValue.instance;
		return value.getBoolean(range) ? whenTrue.evaluate(state) : whenFalse.evaluate(state);
	}
}
