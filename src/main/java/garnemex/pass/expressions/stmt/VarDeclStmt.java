/*
 * Defines a variable or constant in three steps that must run in order. Meta registration creates
 * the symbol with an invalid value in the current scope. The prepass binds the initializer and
 * then marks the symbol defined. Evaluation stores the initializer's value and records that store
 * for replay.
 */
package garnemex.pass.expressions.stmt;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.sideeffect.SESymbolAssignment;
import garnemex.pass.valueholder.ConstantValueHolder;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.valueholder.VariableValueHolder;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.scope.symboltable.SymbolStatus;

/**
 * var ID = e and const ID = e: the symbol is defined in the current scope and counts as defined
 * from its own line on.
 */
public class VarDeclStmt extends StmtNode
{
	private boolean isConst;
	private String name;
	private ExprNode expr;

	public VarDeclStmt(boolean isConst, String name, ExprNode expr, SourceRange range)
	{
		super(range);
		this.isConst = isConst;
		this.name = name;
		this.expr = expr;
	}

	@Override
	public void executeMetaRegistrations(EvaluationState state)
	{
		// A second declaration of the same name in the same scope throws at once.
		if (state.scopeMgr.getCurrentScope().isDefined(name))
			throw new AsmErrorException("The symbol '" + name + "' is already defined", range);
		state.scopeMgr.getCurrentScope().define(name, isConst ? ConstantValueHolder.initializer : VariableValueHolder.initializer);
	}

	@Override
	public void executePrepass(EvaluationState state)
	{
		expr.executePrepass(state);
		// The initializer is bound before this symbol counts as defined, so references inside it
		// are checked while the symbol is still undefined.
		state.scopeMgr.getCurrentScope().get(name).setStatus(SymbolStatus.defined);
	}

	@Override
	public Value evaluate(EvaluationState state)
	{
		Value value = expr.evaluate(state);
		// The holder is looked up again by name, so the current scope must be the one used at
		// registration. Setting a constant's holder is allowed here, since only AssignStmt refuses
		// constants.
		IValueHolder holder = state.scopeMgr.getCurrentScope().get(name).getValueHolder();
		holder.setWithoutSideEffect(value);
		state.sideeffectMgr.addSideEffect(new SESymbolAssignment(value, holder));
		return value;
	}
}
