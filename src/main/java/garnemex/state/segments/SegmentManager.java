/*
 * Keeps the named segments of one evaluation state, tracks which segment currently receives code,
 * and sends memory-position changes to that segment. Each public change (switch, set, increase)
 * updates state and then records a matching side effect with the side-effect manager. The
 * WithoutSideEffect variants only update state. Pseudo pc mode replaces the reported memory
 * position and blocks segment switches and new memory blocks. For each pass, initPass resets to
 * the default segment and postPassExecution closes every segment; after all passes,
 * postPassesExecution finalizes them and doOutputAfterPasses writes the files.
 */
package garnemex.state.segments;

import java.util.Collection;
import java.util.Map;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.common.log.Logger;
import garnemex.nonasm.tools.StringUtil;
import garnemex.nonasm.tools.collections.OrderedMap;
import garnemex.nonasm.tools.tuples.Pair;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.sideeffect.SEIncreaseMemoryPosition;
import garnemex.pass.sideeffect.SESetMemoryPosition;
import garnemex.pass.sideeffect.SESwitchSegment;
import garnemex.setup.configuration.parameters.KickAssemblerParameters;
import garnemex.state.EvaluationState;
import garnemex.state.miscoutput.ByteDumpWriter;
import garnemex.state.segments.resolvers.ConstantStartResolver;
import garnemex.state.segments.resolvers.IStartResolver;
import garnemex.state.segments.resolvers.SoftblockStartResolver;

public class SegmentManager {

	
	/**
	 * Every code-input segment whose parameters give neither start nor startAfter shares this
	 * resolver (see SegmentParser.createCodeInputSegment).
	 */
	public static final IStartResolver defaultStartResolver = new ConstantStartResolver(8192);
	
	
	private boolean isPseudoPcMode = false;
	/**
	 * Holds -1 outside pseudo pc mode. exitPseudoPcMode and invalidateMemoryPosition reset it to
	 * -1, and increaseMemoryPositionWithoutSideEffect advances it only while it is non-negative.
	 */
	public int pseudoPcPosition = -1;
	
	private EvaluationState state;
	
	private Segment currentSegment;
	public Segment defaultSegment;
	/**
	 * Keyed by segment name. The constructor puts the default segment in first, and addSegment
	 * rejects a second segment with the same name.
	 */
	private Map<String,Segment> segments = new OrderedMap<>();
	
	/**
	 * Set by postPassExecution before segments are closed. initPass does not clear it, so it stays
	 * true in later passes.
	 */
	public boolean allSegmentsAreRegistered = false;
	
	/**
	 * currentSegment stays unset until initPass assigns the default segment, so initPass must run
	 * before any position or block call.
	 */
	public SegmentManager(EvaluationState state) {
		this.state = state;
		
		// Create default segment
		defaultSegment = new Segment("Default", null);
		defaultSegment.setIsDefault(true);
		defaultSegment.setFillByte(state.parameters.fillByte);
		segments.put(defaultSegment.getName(), defaultSegment);
	}


	public Segment getSegment(String name) {
		return segments.get(name);
	}


	public void addSegment(Segment segment) {
		// A duplicate name throws without replacing the existing segment.
		if (segments.containsKey(segment.getName()))
			throw new AsmErrorException("Already have a segment by the name of: "+segment.getName());
		segments.put(segment.getName(), segment);
	}


	public void switchToSegment(Segment segment) {
		// The check comes before the switch, so a refused call leaves the current segment
		// unchanged and records no side effect.
		if (isPseudoPcMode)
			throw new AsmErrorException("Can't switch segment while inside a pseudopc directive");
		switchToSegmentWithoutSideEffect(segment);
		state.sideeffectMgr.addSideEffect(new SESwitchSegment(segment));
	}


	public void switchToSegmentWithoutSideEffect(Segment segment) {
		this.currentSegment = segment;
	}

	public Segment getCurrentSegment() {
		return currentSegment;
	}
	
	public Collection<Segment> getSegments() {
		return segments.values();
	}

	public int getMemoryPosition() {
		// Example: after enterPseudoPcMode(0x1000) and increaseMemoryPosition(3), this returns
		// 0x1003, while the segment's own position has also moved on by 3.
		if (isPseudoPcMode)
			return pseudoPcPosition;
		return currentSegment.getMemoryPosition();
	}
	
	public void invalidateMemoryPosition() {
		// Pseudo pc mode itself stays on, so until exitPseudoPcMode runs, getMemoryPosition
		// returns -1.
		currentSegment.invalidateMemoryPos();
		pseudoPcPosition = -1;
		state.sideeffectMgr.setErrorDuringFunctionEvaluation(true);
	}



	public SegmentMemoryBlock startSoftMemoryBlock(String name, SourceRange range) {
		if (isPseudoPcMode) {
			throw new AsmErrorException("You can't start a new memoryblock in pseudo pc mode", range);
		}
		SegmentMemoryBlock mb = new SegmentMemoryBlock(name, currentSegment.isVirtual());
		// The resolver must capture the previously current block before setCurrentMemoryBlock
		// replaces it below. Virtualness here follows the segment only.
		mb.setStartResolver(new SoftblockStartResolver(currentSegment.getCurrentMemoryBlock()));
		currentSegment.getCurrentMemoryBlock().closeForNewEntries();
		currentSegment.addMemoryBlock(mb);
		currentSegment.setCurrentMemoryBlock(mb);
		
		return mb;	
	}
	
	
	
	/**
	 * A new memoryblock is started at the current memory position.
	 * The block is virtual if isVirtual is true or the current segment is virtual.
	 * @param name
	 * @param range
	 * @param isVirtual
	 */
	public SegmentMemoryBlock startMemoryBlock(String name, SourceRange range, boolean isVirtual) {
		if (isPseudoPcMode) {
			throw new AsmErrorException("You can't start a new memoryblock in pseudo pc mode", range);
		}
		// No start or resolver is set, so getStart on this block returns -1 until setStart or
		// setStartResolver is called.
		SegmentMemoryBlock mb = new SegmentMemoryBlock(name, isVirtual || currentSegment.isVirtual());
		currentSegment.getCurrentMemoryBlock().closeForNewEntries();
		currentSegment.addMemoryBlock(mb);
		currentSegment.setCurrentMemoryBlock(mb);

		
		return mb;
	}
	
	
	
	
	public void setMemoryPosition(int pos) {
		setMemoryPositionWithoutSideEffect(pos);
		state.sideeffectMgr.addSideEffect(new SESetMemoryPosition(pos));
	}
	
	
	public void setMemoryPositionWithoutSideEffect(int pos) {
		// Unlike the increase path, pseudoPcPosition is left alone, so in pseudo pc mode the
		// reported position does not change.
		currentSegment.setMemoryPosition(pos);
	}



	public void increaseMemoryPosition(int inc) {
		increaseMemoryPositionWithoutSideEffect(inc);
		state.sideeffectMgr.addSideEffect(new SEIncreaseMemoryPosition(inc));
	}
	
	
	
	public void increaseMemoryPositionWithoutSideEffect(int inc) {
		currentSegment.increaseMemoryPosition(inc);
		// Both counters move together. Example: segment at 0x0810 and pseudo position 0x2000 with
		// inc 2 give 0x0812 and 0x2002. The guard keeps a -1 from becoming a real-looking address.
		if (pseudoPcPosition >= 0)
			pseudoPcPosition += inc;
	}
	
	
	
	public void enterPseudoPcMode(int pos, SourceRange range) {
		if (isPseudoPcMode) {
			throw new AsmErrorException("You can't nest pseudo pc directives", range);
		}
		isPseudoPcMode = true;
		pseudoPcPosition = pos;
	}
	
	public void exitPseudoPcMode() {
		// Has no precondition; calling it outside the mode just resets both fields.
		isPseudoPcMode = false;
		pseudoPcPosition = -1;
	}

	

	
	public boolean isPseudoPcMode() {
		return isPseudoPcMode;
	}




	public void initPass() {
		// Every pass starts over in the default segment, and initPass runs on all registered
		// segments, including ones added in earlier passes.
		currentSegment = defaultSegment;
		for (Segment seg : segments.values()) {
			seg.initPass();
		}
	}



	public void postPassExecution() {
		allSegmentsAreRegistered = true;
		for (Segment seg : segments.values())
			seg.close(state);
	}
	
	public void postPassesExecution() {
		// Runs once after all passes, calling each segment's finalize(state) overload.
		for (Segment seg : segments.values())
			seg.finalize(state);
	}


	







	/**
	 * Prints the memory map, then, when there are no errors, writes the output files.
	 */
	public void doOutputAfterPasses() {
		KickAssemblerParameters parameters = state.parameters;
		Logger log = state.log;
		// The memory map is printed even when errors exist; the error check below only stops the
		// file output.
		if (parameters.showMemoryMap) {
			log.println();
			log.println(printMemoryBlocks(segments.values()));
		}
		
		// No more output if we have errors
		if (state.errorMgr.hasErrors())
			return;
		
		// Output names come from the source base name with .prg or .sym appended.
		state.c64OutputMgr.writeOutput(state.getSourceBaseName() + ".prg");
		if (parameters.byteDumpFile != null)
			new ByteDumpWriter().printSegments(parameters.byteDumpFile, state);
		if (parameters.symbolFile) {
			StringBuilder sb = new StringBuilder();
			for (Pair<String, Integer> symbol : state.scopeMgr.getResolvedSymbols())
				sb.append(symbol.getA() + " = $" + StringUtil.toHex(symbol.getB()) + "\n");
			// String.getBytes() without a charset encodes with the platform default charset.
			state.c64OutputMgr.writeFile(state.getSourceBaseName() + ".sym", sb.toString().getBytes());
		}
	}







	



	public String printMemoryBlocks(Collection<Segment> segments) {
		StringBuilder sb = new StringBuilder();
		sb.append("Memory Map\n");
		sb.append("----------\n");
		boolean first = true;
		for (Segment segment : segments) {
			// Intermediate segments and an empty default segment are not listed
			if (segment.isIntermediate())
				continue;
			
			if (segment.isDefault() && segment.isEmpty())
				continue;

			// The first flag puts a blank line between listed segments but not before the first
			// one.
			if (first) {
				first = false;
			}
			else
				sb.append("\n");
			
			sb.append(segment.getName()+"-segment:\n");
			for (SegmentMemoryBlock mb : segment.getInputMemoryBlocks()) {
				sb.append("  ");
				if (mb.isVirtual())
					sb.append("*");
				// The printed end is inclusive. Example: a block starting at 0x1000 with 16 bytes
				// has getEnd 0x1010 and is shown ending at 0x100F. A leading * marks a virtual
				// block.
				sb.append(StringUtil.toHex(mb.getStart())+"-"+StringUtil.toHex(mb.getEnd()-1)+" "+mb.getName()+"\n");
			}
		}
		return sb.toString();
	}

}
