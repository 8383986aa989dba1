/*
 * Embeds the flattened bytes of a combined segment at the current memory position. In pass 1 it
 * reserves a memory-block entry. Once all parameters evaluate, it creates, closes and registers an
 * intermediate segment once per instance, then waits until that segment is ready to finalize.
 * Until then it invalidates the memory position and returns itself. When the segment is ready, it
 * finalizes it, flattens it, copies the bytes into the entry and advances the position by their
 * length.
 */
package garnemex.pass.asmnode.directives;

import garnemex.parsing.misc.ParameterMap;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.state.EvaluationState;
import garnemex.state.segments.Segment;
import garnemex.state.segments.SegmentMemoryBlock;
import garnemex.state.segments.SegmentParser;

public class SegmentoutDirective extends Directive {

    /**
     * Shared by all instances, so each intermediate segment gets a distinct name:
     * <<.segmentout:0>>, <<.segmentout:1>> and so on.
     */
    private static int sequenceNo = 0;

    private ParameterMap parameters;
    private SegmentMemoryBlock.Entry memEntry;
    private Segment intermSegment;

    public SegmentoutDirective(ParameterMap parameters, SourceRange range) {
        super(range);
        this.parameters = parameters;
    }

    @Override
    public AsmNode copy() {
        return new SegmentoutDirective(parameters, range);
    }

    @Override
    public AsmNode executeMetaRegistrations(EvaluationState state) {
        return this;
    }

    @Override
    public AsmNode executePrepass(EvaluationState state) {
        parameters.addErrorsForUnknownParameters(SegmentParser.combiParameters, state);
        parameters.executePrepass(state);

        return this;
    }

    @Override
    public AsmNode executePass(EvaluationState state) {

        if (state.getPassNo() == 1) {
            // The entry is created in pass 1 at this point of the memory block and reused by later
            // passes, so the data keeps its place.
            memEntry = state.segmentMgr.getCurrentSegment().getCurrentMemoryBlock().createNewEntry();
        }

        state.sideeffectMgr.clearFunctionSideOutput();

        if (!parameters.evaluateAllParameters(state)) {
            // The position is invalidated because the size of the embedded data is not known yet.
            state.segmentMgr.invalidateMemoryPosition();
            return this;
        }

        // Built only once per instance; copy() makes a fresh instance that has no segment yet.
        if (intermSegment == null) {
            String intermName = "<<.segmentout:" + (sequenceNo++) + ">>";
            intermSegment = SegmentParser.createCombiSegment(intermName, parameters, range, state);
            intermSegment.initPass();
            intermSegment.close(state);
            state.segmentMgr.addSegment(intermSegment);
        }

        if (!intermSegment.isReadyToFinalize(state)) {
            state.segmentMgr.invalidateMemoryPosition();
            return this;
        }

        intermSegment.finalize(state);
        // The length of the flattened data is exactly how far the memory position moves.
        byte[] segData = intermSegment.flatten(false);

        state.segmentMgr.increaseMemoryPosition(segData.length);
        memEntry.fillEntry(segData, range);

        return new SideEffectOnlyOutput(state.sideeffectMgr.getFunctionSideOutput());
    }
}
