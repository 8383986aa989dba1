package garnemex.pass.asmnode.directives;

import garnemex.parsing.sourcelocation.SourceRange;

/**
 * A directive that places labels or code at the memory position.
 */
public abstract class AsmDirective extends Directive
{
	public AsmDirective(SourceRange range)
	{
		super(range);
	}
}
