/*
 * Checks segment modifiers: the built-in BasicUpstart, the errors for a missing address or unknown
 * name, and a modifier class loaded by name with .plugin. It also checks the errors for classes
 * that can't be found, aren't a plugin, or can't be created.
 */
package garnemex;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginsTest
{
	@TempDir
	Path dir;

	@Test
	void basicUpstartAddsASysLine() throws Exception
	{
		Asm.run(dir, ".segmentdef Code [start=$0810, outPrg=\"up.prg\", modify=\"BasicUpstart\", marg1=$0810]", ".segment Code", "lda #1")
			.assertFile("up.prg", 0x01, 0x08, 0x0b, 0x08, 0x0a, 0x00, 0x9e, 0x32, 0x30, 0x36, 0x34, 0x00, 0x00, 0x00, 0, 0, 0, 0xa9, 0x01);
	}

	@Test
	void modifierErrors() throws Exception
	{
		Asm.run(dir, ".segment Code [modify=\"BasicUpstart\"]", "nop").assertError("prog.asm:1:1: error: Upstart modifier must have an address parameter");
		Asm.run(dir, ".segment Code [modify=\"Nope\"]", "nop").assertError("Unknown modifier 'Nope'");
	}

	@Test
	void pluginClassOnTheClasspathIsLoadedByName() throws Exception
	{
		// marg1=$100 moves the block from $1000 to $1100.
		Asm.run(dir, ".plugin \"garnemex.MoveModifier\"", ".segment Code [start=$1000, outPrg=\"moved.prg\", modify=\"Move\", marg1=$100]", "nop")
			.assertFile("moved.prg", 0x00, 0x11, 0xea);
		Asm.run(dir, ".plugin \"no.such.Class\"").assertError("Can't find class for plugin");
		Asm.run(dir, ".plugin \"java.lang.Object\"").assertError("is not a known kind of plugin");
		// Runtime has no public no-argument constructor, so it is found but can't be created.
		Asm.run(dir, ".plugin \"java.lang.Runtime\"").assertError("Plugin found but can't instantiate it");
	}
}
