/*
 * Wraps a node so that each of the three passes runs it with one fixed symbol scope as current,
 * then puts back the scope that was current before. The wrapped node may replace itself in any
 * pass, so the field takes each result. Whether this node is finished depends on the wrapped node
 * alone.
 */
package garnemex.pass.asmnode.metanodes;

import garnemex.pass.asmnode.AsmNode;
import garnemex.state.EvaluationState;
import garnemex.state.scope.SymbolScope;

/**
 * Runs a node with its own scope as the current one.
 */
public class ScopeNode extends AsmNode
{
	private AsmNode node;
	private SymbolScope scope;

	public ScopeNode(AsmNode node, SymbolScope scope)
	{
		super(node.getRange());
		this.node = node;
		this.scope = scope;
	}

	/**
	 * The copy gets its own copy of the node but shares the same scope object.
	 */
	public AsmNode copy() { return new ScopeNode(node.copy(), scope); }

	public AsmNode executeMetaRegistrations(EvaluationState state)
	{
		// replaceCurrentScope returns the scope it displaced, and that scope is restored once the
		// node has run.
		SymbolScope outer = state.scopeMgr.replaceCurrentScope(scope);
		node = node.executeMetaRegistrations(state);
		state.scopeMgr.setCurrentScope(outer);
		return this;
	}

	public AsmNode executePrepass(EvaluationState state)
	{
		SymbolScope outer = state.scopeMgr.replaceCurrentScope(scope);
		node = node.executePrepass(state);
		state.scopeMgr.setCurrentScope(outer);
		return this;
	}

	public AsmNode executePass(EvaluationState state)
	{
		SymbolScope outer = state.scopeMgr.replaceCurrentScope(scope);
		node = node.executePass(state);
		state.scopeMgr.setCurrentScope(outer);
		return this;
	}

	public boolean isFinished() { return node.isFinished(); }
}
