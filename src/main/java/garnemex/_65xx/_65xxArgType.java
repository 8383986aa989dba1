/*
 * Lists the 65xx addressing modes with an id and operand byte count, plus three unresolved modes
 * that name the concrete modes they may become.
 */
package garnemex._65xx;

public enum _65xxArgType {
    // Primary modes, ie not multimodes
    noArgument(0, 0, "NONE"),
    /**
     * The id indexes a mnemonic's modes opcode table; byte size counts operand bytes only, so the
     * opcode adds one.
     */
    immediate(1, 1, "IMMEDIATE"),
    zeropage(2, 1, "ZEROPAGE"),
    zeropageX(3, 1, "ZEROPAGEX"),
    zeropageY(4, 1, "ZEROPAGEY"),
    indirectZeropageX(5, 1, "IZEROPAGEX"),
    indirectZeropageY(6, 1, "IZEROPAGEY"),
    absolute(7, 2, "ABSOLUTE"),
    absoluteX(8, 2, "ABSOLUTEX"),
    absoluteY(9, 2, "ABSOLUTEY"),
    indirect(10, 2, "INDIRECT"),
    relative(11, 1, "RELATIVE"),
    // Multi and Special modes
    unresolvedAbsolute(-1, _65xxArgType.zeropage, _65xxArgType.relative, _65xxArgType.absolute, "*ABSOLUTE"),
    unresolvedAbsoluteX(-2, _65xxArgType.zeropageX, null, _65xxArgType.absoluteX, "*ABSOLUTEX"),
    unresolvedAbsoluteY(-3, _65xxArgType.zeropageY, null, _65xxArgType.absoluteY, "*ABSOLUTEY");

    private String name;

    public int getByteSize() {
        return byteSize;
    }

    /**
     * Stays 0 for the unresolved modes, which set no size; the size is read after they resolve.
     */
    private int byteSize;

    public int getIdNo() {
        return idNo;
    }

    private int idNo;

    @Override
    public String toString() { return name; }

    private _65xxArgType(int idNo, int byteSize, String name)
    {
        this.idNo = idNo;
        this.byteSize = byteSize;
        this.name = name;
    }

    // Multi arg modes holds the different basic modes
    private _65xxArgType(int idNo, _65xxArgType ZeroPageArgType, _65xxArgType RelativeArgType, _65xxArgType AbsoluteArgType, String name)
    {
        this.idNo = idNo;
        this.ZpForm = ZeroPageArgType;
        this.RelForm = RelativeArgType;
        this.AbsForm = AbsoluteArgType;
        this.name = name;
    }

    private _65xxArgType ZpForm = null;
    private _65xxArgType RelForm = null;
    private _65xxArgType AbsForm = null;

    /**
     * True for the primary modes (ids 0 to 11) and false for the three unresolved ones.
     */
    public boolean isResolved() {
        return idNo >= 0;
    }


    public _65xxArgType getZpForm() {
        // Returns null, for _65xxArgType that cannot be ZP
        return ZpForm;
    }
    public _65xxArgType getAbsForm() {
        // Returns the alternative absolute mode, only multimodes.
        return AbsForm;
    }
    public _65xxArgType getRelForm() {
        // Returns null, for _65xxArgType that cannot be Rel
        return RelForm;
    }
}
