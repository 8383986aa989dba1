/*
 * Gives a plugin the assembler's error reporting, log, text-to-byte conversion, memory blocks and
 * output files, all through one evaluation state. The range given at construction is used for any
 * error that carries no range of its own. error throws and ends the current evaluation, while
 * addError only records the message, so assembly goes on.
 */
package garnemex.plugins.impl;

import java.io.IOException;
import java.io.OutputStream;

import garnemex.common.errors.AsmError;
import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.plugins.interf.general.IEngine;
import garnemex.plugins.interf.general.IMemoryBlock;
import garnemex.plugins.interf.general.ISourceRange;
import garnemex.state.EvaluationState;

/**
 * The engine handed to a plugin; errors without a range of their own take that of what runs the
 * plugin.
 */
public class PluginEngine implements IEngine
{
	private EvaluationState state;
	private SourceRange range;

	public PluginEngine(EvaluationState state, SourceRange range)
	{
		this.state = state;
		this.range = range;
	}

	private SourceRange rangeOf(ISourceRange sourceRange)
	{
		// A non-null range must be a SourceRange, or the cast throws.
		return sourceRange == null ? range : (SourceRange) sourceRange;
	}

	public void error(String message) { throw new AsmErrorException(message, range); }
	public void error(String message, ISourceRange sourceRange) { throw new AsmErrorException(message, rangeOf(sourceRange)); }
	public void addError(String message, ISourceRange sourceRange) { state.errorMgr.addError(new AsmError(message, rangeOf(sourceRange))); }
	public void printNow(String message) { state.log.println(message); }

	/**
	 * Letters become $41-$5a whatever their case; other characters keep their ASCII code.
	 */
	public byte charToByte(char c)
	{
		// Lower-case letters map onto the upper-case codes: 'a' gives $41 like 'A', and 'z' gives
		// $5a. '1' stays $31, and a character above $ff keeps only its low byte.
		if (c >= 'a' && c <= 'z')
			return (byte) (c - 'a' + 0x41);
		return (byte) c;
	}

	public byte[] stringToBytes(String text)
	{
		// One byte per char, so the array is exactly as long as the string.
		byte[] bytes = new byte[text.length()];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = charToByte(text.charAt(i));
		return bytes;
	}

	public IMemoryBlock createMemoryBlock(String name, int startAddress, byte[] bytes) { return new PluginMemoryBlock(name, startAddress, bytes); }

	public OutputStream openOutputStream(String name) throws IOException { return state.outputMgr.OpenOutputStream(name, false); }
}
