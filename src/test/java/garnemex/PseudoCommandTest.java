/*
 * Checks .pseudocommand. Each call expands the body with the caller's arguments, keeping their
 * addressing modes, and gives its labels a fresh copy per call. Other cases check the argument
 * count, the -pseudoc3x option that lets ";" separate arguments, and that a call before the
 * definition is unknown.
 */
package garnemex;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PseudoCommandTest
{
	@TempDir
	Path dir;

	/**
	 * mov takes two arguments separated by ":".
	 */
	private static final String[] mov = { "*= $1000", ".pseudocommand mov src : tar {", "  lda src", "  sta tar", "}" };

	private static String[] with(String... lines)
	{
		String[] all = java.util.Arrays.copyOf(mov, mov.length + lines.length);
		System.arraycopy(lines, 0, all, mov.length, lines.length);
		return all;
	}

	@Test
	void callKeepsTheCallersModes() throws Exception
	{
		// fw is at $1013 after 19 bytes. Being a forward reference, sta fw is absolute (8d 13 10),
		// and #<fw is $13.
		Asm.run(dir, with("mov #1 : $d020", "mov $10 : $11", "mov ($10),y : $0400,x", "mov #<fw : fw", "fw: rts"))
			.assertFile("prog.prg", 0x00, 0x10, 0xa9, 0x01, 0x8d, 0x20, 0xd0, 0xa5, 0x10, 0x85, 0x11, 0xb1, 0x10, 0x9d, 0x00, 0x04,
				0xa9, 0x13, 0x8d, 0x13, 0x10, 0x60);
	}

	@Test
	void eachCallHasItsOwnLabels() throws Exception
	{
		// The second call's jmp lp goes to $1006, its own lp, not to the first call's at $1000.
		Asm.run(dir, "*= $1000", ".pseudocommand wait {", "lp: dex", "  bne lp", "  jmp lp", "}", "wait", "wait")
			.assertFile("prog.prg", 0x00, 0x10, 0xca, 0xd0, 0xfd, 0x4c, 0x00, 0x10, 0xca, 0xd0, 0xfd, 0x4c, 0x06, 0x10);
	}

	@Test
	void argumentCountAndSemicolons() throws Exception
	{
		Asm.run(dir, with("mov #1")).assertError("prog.asm:6:1: error: The pseudo command takes 2 argument(s), but is given 1");
		// Without -pseudoc3x, ";" doesn't separate arguments, and the error is at column 10, where
		// $d020 starts.
		Asm.run(dir, with("mov #1 ; $d020")).assertError("prog.asm:6:10: error: Unexpected token");
		new Asm(dir).write("prog.asm", with("mov #1 ; $d020")).main("prog.asm", "-pseudoc3x").assertFile("prog.prg", 0x00, 0x10, 0xa9, 0x01, 0x8d, 0x20, 0xd0);
		Asm.run(dir, "mov #1 : 2", ".pseudocommand mov a : b { nop }").assertError("Unknown command 'mov'");
	}
}
