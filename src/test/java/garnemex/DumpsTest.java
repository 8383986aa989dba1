/*
 * Checks the dump files written next to the program: the byte dump, the debug dump and the symbol
 * file. Each case runs the assembler twice with the same option, so it also shows what a second
 * run does to an existing file. The byte dump and the symbol file end up holding one copy, while
 * the debug dump for the same name holds two.
 */
package garnemex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DumpsTest
{
	@TempDir
	Path dir;

	/**
	 * The status checked is that of the second run only.
	 */
	private Asm twice(String option, String... lines) throws Exception
	{
		Asm asm = new Asm(dir).write("prog.asm", lines);
		asm.main("prog.asm", option).main("prog.asm", option);
		assertEquals(0, asm.status, asm.err);
		return asm;
	}

	@Test
	void byteDumpFile() throws Exception
	{
		Asm asm = new Asm(dir).write("prog.asm", "*= $0810 \"main\"", "  lda #1", "  sta $d020");
		asm.main("prog.asm", "-bytedumpfile", "dump.txt").main("prog.asm", "-bytedumpfile", "dump.txt");
		assertEquals("******************************* Segment: Default *******************************\n[main]\n"
				+ "0810: a9 01     - lda #1\n0812: 8d 20 d0  - sta $d020\n", asm.text("dump.txt"));
	}

	@Test
	void debugDumpListsTheBlocksBeforeTheModifierAndAppendsForTheSameName() throws Exception
	{
		Asm asm = twice("-debugdump", ".segment Code [start=$0810, outPrg=\"up.prg\", modify=\"BasicUpstart\", marg1=$0810]", "  lda #1",
				".segment Data [start=$0900, outPrg=\"d.prg\"]", "  .byte 1", ".file [name=\"d\", segments=\"Data\"]");
		// The header lists prog.asm by its real path, with index 0.
		String sources = "# Files (with indexes)\nSOURCES={\n0," + dir.resolve("prog.asm").toRealPath() + "\n}\n\n";
		// The block spans $0810-$0811, only the two bytes of lda #1, not the BASIC line the
		// modifier adds.
		assertEquals(sources + "Block=Code\n0810,0811,0,2,3,2,5\n\n", asm.text("up.dbg"));
		String data = sources + "Block=Data\n0900,0900,0,4,3,4,7\n\n";
		// d.dbg holds the same text twice, once from each run.
		assertEquals(data + data, asm.text("d.dbg"));
	}

	@Test
	void symbolFile() throws Exception
	{
		assertEquals("start = $0810\nend = $0812\n", twice("-symbolfile", "*= $0810", "start: lda #1", "end:").text("prog.sym"));
	}
}
