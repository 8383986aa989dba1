/*
 * Runs two blocks of assembly in private segments and compares their bytes, reporting OK or FAILED
 * with a hex dump of the code. Each side is wrapped in its own scope when meta registrations run,
 * so labels of the two blocks stay apart. executePass repeats on later passes until both blocks
 * are finished, no errors arose and finalizing the segments changes no byte counts. Only then does
 * it compare, write the message, count the assert and replace itself with side-effect output.
 */
package garnemex.pass.asmnode.directives;

import garnemex.nonasm.tools.StringTool;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.metanodes.ScopeNode;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.scope.SymbolScope;
import garnemex.state.segments.Segment;
import garnemex.state.segments.SegmentMemoryBlock;

public class AssertCodeDirective extends AsmDirective
{

	private ExprNode msgExpr;
	private AsmNode resultNode;
	private AsmNode expectedNode;
	private Segment expectedSegment;
	private Segment resultSegment;
	
	public AssertCodeDirective(ExprNode msgExpr, AsmNode resultNode, AsmNode expectedNode, SourceRange range)
	{
		super(range);
		
		this.msgExpr = msgExpr;
		this.resultNode = resultNode;
		this.expectedNode = expectedNode;
	}
	
	/**
	 * Shallow copy: the copy shares the message expression, both nodes and both segments with this
	 * instance.
	 */
	private AssertCodeDirective(AssertCodeDirective other)
	{
		super(other.range);

		this.msgExpr = other.msgExpr;
		this.resultNode = other.resultNode;
		this.expectedNode = other.expectedNode;
		this.expectedSegment = other.expectedSegment;
		this.resultSegment = other.resultSegment;
	}
	
	public AsmNode copy() 
	{
		return new AssertCodeDirective(this);
	}

	public AsmNode executeMetaRegistrations(EvaluationState state)
	{
		// Both new scopes are children of the current scope, so each block sees outer symbols
		// while its own labels stay local.
		SymbolScope outerScope = state.scopeMgr.getCurrentScope();
		SymbolScope resultScope = new SymbolScope(outerScope, null);
		SymbolScope expectedScope = new SymbolScope(outerScope, null);
		
		resultNode = new ScopeNode(resultNode, resultScope);
		expectedNode = new ScopeNode(expectedNode, expectedScope);
		
		resultNode = resultNode.executeMetaRegistrations(state);
		expectedNode = expectedNode.executeMetaRegistrations(state);
		
		return this;
	}
	
	public AsmNode executePrepass(EvaluationState state)
	{
		resultNode = resultNode.executePrepass(state);
		expectedNode = expectedNode.executePrepass(state);

		return this;
	}

	public AsmNode executePass(EvaluationState state)
	{
		// The segments are created once, on the first pass that reaches here, and reused
		// afterwards; overlapping blocks are allowed so both code snippets may use any addresses.
		if (expectedSegment == null) //create segments
		{
			resultSegment = new Segment("Result", range);
			resultSegment.setAllowOverlappingMemoryBlocks(true);
			expectedSegment = new Segment("Expected", range);
			expectedSegment.setAllowOverlappingMemoryBlocks(true);
			
			state.setMadeMetaProgress();
		}

		state.sideeffectMgr.clearFunctionSideOutput();

		resultSegment.initPass();
		expectedSegment.initPass();
		// Saved so the surrounding code keeps emitting into its own segment after the two blocks
		// are generated.
		Segment currentSegment = state.segmentMgr.getCurrentSegment();
		
		//Create code for resultSegment
		state.segmentMgr.switchToSegment(resultSegment);
		
		resultNode = resultNode.executePass(state);

		//Create code for expectedSegment
		state.segmentMgr.switchToSegment(expectedSegment);
		
		expectedNode = expectedNode.executePass(state);

		//Restore current segment
		state.segmentMgr.switchToSegment(currentSegment);
		
		resultSegment.getCurrentMemoryBlock().closeForNewEntries();
		expectedSegment.getCurrentMemoryBlock().closeForNewEntries();

		//Get message
		Value msgValue = msgExpr.evaluate(state);

		//Check if assert could be checked
		boolean checkAssert = resultNode.isFinished() && expectedNode.isFinished() && !state.sideeffectMgr.getErrorOrInvalidSideEffectsDuringFunctionEvaluation();

		// Returning this keeps the directive in the tree so a later pass can retry once every
		// value is known.
		if (!checkAssert)
			return this;
		
		//Construct message
		
		//first close both segments properly
		
		resultSegment.close(state);
		boolean resultNoOfBytesChanged = resultSegment.finalize(state);

		expectedSegment.close(state);
		boolean expectedNoOfBytesChanged = expectedSegment.finalize(state);		
		
		// A change in size means addresses may still move, so the comparison waits for a stable
		// pass.
		if (resultNoOfBytesChanged || expectedNoOfBytesChanged)
			return this;
		
		String msg = msgValue.getString(range);
		
		boolean assertSucceeded = resultSegment.flattenAreEqual(expectedSegment);
		if (assertSucceeded)
			msg += " -- OK. | " + codeToString(resultSegment);
		else
			msg += " -- FAILED! | " + codeToString(resultSegment) + "  -- " + codeToString(expectedSegment);
		
		state.sideeffectMgr.addTextOutput(msg);

		// Passes true when the assert failed.
		state.assertMgr.madeAssert(!assertSucceeded);
		
		// The side output collected since the clear above, including the message just added,
		// becomes the node that replaces this directive.
		return new SideEffectOnlyOutput(state.sideeffectMgr.getFunctionSideOutput());
	}
	
	/**
	 * Blocks are joined by "; ", each as a 4-digit hex start, a colon and comma-separated 2-digit
	 * hex bytes, e.g. start 0x1000 with bytes 1 and 2 gives "1000:01,02".
	 */
	private String codeToString(Segment segment)
	{
		StringBuffer buffer = new StringBuffer();
		
		boolean firstBlock = true;
		for (SegmentMemoryBlock block : segment.getOutputMemoryBlocks())
		{
			if (firstBlock)
				firstBlock = false;
			else
				buffer.append("; ");
				
			buffer.append(StringTool.toHexString(block.getStart(), 4));
			buffer.append(":");
			
			boolean firstByte = true;
			for (byte b : block.getBytes())
			{
				if (firstByte)
					firstByte = false;
				else
					buffer.append(",");
				
				buffer.append(StringTool.toHexString(b, 2));
			}
		}

		return buffer.toString();
	}
	
}
