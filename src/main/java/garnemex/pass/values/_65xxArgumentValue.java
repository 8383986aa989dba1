/*
 * Pairs an addressing mode with the operand value of a mnemonic argument. get65xxArg casts a value
 * to this type, or throws an error that names the value's actual type at the given range.
 */
package garnemex.pass.values;

import garnemex._65xx._65xxArgType;
import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;

/**
 * A mnemonic argument: its addressing mode and its value.
 */
public class _65xxArgumentValue extends Value
{
	private _65xxArgType argType;
	private Value value;

	public _65xxArgumentValue(_65xxArgType argType, Value value)
	{
		this.argType = argType;
		this.value = value;
	}

	public static boolean has6510Arg(Value value)
	{
		return value instanceof _65xxArgumentValue;
	}

	public static _65xxArgumentValue get65xxArg(Value value, SourceRange range)
	{
		if (!has6510Arg(value))
			throw new AsmErrorException("Expected a command argument, but got a value of type '" + value.getType() + "'", range);
		return (_65xxArgumentValue) value;
	}

	public Value getValue() { return value; }
	public _65xxArgType get65xxArgType() { return argType; }
	public String getType() { return "CommandArgument"; }
	/**
	 * The argument is unknown exactly when its operand is, so an operand holding an unresolved
	 * label keeps the whole argument unknown.
	 */
	public boolean isInvalid() { return value.isInvalid(); }
}
