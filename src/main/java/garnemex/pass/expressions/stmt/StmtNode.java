package garnemex.pass.expressions.stmt;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.state.EvaluationState;

/**
 * A statement of the script; evaluating it carries it out and gives the value it assigned.
 */
public abstract class StmtNode extends ExprNode
{
	public StmtNode(SourceRange range)
	{
		super(range);
	}

	public void executeMetaRegistrations(EvaluationState state) { }
}
