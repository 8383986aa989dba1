package garnemex.plugins.std.disk;

import garnemex.common.output.D64Image.D64File;

/**
 * The name of a file put on a disk and where the image placed it.
 */
class FileGenerationInfo
{
	String name;
	D64File d64file;
}
