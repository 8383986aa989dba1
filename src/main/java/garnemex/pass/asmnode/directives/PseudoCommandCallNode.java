package garnemex.pass.asmnode.directives;

import java.util.ArrayList;
import java.util.List;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.metanodes.ScopeNode;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.valueholder.VariableValueHolder;
import garnemex.state.EvaluationState;
import garnemex.state.scope.SymbolScope;
import garnemex.state.scope.symboltable.ISymbolPageIdx;
import garnemex.state.scope.symboltable.SymbolStatus;

/**
 * A call of a pseudo-command: its own copy of the body runs in a new scope, where each parameter
 * holds the value of its argument.
 */
public class PseudoCommandCallNode extends Directive
{
	private List<String> parameters;
	private AsmNode body;
	private List<ExprNode> arguments;
	private List<IValueHolder> parameterHolders = new ArrayList<>();

	public PseudoCommandCallNode(List<String> parameters, AsmNode body, List<ExprNode> arguments, SourceRange range)
	{
		super(range);
		this.parameters = parameters;
		this.body = body;
		this.arguments = arguments;
	}

	public AsmNode copy() { return new PseudoCommandCallNode(parameters, body, arguments, range); }

	public AsmNode executeMetaRegistrations(EvaluationState state)
	{
		// A call without arguments still holds the one empty argument of the tail parser.
		int count = arguments.size() == 1 && arguments.get(0).getSourceRange() == null ? 0 : arguments.size();
		if (count != parameters.size())
			throw new AsmErrorException("The pseudo command takes " + parameters.size() + " argument(s), but is given " + count, range);
		SymbolScope scope = new SymbolScope(state.scopeMgr.getCurrentScope(), null);
		for (String parameter : parameters)
		{
			ISymbolPageIdx idx = scope.define(parameter, VariableValueHolder.initializer);
			idx.setStatus(SymbolStatus.defined);
			parameterHolders.add(idx.getValueHolder());
		}
		body = new ScopeNode(body.copy(), scope).executeMetaRegistrations(state);
		return this;
	}

	public AsmNode executePrepass(EvaluationState state)
	{
		for (ExprNode argument : arguments)
			argument.executePrepass(state);
		body = body.executePrepass(state);
		return this;
	}

	public AsmNode executePass(EvaluationState state)
	{
		for (int i = 0; i < parameterHolders.size(); i++)
			parameterHolders.get(i).setWithoutSideEffect(arguments.get(i).evaluate(state));
		// The copies of a body share their expressions, so these are bound to this call's scope
		// again before it runs.
		body = body.executePrepass(state);
		body = body.executePass(state);
		return this;
	}

	public boolean isFinished() { return body.isFinished(); }
}
