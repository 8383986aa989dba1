package garnemex.state.segments.resolvers;

/**
 * Gives the start address of a memory block, or -1 while it is unknown.
 */
public interface IStartResolver
{
	int resolve();
}
