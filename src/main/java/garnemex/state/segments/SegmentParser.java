/*
 * Builds Segment objects from a directive's parameter map. createGeneralSegment applies the
 * settings both kinds share: min and max, overlap, preloaded PRG and SID files turned into closed
 * memory blocks with fixed starts, sub-segment names, and up to five modifier arguments.
 * createCombiSegment marks the result intermediate, and createCodeInputSegment adds virtual,
 * outPrg and a start resolver. Failing file loads are reported to the error manager and that file
 * is skipped, so segment creation goes on.
 */
package garnemex.state.segments;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import garnemex.common.errors.AsmError;
import garnemex.nonasm.c64.SidFile;
import garnemex.nonasm.tools.StreamUtil;
import garnemex.nonasm.tools.tuples.Pair;
import garnemex.parsing.misc.ParameterMap;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.values.NullValue;
import garnemex.plugins.impl.PluginValue;
import garnemex.plugins.interf.general.IValue;
import garnemex.state.EvaluationState;
import garnemex.state.segments.resolvers.AfterSegmentStartResolver;
import garnemex.state.segments.resolvers.ConstantStartResolver;
import garnemex.state.segments.resolvers.IStartResolver;

public class SegmentParser {


	public static final String param_prgFiles = "prgFiles";
	public static final String param_sidFiles = "sidFiles";
	public static final String param_allowOverlap = "allowOverlap";
	public static final String param_modify = "modify";
	public static final String param_marg1 = "marg1";
	public static final String param_marg2 = "marg2";
	public static final String param_marg3 = "marg3";
	public static final String param_marg4 = "marg4";
	public static final String param_marg5 = "marg5";
	public static final String param_segments = "segments";
	public static final String param_min = "min";
	public static final String param_max = "max";


	public static final String param_start = "start";
	public static final String param_startAfter = "startAfter";
	public static final String param_virtual = "virtual";
	public static final String param_align = "align";
	public static final String param_outPrg = "outPrg";


	/**
	 * Filled in the static block; it holds all combi names plus five more.
	 */
	public static final Set<String> codeInputParameters;

	public static final Set<String> combiParameters;

	static {
		combiParameters = new HashSet<String>(Arrays.asList(new String[] { 
		
				
				param_prgFiles, param_sidFiles, param_allowOverlap, param_segments, 
				
				param_min, param_max,

				param_modify, param_marg1, param_marg2, param_marg3, param_marg4, param_marg5
				
				
		}));

		codeInputParameters = new HashSet<String>(Arrays.asList(new String[] { 
				
				param_start, param_startAfter, param_virtual, param_align, param_outPrg,


		}));
		// Makes the code-input set a superset of the combi set.
		codeInputParameters.addAll(combiParameters);
				
	}
	
	
	public static Segment createGeneralSegment(String name, ParameterMap paramMap, SourceRange sourceRange, EvaluationState state) {
		Segment s = new Segment(name, sourceRange);
		s.setMin(paramMap.getIntValue(param_min, 0));
		// Defaults when absent: min 0, max -1.
		s.setMax(paramMap.getIntValue(param_max, -1));
		
		s.setAllowOverlappingMemoryBlocks(paramMap.getBoolValue(param_allowOverlap, false));
		
		// PRG-files preloaded
		String prgFiles = paramMap.getStringValue(param_prgFiles);
		if (prgFiles != null) {
			SourceRange prgFilesSourceRange = paramMap.getNameRange(param_prgFiles);
			// Comma-separated, trimmed, and empty names skipped. Example: "a.prg, ,b.prg" loads
			// a.prg and b.prg.
			String[] files = prgFiles.split(",");
			for (String file : files) {
				file = file.trim();
				if (file.isEmpty())
					continue;
				// A null result means the error is already recorded, so the file is skipped.
				Pair<Integer, byte[]> data = loadPrgFile(file, prgFilesSourceRange, state);
				if (data != null) {
					// Only the last path element names the block. Example: "music/x.prg" gives
					// "x.prg".
					String blockName = new File(file).getName();
					SegmentMemoryBlock mb = new SegmentMemoryBlock(blockName, false);
					// The load address read from the file's first two bytes becomes the fixed
					// start, so no resolver is needed.
					mb.setStart(data.getA());
					mb.addDoneEntry(data.getB(), prgFilesSourceRange);
					// Closed at once, so no code can be appended to a preloaded block.
					mb.closeForNewEntries();
					s.addMemoryBlock(mb);
				}
			}
		}

		// SID-files preloaded
		String sidFiles = paramMap.getStringValue(param_sidFiles);
		if (sidFiles != null) {
			SourceRange sidFilesSourceRange = paramMap.getNameRange(param_sidFiles);
			String[] files = sidFiles.split(",");
			for (String file : files) {
				file = file.trim();
				if (file.isEmpty())
					continue;
				SidFile data = loadSidFile(file, sidFilesSourceRange, state);
				if (data != null) {
					String blockName = new File(file).getName();
					SegmentMemoryBlock mb = new SegmentMemoryBlock(blockName, false);
					// The start comes from the location reported by SidFile rather than from a
					// PRG-style header read here.
					mb.setStart(data.getLocation());
					mb.addDoneEntry(data.getData(), sidFilesSourceRange);
					mb.closeForNewEntries();
					s.addMemoryBlock(mb);
				}
			}
		}


		// Sub-segments
		if (paramMap.exist(param_segments)) {
			String[] segments = paramMap.getStringValue(param_segments).split(",");
			for (String seg : segments) {
				seg = seg.trim();
				if (seg.isEmpty())
					continue;
				// Only the names are stored here; nothing in this method checks that they exist.
				s.addSubSegmentIds(seg);
			}
		}

		// Modifier
		s.setModifierName(paramMap.getStringValue(param_modify, null));
		ArrayList<IValue> margs = new ArrayList<>();
		// Arguments are positional. Example: only marg3 given yields a list of two null
		// placeholders and then marg3. With no margs the list stays empty.
		addModifierArgs(paramMap, margs, param_marg1, 0);
		addModifierArgs(paramMap, margs, param_marg2, 1);
		addModifierArgs(paramMap, margs, param_marg3, 2);
		addModifierArgs(paramMap, margs, param_marg4, 3);
		addModifierArgs(paramMap, margs, param_marg5, 4);
		s.setModifierArgs(margs);

		return s;
	}


	public static Segment createCombiSegment(String name, ParameterMap paramMap, SourceRange sourceRange, EvaluationState state) {
		Segment s = createGeneralSegment(name, paramMap, sourceRange, state);
		s.setIsIntermediate(true);
		return s;
	}

	public static Segment createCodeInputSegment(String name, ParameterMap paramMap, SourceRange sourceRange, EvaluationState state) {
		Segment s = createGeneralSegment(name, paramMap, sourceRange, state);
		// virtual and outPrg are read only for code-input segments; combi segments leave them
		// unset.
		s.setIsVirtual(paramMap.getBoolValue(param_virtual, false));
		s.setOutPrg(paramMap.getStringValue(param_outPrg, null));

		IStartResolver startResolver = SegmentManager.defaultStartResolver;
		// start wins over startAfter when both are given, and align is read only together with
		// startAfter.
		if (paramMap.exist(param_start))
			startResolver = new ConstantStartResolver(paramMap.getIntValue(param_start));
		else if (paramMap.exist(param_startAfter)) {
			String segName = paramMap.getStringValue(param_startAfter);
			// Null when align is absent.
			Integer alignment = paramMap.getIntegerValue(param_align, null);
			startResolver = new AfterSegmentStartResolver(segName, alignment, sourceRange, state);
		}
		s.setStartResolver(startResolver);

		return s;
	}


	

	// -----------------------------------
	// Helpers
	// -----------------------------------

	
	private static void addModifierArgs(ParameterMap paramMap, ArrayList<IValue> margs, String param, int idx) {
		if (!paramMap.exist(param))
			return;
		// Pads with NullValue placeholders up to idx so that set() below has a slot to replace.
		while (margs.size() <= idx)
			margs.add(new PluginValue(NullValue.instance, null));
		margs.set(idx, new PluginValue(paramMap.getValue(param), paramMap.getNameRange(param)));
	}

	
	
	private static Pair<Integer, byte[]> loadPrgFile(String filename, SourceRange sourceRange, EvaluationState state) {
		InputStream in = state.fileMgr.openFile(filename, false); 
		if (in == null) {
			state.errorMgr.addError(new AsmError("Can't open file '"+filename+"'", sourceRange));
			return null;
		}
		byte[] addressBytes = new byte[2];
		int bytesRead = 0;
		try {
			// A single read may return fewer than two bytes, and an exception leaves bytesRead at
			// 0. Either case ends in the too-short error.
			bytesRead = in.read(addressBytes);
		} catch (Exception e) {
		}
		if (bytesRead < 2) {
			try {
				in.close();
			} catch (Exception e) {
			}
			state.errorMgr.addError(new AsmError("File '"+filename+"' is too short. Must contain at least two address bytes.", sourceRange));
			return null;
		}
		// Little endian load address
		int address = (((addressBytes[1] & 0xff) << 8) | (addressBytes[0] & 0xff)) & 0xffff;

		// Reads the rest of the stream, so the two address bytes are not part of the block data.
		byte[] data = StreamUtil.readBytes(in);
		if (data == null) {
			state.errorMgr.addError(new AsmError("Can't read file '"+filename+"'", sourceRange));
			return null;
		}
		
		return new Pair<Integer, byte[]>(address, data);
	}

	


	private static SidFile loadSidFile(String filename, SourceRange sourceRange, EvaluationState state) {
		InputStream in = state.fileMgr.openFile(filename, false); 
		if (in == null) {
			state.errorMgr.addError(new AsmError("Can't open file '"+filename+"'", sourceRange));
			return null;
		}
		byte[] data = StreamUtil.readBytes(in);
		if (data == null) {
			state.errorMgr.addError(new AsmError("Can't read file '"+filename+"'", sourceRange));
			return null;
		}
		// The whole file contents go to SidFile; nothing here checks their layout.
		return new SidFile(data, sourceRange);
	}
	
	
}
