/*
 * Defines a code-input segment from a segment id and named parameters. When the segment has an
 * output program name, it also registers an output file for it. The prepass checks parameter names
 * and rejects start and startAfter together. The pass creates, initializes and adds the segment.
 * Unlike directives that wait for a later pass, it requires every parameter to be valid the first
 * time it is evaluated.
 */
package garnemex.pass.asmnode.directives;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.misc.ParameterMap;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.state.EvaluationState;
import garnemex.state.c64output.C64File;
import garnemex.state.segments.Segment;
import garnemex.state.segments.SegmentParser;

public class SegmentDefDirective extends AsmDirective {

    private boolean isDefOnly;
    private String segmentId;
    private ParameterMap parameters;

    public SegmentDefDirective(boolean isDefOnly, String segmentId, ParameterMap parameters, SourceRange range) {
        super(range);
        this.isDefOnly = isDefOnly;
        this.segmentId = segmentId;
        // A missing map becomes an empty one for this range, so the later phases need no null
        // checks.
        this.parameters = parameters != null ? parameters : new ParameterMap(range);
    }

    @Override
    public AsmNode copy() {
        // A copy is a new directive that shares the same parameter map.
        return new SegmentDefDirective(isDefOnly, segmentId, parameters, range);
    }

    @Override
    public AsmNode executeMetaRegistrations(EvaluationState state) {
        return this;
    }

    @Override
    public AsmNode executePrepass(EvaluationState state) {
        parameters.addErrorsForUnknownParameters(SegmentParser.codeInputParameters, state);
        parameters.addErrorsForMutualExclusiveParameters(state, "start", "startAfter");
        parameters.executePrepass(state);
        return this;
    }

    @Override
    public AsmNode executePass(EvaluationState state) {
        state.sideeffectMgr.clearFunctionSideOutput();
        if (!parameters.evaluateAllParameters(state)) {
            // Invalid parameters throw here rather than returning this node for a retry.
            throw new AsmErrorException("All segment definition parameters must be valid in first pass", range);
        }
        Segment segment = SegmentParser.createCodeInputSegment(segmentId, parameters, range, state);
        segment.initPass();
        state.segmentMgr.addSegment(segment);

        // The output file is named after the segment's output program and refers to the segment by
        // its name.
        if (segment.getOutPrg() != null) {
            C64File c64File = new C64File(segment.getOutPrg(), segment.getName());
            state.c64OutputMgr.addC64File(c64File);
        }

        return SideEffectOnlyOutput.create(state.sideeffectMgr.getFunctionSideOutput());
    }
}
