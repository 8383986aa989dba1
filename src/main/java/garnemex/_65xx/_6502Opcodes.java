/*
 * Maps each documented 6502 mnemonic to its opcode for every addressing mode. An encoder looks up
 * the mnemonic and indexes the array by the operand's mode. Each array holds twelve entries in one
 * fixed column order. A -1 marks a mode the instruction lacks, so a caller must check for -1
 * before it emits a byte.
 */
package garnemex._65xx;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The opcodes of the 56 documented NMOS 6502 mnemonics, each an array indexed by
 * _65xxArgType.getIdNo(): none, immediate, zp, zp,x, zp,y, (zp,x), (zp),y, abs, abs,x, abs,y,
 * (ind), relative; -1 where the mode does not exist.
 */
public class _6502Opcodes
{
	/**
	 * Keys are lower case and map lookups are case sensitive, so a mnemonic must be lower-cased
	 * before get(). LinkedHashMap keeps the insertion order for iteration.
	 */
	public static final Map<String, int[]> table = new LinkedHashMap<>();

	/**
	 * Runs once when the class loads. Every row must keep exactly twelve columns, one for each
	 * mode index from 0 to 11, or a lookup would read the wrong mode.
	 */
	static
	{
		// For example, adc #$10 is immediate, index 1, and gives 0x69, while adc ($20),y is index
		// 6 and gives 0x71.
		table.put("adc", new int[] {   -1, 0x69, 0x65, 0x75,   -1, 0x61, 0x71, 0x6D, 0x7D, 0x79,   -1,   -1 });
		table.put("and", new int[] {   -1, 0x29, 0x25, 0x35,   -1, 0x21, 0x31, 0x2D, 0x3D, 0x39,   -1,   -1 });
		// The accumulator form of the shifts and rotates uses column 0, so a bare asl gives 0x0A.
		table.put("asl", new int[] { 0x0A,   -1, 0x06, 0x16,   -1,   -1,   -1, 0x0E, 0x1E,   -1,   -1,   -1 });
		// Branches fill only the relative column 11. In 6502 encoding, the operand byte is a
		// signed offset counted from the next instruction.
		table.put("bcc", new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0x90 });
		table.put("bcs", new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0xB0 });
		table.put("beq", new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0xF0 });
		// bit has only zero page and absolute forms.
		table.put("bit", new int[] {   -1,   -1, 0x24,   -1,   -1,   -1,   -1, 0x2C,   -1,   -1,   -1,   -1 });
		table.put("bmi", new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0x30 });
		table.put("bne", new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0xD0 });
		table.put("bpl", new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0x10 });
		// brk appears only in column 0, as a one-byte instruction.
		table.put("brk", new int[] { 0x00,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 });
		table.put("bvc", new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0x50 });
		table.put("bvs", new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0x70 });
		table.put("clc", new int[] { 0x18,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 });
		table.put("cld", new int[] { 0xD8,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 });
		table.put("cli", new int[] { 0x58,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 });
		table.put("clv", new int[] { 0xB8,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 });
		table.put("cmp", new int[] {   -1, 0xC9, 0xC5, 0xD5,   -1, 0xC1, 0xD1, 0xCD, 0xDD, 0xD9,   -1,   -1 });
		// cpx and cpy, like bit, have no indexed forms. They take immediate, zero page and
		// absolute only.
		table.put("cpx", new int[] {   -1, 0xE0, 0xE4,   -1,   -1,   -1,   -1, 0xEC,   -1,   -1,   -1,   -1 });
		table.put("cpy", new int[] {   -1, 0xC0, 0xC4,   -1,   -1,   -1,   -1, 0xCC,   -1,   -1,   -1,   -1 });
		table.put("dec", new int[] {   -1,   -1, 0xC6, 0xD6,   -1,   -1,   -1, 0xCE, 0xDE,   -1,   -1,   -1 });
		table.put("dex", new int[] { 0xCA,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 });
		table.put("dey", new int[] { 0x88,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 });
		table.put("eor", new int[] {   -1, 0x49, 0x45, 0x55,   -1, 0x41, 0x51, 0x4D, 0x5D, 0x59,   -1,   -1 });
		table.put("inc", new int[] {   -1,   -1, 0xE6, 0xF6,   -1,   -1,   -1, 0xEE, 0xFE,   -1,   -1,   -1 });
		table.put("inx", new int[] { 0xE8,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 });
		table.put("iny", new int[] { 0xC8,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 });
		// jmp is the only mnemonic with a value in the (ind) column, 0x6C. Its other form is
		// absolute, 0x4C.
		table.put("jmp", new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0x4C,   -1,   -1, 0x6C,   -1 });
		// jsr has only the absolute form.
		table.put("jsr", new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0x20,   -1,   -1,   -1,   -1 });
		// For example, lda $80,x is zp,x at index 3 and gives 0xB5, and lda $1234,y is abs,y at
		// index 9 and gives 0xB9.
		table.put("lda", new int[] {   -1, 0xA9, 0xA5, 0xB5,   -1, 0xA1, 0xB1, 0xAD, 0xBD, 0xB9,   -1,   -1 });
		// ldx indexes by y, so it fills zp,y (0xB6) and abs,y (0xBE) in place of the x columns.
		table.put("ldx", new int[] {   -1, 0xA2, 0xA6,   -1, 0xB6,   -1,   -1, 0xAE,   -1, 0xBE,   -1,   -1 });
		table.put("ldy", new int[] {   -1, 0xA0, 0xA4, 0xB4,   -1,   -1,   -1, 0xAC, 0xBC,   -1,   -1,   -1 });
		table.put("lsr", new int[] { 0x4A,   -1, 0x46, 0x56,   -1,   -1,   -1, 0x4E, 0x5E,   -1,   -1,   -1 });
		table.put("nop", new int[] { 0xEA,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 });
		table.put("ora", new int[] {   -1, 0x09, 0x05, 0x15,   -1, 0x01, 0x11, 0x0D, 0x1D, 0x19,   -1,   -1 });
		table.put("pha", new int[] { 0x48,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 });
		table.put("php", new int[] { 0x08,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 });
		table.put("pla", new int[] { 0x68,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 });
		table.put("plp", new int[] { 0x28,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 });
		table.put("rol", new int[] { 0x2A,   -1, 0x26, 0x36,   -1,   -1,   -1, 0x2E, 0x3E,   -1,   -1,   -1 });
		table.put("ror", new int[] { 0x6A,   -1, 0x66, 0x76,   -1,   -1,   -1, 0x6E, 0x7E,   -1,   -1,   -1 });
		table.put("rti", new int[] { 0x40,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 });
		table.put("rts", new int[] { 0x60,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 });
		table.put("sbc", new int[] {   -1, 0xE9, 0xE5, 0xF5,   -1, 0xE1, 0xF1, 0xED, 0xFD, 0xF9,   -1,   -1 });
		table.put("sec", new int[] { 0x38,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 });
		table.put("sed", new int[] { 0xF8,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 });
		table.put("sei", new int[] { 0x78,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 });
		// sta has no immediate column. Its (zp,x), (zp),y and indexed forms mirror lda's.
		table.put("sta", new int[] {   -1,   -1, 0x85, 0x95,   -1, 0x81, 0x91, 0x8D, 0x9D, 0x99,   -1,   -1 });
		// The zp,y column is filled only for ldx and stx. stx has no absolute indexed form.
		table.put("stx", new int[] {   -1,   -1, 0x86,   -1, 0x96,   -1,   -1, 0x8E,   -1,   -1,   -1,   -1 });
		// sty has zp,x but no absolute indexed form.
		table.put("sty", new int[] {   -1,   -1, 0x84, 0x94,   -1,   -1,   -1, 0x8C,   -1,   -1,   -1,   -1 });
		table.put("tax", new int[] { 0xAA,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 });
		table.put("tay", new int[] { 0xA8,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 });
		table.put("tsx", new int[] { 0xBA,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 });
		table.put("txa", new int[] { 0x8A,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 });
		table.put("txs", new int[] { 0x9A,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 });
		table.put("tya", new int[] { 0x98,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 });
	}
}
