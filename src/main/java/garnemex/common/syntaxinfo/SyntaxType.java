/*
 * The kinds of syntax a SyntaxInfo can mark a source range with.
 */
package garnemex.common.syntaxinfo;

public enum SyntaxType
{
	comment, label, mnemonic, ppDirective, pseudoCommandExecution
}
