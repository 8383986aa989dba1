/*
 * Evaluates its operand and applies one prefix operator, and an unknown operand gives an unknown
 * result. Negation works on a double, logical not on a boolean, and the bitwise and byte operators
 * on the operand truncated to long.
 */
package garnemex.pass.expressions.expr;

import garnemex.parsing.script.sym;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.values.BooleanValue;
import garnemex.pass.values.InvalidValue;
import garnemex.pass.values.NumberValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * -e, !e, ~e, <e (low byte) and >e (high byte); the operator is the parser's terminal id.
 */
public class UnaryExpr extends ExprNode
{
	private int operator;
	private ExprNode expr;

	public UnaryExpr(int operator, ExprNode expr, SourceRange range)
	{
		super(range);
		this.operator = operator;
		this.expr = expr;
	}

	public void executePrepass(EvaluationState state) { expr.executePrepass(state); }

	public Value evaluate(EvaluationState state)
	{
		Value value = expr.evaluate(state);
		if (value.isInvalid())
			return InvalidValue.instance;
		switch (operator)
		{
		case sym.MINUS: return new NumberValue(-value.getDouble(range));
		case sym.NOT: return BooleanValue.get(!value.getBoolean(range));
		case sym.BIT_NOT: return new NumberValue(~value.getLong(range));
		// Keeps the low byte: <$1234 gives $34, and <-1 gives $ff, since the long is in two's
		// complement.
		case sym.LESS: return new NumberValue(value.getLong(range) & 0xff);
		// Any operator not matched above takes the high byte: >$1234 gives $12. Bits above the
		// sixteenth are dropped, so >$12345 gives $23.
		default: return new NumberValue((value.getLong(range) >> 8) & 0xff);
		}
	}
}
