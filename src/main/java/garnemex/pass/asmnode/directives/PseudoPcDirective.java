package garnemex.pass.asmnode.directives;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * .pseudopc addr { ... }: the block is assembled as if it ran at addr, while its bytes go to the
 * current position. It stays in the tree, since its block replays its own side effects.
 */
public class PseudoPcDirective extends AsmDirective
{
	private ExprNode addressExpr;
	private AsmNode block;
	private boolean addressIsKnown = false;

	public PseudoPcDirective(ExprNode addressExpr, AsmNode block, SourceRange range)
	{
		super(range);
		this.addressExpr = addressExpr;
		this.block = block;
	}

	public AsmNode copy() { return new PseudoPcDirective(addressExpr, block.copy(), range); }

	public AsmNode executeMetaRegistrations(EvaluationState state)
	{
		block = block.executeMetaRegistrations(state);
		return this;
	}

	public AsmNode executePrepass(EvaluationState state)
	{
		addressExpr.executePrepass(state);
		block = block.executePrepass(state);
		return this;
	}

	public AsmNode executePass(EvaluationState state)
	{
		Value address = addressExpr.evaluate(state);
		addressIsKnown = !address.isInvalid();
		state.segmentMgr.enterPseudoPcMode(addressIsKnown ? address.getInt(range) : -1, range);
		block = block.executePass(state);
		state.segmentMgr.exitPseudoPcMode();
		return this;
	}

	public boolean isFinished() { return addressIsKnown && block.isFinished(); }
}
