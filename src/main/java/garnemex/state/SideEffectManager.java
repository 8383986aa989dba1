package garnemex.state;

import java.util.ArrayList;
import java.util.List;

import garnemex.pass.sideeffect.ISideEffect;
import garnemex.pass.sideeffect.SETextOutput;

/**
 * Collects the side effects of the node being executed, so that its output node can replay them,
 * and the text output of the pass.
 */
public class SideEffectManager
{
	private List<ISideEffect> functionSideOutput = new ArrayList<>();
	private boolean errorDuringFunctionEvaluation = false;
	private boolean invalidSideEffects = false;
	private List<String> textOutput = new ArrayList<>();

	public void initPass()
	{
		textOutput = new ArrayList<>();
	}

	public void clearFunctionSideOutput()
	{
		functionSideOutput = new ArrayList<>();
		errorDuringFunctionEvaluation = false;
		invalidSideEffects = false;
	}

	/**
	 * Returns what restores the side output and flags as they are now.
	 */
	public Runnable keepFunctionSideOutput()
	{
		List<ISideEffect> output = functionSideOutput;
		boolean error = errorDuringFunctionEvaluation;
		boolean invalid = invalidSideEffects;
		return () -> {
			functionSideOutput = output;
			errorDuringFunctionEvaluation = error;
			invalidSideEffects = invalid;
		};
	}

	public List<ISideEffect> getFunctionSideOutput()
	{
		return functionSideOutput;
	}

	public void addSideEffect(ISideEffect sideEffect)
	{
		functionSideOutput.add(sideEffect);
	}

	public void addTextOutput(String text)
	{
		textOutput.add(text);
		addSideEffect(new SETextOutput(text));
	}

	public List<String> getTextOutput()
	{
		return textOutput;
	}

	public boolean getErrorDuringFunctionEvaluation()
	{
		return errorDuringFunctionEvaluation;
	}

	public void setErrorDuringFunctionEvaluation(boolean error)
	{
		errorDuringFunctionEvaluation = error;
	}

	public void setInvalidSideEffectsDuringFunctionEvaluation()
	{
		invalidSideEffects = true;
	}

	public boolean getErrorOrInvalidSideEffectsDuringFunctionEvaluation()
	{
		return errorDuringFunctionEvaluation || invalidSideEffects;
	}
}
