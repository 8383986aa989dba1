/*
 * Checks the preprocessor: nested and relative #import, #importonce, #define with #if/#else/#endif
 * including nesting, and the error texts of bad directives. An error inside an imported file is
 * reported with that file's name and position.
 */
package garnemex;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PreprocessorTest
{
	@TempDir
	Path dir;

	@Test
	void importsNestedRelativeAndOnce() throws Exception
	{
		// consts.asm is imported relative to lib, the folder of util.asm. #importonce makes the
		// second import add nothing, so util is placed once, at $1005, after 5 bytes.
		Asm asm = new Asm(dir).write("lib/util.asm", "#importonce", "#import \"consts.asm\"", "util: rts")
			.write("lib/consts.asm", ".label C1 = 7")
			.write("prog.asm", "*= $1000", "lda #C1", "jsr util", "#import \"lib/util.asm\"", "#import \"lib/util.asm\"");
		asm.main("prog.asm").assertFile("prog.prg", 0x00, 0x10, 0xa9, 0x07, 0x20, 0x05, 0x10, 0x60);
		asm.write("lib/util.asm", "#importonce", "#import \"consts.asm\"", "util: lda nothing").main("prog.asm").assertError("util.asm:3:11: error: Unknown symbol 'nothing'");
	}

	@Test
	void conditionals() throws Exception
	{
		// The #import and #define OTHER in the false branch are skipped, so missing.asm isn't
		// opened and "#if OTHER" is false. #if also works inside a .pseudopc block.
		Asm.run(dir, "*= $1000", "#define DEBUG", "#if DEBUG", "  nop", "#else", "  brk", "#import \"missing.asm\"", "#define OTHER", "#endif",
				"#if !DEBUG", "  brk", "#else", "  #if OTHER", "  brk", "  #endif", "  rts", "#endif", ".pseudopc $2000 {", "#if DEBUG", "inx", "#endif", "}")
			.assertFile("prog.prg", 0x00, 0x10, 0xea, 0x60, 0xe8);
	}

	@Test
	void preprocessorErrors() throws Exception
	{
		Asm.run(dir, "#import \"missing.asm\"").assertError("prog.asm:1:9: error: Can't open file: missing.asm");
		Asm.run(dir, "#foo").assertError("Unknown preprocessor directive #foo");
		Asm.run(dir, "#").assertError("Identifier expected");
		Asm.run(dir, "#endif").assertError("#endif without #if");
		Asm.run(dir, "#else").assertError("#else without #if");
	}
}
