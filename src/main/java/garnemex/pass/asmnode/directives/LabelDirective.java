/*
 * Binds a label name to the memory position where it appears. Registration defines a label symbol
 * in the current scope, or in the root scope for a name starting with @, and marks it defined and
 * exposed. The pass reads the segment memory position and resolves the label to it. While the
 * position is negative the node keeps returning itself.
 */
package garnemex.pass.asmnode.directives;

import garnemex.common.errors.AsmError;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.ILabelNode;
import garnemex.pass.asmnode.output.EmptyOutput;
import garnemex.pass.values.LabelValue;
import garnemex.pass.values.NumberValue;
import garnemex.state.EvaluationState;
import garnemex.state.scope.SymbolScope;
import garnemex.state.scope.symboltable.ISymbolPageIdx;
import garnemex.state.scope.symboltable.SymbolStatus;

public class LabelDirective extends AsmDirective implements ILabelNode {

    private String name;
    private ISymbolPageIdx symbolIdx;

    public LabelDirective(String name, SourceRange range) {
        super(range);
        this.name = name;
    }

    private LabelDirective(LabelDirective org) {
        super(org.range);
        this.name = org.name;
        this.symbolIdx = org.symbolIdx;
    }

    @Override
    public AsmNode copy() {
        return new LabelDirective(this);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public AsmNode executeMetaRegistrations(EvaluationState state) {
        boolean symbolIsRooted = name.startsWith("@");
        String regName = symbolIsRooted ? name.substring(1) : name;
        SymbolScope scope = state.scopeMgr.getRootOrCurrentScope(symbolIsRooted);
        if (scope.isDefined(regName)) {
            // The message keeps any leading @ of the name.
            state.errorMgr.addError(new AsmError("The symbol '" + name + "' is already defined", range));
            return this;
        }

        symbolIdx = scope.define(regName, LabelValue.getInitializer(state));
        symbolIdx.setStatus(SymbolStatus.defined);
        symbolIdx.setIsScopeExposed(true);

        return this;
    }

    @Override
    public AsmNode executePrepass(EvaluationState state) {
        return this;
    }

    @Override
    public AsmNode executePass(EvaluationState state) {

        int position = state.segmentMgr.getMemoryPosition();
        // A negative position is treated as unknown, so the label stays unresolved and the node is
        // returned unchanged.
        if (position < 0) {
            return this;
        }

        NumberValue value = new NumberValue(position);
        LabelValue labelValue = (LabelValue)symbolIdx.getValueHolder().getWithoutSideeffect();
        labelValue.resolveLabel(value);
        // The name is recorded here with any @ prefix, while the symbol was defined without it.
        state.scopeMgr.addResolvedSymbol(name, position);

        // Flags progress on the evaluation state each time the label is resolved.
        state.setMadeMetaProgress();

        // Once the label is resolved, the pass returns EmptyOutput instead of this node.
        return EmptyOutput.instance;
    }

    @Override
    public String toString() {
        return "Label(" + name + ")";
    }
}
