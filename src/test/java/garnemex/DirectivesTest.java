/*
 * Checks one directive per case by its bytes: .fill, .label, .enum, .var/.const/.eval, the unnamed
 * "!" labels, .memblock and .pseudopc. The last case collects the error text each directive gives
 * for bad use.
 */
package garnemex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DirectivesTest
{
	@TempDir
	Path dir;

	@Test
	void fill() throws Exception
	{
		// i counts 0 to 4, so i*2 gives 0,2,4,6,8. 300 is $12c, of which only the low byte $2c is
		// stored.
		Asm.run(dir, "*= $1000", ".fill 5, i*2", ".fill 3, $ea", ".fill 2, 300")
			.assertFile("prog.prg", 0x00, 0x10, 0, 2, 4, 6, 8, 0xea, 0xea, 0xea, 0x2c, 0x2c);
	}

	@Test
	void labelAssignment() throws Exception
	{
		// early is used before its .label, so it is absolute (ad 00 04). ptr = $fb is known when
		// used, so it is zero page (a5 fb).
		Asm.run(dir, "*= $1000", "lda early", ".label screen = $0400", "sta screen", ".label ptr = $fb", "lda ptr", ".label early = $0400")
			.assertFile("prog.prg", 0x00, 0x10, 0xad, 0x00, 0x04, 0x8d, 0x00, 0x04, 0xa5, 0xfb);
	}

	@Test
	void enumCountsOnPastTheNamesWithoutValue() throws Exception
	{
		// C gets 1, not 11: counting goes on from A, the last name without a value, and skips past
		// B = 10.
		Asm.run(dir, "*= $1000", ".enum { A, B = 10,", "  C }", ".byte A, B, C")
			.assertFile("prog.prg", 0x00, 0x10, 0, 10, 1);
	}

	@Test
	void variablesConstantsAndStatements() throws Exception
	{
		// Trace: n=2 and k=3. n+k makes 5 and n++ makes 6; += 2 makes 8; -= 1 then *= 2 makes 14;
		// /= 7 then -- makes 1.
		Asm.run(dir, "*= $1000", ".var n = 2", ".const k = 3", ".eval n = n + k, n++", ".byte n", ".eval n += 2", ".byte n",
				".eval n -= 1, n *= 2", ".byte n", ".eval n /= 7, n--", ".byte n")
			.assertFile("prog.prg", 0x00, 0x10, 6, 8, 14, 1);
	}

	@Test
	void multiLabels() throws Exception
	{
		// "!+" means the next "!" label and "!-" the previous one. bcc at $1005 skips the nop to
		// $1008 (offset 1). bcs at $1009 returns to $1008 (offset -3). beq !- at $100b targets the
		// label on its own line (offset -2).
		Asm.run(dir, "*= $1000", "ldx #3", "!loop: dex", "bne !loop-", "bcc !+", "nop", "!: nop", "bcs !-", "!: beq !-")
			.assertFile("prog.prg", 0x00, 0x10, 0xa2, 0x03, 0xca, 0xd0, 0xfd, 0x90, 0x01, 0xea, 0xea, 0xb0, 0xfd, 0xf0, 0xfe);
	}

	@Test
	void memblockStartsWhereTheCurrentBlockEnds() throws Exception
	{
		// "tables" starts at $1001, right after the nop, as the -showmem listing shows.
		Asm asm = new Asm(dir).write("prog.asm", "*= $1000", "nop", ".memblock \"tables\"", ".byte 1, 2").main("prog.asm", "-showmem");
		asm.assertFile("prog.prg", 0x00, 0x10, 0xea, 1, 2);
		assertTrue(asm.out.contains("1000-1000 Unnamed\n  1001-1002 tables"), asm.out);
	}

	@Test
	void pseudopcAssemblesForItsAddress() throws Exception
	{
		// target is stored at $0810 but assembled as $c000. after continues at the real address
		// $0813.
		Asm.run(dir, "*= $0810", ".pseudopc $c000 {", "target: jmp target", "}", "after: jmp after")
			.assertFile("prog.prg", 0x10, 0x08, 0x4c, 0x00, 0xc0, 0x4c, 0x13, 0x08);
	}

	@Test
	void directiveErrors() throws Exception
	{
		// size is defined later, so the length of .fill is unknown when it is first met.
		Asm.run(dir, ".fill size, 0", "size: nop").assertError("You must be able to determine the size argument");
		Asm.run(dir, ".fill -1, 0").assertError("can't be negative");
		Asm.run(dir, ".fill 1").assertError("Invalid number of arguments");
		Asm.run(dir, ".label s = \"x\"").assertError("expected to be a number value");
		Asm.run(dir, ".byte A", ".enum { A }").assertError("The symbol 'A' is not defined yet");
		// Column 15 points at the second A.
		Asm.run(dir, ".enum { A, B, A }", ".byte A").assertError("prog.asm:1:15: error: The symbol 'A' is already defined");
		Asm.run(dir, ".const k = 3", ".eval k = 1").assertError("Can't assign a value to a constant");
		Asm.run(dir, ".var v = 1", ".var v = 2").assertError("The symbol 'v' is already defined");
		Asm.run(dir, ".byte 1/0").assertError("Division by zero");
		Asm.run(dir, ".byte \"a\" * 2").assertError("Expected a number value");
		Asm.run(dir, "*= $1000", ".pseudopc $c000 {", ".pseudopc $d000 { nop }", "}").assertError("You can't nest pseudo pc directives");
		Asm.run(dir, ".pseudopc $c000 {", "*= $1000", "}").assertError("You can't start a new memoryblock in pseudo pc mode");
		// Without .label, "nowhere = 1" is read as a command.
		Asm.run(dir, "jmp nowhere", "nowhere = 1").assertError("Unknown command 'nowhere'");
	}
}
