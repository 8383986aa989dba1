package garnemex.pass.asmnode.directives;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;

/**
 * A node made from a directive of the source.
 */
public abstract class Directive extends AsmNode
{
	public Directive(SourceRange range)
	{
		super(range);
	}
}
