package garnemex.state.c64output;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.plugins.interf.diskwriter.IDiskWriter;
import garnemex.plugins.std.disk.C1541DiskWriter;
import garnemex.state.EvaluationState;
import garnemex.state.miscoutput.DebugDumpWriter;
import garnemex.state.segments.Segment;
import garnemex.state.segments.SegmentMemoryBlock;

/**
 * The output files and disks of the program, and the disk writers by name.
 */
public class C64OutputManager
{
	public static final IDiskWriter defaultDiskWriter = new C1541DiskWriter();

	private EvaluationState state;
	private Map<String, IDiskWriter> diskWriters = new HashMap<>();
	private List<C64File> files = new ArrayList<>();
	private List<D64Disk> disks = new ArrayList<>();
	private Set<String> debugDumps = new HashSet<>();

	public C64OutputManager(EvaluationState state)
	{
		this.state = state;
	}

	public void addDiskWriter(IDiskWriter writer) { diskWriters.put(writer.getDefinition().getName(), writer); }
	public IDiskWriter getDiskWriter(String name) { return diskWriters.get(name); }
	public void addD64Disk(D64Disk disk) { disks.add(disk); }
	public void addC64File(C64File file) { files.add(file); }

	public boolean c64FileExist(String name)
	{
		for (C64File file : files)
			if (file.getName().equals(name))
				return true;
		return false;
	}

	/**
	 * Writes the Default segment to defaultPrgName when it holds code, then every file and disk.
	 */
	public void writeOutput(String defaultPrgName)
	{
		Segment defaultSegment = state.segmentMgr.defaultSegment;
		if (!defaultSegment.isEmpty())
			write(new C64File(defaultPrgName, defaultSegment.getName()));
		for (C64File file : files)
			write(file);
		for (D64Disk disk : disks)
			disk.write(state);
	}

	/**
	 * With mbfiles each block goes to a file of its own, named by the file's base name and the
	 * block's name.
	 */
	private void write(C64File file)
	{
		Segment segment = state.segmentMgr.getSegment(file.getSegmentName());
		boolean isPrg = file.getType() == C64FileType.prg;
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String baseName = dot < 0 ? name : name.substring(0, dot);
		if (!file.getMbFiles())
			writeFile(name, segment.flatten(isPrg));
		else
			for (SegmentMemoryBlock block : segment.getOutputMemoryBlocks())
			{
				byte[] bytes = block.getBytes();
				byte[] data = isPrg ? new byte[bytes.length + 2] : bytes;
				if (isPrg)
				{
					data[0] = (byte) block.getStart();
					data[1] = (byte) (block.getStart() >> 8);
					System.arraycopy(bytes, 0, data, 2, bytes.length);
				}
				writeFile(baseName + "_" + block.getName() + name.substring(baseName.length()), data);
			}
		// An earlier prg of this run with the same base name has already written that .dbg.
		if (isPrg)
			DebugDumpWriter.writePrg(name, state, segment, !debugDumps.add(baseName));
	}

	/**
	 * Writes the bytes to a file next to the main source, replacing it.
	 */
	public void writeFile(String name, byte[] data)
	{
		try (OutputStream stream = state.outputMgr.OpenOutputStream(name, false))
		{
			stream.write(data);
		}
		catch (Exception e)
		{
			throw new AsmErrorException("Can't write file '" + name + "': " + e.getMessage());
		}
	}
}
