/*
 * Emits a block of bytes whose count comes from a size expression and whose contents come from a
 * value expression evaluated once per byte. Registration splits the two arguments and builds an
 * inner scope holding a variable i. The prepass checks both expressions, entering that scope for
 * the value expression. The pass writes the bytes into a memory-block entry created in pass 1 and
 * advances the memory position. The size must be known and non-negative in every pass, while
 * invalid byte values only keep the node pending.
 */
package garnemex.pass.asmnode.directives;

import java.util.List;

import garnemex.common.errors.AsmError;
import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.EmptyOutput;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.valueholder.VariableValueHolder;
import garnemex.pass.values.NumberValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.scope.SymbolScope;
import garnemex.state.scope.symboltable.ISymbolPageIdx;
import garnemex.state.scope.symboltable.SymbolStatus;
import garnemex.state.segments.SegmentMemoryBlock;

public class FillDirective extends AsmDirective {

    private List<ExprNode> arguments;
    private ExprNode sizeExpr;
    private ExprNode valueExpr;
    /**
     * A child of the scope that is current at registration; its only own symbol is i.
     */
    private SymbolScope innerScope;
    private ISymbolPageIdx iSymbolPageIdx;
    /**
     * Created in pass 1 and reused by later passes on this instance.
     */
    private SegmentMemoryBlock.Entry memEntry;

    public FillDirective(List<ExprNode> arguments, SourceRange range) {
        super(range);
        this.arguments = arguments;
    }

    private FillDirective(FillDirective org) {
        super(org.range);
        this.arguments = org.arguments;
        this.sizeExpr = org.sizeExpr;
        this.valueExpr = org.valueExpr;
        this.innerScope = org.innerScope;
        this.iSymbolPageIdx = org.iSymbolPageIdx;
    }

    @Override
    public AsmNode copy() {
        return new FillDirective(this);
    }

    @Override
    public AsmNode executeMetaRegistrations(EvaluationState state) {
        // Exactly two arguments, size then value, are required; otherwise an error is logged and
        // EmptyOutput is returned instead of this node.
        if (arguments.size() != 2) {
            state.errorMgr.addError(new AsmError("Invalid number of arguments", range));
            return EmptyOutput.instance;
        }

        sizeExpr = arguments.get(0);
        // The value expression is evaluated in an inner scope where i is the byte index
        innerScope = new SymbolScope(state.scopeMgr.getCurrentScope(), null);
        iSymbolPageIdx = innerScope.define("i", VariableValueHolder.initializer);

        valueExpr = arguments.get(1);

        return this;
    }

    @Override
    public AsmNode executePrepass(EvaluationState state) {
        sizeExpr.executePrepass(state);
        // The value expression is prepassed with the inner scope current so that i resolves there,
        // and the parent scope is restored afterwards.
        state.scopeMgr.setCurrentScope(innerScope);
        iSymbolPageIdx.setStatus(SymbolStatus.defined);

        valueExpr.executePrepass(state);

        state.scopeMgr.setCurrentScope(innerScope.getParent());

        return this;
    }

    @Override
    public AsmNode executePass(EvaluationState state) {
        state.sideeffectMgr.clearFunctionSideOutput();

        if (state.getPassNo() == 1) {
            memEntry = state.segmentMgr.getCurrentSegment().getCurrentMemoryBlock().createNewEntry();
        }

        Value sizeValue = sizeExpr.evaluate(state);
        // An invalid size throws instead of deferring the node, unlike invalid byte values below.
        if (sizeValue.isInvalid()) {
            throw new AsmErrorException("You must be able to determine the size argument en first pass", range);
        }
        int size = sizeValue.getInt(range);
        if (size < 0) {
            throw new AsmErrorException("The size of a fill directive can't be negative. Size="+size, range);
        }

        memEntry.setNoOfBytes(size);

        boolean hasInvalid = false;
        IValueHolder iValueHolder = iSymbolPageIdx.getValueHolder();

        byte[] filldata = new byte[size];
        // Each index from 0 to size-1 is written into i before evaluation, so a value expression
        // i*2 with size 4 gives the bytes 0, 2, 4, 6.
        for (int i=0; i < size; i++) {
            iValueHolder.setWithoutSideEffect(new NumberValue(i));
            Value value = valueExpr.evaluate(state);
            if (value.isInvalid()) {
                hasInvalid = true;
            } else {
                // Only the low 8 bits are kept: 300 becomes 44.
                filldata[i] = (byte)(value.getInt(range) & 0xff);
            }
        }

        // The position advances even when some bytes are invalid, so the code that follows is
        // placed after the block; the data itself is written only when every byte is valid.
        state.segmentMgr.increaseMemoryPosition(size);

        if (!hasInvalid) {
            memEntry.fillEntry(filldata, range);
        }

        if ((hasInvalid || state.sideeffectMgr.getErrorOrInvalidSideEffectsDuringFunctionEvaluation())) {
            return this;
        } else {
            return SideEffectOnlyOutput.create(state.sideeffectMgr.getFunctionSideOutput());
        }

    }
}
