/*
 * Builds a plain-text hex dump of every non-intermediate segment and writes it in one go through
 * the state's output manager. printSegments fills a shared StringBuilder by walking segments, then
 * their output memory blocks, then each block's entries, and each entry becomes one or more hex
 * rows. Source files are read once and cached by name for the life of the writer.
 */
package garnemex.state.miscoutput;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.state.EvaluationState;
import garnemex.state.segments.Segment;
import garnemex.state.segments.SegmentMemoryBlock;

public class ByteDumpWriter
{
	/**
	 * Set by printSegments before any printing; the private helpers read state for file lookups
	 * and append to sb, so they only work inside that call.
	 */
	private EvaluationState state;
	private StringBuilder sb;
	private Map<String, List<String>> sourceFileLines = new HashMap<String, List<String>>();

	public void printSegments(String fileName, EvaluationState state)
	{
		this.state = state;
		sb = new StringBuilder();

		for (Segment segment : state.segmentMgr.getSegments())
		{
			if (segment.isIntermediate()) continue;
			printSegment(segment);
		}

		try
		{
			OutputStream stream = state.outputMgr.OpenOutputStream(fileName, false);
			Writer writer = new OutputStreamWriter(stream);
			writer.write(sb.toString());
			writer.close();
			stream.close();
		}
		catch (Exception e)
		{
			throw new AsmErrorException("Error while creating ByteDump: " + e.getMessage());
		}
	}

	private void printSegment(Segment segment)
	{
		int lineWidth = 80;
		String s = " Segment: " + segment.getName() + " ";
		String stars = "********************************************************************************";
		// The header is centered in an 80-column line: for a segment named "Code" the text is 15
		// characters, leaving 65 stars split 32 left and 33 right; a long name still gets 2 stars
		// on each side.
		int fillLength = Math.max(4, lineWidth - s.length());
		int leftLen = fillLength / 2;
		int rightLen = fillLength - leftLen;

		sb.append(stars.subSequence(0, leftLen));
		sb.append(s);
		sb.append(stars.subSequence(0, rightLen));
		sb.append("\n");

		boolean first = true;
		for (SegmentMemoryBlock block : segment.getOutputMemoryBlocks())
		{
			if (first == false)
			{
				sb.append("\n");
			}
			else { first = false; }
			printMemoryBlock(block);
		}
	}

	private void printMemoryBlock(SegmentMemoryBlock block)
	{
		String name = block.getName();
		if (name == null) name = "Unnamed";
		sb.append("["+name+"]\n");

		// Each entry's address is the block start plus the lengths of the entries before it, so
		// entries are taken as laid out back to back.
		int pc = block.getStart();
		for (SegmentMemoryBlock.Entry entry : block.getEntries())
		{
			printBytes(entry, block.isVirtual(), pc);
			pc += entry.getBytes().length;
		}
	}

	private void printBytes(SegmentMemoryBlock.Entry entry, boolean virtual, int pc)
	{
		byte[] bytes = entry.getBytes();
		SourceRange range = entry.getRange();

		int bytesPerLine;
		// Row width depends on entry size: up to 3 bytes fit on one 3-byte row, up to 64 bytes use
		// 16 per row, and larger entries use 32; for example, 20 bytes give a 16-byte row and a
		// 4-byte row.
		if (bytes.length <= 3) bytesPerLine = 3;
		else if (bytes.length <= 64) bytesPerLine = 16;
		else bytesPerLine = 32;

		String source = getSourceString(range);

		for (int i = 0; i < bytes.length; i += bytesPerLine)
		{
			pc = writeBytesLine(bytes, i, i + bytesPerLine, source, virtual, pc);
			// Clearing source means only the first row of an entry shows its source text.
			source = null;
		}
	}

	private int writeBytesLine(byte[] bytes, int start, int end, String source, boolean virtual, int pc)
	{
		if (virtual) sb.append("*");
		sb.append(String.format("%04x: ", pc));
		for (int i = start; i < end; i++)
		{
			// Columns past the end of the array are padded with three spaces so the source text on
			// a short row lines up with full rows; pc only advances for real bytes.
			if (i >= bytes.length)
			{
				sb.append("   ");
			}
			else
			{
				sb.append(String.format("%02x ", bytes[i]));
				pc++;
			}
		}

		if (source != null)
		{
			sb.append(" - ");
			sb.append(source);
		}
		sb.append("\n");
		return pc;
	}

	private List<String> getSourceFileLines(String sourceFileName) throws IOException
	{
		List<String> cachedLines = sourceFileLines.get(sourceFileName);
		if (cachedLines != null) { return cachedLines; }

		List<String> lines = new ArrayList<String>();

		File f = state.fileMgr.getFile(sourceFileName, false);
		FileInputStream fileStr = new FileInputStream(f);
		BufferedReader reader = new BufferedReader(new InputStreamReader(fileStr));
		String line;
		while ((line = reader.readLine()) != null)
		{
			lines.add(line);
		}
		reader.close();
		sourceFileLines.put(sourceFileName, lines);
		return lines;
	}

	private String getSourceString(SourceRange range)
	{
		List<String> lines = null;
		try
		{
			// Any read failure, including a missing file, leaves lines null, so the row just has
			// no source text.
			lines = getSourceFileLines(range.getFileName());
		}
		catch (Exception e)
		{
			// Don't care much if this fails
		}
		if (lines == null) return null;

		// Line numbers and columns are 1-based, hence the minus one; a line past the end of the
		// file gives no text, otherwise the rest of the line from the start column is returned.
		int lineIdx = range.getStartLineNo() - 1;
		if (lineIdx >= lines.size()) return null;
		String line = lines.get(lineIdx);
		return line.substring(range.getStartLinePos() - 1);
	}
}
