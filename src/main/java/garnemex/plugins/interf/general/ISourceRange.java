package garnemex.plugins.interf.general;

/**
 * A place in the source, handed to plugins to point their errors at.
 */
public interface ISourceRange
{
}
