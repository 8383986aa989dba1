/*
 * A single shared value of type Null. Every typed getter throws a type error for it.
 */
package garnemex.pass.values;

public class NullValue extends Value
{
	public static final NullValue instance = new NullValue();

	public String getType() { return "Null"; }
}
