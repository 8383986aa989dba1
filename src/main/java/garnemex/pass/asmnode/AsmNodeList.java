package garnemex.pass.asmnode;

import java.util.ArrayList;
import java.util.List;

import garnemex.common.errors.AsmError;
import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.output.EmptyOutput;
import garnemex.state.EvaluationState;

/**
 * A list of nodes run in order. An error a node throws is recorded at that node, which is then
 * dropped. A block ({ ... } of a directive) keeps its children's side effects out of the side
 * output of the directive that runs it.
 */
public class AsmNodeList extends AsmNode
{
	private List<AsmNode> nodes;
	private boolean isBlock;

	public AsmNodeList(List<AsmNode> nodes, boolean isBlock, SourceRange range)
	{
		super(range);
		this.nodes = nodes;
		this.isBlock = isBlock;
	}

	public AsmNode copy()
	{
		List<AsmNode> copies = new ArrayList<>();
		for (AsmNode node : nodes)
			copies.add(node.copy());
		return new AsmNodeList(copies, isBlock, range);
	}

	private interface Phase
	{
		AsmNode run(AsmNode node);
	}

	private AsmNode runAll(EvaluationState state, Phase phase)
	{
		Runnable restoreSideOutput = isBlock ? state.sideeffectMgr.keepFunctionSideOutput() : null;
		for (int i = 0; i < nodes.size(); i++)
		{
			AsmNode node = nodes.get(i);
			try
			{
				nodes.set(i, phase.run(node));
			}
			catch (AsmErrorException e)
			{
				AsmError error = e.getError();
				if (error.range == null)
					error.range = node.getRange();
				state.errorMgr.addError(error);
				nodes.set(i, EmptyOutput.instance);
			}
		}
		if (restoreSideOutput != null)
			restoreSideOutput.run();
		return this;
	}

	public AsmNode executeMetaRegistrations(EvaluationState state) { return runAll(state, node -> node.executeMetaRegistrations(state)); }
	public AsmNode executePrepass(EvaluationState state) { return runAll(state, node -> node.executePrepass(state)); }
	public AsmNode executePass(EvaluationState state) { return runAll(state, node -> node.executePass(state)); }

	public boolean isFinished()
	{
		for (AsmNode node : nodes)
			if (!node.isFinished())
				return false;
		return true;
	}

	/**
	 * Reports an error at each node still unfinished.
	 */
	public void addErrorsForUnfinishedNodes(EvaluationState state)
	{
		for (AsmNode node : nodes)
			if (node instanceof AsmNodeList)
				((AsmNodeList) node).addErrorsForUnfinishedNodes(state);
			else if (!node.isFinished())
				state.errorMgr.addError(new AsmError("Can't resolve the values of this line", node.getRange()));
	}
}
