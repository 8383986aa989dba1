package garnemex.plugins.interf.general;

import java.io.IOException;
import java.io.OutputStream;

/**
 * What the assembler offers a plugin while it runs.
 */
public interface IEngine
{
	/**
	 * Ends the plugin with an error at the range of what runs it.
	 */
	void error(String message);

	/**
	 * Ends the plugin with an error at the given range (or that of what runs it, when null).
	 */
	void error(String message, ISourceRange range);

	/**
	 * Records an error and goes on.
	 */
	void addError(String message, ISourceRange range);

	void printNow(String message);

	/**
	 * The PETSCII code of a character.
	 */
	byte charToByte(char c);

	byte[] stringToBytes(String text);

	IMemoryBlock createMemoryBlock(String name, int startAddress, byte[] bytes);

	/**
	 * Opens a file next to the main source file, replacing it.
	 */
	OutputStream openOutputStream(String name) throws IOException;
}
