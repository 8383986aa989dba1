/*
 * Evaluates a two-operand expression by evaluating the left side, then the right, and passing both
 * results to the static apply, which AssignStmt also calls with a symbol's old value. Arithmetic
 * and comparisons work on doubles, shifts and bit operators on longs truncated from them, and the
 * logical operators on booleans. A side of the wrong type throws an error at the given range.
 */
package garnemex.pass.expressions.expr;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.script.sym;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.values.BooleanValue;
import garnemex.pass.values.InvalidValue;
import garnemex.pass.values.NumberValue;
import garnemex.pass.values.StringValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * A binary operator; the operator is the parser's terminal id.
 */
public class BinaryExpr extends ExprNode
{
	private int operator;
	private ExprNode left;
	private ExprNode right;

	public BinaryExpr(int operator, ExprNode left, ExprNode right, SourceRange range)
	{
		super(range);
		this.operator = operator;
		this.left = left;
		this.right = right;
	}

	public void executePrepass(EvaluationState state)
	{
		left.executePrepass(state);
		right.executePrepass(state);
	}

	public Value evaluate(EvaluationState state)
	{
		return apply(operator, left.evaluate(state), right.evaluate(state), range);
	}

	/**
	 * Invalid if either side is; + joins strings when either side is one; == and != compare
	 * values of any type.
	 */
	public static Value apply(int operator, Value a, Value b, SourceRange range)
	{
		// An unknown side makes the whole result unknown for this pass, and no type error is
		// raised for it.
		if (a.isInvalid() || b.isInvalid())
			return InvalidValue.instance;
		switch (operator)
		{
		case sym.PLUS:
			// Either side being a string joins text: "x" + 3 gives "x3" and 1.5 + "y" gives
			// "1.5y". Only two non-strings add numerically.
			if (a instanceof StringValue || b instanceof StringValue)
				return new StringValue(asText(a, range) + asText(b, range));
			return new NumberValue(a.getDouble(range) + b.getDouble(range));
		case sym.MINUS: return new NumberValue(a.getDouble(range) - b.getDouble(range));
		case sym.TIMES: return new NumberValue(a.getDouble(range) * b.getDouble(range));
		case sym.DIVIDE:
			// A zero divisor, including -0.0, throws instead of giving an infinite or NaN result.
			if (b.getDouble(range) == 0)
				throw new AsmErrorException("Division by zero", range);
			return new NumberValue(a.getDouble(range) / b.getDouble(range));
		// Both sides are truncated to long first, so 5.9 << 1 gives 10. For a long shift only the
		// low six bits of the count are used.
		case sym.SHIFT_LEFT: return new NumberValue(a.getLong(range) << b.getLong(range));
		case sym.SHIFT_RIGHT: return new NumberValue(a.getLong(range) >> b.getLong(range));
		case sym.BIT_AND: return new NumberValue(a.getLong(range) & b.getLong(range));
		case sym.BIT_OR: return new NumberValue(a.getLong(range) | b.getLong(range));
		case sym.BIT_XOR: return new NumberValue(a.getLong(range) ^ b.getLong(range));
		case sym.LESS: return BooleanValue.get(a.getDouble(range) < b.getDouble(range));
		case sym.GREATER: return BooleanValue.get(a.getDouble(range) > b.getDouble(range));
		case sym.LESSEQUAL: return BooleanValue.get(a.getDouble(range) <= b.getDouble(range));
		case sym.GREATEREQUAL: return BooleanValue.get(a.getDouble(range) >= b.getDouble(range));
		case sym.EQUAL: return BooleanValue.get(areEqual(a, b, range));
		case sym.NOTEQUAL: return BooleanValue.get(!areEqual(a, b, range));
		// The right side's type is checked only when the left side does not decide the result, so
		// false && 3 gives false without an error.
		case sym.AND: return BooleanValue.get(a.getBoolean(range) && b.getBoolean(range));
		// Any operator not matched above is taken as logical or. Both sides were already
		// evaluated, so evaluation does not short-circuit.
		default: return BooleanValue.get(a.getBoolean(range) || b.getBoolean(range));
		}
	}

	private static String asText(Value value, SourceRange range)
	{
		if (value instanceof StringValue)
			return value.getString(range);
		// Whole numbers print without a fraction: 3.0 gives "3" and 2.5 gives "2.5". Values that
		// are neither strings nor numbers print as their type name.
		if (value.hasDouble() && value.getDouble(range) == value.getLong(range))
			return Long.toString(value.getLong(range));
		return value.hasDouble() ? Double.toString(value.getDouble(range)) : value.getType();
	}

	private static boolean areEqual(Value a, Value b, SourceRange range)
	{
		// Numbers compare numerically and strings by content, so 1 == "1" is false. Any other pair
		// is equal only when it is the same object, which holds for the two shared boolean values.
		if (a.hasDouble() && b.hasDouble())
			return a.getDouble(range) == b.getDouble(range);
		if (a instanceof StringValue && b instanceof StringValue)
			return a.getString(range).equals(b.getString(range));
		return a == b;
	}
}
