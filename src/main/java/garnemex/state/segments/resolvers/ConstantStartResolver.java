/*
 * A start address fixed when the resolver is made.
 */
package garnemex.state.segments.resolvers;

public class ConstantStartResolver implements IStartResolver
{
	private int start;

	public ConstantStartResolver(int start) { this.start = start; }

	public int resolve() { return start; }
}
