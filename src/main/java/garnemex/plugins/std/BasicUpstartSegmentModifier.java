/*
 * Adds one memory block, loaded at 2049, to a segment's block list. The block holds a single line
 * whose text is the decimal digits of the address given as the first parameter. execute copies the
 * incoming list, createUpstart builds the bytes, and the new block goes last, so the caller's list
 * is left unchanged.
 */
package garnemex.plugins.std;

import java.util.ArrayList;
import java.util.List;

import garnemex.plugins.interf.general.IEngine;
import garnemex.plugins.interf.general.IMemoryBlock;
import garnemex.plugins.interf.general.IValue;
import garnemex.plugins.interf.segmentmodifier.ISegmentModifier;
import garnemex.plugins.interf.segmentmodifier.SegmentModifierDefinition;

public class BasicUpstartSegmentModifier implements ISegmentModifier
{
	private SegmentModifierDefinition definition = new SegmentModifierDefinition();
	
	public BasicUpstartSegmentModifier()
	{
		definition.setName("BasicUpstart");
	}
	
	@Override
	public SegmentModifierDefinition getDefinition()
	{
		return definition;
	}

	@Override
	public List<IMemoryBlock> execute(List<IMemoryBlock> blocks, List<IValue> parameterValues, IEngine engine)
	{
		if (parameterValues.size() == 0)
			engine.error("Upstart modifier must have an address parameter");
			
		long address = parameterValues.get(0).getInt();
		
		ArrayList<IMemoryBlock> newBlocks = new ArrayList<IMemoryBlock>(blocks);
		IMemoryBlock basicblock = createUpstart(address, engine);
		newBlocks.add(basicblock);
		
		return newBlocks;
	}
	
	private IMemoryBlock createUpstart(long dest, IEngine engine)
	{
		String destString = Long.toString(dest);
		// The line is two pointer bytes, the bytes 10 and 0, the 0x9e byte, one byte per digit and
		// three closing zeros, which makes 8 plus the digit count; address 2064 gives 12 bytes.
		int size = 8 + destString.length();
		
		byte[] bytes = new byte[size];
		// The pointer is linemem + size - 2, the address of the final two zero bytes, stored low
		// byte first: for 12 bytes, 2059 is written as 11 then 8.
		int linemem = 2049;
		int p = 0;
				
		// Calculate addr of next line (we only have 1 line)
		int nextLine = linemem + size - 2;
		
		// Start building line
		bytes[p++] = (byte)(nextLine & 255);
		bytes[p++] = (byte)((nextLine >> 8) & 255);
		bytes[p++] = 10;
		bytes[p++] = 0;
		bytes[p++] = (byte)0x9e;
		
		// Add addr as ascii
		for (int i = 0; i < destString.length(); i++)
			bytes[p++] = engine.charToByte(destString.charAt(i));
		
		// Line end and end-of-program marker
		bytes[p++] = 0;
		bytes[p++] = 0;
		bytes[p++] = 0;
		return engine.createMemoryBlock("BasicUpstart", linemem, bytes);
	}
}
