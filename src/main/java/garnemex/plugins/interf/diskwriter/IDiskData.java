/*
 * Gives a disk writer a disk's parameters and its list of files.
 */
package garnemex.plugins.interf.diskwriter;

import java.util.List;

import garnemex.plugins.interf.general.IParameterMap;

public interface IDiskData
{
	IParameterMap getParameters();

	List<IDiskFileData> getFiles();
}
