/*
 * Tracks a fixed root scope and a switchable current scope for symbol lookup, and keeps an ordered
 * record of resolved symbol values.
 */
package garnemex.state.scope;

import java.util.ArrayList;
import java.util.List;

import garnemex.nonasm.tools.tuples.Pair;
import garnemex.state.scope.symboltable.ISymbolPageIdx;

public class ScopeManager
{
	private SymbolScope rootScope;
	private SymbolScope currentScope;
	private List<Pair<String, Integer>> resolvedSymbols = new ArrayList<Pair<String, Integer>>();

	public ScopeManager(SymbolScope rootScope)
	{
		this.rootScope = rootScope;
		this.currentScope = rootScope;
	}

	public SymbolScope getCurrentScope() { return currentScope; }
	public void setCurrentScope(SymbolScope currentScope) { this.currentScope = currentScope; }
	/**
	 * Returns the scope being replaced so the caller can put it back later with setCurrentScope.
	 */
	public SymbolScope replaceCurrentScope(SymbolScope newScope)
	{
		SymbolScope oldScope = this.currentScope;
		this.currentScope = newScope;
		return oldScope;
	}

	public SymbolScope getRootOrCurrentScope(boolean root)
	{
		return (root ? this.rootScope : this.currentScope);
	}

	public ISymbolPageIdx resolveSymbol(String symbol)
	{
		// A leading "@" forces lookup in the root scope with the prefix stripped: "@x" looks up
		// "x" in the root scope, while "x" is looked up in the current scope.
		boolean root = symbol.startsWith("@");
		if (root) symbol = symbol.substring(1);
		return getRootOrCurrentScope(root).get(symbol);
	}

	public void addResolvedSymbol(String symbol, Integer value)
	{
		// Pairs are appended in call order, and duplicates are kept.
		resolvedSymbols.add(new Pair<String, Integer>(symbol, value));
	}

	public List<Pair<String, Integer>> getResolvedSymbols()
	{
		return resolvedSymbols;
	}
}
