package garnemex.parsing.script.symbolstreams;

import java.util.List;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;

import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.script.sym;

/**
 * Feeds the parser the symbols of a list, then end of file symbols carrying the end token.
 */
public class ListSymbolStream implements Scanner
{
	private List<Symbol> symbols;
	private IToken endToken;
	private int index = 0;

	public ListSymbolStream(List<Symbol> symbols, IToken endToken)
	{
		this.symbols = symbols;
		this.endToken = endToken;
	}

	@Override
	public Symbol next_token()
	{
		return index < symbols.size() ? symbols.get(index++) : new Symbol(sym.EOF, endToken);
	}
}
