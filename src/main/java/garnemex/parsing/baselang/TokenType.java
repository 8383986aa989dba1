/*
 * Lists every token type and tags each with a category. Streams check that category to skip white
 * space, spot the end or find grouped ranges. Types without a tag fall into the other category.
 */
package garnemex.parsing.baselang;

/**
 * The token types of the lexer and of the streams above it; idNo is the ordinal.
 */
public enum TokenType
{
	UnknownChar, Id, LocalLabelId, Number, Boolean, Null, StringQuote, CharQuote,
	Not, Minus, Plus, Times, Divide, Dot, Hash, Assign, Comma, Semi, Colon, Questionmark,
	Less, Greater, LessEqual, GreaterEqual, Equal, NotEqual, And, Or,
	BitAnd, BitOr, BitXor, BitNot, ShiftLeft, ShiftRight,
	PlusPlus, MinusMinus, PlusEqual, MinusEqual, TimesEqual, DivideEqual,
	LParan, RParan, LCBracket, RCBracket, LSBracket, RSBracket,
	Newline(TokenCategory.whitespace), StdWhitespace(TokenCategory.whitespace), Eos(TokenCategory.eos),
	ParanthesisRange(TokenCategory.range), SquareBracketRange(TokenCategory.range), CurlyBracketRange(TokenCategory.range),
	SubFile;

	private TokenCategory category;

	private TokenType()
	{
		this(TokenCategory.other);
	}

	private TokenType(TokenCategory category)
	{
		this.category = category;
	}

	public int getIdNo()
	{
		return ordinal();
	}

	public TokenCategory getCategory()
	{
		return category;
	}

	/**
	 * Equals one more than the highest getIdNo(), so it can size an array indexed by token type.
	 */
	public static int getNoOfTypes()
	{
		return values().length;
	}
}
