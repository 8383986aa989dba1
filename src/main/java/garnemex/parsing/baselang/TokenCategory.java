/*
 * Groups token types so that streams can skip white space and detect ends.
 */
package garnemex.parsing.baselang;

public enum TokenCategory
{
	whitespace, range, eos, other
}
