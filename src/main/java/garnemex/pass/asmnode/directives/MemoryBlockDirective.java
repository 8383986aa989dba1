/*
 * Creates its memory block on pass 1. On every pass it then evaluates the start and sets the
 * memory position to it. The node stays in the tree until the start is known.
 */
package garnemex.pass.asmnode.directives;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.segments.SegmentMemoryBlock;

/**
 * *= addr ["name"] [virtual] starts a memory block at addr; .memblock "name" (no start
 * expression) starts one where the current block ends.
 */
public class MemoryBlockDirective extends AsmDirective
{
	private ExprNode startExpr;
	private String name;
	private boolean isVirtual;
	/**
	 * Created on pass 1 and reused on later passes, which rely on pass 1 having run.
	 */
	private SegmentMemoryBlock block;

	public MemoryBlockDirective(ExprNode startExpr, String name, boolean isVirtual, SourceRange range)
	{
		super(range);
		this.startExpr = startExpr;
		this.name = name;
		this.isVirtual = isVirtual;
	}

	public AsmNode copy() { return new MemoryBlockDirective(startExpr, name, isVirtual, range); }

	public AsmNode executeMetaRegistrations(EvaluationState state) { return this; }

	public AsmNode executePrepass(EvaluationState state)
	{
		if (startExpr != null)
			startExpr.executePrepass(state);
		return this;
	}

	public AsmNode executePass(EvaluationState state)
	{
		state.sideeffectMgr.clearFunctionSideOutput();
		if (state.getPassNo() == 1)
			block = startExpr == null ? state.segmentMgr.startSoftMemoryBlock(name, range) : state.segmentMgr.startMemoryBlock(name, range, isVirtual);
		// A .memblock with no expression keeps the start its block was given.
		int start = block.getStart();
		if (startExpr != null)
		{
			Value value = startExpr.evaluate(state);
			// An invalid value becomes -1, meaning the start is not known yet. Only a block whose
			// start is still negative takes the new value, so the first known start is kept.
			start = value.isInvalid() ? -1 : value.getInt(range);
			if (start >= 0 && block.getStart() < 0)
				block.setStart(start);
		}
		state.segmentMgr.setMemoryPosition(start);
		// A negative start keeps the node for another pass.
		return start < 0 ? this : SideEffectOnlyOutput.create(state.sideeffectMgr.getFunctionSideOutput());
	}
}
