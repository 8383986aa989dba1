package garnemex.state.scope.symboltable;

import garnemex.pass.valueholder.IValueHolder;

/**
 * The entry of a symbol in its scope. A symbol may be referred to once it is defined, or before
 * that when it is scope-exposed (labels).
 */
public interface ISymbolPageIdx
{
	SymbolStatus getStatus();

	void setStatus(SymbolStatus status);

	boolean isScopeExposed();

	void setIsScopeExposed(boolean isScopeExposed);

	IValueHolder getValueHolder();
}
