/*
 * Runs .assert blocks and checks the printed report. For each assert it prints the name, OK or
 * FAILED, and the bytes of both blocks shown at 2000, then a final tally of asserts and failures.
 */
package garnemex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AssertTest
{
	@TempDir
	Path dir;

	@Test
	void passingAssertPrintsOk() throws Exception
	{
		Asm asm = Asm.run(dir, ".assert \"lda\", { lda #1 }, { .byte $a9, 1 }");
		assertEquals("lda -- OK. | 2000:a9,01\nMade 1 asserts, 0 failed.\n", asm.out);
		assertEquals(0, asm.status);
	}

	@Test
	void failingAssertPrintsBothCodes() throws Exception
	{
		Asm asm = Asm.run(dir, ".assert \"bad\", { lda #1 }, { lda #2 }");
		assertEquals("bad -- FAILED! | 2000:a9,01  -- 2000:a9,02\nMade 1 asserts, 1 failed.\n", asm.out);
	}

	@Test
	void blocksHaveTheirOwnScopesAndMoveNoOuterAddress() throws Exception
	{
		// The blocks define their own lbl and fwd without clashing with the outer lbl. jmp fwd
		// resolves inside the block to $2003, and the written program keeps only the two outer
		// nops at $1000.
		Asm asm = Asm.run(dir, "*= $1000", "lbl: nop", ".assert \"scope\", { lbl: jmp fwd", "fwd: nop }, { lbl: jmp $2003", "nop }", "nop");
		asm.assertFile("prog.prg", 0x00, 0x10, 0xea, 0xea);
		assertTrue(asm.out.startsWith("scope -- OK. | 2000:4c,03,20,ea\n"), asm.out);
	}
}
