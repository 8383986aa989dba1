/*
 * Builds .d64 disk images and reads them back with a small reader of the 1541 layout. The reader
 * turns track and sector into an offset, follows sector chains, and reads the first directory
 * sector. The first case checks the header name and id, the file types, the file contents and
 * block counts, and that the free map in the BAM frees exactly the sectors no chain or directory
 * uses. Other cases cover showInfo output, interleave, hidden files, the locked flag, an empty
 * block from a plugin, and error texts.
 */
package garnemex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiskTest
{
	@TempDir
	Path dir;

	private static final String code = ".segmentdef Code [start=$0810]\n.segment Code\nlda #1\nrts\n.segmentdef Text [start=$3000]\n.segment Text\n.fill 600, i";

	/**
	 * A reader of the 1541 format: the offset of a sector, the chains and the directory.
	 */
	private static int offset(int track, int sector)
	{
		// Sums the sectors of all earlier tracks: tracks 1-17 hold 21, 18-24 hold 19, 25-30 hold
		// 18 and 31-35 hold 17. For track 18 sector 0 this gives 17*21=357 sectors, so offset
		// 91392.
		int sectors = 0;
		for (int t = 1; t < track; t++)
			sectors += t <= 17 ? 21 : t <= 24 ? 19 : t <= 30 ? 18 : 17;
		return (sectors + sector) * 256;
	}

	/**
	 * Each sector begins with the track and sector of the next one. A track of 0 marks the last
	 * sector, whose second byte is the index of its last used byte. Full sectors carry 254 data
	 * bytes from offset 2. Every visited sector's offset is added to used for the BAM check.
	 */
	private static byte[] readChain(byte[] image, int track, int sector, Set<Integer> used)
	{
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		while (true)
		{
			int at = offset(track, sector);
			used.add(at);
			if (image[at] == 0)
			{
				// A last-byte index of 5 means 4 data bytes, at offsets 2 to 5.
				data.write(image, at + 2, (image[at + 1] & 0xff) - 1);
				return data.toByteArray();
			}
			data.write(image, at + 2, 254);
			track = image[at];
			sector = image[at + 1];
		}
	}

	/**
	 * Reads only the eight 32-byte entries of track 18 sector 1 and skips those with type byte 0.
	 * Each entry is returned as its offset, type, start track, start sector and the low byte of
	 * its block count at offset 30.
	 */
	private static List<int[]> directory(byte[] image)
	{
		List<int[]> entries = new ArrayList<>();
		for (int at = offset(18, 1), i = 0; i < 8; i++)
			if (image[at + i * 32 + 2] != 0)
				entries.add(new int[] { at + i * 32, image[at + i * 32 + 2] & 0xff, image[at + i * 32 + 3], image[at + i * 32 + 4], image[at + i * 32 + 30] });
		return entries;
	}

	@Test
	void imageAsAReaderSeesIt() throws Exception
	{
		Asm asm = Asm.run(dir, code, ".disk [filename=\"game.d64\", name=\"GAME DISK\", id=\"2A\"] {",
				"  [name=\"MAIN\", type=\"prg\", segments=\"Code\"],", "  [name=\"NOTES\", type=\"seq\", segments=\"Text\"]", "}");
		byte[] image = asm.file("game.d64");
		// 174848 is 683 sectors of 256 bytes, a 35-track image.
		assertEquals(174848, image.length);
		int bam = offset(18, 0);
		// The disk name sits at BAM offset $90, padded with $a0, and the id sits at $a2.
		assertEquals("GAME DISK", new String(image, bam + 0x90, 9));
		assertEquals((byte) 0xa0, image[bam + 0x99]);
		assertEquals("2A", new String(image, bam + 0xa2, 2));
		List<int[]> entries = directory(image);
		assertEquals(2, entries.size());
		assertEquals("MAIN", new String(image, entries.get(0)[0] + 5, 4));
		// $82 is PRG and $81 is SEQ, each with the closed bit $80 set.
		assertEquals(0x82, entries.get(0)[1]);
		assertEquals(0x81, entries.get(1)[1]);
		// The BAM and the first directory sector start as used, because no file chain passes
		// through them.
		Set<Integer> used = new HashSet<>(List.of(bam, offset(18, 1)));
		assertArrayEquals(Asm.bytes(0x10, 0x08, 0xa9, 0x01, 0x60), readChain(image, entries.get(0)[2], entries.get(0)[3], used));
		byte[] notes = readChain(image, entries.get(1)[2], entries.get(1)[3], used);
		// The SEQ file also starts with the 2-byte load address, followed by the 600 bytes of fill
		// i; byte 601 is 599 cut to a byte.
		assertEquals(2 + 600, notes.length);
		assertEquals((byte) 599, notes[601]);
		// 5 bytes fit in 1 sector, and 602 bytes need 3 sectors at 254 each.
		assertEquals(1, entries.get(0)[4]);
		assertEquals(3, entries.get(1)[4]);
		for (int track = 1; track <= 35; track++)
		{
			int sectors = track <= 17 ? 21 : track <= 24 ? 19 : track <= 30 ? 18 : 17;
			int free = 0;
			for (int sector = 0; sector < sectors; sector++)
			{
				// Each track's BAM entry is at bam+4*track: a free count, then a bitmap in which a
				// set bit means the sector is free.
				boolean isFree = (image[bam + 4 * track + 1 + sector / 8] & (1 << (sector % 8))) != 0;
				assertEquals(!used.contains(offset(track, sector)), isFree, track + "/" + sector);
				free += isFree ? 1 : 0;
			}
			assertEquals(free, image[bam + 4 * track]);
		}
	}

	@Test
	void infoInterleaveHiddenFilesAndTheLockedFlag() throws Exception
	{
		Asm asm = Asm.run(dir, code, ".disk [filename=\"opts.d64\", showInfo, interleave=4] {", "  [name=\"A\", segments=\"Code\", type=\"prg<\"],",
				"  [name=\"HIDDEN\", segments=\"Code\", hide],", "  [name=\"B\", segments=\"Text\", interleave=2]", "}");
		// HIDDEN appears in the info output and takes sectors, but it gets no directory entry, so
		// only two entries are found.
		assertTrue(asm.out.contains("\"A\", sectors=1, startTS=17:0\n  \"HIDDEN\", sectors=1, startTS=17:4\n  \"B\", sectors=3, startTS=17:6\n"), asm.out);
		byte[] image = asm.file("opts.d64");
		List<int[]> entries = directory(image);
		assertEquals(2, entries.size());
		// $c2 is PRG with the closed and locked bits set, from the "<" after the type.
		assertEquals(0xc2, entries.get(0)[1]);
		// B starts at 17:6 and its next sector is 17:8, two on, following its own interleave=2
		// rather than the disk's 4.
		assertEquals(6, entries.get(1)[3]);
		assertEquals(17, image[offset(17, 6)]);
		assertEquals(8, image[offset(17, 6) + 1]);
	}

	@Test
	void emptyBlockBelowTheFileIsSkipped() throws Exception
	{
		// marg1=0 leaves the code at $0810, and marg2 adds an empty block at $0800. The file still
		// starts at $0810, so the empty block adds no bytes.
		Asm asm = Asm.run(dir, ".plugin \"garnemex.MoveModifier\"", ".segment Code [start=$0810, modify=\"Move\", marg1=0, marg2=$0800]", "rts",
				".disk [filename=\"e.d64\"] { [name=\"A\", segments=\"Code\"] }");
		assertEquals(0, asm.status, asm.err);
		byte[] image = asm.file("e.d64");
		int[] entry = directory(image).get(0);
		assertArrayEquals(Asm.bytes(0x10, 0x08, 0x60), readChain(image, entry[2], entry[3], new HashSet<>()));
	}

	@Test
	void diskErrors() throws Exception
	{
		Asm.run(dir, code, ".disk [name=\"X\"] { [name=\"A\", segments=\"Code\"] }").assertError("Paremter 'filename' is missing.");
		Asm.run(dir, code, ".disk [filename=\"x.d64\", colour=1] { [name=\"A\", segments=\"Code\"] }").assertError("Unknown parameter");
		Asm.run(dir, code, ".disk [filename=\"x.d64\"] { [name=\"A\", segments=\"Code\", size=1] }").assertError("Unknown parameter");
		Asm.run(dir, code, ".disk [filename=\"x.d64\"] { [segments=\"Code\"] }").assertError("Paremter 'name' is missing.");
		Asm.run(dir, code, ".disk [filename=\"x.d64\"] { [name=\"A\", type=\"exe\", segments=\"Code\"] }").assertError("Unknown type: exe");
		Asm.run(dir, code, ".disk nowriter [filename=\"x.d64\"] { [name=\"A\", segments=\"Code\"] }").assertError("Unknown disk writer 'nowriter'");
		// Three copies of a 64K segment are more than the 683 sectors of the image can hold, even
		// at 254 bytes each.
		Asm.run(dir, ".segment Big [start=$0000]", ".fill $10000, 0", ".disk [filename=\"x.d64\"] { [name=\"A\", segments=\"Big\"], [name=\"B\", segments=\"Big\"], [name=\"C\", segments=\"Big\"] }")
			.assertError("Error while generating 'x.d64': Disk full");
	}
}
