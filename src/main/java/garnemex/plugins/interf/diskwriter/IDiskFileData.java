/*
 * Gives a disk writer one file's parameters and the memory blocks that make up the file.
 */
package garnemex.plugins.interf.diskwriter;

import java.util.List;

import garnemex.plugins.interf.general.IMemoryBlock;
import garnemex.plugins.interf.general.IParameterMap;

public interface IDiskFileData
{
	IParameterMap getParameters();

	List<IMemoryBlock> getMemoryBlocks();
}
