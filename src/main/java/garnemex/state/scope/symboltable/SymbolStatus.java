/*
 * Whether a symbol is only declared or has been defined.
 */
package garnemex.state.scope.symboltable;

public enum SymbolStatus
{
	declared, defined
}
