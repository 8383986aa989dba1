package garnemex.plugins.interf.diskwriter;

import garnemex.plugins.interf.general.IEngine;

/**
 * Writes a disk image of a .disk directive.
 */
public interface IDiskWriter
{
	DiskWriterDefinition getDefinition();

	void execute(IDiskData disk, IEngine engine);
}
