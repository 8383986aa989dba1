/*
 * Collects errors in the order they are added; any recorded error makes assemble return status 1.
 */
package garnemex.state;

import java.util.ArrayList;
import java.util.List;

import garnemex.common.errors.AsmError;

public class ErrorManager
{
	private List<AsmError> errors = new ArrayList<>();

	public void addError(AsmError error)
	{
		errors.add(error);
	}

	public boolean hasErrors()
	{
		return !errors.isEmpty();
	}

	public List<AsmError> getErrors()
	{
		return errors;
	}
}
