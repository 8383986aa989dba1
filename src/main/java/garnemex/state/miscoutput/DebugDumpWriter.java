/*
 * Writes a text debug map for one segment that links address ranges to source positions, but only
 * when the debugDump parameter is on. writePrg builds the text in a ParamBlock: printFiles first
 * lists each source file with an index and records those indexes in the block's map, then
 * printMemBlock writes one line per non-empty entry using that map. Each call writes its own
 * SOURCES section, so an appended file holds one per call.
 */
package garnemex.state.miscoutput;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.nonasm.tools.StringUtil;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.state.EvaluationState;
import garnemex.state.segments.Segment;
import garnemex.state.segments.SegmentMemoryBlock;

public class DebugDumpWriter
{
	public static void writePrg(String prgFileName, EvaluationState state, Segment segment, boolean appendToExisting)
	{
		if (state.parameters.debugDump == false) return;

		String baseFileName = prgFileName;
		// The .dbg name replaces whatever follows the last dot: "game.prg" becomes "game.dbg", and
		// a name without a dot just gets ".dbg" added.
		int extPos = baseFileName.lastIndexOf('.');
		if (extPos >= 0) baseFileName = baseFileName.substring(0, extPos);

		String dumpFileName = baseFileName + ".dbg";

		ParamBlock paramBlock = new ParamBlock();
		paramBlock.state = state;

		printFiles(paramBlock);

		for (SegmentMemoryBlock block : segment.getOutputMemoryBlocks_beforeModify())
		{
			printMemBlock(paramBlock, block);
		}

		try
		{
			// The second argument is appendToExisting, so a later segment can add its blocks to the
			// same .dbg file while a new run replaces it.
			OutputStream stream = state.outputMgr.OpenOutputStream(dumpFileName, appendToExisting);
			Writer writer = new OutputStreamWriter(stream);
			writer.write(paramBlock.sb.toString());
			writer.close();
			stream.close();
		}
		catch (AsmErrorException pex) // Prevent some nesting of this exception
		{
			throw pex;
		}
		catch (Exception e)
		{
			throw new AsmErrorException("Problem while writing file '" + dumpFileName + "': " + e.getMessage(), null);
		}
	}

	private static void printFiles(ParamBlock paramBlock)
	{
		StringBuilder sb = paramBlock.sb;

		sb.append("# Files (with indexes)\n");
		sb.append("SOURCES={\n");
		int idx = 0;
		for (String fileName : paramBlock.state.fileMgr.getSourceFiles())
		{
			paramBlock.fileMap.put(fileName, idx);
			sb.append(idx);
			sb.append(",");
			sb.append(fileName);
			sb.append("\n");
			idx++;
		}
		sb.append("}\n\n");
	}

	private static void printMemBlock(ParamBlock paramBlock, SegmentMemoryBlock memoryBlock)
	{
		StringBuilder sb = paramBlock.sb;
		Map<String, Integer> fileMap = paramBlock.fileMap;

		sb.append("Block=" + memoryBlock.getName()+"\n");
		int pc = memoryBlock.getStart();
		for (SegmentMemoryBlock.Entry entry : memoryBlock.getEntries())
		{
			int startPC = pc;
			// endPC is inclusive, so a 3-byte entry at 0x1000 spans 0x1000 to 0x1002; a
			// zero-length entry gives endPC below startPC and is skipped without moving pc.
			int endPC = pc + entry.getBytes().length - 1;
			if (startPC > endPC) continue; // Don't print zero length blocks

			pc = endPC + 1;

			sb.append(StringUtil.toHex(startPC));
			sb.append(",");
			sb.append(StringUtil.toHex(endPC));
			sb.append(",");
			SourceRange sourceRegion = entry.getRange();

			// Entries without a file name get index -1; otherwise the name is looked up in the map
			// that printFiles filled.
			sb.append(sourceRegion.getFileName() == null ? -1 : fileMap.get(sourceRegion.getFileName()));
			sb.append(",");
			sb.append(sourceRegion.getStartLineNo());
			sb.append(",");
			sb.append(sourceRegion.getStartLinePos());
			sb.append(",");
			sb.append(sourceRegion.getEndLineNo());
			sb.append(",");
			sb.append(sourceRegion.getEndLinePos());
			sb.append("\n");

		}
		sb.append("\n");
	}

	/**
	 * Carries the output builder, the state and the file-to-index map between the static helpers,
	 * so printFiles must run before printMemBlock.
	 */
	static class ParamBlock
	{
		public StringBuilder sb;
		public EvaluationState state;
		public Map<String, Integer> fileMap;
		public ParamBlock()
		{
			this.sb = new StringBuilder();
			this.fileMap = new HashMap<String, Integer>();
		}
	}
}
