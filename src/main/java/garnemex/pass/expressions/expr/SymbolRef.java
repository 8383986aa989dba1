/*
 * Looks a name up once, in the prepass, through the scope manager and keeps the entry it finds.
 * Each evaluation reads that entry's current value, so the value follows later assignments, and an
 * unbound reference evaluates as invalid.
 */
package garnemex.pass.expressions.expr;

import garnemex.common.errors.AsmError;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.values.InvalidValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.scope.symboltable.ISymbolPageIdx;
import garnemex.state.scope.symboltable.SymbolStatus;

/**
 * A reference to a symbol, bound in the prepass to the symbol that the current scope sees.
 */
public class SymbolRef extends ExprNode
{
	private String name;
	private ISymbolPageIdx symbolPageIdx;

	public SymbolRef(String name, SourceRange range)
	{
		super(range);
		this.name = name;
	}

	public ISymbolPageIdx getSymbolPageIdx()
	{
		return symbolPageIdx;
	}

	@Override
	public void executePrepass(EvaluationState state)
	{
		// A missing name is recorded as an error rather than thrown, so the prepass goes on. A
		// name that is found but not yet defined is also an error, unless its scope is exposed.
		symbolPageIdx = state.scopeMgr.resolveSymbol(name);
		if (symbolPageIdx == null)
			state.errorMgr.addError(new AsmError("Unknown symbol '" + name + "'", range));
		else if (symbolPageIdx.getStatus() != SymbolStatus.defined && !symbolPageIdx.isScopeExposed())
			state.errorMgr.addError(new AsmError("The symbol '" + name + "' is not defined yet", range));
	}

	@Override
	public Value evaluate(EvaluationState state)
	{
		// The read records no side effect, so evaluating a reference leaves nothing to replay.
		return symbolPageIdx == null ? InvalidValue.instance : symbolPageIdx.getValueHolder().getWithoutSideeffect();
	}
}
