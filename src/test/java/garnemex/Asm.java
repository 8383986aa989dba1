package garnemex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Runs the assembler from its command line on a source written to a folder, keeping what it
 * printed and its exit status.
 */
public class Asm
{
	public final Path dir;
	public int status;
	public String out;
	public String err;

	public Asm(Path dir)
	{
		this.dir = dir;
	}

	/**
	 * Writes name with the given lines; returns this.
	 */
	public Asm write(String name, String... lines) throws IOException
	{
		Path file = dir.resolve(name);
		Files.createDirectories(file.getParent());
		Files.writeString(file, String.join("\n", lines) + "\n");
		return this;
	}

	/**
	 * Assembles prog.asm made of the lines, with no options.
	 */
	public static Asm run(Path dir, String... lines) throws IOException
	{
		return new Asm(dir).write("prog.asm", lines).main("prog.asm");
	}

	/**
	 * Runs the command line with these arguments, the first being the source's name in the folder.
	 */
	public Asm main(String... args) throws IOException
	{
		Files.deleteIfExists(dir.resolve("prog.prg"));
		PrintStream oldOut = System.out;
		PrintStream oldErr = System.err;
		ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
		ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(outBytes, true));
		System.setErr(new PrintStream(errBytes, true));
		try
		{
			String[] fullArgs = args.clone();
			fullArgs[0] = dir.resolve(args[0]).toString();
			status = Main.run(fullArgs);
		}
		finally
		{
			System.setOut(oldOut);
			System.setErr(oldErr);
		}
		out = outBytes.toString();
		err = errBytes.toString();
		return this;
	}

	public byte[] file(String name) throws IOException
	{
		return Files.readAllBytes(dir.resolve(name));
	}

	public String text(String name) throws IOException
	{
		return Files.readString(dir.resolve(name));
	}

	public boolean exists(String name)
	{
		return Files.exists(dir.resolve(name));
	}

	/**
	 * Asserts a clean run whose file holds exactly these bytes.
	 */
	public Asm assertFile(String name, int... expected) throws IOException
	{
		assertEquals(0, status, err);
		assertArrayEquals(bytes(expected), file(name));
		return this;
	}

	/**
	 * Asserts a failed run whose errors name the message, with no prg written.
	 */
	public Asm assertError(String message)
	{
		assertEquals(1, status, "expected an error: " + message);
		assertTrue(err.contains(message), err);
		assertTrue(!exists("prog.prg"), "no prg after an error");
		return this;
	}

	public static byte[] bytes(int... values)
	{
		byte[] bytes = new byte[values.length];
		for (int i = 0; i < values.length; i++)
			bytes[i] = (byte) values[i];
		return bytes;
	}
}
