/*
 * Runs an assignment to an existing symbol. The prepass binds the target through its own SymbolRef
 * and binds the right-hand side, and evaluation computes the new value from the symbol's current
 * one. Compound and step forms reuse BinaryExpr.apply, so += also joins strings, and an unknown
 * old or right value gives an invalid result. The new value is stored at once and also recorded as
 * a side effect, so a replay node can set it again in later passes.
 */
package garnemex.pass.expressions.stmt;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.script.sym;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.BinaryExpr;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.expressions.expr.SymbolRef;
import garnemex.pass.sideeffect.SESymbolAssignment;
import garnemex.pass.valueholder.ConstantValueHolder;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.values.NumberValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * ID = e, ID += e (and -=, *=, /=), ID++ and ID--; the operator is the parser's terminal id and
 * the expression is null for ++ and --.
 */
public class AssignStmt extends StmtNode
{
	private SymbolRef symbol;
	private int operator;
	private ExprNode expr;

	public AssignStmt(String name, int operator, ExprNode expr, SourceRange range)
	{
		super(range);
		// The reference shares the statement's range, so an unknown-symbol error points at the
		// whole statement.
		this.symbol = new SymbolRef(name, range);
		this.operator = operator;
		this.expr = expr;
	}

	@Override
	public void executePrepass(EvaluationState state)
	{
		symbol.executePrepass(state);
		if (expr != null)
			expr.executePrepass(state);
	}

	@Override
	public Value evaluate(EvaluationState state)
	{
		// Requires the prepass to have bound the name, since the bound entry is read here without
		// a check.
		IValueHolder holder = symbol.getSymbolPageIdx().getValueHolder();
		// Constants are refused. Labels are held in constant holders too, so they cannot be
		// assigned either.
		if (holder instanceof ConstantValueHolder)
			throw new AsmErrorException("Can't assign a value to a constant", range);
		Value old = holder.getWithoutSideeffect();
		Value value;
		switch (operator)
		{
		case sym.ASSIGN: value = expr.evaluate(state); break;
		// The right side is evaluated only in the forms that have one, since it is null for ++ and
		// --.
		case sym.PLUSEQUAL: value = BinaryExpr.apply(sym.PLUS, old, expr.evaluate(state), range); break;
		case sym.MINUSEQUAL: value = BinaryExpr.apply(sym.MINUS, old, expr.evaluate(state), range); break;
		case sym.TIMESEQUAL: value = BinaryExpr.apply(sym.TIMES, old, expr.evaluate(state), range); break;
		case sym.DIVIDEEQUAL: value = BinaryExpr.apply(sym.DIVIDE, old, expr.evaluate(state), range); break;
		case sym.PLUSPLUS: value = BinaryExpr.apply(sym.PLUS, old, new NumberValue(1), range); break;
		// Any operator not matched above is the -- form: with x at 5 it stores 4, and x++ stores
		// 6. Both return the new value, not the old one.
		default: value = BinaryExpr.apply(sym.MINUS, old, new NumberValue(1), range); break;
		}
		holder.setWithoutSideEffect(value);
		state.sideeffectMgr.addSideEffect(new SESymbolAssignment(value, holder));
		return value;
	}
}
