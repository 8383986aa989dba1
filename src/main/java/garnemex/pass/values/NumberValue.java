/*
 * A number stored as a double. The integer getters truncate toward zero, so 2.9 reads as 2 and
 * -2.9 as -2.
 */
package garnemex.pass.values;

import garnemex.parsing.sourcelocation.SourceRange;

public class NumberValue extends Value
{
	public static final NumberValue zero = new NumberValue(0);

	private double value;

	public NumberValue(double value) { this.value = value; }

	public String getType() { return "Number"; }
	public boolean hasDouble() { return true; }
	public double getDouble(SourceRange range) { return value; }
}
