/*
 * Forwards each phase to every statement in list order. executePass keeps returning this node
 * until a pass in which no statement evaluates to an invalid value. It then replaces itself with
 * an output that carries the side output collected during that pass.
 */
package garnemex.pass.asmnode.directives;

import java.util.List;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.expressions.stmt.StmtNode;
import garnemex.state.EvaluationState;

/**
 * .var, .const and .eval: statements run in order; done once none gives an invalid value, after
 * which their assignments are replayed.
 */
public class EvalDirective extends Directive
{
	private List<StmtNode> statements;

	public EvalDirective(List<StmtNode> statements, SourceRange range)
	{
		super(range);
		this.statements = statements;
	}

	/**
	 * The copy shares the statement list with this node.
	 */
	public AsmNode copy() { return new EvalDirective(statements, range); }

	public AsmNode executeMetaRegistrations(EvaluationState state)
	{
		for (StmtNode statement : statements)
			statement.executeMetaRegistrations(state);
		return this;
	}

	public AsmNode executePrepass(EvaluationState state)
	{
		for (StmtNode statement : statements)
			statement.executePrepass(state);
		return this;
	}

	public AsmNode executePass(EvaluationState state)
	{
		// Cleared first, so the output holds only this pass's side effects and none from nodes run
		// before.
		state.sideeffectMgr.clearFunctionSideOutput();
		boolean invalid = false;
		for (StmtNode statement : statements)
			invalid |= statement.evaluate(state).isInvalid();
		return invalid ? this : SideEffectOnlyOutput.create(state.sideeffectMgr.getFunctionSideOutput());
	}
}
