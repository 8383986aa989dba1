/*
 * A single shared node that every pass and copy return unchanged, with a null range, and that
 * always reports itself finished.
 */
package garnemex.pass.asmnode.output;

import garnemex.pass.asmnode.AsmNode;
import garnemex.state.EvaluationState;

/**
 * A finished node with nothing to replay.
 */
public class EmptyOutput extends AsmNode
{
	public static final EmptyOutput instance = new EmptyOutput();

	private EmptyOutput()
	{
		super(null);
	}

	public AsmNode copy() { return this; }
	public AsmNode executeMetaRegistrations(EvaluationState state) { return this; }
	public AsmNode executePrepass(EvaluationState state) { return this; }
	public AsmNode executePass(EvaluationState state) { return this; }
	public boolean isFinished() { return true; }
}
