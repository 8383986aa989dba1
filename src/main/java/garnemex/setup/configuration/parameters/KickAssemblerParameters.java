/*
 * Command-line options with their defaults: every flag off, fill byte zero and no byte dump file.
 */
package garnemex.setup.configuration.parameters;

/**
 * The options of the command line.
 */
public class KickAssemblerParameters
{
	public boolean showMemoryMap = false;
	public byte fillByte = 0;
	public boolean debugDump = false;
	public boolean pseudoc3x = false;
	public String byteDumpFile = null;
	public boolean symbolFile = false;
}
