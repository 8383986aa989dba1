/*
 * Gives a file's canonical path, or its absolute path if resolving fails.
 */
package garnemex.nonasm.tools;

import java.io.File;
import java.io.IOException;

public class FileTool
{
	public static String getCanonicalFilePath(File file)
	{
		try
		{
			return file.getCanonicalPath();
		}
		catch (IOException e)
		{
			return file.getAbsolutePath();
		}
	}
}
