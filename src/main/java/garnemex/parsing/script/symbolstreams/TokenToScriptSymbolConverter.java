/*
 * Maps each base-language token to a CUP Symbol for the script parser, with the token itself as
 * the symbol's value. A table indexed by token type number, filled once in the static block, gives
 * the terminal, and Id tokens spelled "var" or "const" are turned into keywords first. ExprParser
 * calls getSymbolValue for every token it feeds to the parser.
 */
package garnemex.parsing.script.symbolstreams;

import java_cup.runtime.Symbol;

import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.script.sym;

public class TokenToScriptSymbolConverter
{
	/**
	 * One slot per token type number; filled before any lookup, because the static block runs when
	 * the class is loaded.
	 */
	private static int[] convTable;
	
	static
	{
		convTable = new int[TokenType.getNoOfTypes()];
		for (int i=0;i<convTable.length;i++)
			convTable[i] = sym.UNKNOWN_SYMBOL;

		convTable[TokenType.Id.getIdNo()] = sym.ID;
		convTable[TokenType.LocalLabelId.getIdNo()] = sym.LOCLABELID;
		convTable[TokenType.Null.getIdNo()] = sym.NULL;
		convTable[TokenType.Boolean.getIdNo()] = sym.BOOLEAN;
		convTable[TokenType.Number.getIdNo()] = sym.NUMBER;
		convTable[TokenType.StringQuote.getIdNo()] = sym.STRING;
		convTable[TokenType.CharQuote.getIdNo()] = sym.CHAR;
		convTable[TokenType.Assign.getIdNo()] = sym.ASSIGN;
		convTable[TokenType.Comma.getIdNo()] = sym.COMMA;
		convTable[TokenType.Semi.getIdNo()] = sym.SEMI;
		convTable[TokenType.GreaterEqual.getIdNo()] = sym.GREATEREQUAL;
		convTable[TokenType.LessEqual.getIdNo()] = sym.LESSEQUAL;
		convTable[TokenType.Greater.getIdNo()] = sym.GREATER;
		convTable[TokenType.Less.getIdNo()] = sym.LESS;
		convTable[TokenType.BitAnd.getIdNo()] = sym.BIT_AND;
		convTable[TokenType.BitOr.getIdNo()] = sym.BIT_OR;
		convTable[TokenType.BitXor.getIdNo()] = sym.BIT_XOR;
		convTable[TokenType.BitNot.getIdNo()] = sym.BIT_NOT;
		convTable[TokenType.ShiftLeft.getIdNo()] = sym.SHIFT_LEFT;
		convTable[TokenType.ShiftRight.getIdNo()] = sym.SHIFT_RIGHT;
		convTable[TokenType.Plus.getIdNo()] = sym.PLUS;
		convTable[TokenType.Minus.getIdNo()] = sym.MINUS;
		convTable[TokenType.Times.getIdNo()] = sym.TIMES;
		convTable[TokenType.Divide.getIdNo()] = sym.DIVIDE;
		convTable[TokenType.NotEqual.getIdNo()] = sym.NOTEQUAL;
		convTable[TokenType.Equal.getIdNo()] = sym.EQUAL;
		convTable[TokenType.And.getIdNo()] = sym.AND;
		convTable[TokenType.Or.getIdNo()] = sym.OR;
		convTable[TokenType.Not.getIdNo()] = sym.NOT;
		convTable[TokenType.PlusPlus.getIdNo()] = sym.PLUSPLUS;
		convTable[TokenType.MinusMinus.getIdNo()] = sym.MINUSMINUS;
		convTable[TokenType.PlusEqual.getIdNo()] = sym.PLUSEQUAL; 
		convTable[TokenType.MinusEqual.getIdNo()] = sym.MINUSEQUAL;
		convTable[TokenType.TimesEqual.getIdNo()] = sym.TIMESEQUAL;
		convTable[TokenType.DivideEqual.getIdNo()] = sym.DIVIDEEQUAL;
		convTable[TokenType.Dot.getIdNo()] = sym.DOT;
		convTable[TokenType.Colon.getIdNo()] = sym.COLON;
		convTable[TokenType.Questionmark.getIdNo()] = sym.QUESTIONMARK;
		// Square brackets become HLPAREN and HRPAREN, apart from round parentheses.
		convTable[TokenType.LSBracket.getIdNo()] = sym.HLPAREN;
		convTable[TokenType.RSBracket.getIdNo()] = sym.HRPAREN;
		convTable[TokenType.LParan.getIdNo()] = sym.LPAREN;
		convTable[TokenType.RParan.getIdNo()] = sym.RPAREN;
		convTable[TokenType.Eos.getIdNo()] = sym.EOF;
	}
	
	public static Symbol getSymbolValue(IToken token)
	{
		TokenType type = token.getType();

		// The keyword check comes before the table lookup, so an Id spelled "var" or "const" can
		// never reach the parser as an ID.
		if (type == TokenType.Id)
		{
			String id = token.getStringValue();
			if (id.equals("var"))
				return new Symbol(sym.VAR, token);
			else if (id.equals("const"))
				return new Symbol(sym.CONST, token);
		}
		
		
		return new Symbol(convTable[type.getIdNo()], token);	
	}

}
