/*
 * Collects the tokens between an opening and a closing bracket, and keeps nested groups as child
 * range tokens. Its source range starts at the opening bracket and stretches to the closing one
 * once that is set.
 */
package garnemex.parsing.baselang.tokens;

import java.util.ArrayList;
import java.util.List;

import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.sourcelocation.SourceRange;

/**
 * A bracket pair with the tokens between them: ( ), [ ] or { }.
 */
public class RangeToken extends OperatorToken
{
	private IToken rangeStartToken;
	private IToken rangeEndToken;
	private List<IToken> children = new ArrayList<>();

	public RangeToken(TokenType type, IToken rangeStartToken)
	{
		super(type, rangeStartToken.getSourceRange());
		this.rangeStartToken = rangeStartToken;
	}

	public void addChild(IToken token) { children.add(token); }
	public List<IToken> getChildren() { return children; }
	public IToken getRangeStartToken() { return rangeStartToken; }
	public IToken getRangeEndToken() { return rangeEndToken; }
	public void setRangeEndToken(IToken token) { rangeEndToken = token; }

	@Override
	public SourceRange getSourceRange()
	{
		SourceRange start = rangeStartToken.getSourceRange();
		// If the end token has no range, as with EosToken.instance, only the opening bracket's
		// range is used.
		return rangeEndToken == null || rangeEndToken.getSourceRange() == null ? start : new SourceRange(start, rangeEndToken.getSourceRange());
	}

	/**
	 * A new list each call, ended by the closing bracket.
	 */
	@Override
	public TokenStreamList getChildStream()
	{
		// The closing bracket is passed as the terminator, so reads past the last child give an
		// end token at its position.
		return new TokenStreamList(children, rangeEndToken);
	}
}
