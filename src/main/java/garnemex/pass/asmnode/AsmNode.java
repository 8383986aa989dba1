package garnemex.pass.asmnode;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.state.EvaluationState;

/**
 * A node of the program tree. Each phase returns the node that replaces this one: itself while
 * unfinished, an output node once done.
 */
public abstract class AsmNode
{
	protected SourceRange range;

	public AsmNode(SourceRange range)
	{
		this.range = range;
	}

	public SourceRange getRange()
	{
		return range;
	}

	/**
	 * A fresh node for another use of the same source, as a pseudo-command call makes.
	 */
	public abstract AsmNode copy();

	public abstract AsmNode executeMetaRegistrations(EvaluationState state);

	public abstract AsmNode executePrepass(EvaluationState state);

	public abstract AsmNode executePass(EvaluationState state);

	public boolean isFinished()
	{
		return false;
	}
}
