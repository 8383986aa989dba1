/*
 * A recorded step that appends one fixed line of text to the shared text output each time it is
 * replayed.
 */
package garnemex.pass.sideeffect;

import garnemex.state.EvaluationState;

public class SETextOutput implements ISideEffect
{
	private String text;

	public SETextOutput(String text) { this.text = text; }

	public void execute(EvaluationState state) { state.sideeffectMgr.getTextOutput().add(text); }
}
