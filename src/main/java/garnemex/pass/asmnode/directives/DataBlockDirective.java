/*
 * Emits a list of values as fixed-width little-endian data into the current segment. On the first
 * pass it reserves a memory entry, and on every pass it sizes that entry, evaluates the values and
 * advances the memory position by the full block length. Bytes are written into the entry only
 * once every value is valid and no error side effects occurred; until then the node stays in place
 * so a later pass can fill it.
 */
package garnemex.pass.asmnode.directives;

import java.util.List;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.segments.SegmentMemoryBlock;

public class DataBlockDirective extends AsmDirective
{

	private int datasize;
	private List<ExprNode> datalist;
	private SegmentMemoryBlock.Entry memEntry;
	
	public DataBlockDirective(int datasize, List<ExprNode> datalist, SourceRange range)
	{
		super(range);
		this.datasize = datasize;
		this.datalist = datalist;
	}
	
	@Override
	public AsmNode copy()
	{
		// The copy has no memory entry; it gets one when pass 1 executes on it.
		return new DataBlockDirective(datasize, datalist, range);
	}

	public AsmNode executeMetaRegistrations(EvaluationState state)
	{
		return this;
	}
	
	public AsmNode executePrepass(EvaluationState state)
	{
		for (ExprNode expr : datalist)
			expr.executePrepass(state);
		
		return this;
	}
	
	public AsmNode executePass(EvaluationState state)
	{
		// The entry is created only on pass 1 and reused later, so every pass writes the same
		// slot.
		if (state.getPassNo() == 1)
			memEntry = state.segmentMgr.getCurrentSegment().getCurrentMemoryBlock().createNewEntry();
		
		state.sideeffectMgr.clearFunctionSideOutput();
		
		byte[] bytes = new byte[datasize*datalist.size()];

		memEntry.setNoOfBytes(bytes.length);
		
		int index = 0;
		boolean anyInvalidValues = false;
		for (ExprNode expr : datalist)
		{
			Value value = expr.evaluate(state);
			if (value.isInvalid())
			{
				anyInvalidValues = true;
				// Skipping keeps later values at their own offsets; the bytes of an invalid value
				// stay zero.
				index += datasize;
				continue;
			}
			
			long longValue = value.getLong(range);
			// Low byte first and only datasize bytes kept: datasize 2 and 0x12345 give 0x45, 0x23.
			for (int ad=0;ad<datasize;ad++)
			{
				bytes[index++] = (byte)(longValue & 0xFFL); 
				longValue >>= 8;
			}
		}
	
		// Advanced even when values are invalid, so code after the block gets stable addresses.
		state.segmentMgr.increaseMemoryPosition(datasize*datalist.size());
		
		if (anyInvalidValues || state.sideeffectMgr.getErrorOrInvalidSideEffectsDuringFunctionEvaluation())
			return this;

		memEntry.fillEntry(bytes, range);
		return SideEffectOnlyOutput.create(state.sideeffectMgr.getFunctionSideOutput());
	}
	
}
