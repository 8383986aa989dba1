/*
 * A text value. Only getString gives its content, and the number and boolean getters throw a type
 * error.
 */
package garnemex.pass.values;

import garnemex.parsing.sourcelocation.SourceRange;

public class StringValue extends Value
{
	private String value;

	public StringValue(String value) { this.value = value; }

	public String getType() { return "String"; }
	public String getString(SourceRange range) { return value; }
}
