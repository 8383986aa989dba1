package garnemex.parsing.sourcelocation;

import garnemex.plugins.interf.general.ISourceRange;

/**
 * A span of a source file: 1-based start and end line and column, the end column inclusive.
 */
public class SourceRange implements ISourceRange
{
	private int startLineNo;
	private int startLinePos;
	private int endLineNo;
	private int endLinePos;
	private String fileName;

	public SourceRange(int startLineNo, int startLinePos, int endLineNo, int endLinePos, String fileName)
	{
		this.startLineNo = startLineNo;
		this.startLinePos = startLinePos;
		this.endLineNo = endLineNo;
		this.endLinePos = endLinePos;
		this.fileName = fileName;
	}

	/**
	 * From the start of the first range to the end of the second.
	 */
	public SourceRange(SourceRange from, SourceRange to)
	{
		this(from.startLineNo, from.startLinePos, to.endLineNo, to.endLinePos, from.fileName);
	}

	public static SourceRange createEofRange(int lineNo, int linePos, String fileName)
	{
		return new SourceRange(lineNo, linePos, lineNo, linePos, fileName);
	}

	public String getFileName() { return fileName; }
	public int getStartLineNo() { return startLineNo; }
	public int getStartLinePos() { return startLinePos; }
	public int getEndLineNo() { return endLineNo; }
	public int getEndLinePos() { return endLinePos; }
}
