/*
 * Checks the assembler's output byte for byte. Each case hands source lines to Asm.run in a fresh
 * temporary folder and compares the written program with expected bytes, whose first two are the
 * load address, low byte first. The last two cases expect an error text, or an exit status
 * together with error text for command-line mistakes.
 */
package garnemex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AssembleTest
{
	@TempDir
	Path dir;

	@Test
	void everyAddressingMode() throws Exception
	{
		// "lda (2+3)*2" gives a5 0a: the leading bracket only groups, because the expression goes
		// on after it, and 10 is below 256, so zero page is chosen. "back: bne back" gives d0 fe:
		// -2 from the address after the branch lands on its own opcode. Spaces inside an operand
		// give the same bytes as none.
		Asm.run(dir, "*= $0810", "rts", "lda #1", "lda $10", "lda $10,x", "ldx $10,y", "lda ($10,x)", "lda ($10),y",
				"lda $1234", "lda $1234,x", "lda $1234,y", "jmp ($0300)", "lda $10 , x", "lda ( $10 , x )", "lda (2+3)*2", "back: bne back")
			.assertFile("prog.prg", 0x10, 0x08, 0x60, 0xa9, 0x01, 0xa5, 0x10, 0xb5, 0x10, 0xb6, 0x10, 0xa1, 0x10, 0xb1, 0x10,
				0xad, 0x34, 0x12, 0xbd, 0x34, 0x12, 0xb9, 0x34, 0x12, 0x6c, 0x00, 0x03, 0xb5, 0x10, 0xa1, 0x10, 0xa5, 0x0a, 0xd0, 0xfe);
	}

	@Test
	void numbersAndOperators() throws Exception
	{
		// Worked values: 2+3*4 is 14 (precedence), and [2+3]*4 is 20 (square brackets group like
		// round ones). -1 is stored as $ff, ~$0f & $ff as $f0, and "a"+1 joins to the string "a1".
		Asm.run(dir, "*= $1000", ".byte $1f, %101, 10, 'a', <$1234, >$1234, -1, ~$0f & $ff",
				".byte 2+3*4, (2+3)*4, [2+3]*4, 9/3, 7-2, 1<<3, $f0>>4, $f0|$0f, $ff^$0f",
				".byte 1<2 ? 1 : 0, 2<=1 ? 1 : 0, 3>2 && 1>=1 ? 1 : 0, 1==2 || 1!=2 ? 1 : 0, !false ? 1 : 0, \"a\"+1==\"a1\" ? 1 : 0")
			.assertFile("prog.prg", 0x00, 0x10, 0x1f, 5, 10, 0x61, 0x34, 0x12, 0xff, 0xf0,
				14, 20, 20, 3, 5, 8, 0x0f, 0xff, 0xf0, 1, 0, 1, 1, 1, 1);
	}

	@Test
	void knownValueBelow256TakesZeroPageAndForwardReferenceAbsolute() throws Exception
	{
		// zp is known when it is used, so it gets zero page (a5 20). fwd has the same value but is
		// defined later, so it gets absolute (ad 20 00), since the size is fixed before the value
		// is known.
		Asm.run(dir, "*= $1000", ".label zp = $20", "lda zp", "lda fwd", "lda fwd,x", ".label fwd = $20")
			.assertFile("prog.prg", 0x00, 0x10, 0xa5, 0x20, 0xad, 0x20, 0x00, 0xbd, 0x20, 0x00);
	}

	@Test
	void labelsAndBranchesBothWays() throws Exception
	{
		// nop sits at $1000, beq at $1001, bne at $1003, jmp at $1005 and rts at $1008. The beq
		// offset is $1008-$1003=5, and the bne offset is $1000-$1005=-5=$fb. "@global" defines
		// global at $1001, which jmp uses.
		Asm.run(dir, "*= $1000", "start: nop", "@global: beq fwd", "bne start", "jmp global", "fwd: rts")
			.assertFile("prog.prg", 0x00, 0x10, 0xea, 0xf0, 0x05, 0xd0, 0xfb, 0x4c, 0x01, 0x10, 0x60);
	}

	@Test
	void suffixesAndArgumentLabels() throws Exception
	{
		// ".z" forces zero page even for $1234, keeping only $34, while ".a" and ".abs" force
		// absolute for $10. "lda val: #0" puts val on the operand byte at $1010, which inc then
		// targets.
		Asm.run(dir, "*= $1000", "lda.z $1234", "lda.zp $10", "lda.a $10", "lda.abs $10,x", "jmp.i $0300", "lda.im 5", "lda val: #0", "inc val")
			.assertFile("prog.prg", 0x00, 0x10, 0xa5, 0x34, 0xa5, 0x10, 0xad, 0x10, 0x00, 0xbd, 0x10, 0x00, 0x6c, 0x00, 0x03,
				0xa9, 0x05, 0xa9, 0x00, 0xee, 0x10, 0x10);
	}

	@Test
	void dataListsLowByteFirst() throws Exception
	{
		// end is at $100a, after 2+4+4 data bytes, and .word resolves this forward reference as 0a
		// 10.
		Asm.run(dir, "*= $1000", ".byte 1, 2", ".word $1234, end", ".dword $12345678", "end:")
			.assertFile("prog.prg", 0x00, 0x10, 1, 2, 0x34, 0x12, 0x0a, 0x10, 0x78, 0x56, 0x34, 0x12);
	}

	@Test
	void mistakesGiveAnErrorLineAndNoPrg() throws Exception
	{
		// Errors read file:line:column: error: message.
		Asm.run(dir, "*= $1000", "xyz #1").assertError("prog.asm:2:1: error: Unknown command 'xyz'");
		Asm.run(dir, "jmp #1").assertError("'jmp' doesn't support IMMEDIATE mode");
		// With 200 filled bytes, the branch target lies about 202 bytes back, beyond the -128 a
		// relative branch can reach.
		Asm.run(dir, "l: .fill 200, 0", "bne l").assertError("jump distance is too far");
		Asm.run(dir, "lda.q $10").assertError("Unknown extension: q");
		Asm.run(dir, "lda nothing").assertError("Unknown symbol 'nothing'");
		Asm.run(dir, "a: nop", "a: nop").assertError("The symbol 'a' is already defined");
		Asm.run(dir, "lda \"abc").assertError("Unterminated string");
		Asm.run(dir, ".byte 1 +").assertError("Unexpected end of expression");
		Asm.run(dir, "lda ($10,x) $20").assertError("Unexpected token");
		Asm.run(dir, ".nothing 1").assertError("Unknown directive '.nothing'");
		Asm.run(dir, "lda (1").assertError("The bracket is never closed");
	}

	@Test
	void commandLineMistakesExitWithUsage() throws Exception
	{
		// An unknown option gives status 2 and the usage text, while a missing source file gives
		// status 1.
		Asm asm = new Asm(dir).write("prog.asm", "nop").main("prog.asm", "-nope");
		assertTrue(asm.status == 2 && asm.err.contains("Usage"), asm.err);
		asm = new Asm(dir).main("missing.asm");
		assertTrue(asm.status == 1 && asm.err.contains("Can't open file"), asm.err);
	}
}
