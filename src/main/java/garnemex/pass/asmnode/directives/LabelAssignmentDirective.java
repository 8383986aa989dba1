/*
 * Binds a label name to the number an expression produces, rather than to the current memory
 * position. Registration defines a label symbol that is already marked defined and exposed from
 * its scope. The pass evaluates the expression, resolves the label's value and records it with the
 * scope manager as a resolved symbol. A leading @ places the symbol in the root scope instead of
 * the current one.
 */
package garnemex.pass.asmnode.directives;

import garnemex.common.errors.AsmError;
import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.ILabelNode;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.LabelValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.scope.SymbolScope;
import garnemex.state.scope.symboltable.ISymbolPageIdx;
import garnemex.state.scope.symboltable.SymbolStatus;

public class LabelAssignmentDirective extends AsmDirective implements ILabelNode {

    private String name;
    private ExprNode valueExpr;
    /**
     * Set by registration; it stays null when the name was already defined.
     */
    private ISymbolPageIdx symbolPageIdx;

    public LabelAssignmentDirective(String name, ExprNode valueExpr, SourceRange range) {
        super(range);
        this.name = name;
        this.valueExpr = valueExpr;
    }

    private LabelAssignmentDirective(LabelAssignmentDirective org) {
        super(org.range);
        this.name = org.name;
        this.valueExpr = org.valueExpr;
        this.symbolPageIdx = org.symbolPageIdx;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public AsmNode copy() {
        return new LabelAssignmentDirective(this);
    }

    @Override
    public AsmNode executeMetaRegistrations(EvaluationState state) {
        boolean symbolIsRooted = name.startsWith("@");
        // The @ is stripped for registration, so @start is defined as start in the root scope; the
        // resolved-symbol record below still uses the name with @.
        String regName = symbolIsRooted ? name.substring(1) : name;
        SymbolScope scope = state.scopeMgr.getRootOrCurrentScope(symbolIsRooted);
        if (scope.isDefined(regName)) {
            state.errorMgr.addError(new AsmError("The symbol '" + regName + "' is already defined", range));
            return this;
        }

        symbolPageIdx = scope.define(regName, LabelValue.getInitializer(state));
        // Status and exposure are set here at registration, so the prepass only has to prepass the
        // expression.
        symbolPageIdx.setStatus(SymbolStatus.defined);
        symbolPageIdx.setIsScopeExposed(true);

        return this;
    }

    @Override
    public AsmNode executePrepass(EvaluationState state) {
        valueExpr.executePrepass(state);
        return this;
    }

    @Override
    public AsmNode executePass(EvaluationState state) {
        state.sideeffectMgr.clearFunctionSideOutput();
        Value value = valueExpr.evaluate(state);
        // An expression that cannot be evaluated yet keeps the node for a later pass, while a
        // valid value that is not a number is an error.
        if (value.isInvalidOrInvalidContent()) {
            return this;
        }
        if (!value.hasDouble()) {
            throw new AsmErrorException("The value of a label is expected to be a number value." +
                    " This expression returns a value of type '" + value.getType() + "'", range);
        }

        // The holder's current value is the LabelValue placed by the initializer, and it is
        // resolved in place.
        LabelValue labelValue = (LabelValue)symbolPageIdx.getValueHolder().getWithoutSideeffect();
        labelValue.resolveLabel(value);
        // The resolved-symbol record takes the integer form of the value.
        state.scopeMgr.addResolvedSymbol(name, value.getInt(range));
        // Flags progress on the evaluation state each time a label is resolved.
        state.setMadeMetaProgress();

        return new SideEffectOnlyOutput(state.sideeffectMgr.getFunctionSideOutput());
    }

    @Override
    public String toString() {
        return "Label(" + name + ")";
    }
}
