/*
 * Storage for a symbol's value, read and written directly, with no side effect recorded either
 * way.
 */
package garnemex.pass.valueholder;

import garnemex.pass.values.Value;

public interface IValueHolder
{
	Value getWithoutSideeffect();

	void setWithoutSideEffect(Value value);
}
