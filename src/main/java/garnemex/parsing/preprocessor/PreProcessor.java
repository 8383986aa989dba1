/*
 * Sits between a token stream and its consumer, running lines that start with a hash as
 * preprocessor directives and hiding tokens while the preprocessor manager reports a passive
 * state. Directives are registered by name and executed from next(). importFile lexes a whole file
 * into one SubFileToken, which next() hands out before reading on from the underlying stream.
 */
package garnemex.parsing.preprocessor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import garnemex.common.errors.AsmError;
import garnemex.common.syntaxinfo.SyntaxInfo;
import garnemex.common.syntaxinfo.SyntaxType;
import garnemex.nonasm.tools.FileTool;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokens.SubFileToken;
import garnemex.parsing.baselang.tokens.ValueToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.preprocessor.directives.IPreProcessorDirective;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.setup.KickAssemblerSetup;
import garnemex.state.EvaluationState;
import garnemex.state.FileManager;

public class PreProcessor implements ITokenStream
{

    private EvaluationState state;
    private ITokenStream stream;

    /**
     * An imported file waiting to be returned; it holds one at a time, so a second import before
     * next() would replace the first.
     */
    private IToken subFileToken = null;

    /**
     * Keys must carry the leading hash, since lookups prepend "#" to the identifier after it.
     */
    private Map<String, IPreProcessorDirective> directiveMap = new HashMap<>();
    /**
     * True when only whitespace has been seen since the last newline, so a hash later in a line
     * passes through as an ordinary token.
     */
    private boolean onStartOfLine = true;
    private boolean skipTokens = false;

    public PreProcessor(ITokenStream tokenStream, EvaluationState state)
    {
        this.stream = tokenStream;
        this.state = state;
    }

    @Override
    public IToken getTerminatingToken()
    {
        return stream.getTerminatingToken();
    }

    public void addDirective(String id, IPreProcessorDirective directive)
    {
        directiveMap.put(id, directive);
    }

    @Override
    public IToken next() throws IOException
    {
        IToken token;

        while(true)
        {
            if(subFileToken != null)
            {
                token = subFileToken;
                subFileToken = null;

                return token;
            }

            token = stream.next();
            TokenType type = token.getType();

            if(onStartOfLine && type == TokenType.Hash)
            {
                executePreprocessorLine(token);
                continue;
            }

            // Line tracking runs before the skip check, so directives that end a passive region
            // are still recognised while tokens are hidden.
            if(type == TokenType.Newline)
                onStartOfLine = true;
            else if(type != TokenType.StdWhitespace)
                onStartOfLine = false;

            // End of stream always passes, so the consumer terminates even inside a skipped
            // region.
            if(!skipTokens || token.isEos())
                return token;
        }
    }

    private void executePreprocessorLine(IToken firstToken) throws IOException
    {
        IToken id = stream.next();
        TokenStreamList parm = null;

        // This isn't allowed: "#    \n"
        if(id.getType() != TokenType.Newline)
            parm = stream.getUntilNlSkipWs();

        // expectId decides whether to go on; for a bare hash the newline itself is the id and parm
        // stays null.
        if(!(id.expectId(state)))
            return;

        // Create preprocessor id token
        String str = "#" + id.getValue();
        SourceRange range = new SourceRange(firstToken.getSourceRange(), id.getSourceRange());
        IToken directive = new ValueToken(TokenType.Id, str, range);

        // Register directive in source information
        state.syntaxInfoMgr.add(new SyntaxInfo(SyntaxType.ppDirective, range));

        // Find the directive
        IPreProcessorDirective executor = directiveMap.get(str);

        // Check if directive was found
        if(executor == null)
        {
            state.errorMgr.addError(new AsmError("Unknown preprocessor directive " + str, directive.getSourceRange()));
            return;
        }

        // Execute directive
        executor.executeDirective(directive, parm);

        // Refreshed after each executed directive; an unknown or malformed directive returns
        // earlier and leaves the setting unchanged.
        skipTokens = state.preprocessorMgr.isInPassiveState();
    }

    public EvaluationState getState()
    {
        return state;
    }

    public void importFile(String fileName, SourceRange range) throws IOException
    {
        File file = state.fileMgr.getFile(fileName, false);

        if(file == null)
        {
            state.errorMgr.addError(new AsmError("Can't open file: " + fileName, range));
            return;
        }

        // An excluded file is skipped without any error.
        if(state.fileMgr.isFileExcludedForImport(file))
            return;

        final String canonicalFileName = FileTool.getCanonicalFilePath(file);

        // Open the file
        FileInputStream fis;
        InputStream is;
        try
        {
            fis = new FileInputStream(file);
            is = new BufferedInputStream(fis);
        }
        catch (Exception e)
        {
            state.errorMgr.addError(new AsmError("Can't open file: " + canonicalFileName, range));
            return;
        }

        Reader reader = new InputStreamReader(is);
        ITokenStream tokenStream;

        // Create new streams and token list
        tokenStream = KickAssemblerSetup.getLexer(canonicalFileName, reader, state);

        // Create token list
        SubFileToken subFileToken = new SubFileToken(file, range);

        // Change current directory
        FileManager fm = state.fileMgr;
        // The file's own directory is current while it is lexed, and the previous one is put back
        // afterwards.
        File oldDir = fm.replaceCurrentDirectory(file.getParentFile());

        // Add all token in the token list
        while(true)
        {
            // The whole file is lexed now: every token before end of stream becomes a child, and
            // the end token closes the SubFileToken's range.
            IToken token = tokenStream.next();
            if(token.isEos())
            {
                subFileToken.setRangeEndToken(token);
                break;
            }

            subFileToken.addChild(token);
        }

        // Restore directory
        fm.setCurrentDirectory(oldDir);

        // Set token as next token in the stream
        this.subFileToken = subFileToken;

        reader.close();
        is.close();
        fis.close();
    }
}
