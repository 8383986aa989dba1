/*
 * A finished node holding a list of recorded side effects. Each executePass runs every effect in
 * list order against the given state, while the other passes and copy return the same node, which
 * shares its list.
 */
package garnemex.pass.asmnode.output;

import java.util.List;

import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.sideeffect.ISideEffect;
import garnemex.state.EvaluationState;

/**
 * A finished node that replays the side effects it recorded in each later pass.
 */
public class SideEffectOnlyOutput extends AsmNode
{
	private List<ISideEffect> sideEffects;

	public SideEffectOnlyOutput(List<ISideEffect> sideEffects)
	{
		super(null);
		this.sideEffects = sideEffects;
	}

	public static AsmNode create(List<ISideEffect> sideEffects)
	{
		// An empty list gives the shared empty node, so no object is made when there is nothing to
		// replay.
		return sideEffects.isEmpty() ? EmptyOutput.instance : new SideEffectOnlyOutput(sideEffects);
	}

	public AsmNode copy() { return this; }
	public AsmNode executeMetaRegistrations(EvaluationState state) { return this; }
	public AsmNode executePrepass(EvaluationState state) { return this; }

	public AsmNode executePass(EvaluationState state)
	{
		for (ISideEffect sideEffect : sideEffects)
			sideEffect.execute(state);
		return this;
	}

	public boolean isFinished() { return true; }
}
