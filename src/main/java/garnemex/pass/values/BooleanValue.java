/*
 * A boolean with exactly two shared instances, since the constructor is private and get returns
 * one of them. Booleans can therefore be compared by identity, which BinaryExpr's equality relies
 * on.
 */
package garnemex.pass.values;

import garnemex.parsing.sourcelocation.SourceRange;

public class BooleanValue extends Value
{
	public static final BooleanValue trueValue = new BooleanValue(true);
	public static final BooleanValue falseValue = new BooleanValue(false);

	private boolean value;

	private BooleanValue(boolean value) { this.value = value; }

	public static BooleanValue get(boolean value) { return value ? trueValue : falseValue; }

	public String getType() { return "Boolean"; }
	public boolean getBoolean(SourceRange range) { return value; }
}
