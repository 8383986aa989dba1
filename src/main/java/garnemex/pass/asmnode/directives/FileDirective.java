/*
 * Handles a file directive by checking its named parameters, then in the pass creating a combined
 * segment for the file and registering an output file that refers to it. The name parameter is
 * required. The only accepted names are name, type and mbfiles plus every combined-segment
 * parameter. The pass needs all parameters to evaluate; otherwise the node is kept for a later
 * pass.
 */
package garnemex.pass.asmnode.directives;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.misc.ParameterMap;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.state.EvaluationState;
import garnemex.state.c64output.C64File;
import garnemex.state.c64output.C64FileType;
import garnemex.state.segments.Segment;
import garnemex.state.segments.SegmentParser;

public class FileDirective extends Directive {

    private static final String param_name = "name";
    private static final String param_type = "type";
    private static final String param_mbfiles = "mbfiles";

    /**
     * The static block runs after this initializer, so the set ends up holding these three names
     * plus every SegmentParser combined parameter.
     */
    private static final Set<String> allParameters = new HashSet<>(Arrays.asList(param_name, param_type, param_mbfiles));
    static {
        allParameters.addAll(SegmentParser.combiParameters);
    }

    private ParameterMap parameters;

    public FileDirective(ParameterMap parameters, SourceRange range) {
        super(range);
        this.parameters = parameters;
    }

    @Override
    public AsmNode copy() {
        // Returns the same instance, so any copies share the parameter map.
        return this;
    }

    @Override
    public AsmNode executeMetaRegistrations(EvaluationState state) {
        return this;
    }

    @Override
    public AsmNode executePrepass(EvaluationState state) {
        parameters.addErrorIfNotExist(param_name, state);
        parameters.addErrorsForUnknownParameters(allParameters, state);
        parameters.executePrepass(state);
        return this;
    }

    @Override
    public AsmNode executePass(EvaluationState state) {
        state.sideeffectMgr.clearFunctionSideOutput();

        // If any parameter cannot be evaluated yet, the node returns itself so it can be tried
        // again.
        if (!parameters.evaluateAllParameters(state)) {
            return this;
        }
        String name = parameters.getStringValue(param_name);
        // A second file with a name that is already registered is an error, reported at the name
        // parameter.
        if (state.c64OutputMgr.c64FileExist(name)) {
            throw new AsmErrorException("There already exist a file with the name of: " + name, parameters.getNameRange(param_name));
        }

        // Derived from the file name; for example, the name game gives <<.file:game>>. The same id
        // is also stored on the C64File below.
        String segmentId = "<<.file:"+name+">>";
        Segment segment = SegmentParser.createCombiSegment(segmentId, parameters, range, state);
        segment.initPass();
        state.segmentMgr.addSegment(segment);

        C64File c64File = new C64File(name, segment.getName());
        String type = parameters.getStringValue(param_type, null);
        if (type != null) {
            try {
                // valueOf accepts only the exact constant name of C64FileType, so any mismatch,
                // including one of letter case, becomes an unknown-type error.
                C64FileType fileType = C64FileType.valueOf(type);
                c64File.setType(fileType);
            } catch (Exception e) {
                throw new AsmErrorException("Unknown type: " + type, parameters.getNameRange(param_type));
            }
        }
        // mbfiles defaults to false when it is absent.
        c64File.setMbFiles(parameters.getBoolValue(param_mbfiles, false));
        c64File.setSegmentId(segmentId);
        state.c64OutputMgr.addC64File(c64File);

        return new SideEffectOnlyOutput(state.sideeffectMgr.getFunctionSideOutput());
    }
}
