/*
 * Builds a disk image from a disk's files and parameters and writes it to a stream the engine
 * opens. execute reads the disk parameters with defaults and creates the D64Image. For each file
 * it calls addFile, which resolves that file's name, type, interleave and visibility, flattens its
 * memory blocks with blocksToBytes and records what D64Image.addFile returns. Image generation and
 * write failures are caught and reported through engine.addError, and the recorded entries are
 * printed afterwards when showInfo is set.
 */
package garnemex.plugins.std.disk;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import garnemex.common.output.D64Image;
import garnemex.common.output.D64Image.D64File;
import garnemex.common.output.D64Image.D64ImageException;
import garnemex.common.output.D64Image.FileType;
import garnemex.common.output.D64Image.Format;
import garnemex.plugins.interf.diskwriter.DiskWriterDefinition;
import garnemex.plugins.interf.diskwriter.IDiskData;
import garnemex.plugins.interf.diskwriter.IDiskFileData;
import garnemex.plugins.interf.diskwriter.IDiskWriter;
import garnemex.plugins.interf.general.IEngine;
import garnemex.plugins.interf.general.IMemoryBlock;
import garnemex.plugins.interf.general.IParameterMap;
import garnemex.plugins.interf.general.ISourceRange;

public class C1541DiskWriter implements IDiskWriter
{
	private static final String diskparam_filename = "filename";
	private static final String diskparam_name = "name";
	private static final String diskparam_id = "id";
	private static final String diskparam_format = "format";
	private static final String diskparam_dontSplitFilesOverDir = "dontSplitFilesOverDir";
	private static final String diskparam_storeFilesInDir = "storeFilesInDir";
	private static final String diskparam_interleave = "interleave";
	private static final String diskparam_showInfo = "showInfo";
	
	private static final String fileparam_name = "name";
	private static final String fileparam_type = "type";
	private static final String fileparam_interleave = "interleave";
	private static final String fileparam_hide = "hide";
	
	private DiskWriterDefinition definition = new DiskWriterDefinition();
	
	/**
	 * Only filename is required at disk level and only name at file level; every other listed
	 * parameter falls back to a default in execute or addFile.
	 */
	public C1541DiskWriter() {
		definition.setName("cc1541");
		definition.setAllDiskParameters(new HashSet<String>(Arrays.asList(diskparam_filename, diskparam_name, diskparam_id, diskparam_format,
					diskparam_dontSplitFilesOverDir, diskparam_storeFilesInDir, diskparam_interleave, diskparam_showInfo)));
		definition.setNonOptionalDiskParameters(new HashSet<String>(Arrays.asList(diskparam_filename)));
		definition.setAllFileParameters(new HashSet<String>(Arrays.asList(fileparam_name, fileparam_type, fileparam_hide, fileparam_interleave)));
		definition.setNonOptionalFileParameters(new HashSet<String>(Arrays.asList(fileparam_name)));
	}
	
	@Override
	public DiskWriterDefinition getDefinition()
	{
		return definition;
	}
	
	@Override
	public void execute(IDiskData disk, IEngine engine) {
		IParameterMap map = disk.getParameters();
		
		// Get parameters
		String filename = map.getValue(diskparam_filename).getString();
		String diskName = map.getStringValue(diskparam_name, "UNNAMED");
		String diskId = map.getStringValue(diskparam_id, "   2A");
		boolean dontSplitFiles = map.getBoolValue(diskparam_dontSplitFilesOverDir, false);
		boolean storeFilesInDir = map.getBoolValue(diskparam_storeFilesInDir, false);
		boolean showInfo = map.getBoolValue(diskparam_showInfo, false);
		// Interleave defaults to 10 for the disk, and that value is also the default for each file
		// that sets none of its own.
		int interleave = map.getIntValue(diskparam_interleave, 10);
		Format format = map.getEnumValue(Format.class, diskparam_format, Format.COMMODORE);
		
		if (interleave < 0)
		{
			ISourceRange range = map.getSourceRange(diskparam_interleave);
			engine.error("Interleave can't be negative: " + interleave, range);
		}
		
		// The engine converts the disk ID and name to bytes before they are set on the image, and
		// the image allows splitting files unless dontSplitFilesOverDir is true.
		byte[] idBytes = engine.stringToBytes(diskId);
		byte[] nameBytes = engine.stringToBytes(diskName);
		
		// Create D64Image
		D64Image d64 = new D64Image(format, !dontSplitFiles, storeFilesInDir);
		d64.setID(idBytes);
		d64.setName(nameBytes);
		
		// Add files
		List<FileGenerationInfo> infos = new ArrayList<FileGenerationInfo>();
		for (IDiskFileData file : disk.getFiles())
		{
			addFile(d64, file, interleave, engine, infos);
		}
		
		// Save the image
		engine.printNow("Writing d64 file: " + filename);
		try
		{
			// try-with-resources closes the stream even when generateImage or write throws; the
			// outer catches then turn a D64ImageException or any other exception into an engine
			// error without a source range.
			try (OutputStream os = engine.openOutputStream(filename))
			{
				os.write(d64.generateImage());
			}
		} catch (D64ImageException e)
		{
			engine.addError("Error while generating '" + filename + "': " + e.getMessage(), null);
		} catch (Exception e)
		{
			engine.addError("Error while writing disk '" + filename + "': " + e.getMessage(), null);
		}
		
		// Print out info about the files
		if (showInfo)
		{
			// Each line shows the file's name with the sector count and starting track:sector
			// taken from the D64File returned when it was added.
			engine.printNow("Info for disk '" + diskName + "'");
			for (FileGenerationInfo info : infos)
			{
				D64File f = info.d64file;
				engine.printNow("  \"" + info.name + "\", sectors=" + f.nrSectors + ", startTS=" + f.track + ":" + f.sector);
			}
		}
	}
	
	private void addFile(D64Image d64, IDiskFileData file, int globalInterleave, IEngine engine, List<FileGenerationInfo> infos)
	{
		/*
		 * file parameters:
		 * name     -- default nothing
		 * type     -- default PRG
		 * interleave-- default is the disk interleave
		 * hide     -- default false
		 */
		
		IParameterMap map = file.getParameters();
		String name = map.getStringValue(fileparam_name, "");
		byte[] nameBytes = engine.stringToBytes(name);
		boolean shown = !map.getBoolValue(fileparam_hide, false);
		
		int interleave = map.getIntValue(fileparam_interleave, globalInterleave);
		if (interleave < 0)
		{
			ISourceRange range = map.getSourceRange(fileparam_interleave);
			engine.error("Interleave can't be negative: " + interleave, range);
		}
		
		// A trailing '<' on the type is stripped and sets overwriteOpen, so 'prg<' becomes 'prg'
		// with the flag on; the rest is then matched to a FileType by getEnum.
		String strtype = map.getStringValue(fileparam_type, FileType.PRG.toString());
		boolean overwriteOpen = false;
		if (strtype.endsWith("<"))
		{
			overwriteOpen = true;
			strtype = strtype.substring(0, strtype.length()-1);
		}
		FileType type = getEnum(FileType.class, strtype);
		if (type == null) {
			engine.error("Unknown type: " + strtype, map.getSourceRange(fileparam_type));
		}
		
		byte[] data = blocksToBytes(file.getMemoryBlocks());
		
		FileGenerationInfo fgi = new FileGenerationInfo();
		fgi.name = name;
		fgi.d64file = d64.addFile(nameBytes, type, interleave, data, overwriteOpen, shown);
		infos.add(fgi);
	}
	
	private byte[] blocksToBytes(List<IMemoryBlock> blocks)
	{
		// With no blocks the file is only a two-byte load address, low byte first: 0 and 32 make
		// 8192.
		if (blocks.isEmpty())
			return new byte[] {0, 32};
		
		// start and end run from the lowest start address to one past the highest last byte of the
		// non-empty blocks; blocks at 4096 (4 bytes) and 4112 (2 bytes) give start 4096 and end
		// 4114.
		int start = Integer.MAX_VALUE;
		int end = 0;
		for (IMemoryBlock block : blocks)
		{
			int len = block.getBytes().length;
			// Empty blocks do not widen the range, and the copy loop below skips them.
			if (len == 0)
				continue;
			start = Math.min(start, block.getStartAddress());
			end = Math.max(end, block.getStartAddress() + len);
		}
		
		// The result is the load address, low byte first, followed by the whole span. Gaps between
		// blocks stay zero, and where blocks overlap, later blocks in the list overwrite earlier
		// ones. In the example the array is 20 bytes and the block at 4112 lands at offset 18.
		byte[] data = new byte[end - start + 2];
		data[0] = (byte)start;
		data[1] = (byte)(start >>> 8);
		for (IMemoryBlock block : blocks)
		{
			byte[] blockdata = block.getBytes();
			if (blockdata.length == 0)
				continue;
			System.arraycopy(blockdata, 0, data, block.getStartAddress() - start + 2, blockdata.length);
		}
		
		return data;
	}
	
	private static <T extends Enum<?>> T getEnum(Class<T> enumtype, String value)
	{
	  // Matches constant names ignoring case and returns null when none matches, which addFile
	  // reports as an unknown type.
	  for (T val: enumtype.getEnumConstants())
	  {
	    if (val.name().compareToIgnoreCase(value) == 0)
	      return val;
	  }
	  return null;
	}
}
