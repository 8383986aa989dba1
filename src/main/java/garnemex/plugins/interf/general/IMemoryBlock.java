/*
 * A named run of bytes placed from a start address.
 */
package garnemex.plugins.interf.general;

public interface IMemoryBlock
{
	String getName();

	int getStartAddress();

	byte[] getBytes();
}
