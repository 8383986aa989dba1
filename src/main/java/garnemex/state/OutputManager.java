package garnemex.state;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Opens the output files, next to the main source file unless the name is absolute.
 */
public class OutputManager
{
	private File outputDirectory;

	public OutputManager(File outputDirectory)
	{
		this.outputDirectory = outputDirectory;
	}

	/**
	 * With append false an existing file is replaced.
	 */
	public OutputStream OpenOutputStream(String name, boolean append) throws IOException
	{
		File file = new File(name);
		if (!file.isAbsolute())
			file = new File(outputDirectory, name);
		return new FileOutputStream(file, append);
	}
}
