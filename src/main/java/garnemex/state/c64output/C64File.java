/*
 * Describes one output file: its name, the segment it is written from, whether it is written as
 * prg or bin, and whether each memory block goes to a file of its own.
 */
package garnemex.state.c64output;

/**
 * An output file and the segment it is written from.
 */
public class C64File
{
	private String name;
	private String segmentName;
	/**
	 * Defaults to prg, the format that starts with the load address.
	 */
	private C64FileType type = C64FileType.prg;
	private boolean mbFiles = false;

	public C64File(String name, String segmentName)
	{
		this.name = name;
		this.segmentName = segmentName;
	}

	public String getName() { return name; }
	public String getSegmentName() { return segmentName; }
	public C64FileType getType() { return type; }
	public boolean getMbFiles() { return mbFiles; }
	public void setType(C64FileType type) { this.type = type; }
	public void setMbFiles(boolean mbFiles) { this.mbFiles = mbFiles; }
	public void setSegmentId(String segmentId) { this.segmentName = segmentId; }
}
