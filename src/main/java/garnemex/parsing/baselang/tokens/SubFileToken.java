package garnemex.parsing.baselang.tokens;

import java.io.File;

import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.sourcelocation.SourceRange;

/**
 * The tokens of an imported file, ended by that file's end token.
 */
public class SubFileToken extends RangeToken
{
	private File file;

	public SubFileToken(File file, SourceRange range)
	{
		super(TokenType.SubFile, new OperatorToken(TokenType.SubFile, range));
		this.file = file;
	}

	public File getFile() { return file; }
}
