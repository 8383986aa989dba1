/*
 * Base of the script's expressions. Each one keeps the source range that its errors are reported
 * at, and subclasses bind symbols in executePrepass and compute a value in evaluate.
 */
package garnemex.pass.expressions.expr;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

public abstract class ExprNode
{
	protected SourceRange range;

	public ExprNode(SourceRange range)
	{
		this.range = range;
	}

	public SourceRange getSourceRange()
	{
		return range;
	}

	/**
	 * Binds the symbols the expression refers to, reporting unknown ones.
	 */
	public abstract void executePrepass(EvaluationState state);

	public abstract Value evaluate(EvaluationState state);
}
