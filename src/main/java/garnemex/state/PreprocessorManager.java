package garnemex.state;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

/**
 * The #define names and the open #if blocks. Each block holds whether its parent was active and
 * whether it is active itself.
 */
public class PreprocessorManager
{
	private Set<String> defines = new HashSet<>();
	private Deque<boolean[]> ifBlocks = new ArrayDeque<>();

	public boolean isInPassiveState()
	{
		return !ifBlocks.isEmpty() && !ifBlocks.peek()[1];
	}

	public void define(String name)
	{
		defines.add(name);
	}

	public boolean isDefined(String name)
	{
		return defines.contains(name);
	}

	public void startIf(boolean condition)
	{
		boolean parentActive = !isInPassiveState();
		ifBlocks.push(new boolean[] { parentActive, parentActive && condition });
	}

	/**
	 * False when there is no open #if.
	 */
	public boolean startElse()
	{
		boolean[] block = ifBlocks.peek();
		if (block == null)
			return false;
		block[1] = block[0] && !block[1];
		return true;
	}

	public boolean endIf()
	{
		return ifBlocks.poll() != null;
	}
}
