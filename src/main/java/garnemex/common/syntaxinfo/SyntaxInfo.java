package garnemex.common.syntaxinfo;

import garnemex.parsing.sourcelocation.SourceRange;

/**
 * Marks what kind of syntax a range of the source holds.
 */
public class SyntaxInfo
{
	public final SyntaxType type;
	public final SourceRange range;

	public SyntaxInfo(SyntaxType type, SourceRange range)
	{
		this.type = type;
		this.range = range;
	}
}
