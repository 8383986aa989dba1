/*
 * The symbol table of one scope, chained to a parent; the root scope has a null parent and a null
 * name. define stores a fresh entry under the name, replacing any entry of this scope. get
 * searches this scope and then each ancestor, and returns null when none holds the name, while
 * isDefined checks this scope only.
 */
package garnemex.state.scope;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import garnemex.pass.valueholder.IValueHolder;
import garnemex.state.scope.symboltable.ISymbolPageIdx;
import garnemex.state.scope.symboltable.SymbolStatus;

/**
 * The symbols of one scope; lookups go on outward through the parents.
 */
public class SymbolScope
{
	private SymbolScope parent;
	private String name;
	private Map<String, ISymbolPageIdx> symbols = new HashMap<>();

	public SymbolScope(SymbolScope parent, String name)
	{
		this.parent = parent;
		this.name = name;
	}

	public SymbolScope getParent()
	{
		return parent;
	}

	/**
	 * True only for a symbol of this scope itself.
	 */
	public boolean isDefined(String symbol)
	{
		return symbols.containsKey(symbol);
	}

	public ISymbolPageIdx define(String symbol, Supplier<IValueHolder> initializer)
	{
		// The initializer runs once, at definition; the new entry starts as declared and not
		// scope-exposed.
		ISymbolPageIdx idx = new SymbolPageIdx(initializer.get());
		symbols.put(symbol, idx);
		return idx;
	}

	public ISymbolPageIdx get(String symbol)
	{
		ISymbolPageIdx idx = symbols.get(symbol);
		// An inner name shadows the same name outward: if both inner and root define x, get("x")
		// on inner returns inner's entry.
		if (idx == null && parent != null)
			return parent.get(symbol);
		return idx;
	}

	private static class SymbolPageIdx implements ISymbolPageIdx
	{
		private SymbolStatus status = SymbolStatus.declared;
		private boolean isScopeExposed = false;
		private IValueHolder valueHolder;

		SymbolPageIdx(IValueHolder valueHolder) { this.valueHolder = valueHolder; }

		public SymbolStatus getStatus() { return status; }
		public void setStatus(SymbolStatus status) { this.status = status; }
		public boolean isScopeExposed() { return isScopeExposed; }
		public void setIsScopeExposed(boolean isScopeExposed) { this.isScopeExposed = isScopeExposed; }
		public IValueHolder getValueHolder() { return valueHolder; }
	}
}
