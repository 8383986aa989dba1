/*
 * Defines a disk image made by a disk writer plugin from disk parameters and one parameter map per
 * file. The prepass picks the writer, named or default, and reports missing and unknown parameters
 * against its definition. executePass waits until every parameter can be evaluated, then builds a
 * combined segment for each file and hands the files, writer and disk parameters to the C64 output
 * manager as a D64Disk.
 */
package garnemex.pass.asmnode.directives;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import garnemex.common.errors.AsmError;
import garnemex.parsing.misc.ParameterMap;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.EmptyOutput;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.plugins.interf.diskwriter.DiskWriterDefinition;
import garnemex.plugins.interf.diskwriter.IDiskWriter;
import garnemex.state.EvaluationState;
import garnemex.state.c64output.C64OutputManager;
import garnemex.state.c64output.D64Disk;
import garnemex.state.c64output.D64File;
import garnemex.state.segments.Segment;
import garnemex.state.segments.SegmentParser;

public class DiskDirective extends Directive
{
	/**
	 * Shared by all instances, so each file segment gets a distinct name.
	 */
	private static int diskfileCount = 0;
	
	private String writerName;
	private IDiskWriter writer;
	private ParameterMap diskParameters;
	private List<ParameterMap> fileParameters;
	
	
	public DiskDirective(String writerName, ParameterMap diskParameters, List<ParameterMap> fileParameters, SourceRange range)
	{
		super(range);
		
		this.writerName = writerName;
		this.diskParameters = diskParameters;
		this.fileParameters = fileParameters;		
	}
	
	public AsmNode copy()
	{
		// Returns the same instance, so copies share the resolved writer and parameter maps.
		return this;
	}

	public AsmNode executeMetaRegistrations(EvaluationState state)
	{
		return this;
	}
	
	public AsmNode executePrepass(EvaluationState state)
	{
		if (writerName == null)
			writer = C64OutputManager.defaultDiskWriter;
		else
		{
			writer = state.c64OutputMgr.getDiskWriter(writerName);
			if (writer == null)
			{
				state.errorMgr.addError(new AsmError("Unknown disk writer '"+writerName+"'",range));
				// An unknown writer reports an error and replaces the directive with empty output,
				// so no pass runs for it.
				return EmptyOutput.instance;
			}
		}
		
		
		DiskWriterDefinition definition = writer.getDefinition();
		
		// File parameters may be any the writer defines plus the combined-segment parameters from
		// SegmentParser.
		Set<String> allowedFileParameters = new HashSet<String>(definition.getAllFileParameters());
		allowedFileParameters.addAll(SegmentParser.combiParameters);
		
		diskParameters.addErrorIfNotExist(definition.getNonOptionalDiskParameters(), state); //Add errors if not exist
		diskParameters.addErrorsForUnknownParameters(definition.getAllDiskParameters(),state); //Add errors for unknown parameters
		
		diskParameters.executePrepass(state);
		
		for (ParameterMap fileParam : fileParameters)
		{
			fileParam.addErrorIfNotExist(definition.getNonOptionalFileParameters(), state); //Add errors if not exist
			fileParam.addErrorsForUnknownParameters(allowedFileParameters,state); //Add errors for unknown parameters
			
			fileParam.executePrepass(state);
		}
		
		return this;
	}
	
	public AsmNode executePass(EvaluationState state)
	{
		state.sideeffectMgr.clearFunctionSideOutput();
				
		boolean finished = diskParameters.evaluateAllParameters(state);
		for (ParameterMap fileParams : fileParameters)
		{
			// Compound &= still evaluates every map, so each file's parameters are evaluated even
			// after one has failed.
			finished &= fileParams.evaluateAllParameters(state);
		}
		
		// Unfinished parameters leave the directive in place to be retried on a later pass.
		if (!finished)
			return this;		
		
		List<D64File> files = new ArrayList<D64File>();
		
		for (ParameterMap fileParam : fileParameters)
		{
			// Names run "<<.diskfile-0>>", "<<.diskfile-1>>" and so on; each segment is registered
			// with the segment manager before being wrapped as a D64File.
			Segment fileSegment = SegmentParser.createCombiSegment("<<.diskfile-"+(diskfileCount++)+">>", fileParam, fileParam.getRange(), state);
			fileSegment.initPass();
			state.segmentMgr.addSegment(fileSegment);
			files.add(new D64File(fileSegment, fileParam));
		}
		
		D64Disk disk = new D64Disk(writer, diskParameters, files, range);
		state.c64OutputMgr.addD64Disk( disk );
		
		return new SideEffectOnlyOutput(state.sideeffectMgr.getFunctionSideOutput());
	}
	
}
