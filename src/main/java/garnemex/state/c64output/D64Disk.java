/*
 * Holds what a .disk directive gave: the chosen writer, its parameters, its files and its source
 * range. After the passes C64OutputManager calls write, which hands this disk to the writer with
 * an engine tied to the range, so the writer's errors point at the directive.
 */
package garnemex.state.c64output;

import java.util.ArrayList;
import java.util.List;

import garnemex.parsing.misc.ParameterMap;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.plugins.impl.PluginEngine;
import garnemex.plugins.impl.PluginParameterMap;
import garnemex.plugins.interf.diskwriter.IDiskData;
import garnemex.plugins.interf.diskwriter.IDiskFileData;
import garnemex.plugins.interf.diskwriter.IDiskWriter;
import garnemex.plugins.interf.general.IParameterMap;
import garnemex.state.EvaluationState;

/**
 * A disk of a .disk directive, written by its writer after the passes.
 */
public class D64Disk implements IDiskData
{
	private IDiskWriter writer;
	private ParameterMap parameters;
	private List<D64File> files;
	private SourceRange range;

	public D64Disk(IDiskWriter writer, ParameterMap parameters, List<D64File> files, SourceRange range)
	{
		this.writer = writer;
		this.parameters = parameters;
		this.files = files;
		this.range = range;
	}

	/**
	 * Each call wraps the parameters anew; the file list is returned as a new ArrayList, so a
	 * writer that changes it leaves this disk's list as it is.
	 */
	public IParameterMap getParameters() { return new PluginParameterMap(parameters); }
	public List<IDiskFileData> getFiles() { return new ArrayList<>(files); }

	public void write(EvaluationState state)
	{
		writer.execute(this, new PluginEngine(state, range));
	}
}
