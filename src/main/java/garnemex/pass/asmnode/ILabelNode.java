/*
 * A node type that gives its name through getName.
 */
package garnemex.pass.asmnode;

public interface ILabelNode
{
	String getName();
}
