package garnemex.pass.values;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;

/**
 * A value of the script language. The getters throw an error at the given range when the value
 * is of another type.
 */
public abstract class Value
{
	public abstract String getType();

	public boolean isInvalid() { return false; }

	public boolean isInvalidOrInvalidContent() { return isInvalid(); }

	public boolean hasDouble() { return false; }

	public boolean isZeropageBound() { return false; }

	public double getDouble(SourceRange range) { throw typeError("number", range); }

	public long getLong(SourceRange range) { return (long) getDouble(range); }

	public int getInt(SourceRange range) { return (int) getLong(range); }

	public String getString(SourceRange range) { throw typeError("string", range); }

	public boolean getBoolean(SourceRange range) { throw typeError("boolean", range); }

	private AsmErrorException typeError(String expected, SourceRange range)
	{
		return new AsmErrorException("Expected a " + expected + " value, but got a value of type '" + getType() + "'", range);
	}
}
