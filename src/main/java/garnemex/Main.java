/*
 * Turns the command line into assembler parameters and one source path, then returns the
 * assembler's exit status. A bad option, a missing value or an extra argument prints the usage
 * text and returns 2 without assembling.
 */
package garnemex;

import java.io.File;

import garnemex.setup.KickAssemblerSetup;
import garnemex.setup.configuration.parameters.KickAssemblerParameters;

/**
 * The command line: java -jar garnemex.jar SOURCE.asm [options]
 */
public class Main
{
	private static final String usage = "Usage: java -jar garnemex.jar SOURCE.asm [-showmem] [-fillbyte N] [-debugdump] [-bytedumpfile FILE] [-pseudoc3x] [-symbolfile]";

	public static void main(String[] args)
	{
		System.exit(run(args));
	}

	/**
	 * Returns the exit status: 0 when the source assembled, 1 on errors, 2 on a wrong command line.
	 */
	public static int run(String[] args)
	{
		KickAssemblerParameters parameters = new KickAssemblerParameters();
		String sourceFile = null;
		try
		{
			for (int i = 0; i < args.length; i++)
			{
				switch (args[i])
				{
				case "-showmem": parameters.showMemoryMap = true; break;
				case "-debugdump": parameters.debugDump = true; break;
				case "-pseudoc3x": parameters.pseudoc3x = true; break;
				case "-symbolfile": parameters.symbolFile = true; break;
				// When a value option comes last, args[++i] runs past the array, and that
				// exception is reported below as an invalid option value.
				case "-bytedumpfile": parameters.byteDumpFile = args[++i]; break;
				case "-fillbyte":
					String value = args[++i];
					// A leading $ means hex; otherwise Integer.decode takes decimal, 0x or octal.
					// The cast keeps only the low byte, so $1ff gives $ff.
					parameters.fillByte = (byte) (value.startsWith("$") ? Integer.parseInt(value.substring(1), 16) : Integer.decode(value));
					break;
				default:
					if (args[i].startsWith("-") || sourceFile != null)
						throw new IllegalArgumentException("Unknown option: " + args[i]);
					sourceFile = args[i];
				}
			}
			if (sourceFile == null)
				throw new IllegalArgumentException("No source file given");
		}
		catch (RuntimeException e)
		{
			// NumberFormatException extends IllegalArgumentException, so it is singled out here to
			// print the generic message instead.
			System.err.println((e instanceof IllegalArgumentException && !(e instanceof NumberFormatException) ? e.getMessage() : "Invalid option value") + "\n" + usage);
			return 2;
		}
		return KickAssemblerSetup.assemble(new File(sourceFile), parameters);
	}
}
