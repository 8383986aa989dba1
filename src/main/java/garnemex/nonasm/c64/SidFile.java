package garnemex.nonasm.c64;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;

/**
 * A PSID/RSID file: the big endian header gives the offset of the data and its load address; a
 * zero load address means the first two data bytes hold it, low byte first.
 */
public class SidFile
{
	private int location;
	private byte[] data;

	public SidFile(byte[] file, SourceRange range)
	{
		String magic = file.length < 0x10 ? "" : new String(file, 0, 4);
		if (!magic.equals("PSID") && !magic.equals("RSID"))
			throw new AsmErrorException("Not a sid file", range);
		int dataOffset = word(file, 6);
		location = word(file, 8);
		if (location == 0)
		{
			location = (file[dataOffset] & 0xff) | ((file[dataOffset + 1] & 0xff) << 8);
			dataOffset += 2;
		}
		data = java.util.Arrays.copyOfRange(file, dataOffset, file.length);
	}

	private static int word(byte[] bytes, int offset)
	{
		return ((bytes[offset] & 0xff) << 8) | (bytes[offset + 1] & 0xff);
	}

	public int getLocation() { return location; }
	public byte[] getData() { return data; }
}
