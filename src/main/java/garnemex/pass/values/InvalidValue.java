package garnemex.pass.values;

/**
 * A value not known yet in this pass, e.g. a label that a later line resolves.
 */
public class InvalidValue extends Value
{
	public static final InvalidValue instance = new InvalidValue();

	public String getType() { return "Invalid"; }
	public boolean isInvalid() { return true; }
}
