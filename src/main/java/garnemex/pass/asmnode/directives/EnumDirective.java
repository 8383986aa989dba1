/*
 * Defines a list of constant symbols in the current scope and gives each a value in the pass.
 * Registration creates one constant holder per name and stores its slot in symbolPageIdxs by list
 * position. The prepass marks each slot defined and prepasses any explicit value expressions. The
 * pass evaluates them and records each assignment as a side effect. Entries without an expression
 * get consecutive numbers from a counter that starts at 0. The phases must run in this order,
 * because the later ones read the slots that registration fills.
 */
package garnemex.pass.asmnode.directives;

import java.util.List;

import garnemex.common.errors.AsmError;
import garnemex.nonasm.tools.tuples.Triple;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.sideeffect.SESymbolAssignment;
import garnemex.pass.valueholder.ConstantValueHolder;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.values.NumberValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.scope.SymbolScope;
import garnemex.state.scope.symboltable.ISymbolPageIdx;
import garnemex.state.scope.symboltable.SymbolStatus;

public class EnumDirective extends Directive {

    /**
     * Each entry holds a name, the source range of that name, and an optional value expression,
     * which is null when the value is counted automatically.
     */
    private List<Triple<String, SourceRange, ExprNode>> enumList;

    /**
     * Set at the end of each pass; it is true only when that pass saw no evaluation error in the
     * side-effect manager.
     */
    private boolean evalFinished = false;

    /**
     * Parallel to enumList: index k holds the slot defined for entry k, or null when that name was
     * already defined.
     */
    private ISymbolPageIdx[] symbolPageIdxs;

    public EnumDirective(List<Triple<String, SourceRange, ExprNode>> enumList, SourceRange range) {
        super(range);
        this.enumList = enumList;
        // Sized here so that every entry has a slot index before registration runs.
        symbolPageIdxs = new ISymbolPageIdx[enumList.size()];
    }

    private EnumDirective(EnumDirective org) {
        super(org.range);
        this.enumList = org.enumList;
        this.symbolPageIdxs = org.symbolPageIdxs;
    }

    @Override
    public AsmNode copy() {
        return new EnumDirective(this);
    }

    @Override
    public AsmNode executeMetaRegistrations(EvaluationState state) {
        SymbolScope currentScope = state.scopeMgr.getCurrentScope();
        int i=0;
        for (Triple<String, SourceRange, ExprNode> triple : enumList) {
            String name = triple.getA();
            SourceRange namerange = triple.getB();
            if (currentScope.isDefined(name)) {
                state.errorMgr.addError(new AsmError("The symbol '" + name + "' is already defined", namerange));
                // The index still advances so that later slots stay aligned with their entries.
                i++;
                continue;
            }
            ISymbolPageIdx definedSymbol = currentScope.define(name, ConstantValueHolder.initializer);
            symbolPageIdxs[i++] = definedSymbol;
        }

        return this;
    }

    @Override
    public AsmNode executePrepass(EvaluationState state) {
        int i=0;
        for (Triple<String, SourceRange, ExprNode> triple : enumList) {
            ISymbolPageIdx symbolPageIdx = symbolPageIdxs[i++];
            if (symbolPageIdx != null) {
                symbolPageIdx.setStatus(SymbolStatus.defined);
            }
            ExprNode exprNode = triple.getC();
            if (exprNode != null) {
                exprNode.executePrepass(state);
            }
        }
        return this;
    }

    @Override
    public AsmNode executePass(EvaluationState state) {
        state.sideeffectMgr.clearFunctionSideOutput();
        // autoNo counts only entries without an expression and is not reset by an explicit value:
        // for A, B=10, C the values are 0, 10, 1.
        int autoNo = 0;
        int i=0;

        for (Triple<String, SourceRange, ExprNode> triple : enumList) {
            ExprNode exprNode = triple.getC();
            // This slot is null for a name rejected as a duplicate, whose error is already
            // reported, so that entry is skipped.
            ISymbolPageIdx symbolPageIdx = symbolPageIdxs[i++];
            if (symbolPageIdx == null) continue;

            Value value;
            if (exprNode == null) {
                value = new NumberValue(autoNo++);
            } else {
                value = exprNode.evaluate(state);
                if (value.isInvalidOrInvalidContent()) {
                    state.sideeffectMgr.setInvalidSideEffectsDuringFunctionEvaluation();
                }
            }

            IValueHolder valueHolder = symbolPageIdx.getValueHolder();
            // The value is stored directly and also recorded as an assignment side effect, which
            // ends up in the returned output.
            valueHolder.setWithoutSideEffect(value);
            SESymbolAssignment sideEffect = new SESymbolAssignment(value, valueHolder);
            state.sideeffectMgr.addSideEffect(sideEffect);
        }

        evalFinished = !state.sideeffectMgr.getErrorDuringFunctionEvaluation();
        // On any error or invalid value the node returns itself to be evaluated again; otherwise
        // it is replaced by its collected side effects.
        if (state.sideeffectMgr.getErrorOrInvalidSideEffectsDuringFunctionEvaluation()) {
            return this;
        }
        return new SideEffectOnlyOutput(state.sideeffectMgr.getFunctionSideOutput());
    }

    @Override
    public boolean isFinished() {
        return evalFinished;
    }
}
