/*
 * Checks segments and output files. It covers placing one segment after another with alignment,
 * its own PRG, and combining segments into PRG, BIN or one file per block. It also covers loading
 * PRG and SID files into a segment, embedding with .segmentout, bounds, overlaps, virtual blocks
 * and -fillbyte, ending with the error text of each bad definition.
 */
package garnemex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SegmentsTest
{
	@TempDir
	Path dir;

	/**
	 * Code ends at $0812, so Data, aligned to $100, starts at $0900.
	 */
	private static final String[] codeAndData = { ".segmentdef Code [start=$0810, outPrg=\"code.prg\"]", ".segment Code", "lda #1", "rts",
			".segmentdef Data [startAfter=\"Code\", align=$100]", ".segment Data", ".byte 1, 2, 3" };

	@Test
	void segmentStartsAfterAnotherAlignedAndHasItsOwnPrg() throws Exception
	{
		Asm asm = Asm.run(dir, codeAndData).assertFile("code.prg", 0x10, 0x08, 0xa9, 0x01, 0x60);
		// All code goes to code.prg, so the Default segment writes no prog.prg.
		assertFalse(asm.exists("prog.prg"), "the Default segment holds no code");
		byte[] all = Asm.run(dir, ".segment Code [start=$1000]", "lda data", ".segment Data [startAfter=\"Code\", align=$100]", "data: .byte 1",
				".file [name=\"all.prg\", segments=\"Code,Data\"]").file("all.prg");
		// Code at $1000 ends at $1002, so Data starts at $1100. The file holds 2 header bytes plus
		// $101 bytes from $1000 to $1100, with the gap filled.
		assertEquals(2 + 0x101, all.length);
		// all[4] is the high byte of data's address in lda data (00 10 ad 00 11).
		assertEquals(0x11, all[4]);
	}

	@Test
	void filesCombineSegmentsAsPrgBinOrOneFilePerBlock() throws Exception
	{
		Asm asm = new Asm(dir).write("prog.asm", codeAndData).write("more.asm", ".segmentdef All [segments=\"Code,Data\", outPrg=\"all.prg\"]",
				".file [name=\"all.bin\", type=\"bin\", segments=\"Code,Data\"]", ".file [name=\"mb.prg\", mbfiles, segments=\"Code,Data\"]");
		// Appending the import after write makes prog.asm pull in more.asm.
		Files.writeString(dir.resolve("prog.asm"), "#import \"more.asm\"\n", java.nio.file.StandardOpenOption.APPEND);
		asm.main("prog.asm");
		byte[] all = asm.file("all.prg");
		// The file covers $0810 up to $0902, $900-$810+3 bytes, plus the 2-byte load address.
		assertEquals(2 + 0x900 - 0x810 + 3, all.length);
		assertEquals((byte) 0xa9, all[2]);
		assertEquals(3, all[all.length - 1]);
		assertEquals(0x900 - 0x810 + 3, asm.file("all.bin").length);
		// mbfiles writes one file per block, named from the file name and the segment.
		asm.assertFile("mb_Code.prg", 0x10, 0x08, 0xa9, 0x01, 0x60).assertFile("mb_Data.prg", 0x00, 0x09, 1, 2, 3);
	}

	@Test
	void prgAndSidFilesAreLoadedAtTheirAddresses() throws Exception
	{
		// lib.prg puts 11 22 at $3000.
		Files.write(dir.resolve("lib.prg"), Asm.bytes(0x00, 0x30, 0x11, 0x22));
		byte[] sid = new byte[0x7c + 3];
		System.arraycopy("PSID".getBytes(), 0, sid, 0, 4);
		// Offset 7 holds $7c, where the data begins, and offsets 8-9 hold the big-endian load
		// address $3002. The data 7, 0, 0 goes to $3002-$3004.
		sid[7] = 0x7c;
		sid[8] = 0x30;
		sid[9] = 0x02;
		sid[0x7c] = 7;
		Files.write(dir.resolve("tune.sid"), sid);
		// A load address of 0 means the first two data bytes give it, low byte first: $3005, which
		// receives 9.
		sid[8] = 0;
		sid[9] = 0;
		sid[0x7c] = 0x05;
		sid[0x7c + 1] = 0x30;
		sid[0x7c + 2] = 9;
		Files.write(dir.resolve("zero.sid"), sid);
		Asm.run(dir, ".segment Lib [prgFiles=\"lib.prg\", sidFiles=\"tune.sid, zero.sid\", outPrg=\"lib2.prg\"]")
			.assertFile("lib2.prg", 0x00, 0x30, 0x11, 0x22, 7, 0, 0, 9);
		Asm.run(dir, ".segment Lib [prgFiles=\"none.prg\"]").assertError("Can't open file 'none.prg'");
	}

	@Test
	void segmentoutEmbedsASegment() throws Exception
	{
		// The bytes of Code are placed inline at $4000, ahead of the nop.
		Asm.run(dir, ".segmentdef Code [start=$0810]", ".segment Code", "lda #1", ".segment Default", "*= $4000", ".segmentout [segments=\"Code\"]", "nop")
			.assertFile("prog.prg", 0x00, 0x40, 0xa9, 0x01, 0xea);
	}

	@Test
	void boundsOverlapsAndVirtualBlocks() throws Exception
	{
		Asm.run(dir, ".segment C [min=$1000, max=$10ff]", "*= $0f00", "nop").assertError("In segment 'C' the memoryblock 'Unnamed' (0f00-0f00) is out of segment bounds (1000-10ff).");
		Asm.run(dir, "*= $1000 \"a\"", ".byte 1, 2, 3", "*= $1001 \"b\"", ".byte 4").assertError("the memoryblock 'a' (1000-1002) overlaps 'b' (1001-1001)");
		// With allowOverlap, the later block's 4 overwrites the byte at $1001.
		Asm.run(dir, ".segment C [allowOverlap=true, outPrg=\"c.prg\"]", "*= $1000 \"a\"", ".byte 1, 2, 3", "*= $1001 \"b\"", ".byte 4")
			.assertFile("c.prg", 0x00, 0x10, 1, 4, 3);
		Asm asm = new Asm(dir).write("prog.asm", "*= $1000 \"v\" virtual", ".byte 9", "*= $2000 \"r\"", "nop").main("prog.asm", "-showmem");
		asm.assertFile("prog.prg", 0x00, 0x20, 0xea);
		// The virtual block is listed with "*" but writes no bytes, so the program starts at
		// $2000.
		assertTrue(asm.out.contains("Default-segment:\n  *1000-1000 v\n  2000-2000 r\n"), asm.out);
	}

	@Test
	void fillbyteFillsTheGapsOfTheDefaultPrg() throws Exception
	{
		// The gap at $1001-$1002 is filled with $ff.
		new Asm(dir).write("prog.asm", "*= $1000", "nop", "*= $1003", "nop").main("prog.asm", "-fillbyte", "$ff")
			.assertFile("prog.prg", 0x00, 0x10, 0xea, 0xff, 0xff, 0xea);
	}

	@Test
	void segmentAndFileErrors() throws Exception
	{
		Asm.run(dir, ".segment Nope").assertError("Unknown segment 'Nope'");
		Asm.run(dir, ".segmentdef C [foo=1]").assertError("Unknown parameter");
		// start and startAfter can't both be given.
		Asm.run(dir, ".segmentdef C [start=1, startAfter=\"D\"]").assertError("Can't define this parameter when");
		// later is a forward reference, unknown when the segment is defined.
		Asm.run(dir, ".segmentdef C [start=later]", "later:").assertError("All segment definition parameters must be valid in first pass");
		Asm.run(dir, ".segmentdef C", ".segmentdef C").assertError("Already have a segment by the name of: C");
		Asm.run(dir, ".file [name=\"x.prg\", type=\"xyz\"]").assertError("Unknown type: xyz");
		Asm.run(dir, ".file [name=\"x.prg\"]", ".file [name=\"x.prg\"]").assertError("There already exist a file with the name of: x.prg");
		Asm.run(dir, ".file [type=\"prg\"]").assertError("Paremter 'name' is missing.");
		// A ↔ B is a cycle, which must be reported as an error, not as an internal error.
		String circular = Asm.run(dir, ".segment A [segments=\"B\"]", ".segment B [segments=\"A\"]", ".file [name=\"x.prg\", segments=\"A\"]").assertError("Circular dependant segments").err;
		assertFalse(circular.contains("Internal error"), circular);
		Asm.run(dir, ".file [name=\"x.prg\", segments=\"Nope\"]").assertError("Subsegment 'Nope' not defined.");
	}
}
