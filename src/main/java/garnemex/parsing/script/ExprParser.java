/*
 * Turns a span of base-language tokens into script syntax trees by flattening the tokens into CUP
 * symbols and running one shared ScriptExpressionParser over them. A leading start marker from sym
 * picks what the grammar returns: an expression, a statement, or an optional list of expressions,
 * statements or identifiers. Range tokens are expanded into their opening symbol, their children
 * and their closing symbol, and whitespace is dropped. parseParametersMap builds on parse to read
 * comma-separated name or name=expr parameters into a ParameterMap.
 */
package garnemex.parsing.script;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import java_cup.runtime.Symbol;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.baselang.TokenCategory;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokens.RangeToken;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.misc.ParameterMap;
import garnemex.parsing.script.symbolstreams.ListSymbolStream;
import garnemex.parsing.script.symbolstreams.TokenToScriptSymbolConverter;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.Constant;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.expressions.stmt.StmtNode;
import garnemex.pass.values.BooleanValue;
import garnemex.state.EvaluationState;

public class ExprParser
{
	/**
	 * One parser serves every call, so parseX must set its symbol stream and state each time
	 * before parse() runs.
	 */
	private static ScriptExpressionParser parser = new ScriptExpressionParser();
	
	/**
	 * Parses the tokens strictly between the list's current index and its reverse index, so
	 * neither bound token is part of the expression.
	 */
	public static ExprNode parse(TokenStreamList list, EvaluationState state)
	{
		return (ExprNode)parseX(sym.EVAL_EXPR, list, list.getIndex(), list.getReverseIndex(), state);
	}

	public static ExprNode parse(TokenStreamList list, int fromIndex, int toIndex, EvaluationState state)
	{
		return (ExprNode)parseX(sym.EVAL_EXPR, list, fromIndex, toIndex, state);
	}
	
	public static StmtNode parseStmt(TokenStreamList list, EvaluationState state)
	{
		return (StmtNode)parseX(sym.EVAL_STMT, list, list.getIndex(), list.getReverseIndex(), state);
	}
	
	public static List<ExprNode> parseOptExprList(TokenStreamList list, EvaluationState state)
	{
		return (List<ExprNode>)parseX(sym.EVAL_OPT_EXPR_LIST, list, list.getIndex(), list.getReverseIndex(), state);
	}
	
	public static List<StmtNode> parseOptStmtList(TokenStreamList list, EvaluationState state)
	{
		return (List<StmtNode>)parseX(sym.EVAL_OPT_STMT_LIST, list, list.getIndex(), list.getReverseIndex(), state);
	}
	
	public static List<String> parseOptIdList(TokenStreamList list, EvaluationState state)
	{
		return (List<String>)parseX(sym.EVAL_OPT_ID_LIST, list, list.getIndex(), list.getReverseIndex(), state);
	}
	

	/**
	 * Each comma-separated part must start with an Id; "a=3, b" gives a bound to the parsed 3 and
	 * b bound to a true constant. A part whose Id, expression or trailing Eos check fails is
	 * skipped and the loop goes on with the next part, so one bad parameter does not stop the
	 * rest.
	 */
	public static ParameterMap parseParametersMap(TokenStreamList list, EvaluationState state, SourceRange range)
	{
		ParameterMap parameterMap = new ParameterMap(range);
		
		try {
			while (true)
			{
				list.skipWsAndNl();			
				if (list.peek().isEos())
					break;
				
				TokenStreamList paramPart = list.getUntilCommaSkipWsAndNl();
				
				IToken idToken = paramPart.expectType(TokenType.Id, state);
				if (idToken == null)
					continue;
				String id = idToken.getStringValue();
				
				paramPart.skipWsAndNl();
				
				ExprNode expr;
				// With no '=', only the name may be in the part; the parameter then acts as a flag
				// set to true.
				if (paramPart.peek().getType() == TokenType.Assign)
				{
					paramPart.next(); //skip =
					expr = parse(paramPart, state);
					if (expr == null)
						continue;
				}
				else
				{
					paramPart.skipWsAndNl();
					if (paramPart.expectType(TokenType.Eos, state) == null)
						continue;
					
					expr = new Constant(BooleanValue.trueValue, range);
				}
				
				parameterMap.addParameter(id, idToken.getSourceRange(), expr, state);
			}
		
			return parameterMap;
			
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * fromIndex and toIndex are both exclusive: for fromIndex 3 and toIndex 7 only tokens 4, 5 and
	 * 6 are converted. The token at toIndex serves as the end token of the symbol stream.
	 */
	private static Object parseX(int startCUPSymbol, TokenStreamList list, int fromIndex, int toIndex, EvaluationState state)
	{
		List<Symbol> symbolList = new ArrayList<Symbol>();
		
		// The first symbol selects the grammar's entry point, so the same parser can yield an
		// ExprNode, StmtNode or list.
		symbolList.add(new Symbol(startCUPSymbol)); 

		for (int i=fromIndex+1;i<toIndex;i++)
			addSymbols( list.get(i), symbolList );
		
		IToken endToken = list.get(toIndex);
		// An end-of-stream token here is swapped for the list's terminating token before it is
		// handed to the symbol stream as the end token.
		if (endToken.isEos())
			endToken = list.getTerminatingToken();
		
		parser.setSymbolStream(new ListSymbolStream(symbolList, endToken));
		parser.setState(state);
	
		try {
			return parser.parse().value;
		} catch (AsmErrorException e)
		{
			// Grammar errors are reported through the error manager and the caller receives null,
			// which parseParametersMap checks for.
			state.errorMgr.addError(e.getError());
			return null;
		}
		catch (Exception e) {
			throw new RuntimeException(e); //should not happen
		}
	}
	
	private static void addSymbols(IToken token, List<Symbol> symbolList)
	{
		TokenCategory category = token.getType().getCategory();
		
		if (category == TokenCategory.whitespace)
			return;
		
		// A range token such as a bracketed group is flattened in order: start symbol, each child
		// (recursively, so nested ranges also expand), end symbol.
		if (category == TokenCategory.range)
		{
			RangeToken rangeToken = (RangeToken)token;
			
			symbolList.add(TokenToScriptSymbolConverter.getSymbolValue( rangeToken.getRangeStartToken() ) );			
			for (IToken childToken : rangeToken.getChildren())
			{
				addSymbols(childToken, symbolList);
			}
			
			symbolList.add(TokenToScriptSymbolConverter.getSymbolValue( rangeToken.getRangeEndToken() ) );			
		}
		else
		{
			symbolList.add(TokenToScriptSymbolConverter.getSymbolValue(token));
		}
	}
	
}
