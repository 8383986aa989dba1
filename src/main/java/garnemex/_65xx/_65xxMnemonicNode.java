package garnemex._65xx;

import garnemex.common.errors.AsmError;
import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.directives.AsmDirective;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.LabelValue;
import garnemex.pass.values.NumberValue;
import garnemex.pass.values.Value;
import garnemex.pass.values._65xxArgumentValue;
import garnemex.state.EvaluationState;
import garnemex.state.scope.SymbolScope;
import garnemex.state.scope.symboltable.ISymbolPageIdx;
import garnemex.state.scope.symboltable.SymbolStatus;
import garnemex.state.segments.SegmentMemoryBlock;

/**
 * One 65xx instruction: it picks the addressing mode, reserves memory in pass 1 and emits the
 * opcode and operand bytes.
 */
public class _65xxMnemonicNode extends AsmDirective {
    private ExprNode argExpr;
    private String mnemonic;
    private int[] modes;
    private _65xxArgType argType;
    /**
     * Label defined on the operand, which resolves to the instruction address plus 1, the first
     * operand byte.
     */
    private String argLabelName; // label may be for instance used in clearscreen:...
    private ForceMode forceMode; // suffix has been used to force addressing mode (zp or abs)
    private ISymbolPageIdx argLabelsymbolPageIdx;

    private boolean labelIsResolved = false;

    private SegmentMemoryBlock.Entry memEntry;

    private enum ForceMode {
        abs, zp
    }


    //gets _65xxArgType from suffix
    private static _65xxArgType resolveExtension(String ext, SourceRange range, EvaluationState evalState){

        if (ext.equals("imm") || ext.equals("im"))
            return _65xxArgType.immediate;
        else if (ext.equals("zpx") || ext.equals("zx"))
            return _65xxArgType.zeropageX;
        else if (ext.equals("zpy") || ext.equals("zy"))
            return _65xxArgType.zeropageY;
        else if (ext.equals("izpx") || ext.equals("izx"))
            return _65xxArgType.indirectZeropageX;
        else if (ext.equals("izpy") || ext.equals("izy"))
            return _65xxArgType.indirectZeropageY;
        else if (ext.equals("absx") || ext.equals("ax"))
            return _65xxArgType.absoluteX;
        else if (ext.equals("absy") || ext.equals("ay"))
            return _65xxArgType.absoluteY;
        else if (ext.equals("ind") || ext.equals("i"))
            return _65xxArgType.indirect;
        else if (ext.equals("rel") || ext.equals("r"))
            return _65xxArgType.relative;
        else
            evalState.errorMgr.addError(new AsmError("Unknown extension: " + ext, range));
        return null;
    }


    /**
     * Returns null when the extension is unknown, after the error has been reported.
     */
    public static _65xxMnemonicNode createNode(String mnemonic, String extension, _65xxArgType argType, ExprNode argValue, int[] modes, String argLabelName, SourceRange range, EvaluationState evalState)
    {
        _65xxMnemonicNode.ForceMode forceMode = null;
        _65xxArgType modeArgType = null;
        if (extension != null)
        {
            if (extension.equals("zp") || extension.equals("z"))
                forceMode = _65xxMnemonicNode.ForceMode.zp;
            else if (extension.equals("abs") || extension.equals("a"))
                forceMode = _65xxMnemonicNode.ForceMode.abs;
            else
                modeArgType = _65xxMnemonicNode.resolveExtension(extension, range, evalState);

            if (modeArgType == null && forceMode == null)
                return null;
        }

        // Only plain unresolved arguments may pass through an already built 65xx argument value.
        boolean derefed = argType == _65xxArgType.unresolvedAbsolute;
        ExprNode exprNode = new _65xxArgumentExpr( argType, argValue, derefed);

        // A mode set by a suffix goes in as argType and overrides the mode the evaluated argument
        // carries.
        return new _65xxMnemonicNode(mnemonic, modeArgType, exprNode, modes, argLabelName, forceMode, range);
    }


    public _65xxMnemonicNode(String mnemonic, _65xxArgType argType, ExprNode argValue, int[] modes, String argLabelName, ForceMode forceMode, SourceRange range)
    {
        super(range);

        this.argExpr = argValue;
        this.mnemonic = mnemonic;
        this.argType = argType;
        this.modes = modes;
        this.argLabelName = argLabelName;
        this.forceMode = forceMode;
    }


    /**
     * The memory entry and the label resolution state are not copied, so a copy gets its own entry
     * when it runs pass 1.
     */
    private _65xxMnemonicNode(_65xxMnemonicNode copyFrom)
    {
        super(copyFrom.range);

        this.argExpr = copyFrom.argExpr;
        this.mnemonic = copyFrom.mnemonic;
        this.argType = copyFrom.argType;
        this.modes = copyFrom.modes;
        this.argLabelName = copyFrom.argLabelName;
        this.argLabelsymbolPageIdx = copyFrom.argLabelsymbolPageIdx;
        this.forceMode = copyFrom.forceMode;
    }

    @Override
    public AsmNode copy()
    {
        return new _65xxMnemonicNode(this);
    }

    @Override
    public AsmNode executeMetaRegistrations(EvaluationState evalState)
    {
        if (argLabelName != null)
        {
            // figure out what scope this goes into....
            boolean argLabelIsGlobal = argLabelName.startsWith("@");
            String labelName = argLabelIsGlobal ? argLabelName.substring(1) : argLabelName;

            SymbolScope scope = evalState.scopeMgr.getRootOrCurrentScope( argLabelIsGlobal );

            // A name that is already defined is reported and left without a page index.
            if (scope.isDefined(labelName)) {
                evalState.errorMgr.addError(new AsmError("The symbol '" + labelName + "' is already defined", range));
                return this;
            }

            argLabelsymbolPageIdx = scope.define(labelName, LabelValue.getInitializer(evalState));
            argLabelsymbolPageIdx.setStatus(SymbolStatus.defined);
            argLabelsymbolPageIdx.setIsScopeExposed( true );
        }

        return this;
    }

    @Override
    public AsmNode executePrepass(EvaluationState ctx)
    {
        // Done for error handling of expressions, and execEv of e.g. = inline commands
        argExpr.executePrepass(ctx);
        return this; // <- return value is ignored for this AsmNode.
    }

    @Override
    public AsmNode executePass(EvaluationState evalState)
    {
        // Side effects are collected for each instruction, so output from earlier nodes must not
        // leak in.
        evalState.sideeffectMgr.clearFunctionSideOutput();

        // The memory entry is created only once and refilled on later passes.
        if( evalState.getPassNo() == 1 )
            memEntry = evalState.segmentMgr.getCurrentSegment().getCurrentMemoryBlock().createNewEntry();

        boolean _unresolvedLabel = false;
        // A duplicate name was reported in the meta registrations and has no page index to resolve.
        if (argLabelName != null && argLabelsymbolPageIdx != null && !labelIsResolved)
        {
            int curPC = evalState.segmentMgr.getMemoryPosition();
            // A negative PC means the segment start is not known yet, so the label stays
            // unresolved until a later pass.
            if (curPC < 0)
                _unresolvedLabel = true; // Segment declarations may be dependant on the number of meta passes.
            else
            {
                ((LabelValue)argLabelsymbolPageIdx.getValueHolder().getWithoutSideeffect()).resolveLabel(new NumberValue(curPC + 1) );
                // Records the operand address, curPC + 1: an instruction at 0x1000 gives the label
                // 0x1001.
                evalState.scopeMgr.addResolvedSymbol(argLabelName, curPC + 1);
                evalState.setMadeMetaProgress();
                labelIsResolved = true;
            }
        }
        // Evaluated after the label is resolved, so an argument that refers to its own label can
        // see its value.
        Value value = argExpr.evaluate(evalState); // evaluation -> Label commands, becomes resolved.

        _65xxArgumentValue argVal = _65xxArgumentValue.get65xxArg(value, range);
        value = argVal.getValue();
        Integer intVal = value.isInvalid() || argVal.get65xxArgType() == _65xxArgType.noArgument ? null : value.getInt(range);
        boolean zeroPageBound = value.isZeropageBound();
        if(argType == null)
            argType = argVal.get65xxArgType();

        // If the argument type isn't resolved (most work for Kick Assembler style is covered in the parser,
        // but it doesn't know about all labels and the current segment pc), then it is resolved here
        if (!argType.isResolved())
        {
            // Overwrites the field, so the choice made here holds for the following passes.
            argType = resolveArgType(argType, intVal, zeroPageBound, modes);
        }

        // Update size from whatever argument type might have been resolved (arguments may be multivalue, it's easier to set the size here)
        int size = 1 + argType.getByteSize(); //+1 for the opcode
        // The PC advances before the invalid-value returns below, so later labels stay placed even
        // when this operand is still unknown.
        evalState.segmentMgr.increaseMemoryPosition(size);
        memEntry.setNoOfBytes( size );

        // Every mode here has a non-negative id, because multimodes were resolved above.
        int opcode = modes[argType.getIdNo()];
        if(opcode == -1)
            throw new AsmErrorException("invalid adressingmode. '" + mnemonic + "' doesn't support " + argType + " mode", range);

        if( value.isInvalid() )
            return this; // execution of parameters has produced invalid values.

        if (argType == _65xxArgType.relative ) {
            // Relative address resolving
            int pcAfterCommand = evalState.segmentMgr.getMemoryPosition();

            if (pcAfterCommand < 0 )
                return this; // <- We don't know anything regarding the initial starting segment address

            // The branch offset is counted from the PC after the instruction: a target of 0x1010
            // from an instruction at 0x1000 (ending at 0x1002) gives 0x0E.
            intVal = intVal - pcAfterCommand;
            if (intVal < -128 || 127 < intVal) {
                throw new AsmErrorException("relative address is illegal (jump distance is too far).", range);
            }
        }

        // Look for and handle deferred label declarations:
        if(_unresolvedLabel)
            return this;

        // Look for unresolved labels (and other side effects):
        if (evalState.sideeffectMgr.getErrorOrInvalidSideEffectsDuringFunctionEvaluation())
        {
            return this;
        }

        // The operand is written little-endian, so 0x1234 in absolute mode gives the opcode
        // followed by 34 12. A negative offset keeps its low byte, so -2 becomes FE.
        byte[] mem = new byte[size];

        mem[0] = (byte) opcode;
        for(int i=1; i<size; i++) {
            mem[i] = (byte) (intVal & 255);
            intVal = intVal >> 8;
        }

        memEntry.fillEntry(  mem, range );

        return SideEffectOnlyOutput.create( evalState.sideeffectMgr.getFunctionSideOutput() );
    }

    /**
     * Order of preference: forced absolute first, then zero page if the mnemonic supports it and
     * the value fits, then relative, and absolute last.
     */
    private _65xxArgType resolveArgType(_65xxArgType argType, Integer intVal, boolean zeroPageBound, int[] modes) {

        if (forceMode == ForceMode.abs )
            return argType.getAbsForm();      // explicit set to absolute addressing mode

        _65xxArgType zpType = argType.getZpForm();
        boolean useZP = zpType != null && modes[zpType.getIdNo()] >= 0; // <- may auto zp be used
        // An unknown value is not taken to fit, so it settles on the absolute form.
        boolean fitsIn8bit = intVal != null && intVal <= 255;

        // A forced zero page only applies where the mnemonic has a zero page opcode.
        if (useZP && (zeroPageBound || fitsIn8bit || forceMode == ForceMode.zp))
            return zpType;

        boolean rel_IsAvail = modes[_65xxArgType.relative.getIdNo()] >= 0; // <- may relative be used
        boolean rel_IsApplicable = argType.getRelForm() != null;

        // Only plain unresolved arguments have a relative form, so branch mnemonics turn a bare
        // address into an offset.
        if( rel_IsAvail && rel_IsApplicable )
            return _65xxArgType.relative;

        return argType.getAbsForm();
    }

    @Override
    public String toString()
    {
        return mnemonic;
    }
}
