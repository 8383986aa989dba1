/*
 * Terminal numbers that the script grammar and its token converter share. EVAL_* values are start
 * markers that ExprParser puts first to choose what is parsed; the rest stand for operators,
 * literals, keywords and punctuation. terminalNames lists the same terminals by name.
 */
package garnemex.parsing.script;

//----------------------------------------------------------------
// terminal declarations
//----------------------------------------------------------------

public interface sym {
	int BIT_XOR = 21;
	int PLUSPLUS = 35;
	int DIVIDE = 14;
	int CHAR = 54;
	int CONST = 48;
	int EVAL_ID_LIST = 8;
	int TIMESEQUAL = 39;
	int UMINUS = 56;
	int EVAL_EXPR_LIST = 4;
	int QUESTIONMARK = 46;
	int BIT_NOT = 22;
	int BIT_AND = 19;
	int EVAL_OPT_ID_LIST = 9;
	int NOTEQUAL = 26;
	int SEMI = 44;
	int LPAREN = 41;
	int GREATER = 16;
	int LESS = 15;
	int MINUS = 12;
	int RPAREN = 42;
	int NOT = 27;
	int AND = 31;
	int LESSEQUAL = 29;
	int LOCLABELID = 52;
	int HLPAREN = 17;
	int OR = 32;
	int COMMA = 43;
	int HIGHBYTE = 33;
	int EVAL_OPT_STMT_LIST = 7;
	int PLUS = 11;
	int ASSIGN = 10;
	int HRPAREN = 18;
	int ID = 51;
	int DOT = 28;
	int BOOLEAN = 50;
	/**
	 * End-of-stream tokens are converted to this value.
	 */
	int EOF = 0;
	int DIVIDEEQUAL = 40;
	int MINUSMINUS = 36;
	int EQUAL = 25;
	int error = 1;
	int NULL = 55;
	int NUMBER = 49;
	int PLUSEQUAL = 37;
	int SHIFT_LEFT = 23;
	int GREATEREQUAL = 30;
	/**
	 * EVAL_EXPR through EVAL_OPT_ID_LIST (2 to 9) come from no token; ExprParser inserts one of
	 * them as the first symbol.
	 */
	int EVAL_EXPR = 2;
	int TIMES = 13;
	int COLON = 45;
	int EVAL_OPT_EXPR_LIST = 5;
	int MINUSEQUAL = 38;
	int EVAL_STMT_LIST = 6;
	int LOWBYTE = 34;
	/**
	 * Default that the converter gives to every token type it has no entry for.
	 */
	int UNKNOWN_SYMBOL = 57;
	int EVAL_STMT = 3;
	int STRING = 53;
	int BIT_OR = 20;
	int SHIFT_RIGHT = 24;
	/**
	 * VAR and CONST are produced from Id tokens whose text is "var" or "const".
	 */
	int VAR = 47;

	/**
	 * Indexed by terminal value: index 0 is "EOF", index 10 is "ASSIGN", index 57 is
	 * "UNKNOWN_SYMBOL".
	 */
	String[] terminalNames = new String[] { "EOF", "error", "EVAL_EXPR",
			"EVAL_STMT", "EVAL_EXPR_LIST", "EVAL_OPT_EXPR_LIST",
			"EVAL_STMT_LIST", "EVAL_OPT_STMT_LIST", "EVAL_ID_LIST",
			"EVAL_OPT_ID_LIST", "ASSIGN", "PLUS", "MINUS", "TIMES", "DIVIDE",
			"LESS", "GREATER", "HLPAREN", "HRPAREN", "BIT_AND", "BIT_OR",
			"BIT_XOR", "BIT_NOT", "SHIFT_LEFT", "SHIFT_RIGHT", "EQUAL",
			"NOTEQUAL", "NOT", "DOT", "LESSEQUAL", "GREATEREQUAL", "AND",
			"OR", "HIGHBYTE", "LOWBYTE", "PLUSPLUS", "MINUSMINUS",
			"PLUSEQUAL", "MINUSEQUAL", "TIMESEQUAL", "DIVIDEEQUAL", "LPAREN",
			"RPAREN", "COMMA", "SEMI", "COLON", "QUESTIONMARK", "VAR", "CONST",
			"NUMBER", "BOOLEAN", "ID", "LOCLABELID", "STRING", "CHAR", "NULL",
			"UMINUS", "UNKNOWN_SYMBOL" };
}
