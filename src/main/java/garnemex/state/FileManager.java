package garnemex.state;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import garnemex.nonasm.tools.FileTool;

/**
 * Finds files relative to the current directory (that of the file being read), and keeps the
 * source files read and those marked #importonce.
 */
public class FileManager
{
	private File currentDirectory;
	private List<String> sourceFiles = new ArrayList<>();
	private Set<String> importOnceFiles = new HashSet<>();

	public FileManager(File currentDirectory)
	{
		this.currentDirectory = currentDirectory;
	}

	/**
	 * Null when there is no such file. The flag is unused: every caller passes false.
	 */
	public File getFile(String name, boolean flag)
	{
		File file = new File(name);
		if (!file.isAbsolute())
			file = new File(currentDirectory, name);
		return file.isFile() ? file : null;
	}

	public InputStream openFile(String name, boolean flag)
	{
		File file = getFile(name, flag);
		try
		{
			return file == null ? null : new BufferedInputStream(new FileInputStream(file));
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public List<String> getSourceFiles()
	{
		return sourceFiles;
	}

	public void markImportOnce(String canonicalFileName)
	{
		importOnceFiles.add(canonicalFileName);
	}

	public boolean isFileExcludedForImport(File file)
	{
		return importOnceFiles.contains(FileTool.getCanonicalFilePath(file));
	}

	public File replaceCurrentDirectory(File directory)
	{
		File old = currentDirectory;
		currentDirectory = directory;
		return old;
	}

	public void setCurrentDirectory(File directory)
	{
		currentDirectory = directory;
	}
}
