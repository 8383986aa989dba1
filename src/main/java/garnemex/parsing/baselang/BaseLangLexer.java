package garnemex.parsing.baselang;

import java.io.IOException;
import java.io.Reader;

import garnemex.common.errors.AsmError;
import garnemex.common.syntaxinfo.SyntaxInfo;
import garnemex.common.syntaxinfo.SyntaxType;
import garnemex.parsing.baselang.tokens.EosToken;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokens.OperatorToken;
import garnemex.parsing.baselang.tokens.ValueToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.state.EvaluationState;

public class BaseLangLexer implements ITokenStream {
    public static final int YYEOF = -1;
    private static final int ZZ_BUFFERSIZE = 16384;
    public static final int YYINITIAL = 0;
    public static final int STRING = 2;
    private static final int[] ZZ_LEXSTATE = {0, 0, 1, 1};
    private static final String ZZ_CMAP_PACKED = "\t\0\u0001\u0018\u0001\u0017\u0001/\u00010\u0001\u0016\u0012\0\u0001\u0018\u0001\r\u0001\u0015\u0001\"\u0001\u0010\u0001\u0012\u0001(\u0001\u0014\u0001\u001c\u0001\u001d\u0001\u001b\u0001+\u0001$\u0001\u000e\u0001\u000f\u0001\u0019\u0002\u0013\b\f\u0001,\u0001%\u0001&\u0001#\u0001'\u0001-\u0001\n\u0006\u0011\u0014\u000b\u0001 \u0001.\u0001!\u0001)\u0001\u000b\u0001\0\u0001\u0006\u0003\u0011\u0001\u0004\u0001\u0005\u0005\u000b\u0001\u0007\u0001\u000b\u0001\t\u0003\u000b\u0001\u0002\u0001\b\u0001\u0001\u0001\u0003\u0005\u000b\u0001\u001e\u0001\u001a\u0001\u001f\u0001*\u0006\0\u0001/\u1fa2\0\u0001/\u0001/\uffff\0\uffff\0\uffff\0\uffff\0\uffff\0\uffff\0\uffff\0\uffff\0\uffff\0\uffff\0\uffff\0\uffff\0\uffff\0\uffff\0\uffff\0\uffff\0\udfe6\0";
    private static final char[] ZZ_CMAP = zzUnpackCMap(ZZ_CMAP_PACKED);
    private static final int[] ZZ_ACTION = zzUnpackAction();
    private static final String ZZ_ACTION_PACKED_0 = "\u0002\0\u0001\u0001\u0004\u0002\u0001\u0001\u0001\u0003\u0001\u0004\u0001\u0005\u0001\u0006\u0003\u0001\u0001\u0007\u0002\b\u0001\t\u0001\n\u0001\u000b\u0001\f\u0001\r\u0001\u000e\u0001\u000f\u0001\u0010\u0001\u0011\u0001\u0012\u0001\u0013\u0001\u0014\u0001\u0015\u0001\u0016\u0001\u0017\u0001\u0018\u0001\u0019\u0001\u001a\u0001\u001b\u0001\u001c\u0001\u001d\u0001\u001e\u0001\u001f\u0001 \u0002!\u0001\0\u0003\u0002\u0002\0\u0001\"\u0001#\u0001$\u0001%\u0001&\u0001'\u0001\0\u0001(\u0001\0\u0001)\u0001*\u0001+\u0001,\u0001-\u0001.\u0001/\u00010\u00011\u00012\u00013\u00014\u00015\u0003\u0002\u0001\u0003\u00016\u0001(\u0001\0\u00017\u00018\u00019";
    private static final int[] ZZ_ROWMAP = zzUnpackRowMap();
    private static final String ZZ_ROWMAP_PACKED_0 = "\0\0\u00001\0b\0\u0093\0\u00c4\0\u00f5\0\u0126\0\u0157\0\u0188\0\u01b9\0\u01ea\0b\0\u021b\0\u024c\0\u027d\0b\0\u02ae\0b\0\u02df\0\u0310\0\u0341\0\u0372\0b\0b\0b\0b\0b\0b\0b\0\u03a3\0b\0b\0\u03d4\0\u0405\0\u0436\0b\0b\0\u0467\0b\0b\0\u0498\0b\0\u04c9\0b\0\u04fa\0\u052b\0\u055c\0\u058d\0\u05be\0\u05ef\0b\0b\0b\0b\0\u021b\0\u024c\0\u0620\0\u0651\0\u0682\0b\0b\0b\0b\0b\0b\0b\0b\0b\0b\0b\0b\0b\0\u06b3\0\u06e4\0\u0715\0\u05be\0b\0b\0\u0746\0\u00c4\0\u00c4\0b";
    private static final int[] ZZ_TRANS = zzUnpackTrans();
    private static final String ZZ_TRANS_PACKED_0 = "\u0001\u0003\u0001\u0004\u0003\u0005\u0001\u0006\u0003\u0005\u0001\u0007\u0001\b\u0001\u0005\u0001\t\u0001\n\u0001\u000b\u0001\f\u0001\r\u0001\u0005\u0001\u000e\u0001\t\u0001\u000f\u0001\u0010\u0001\u0011\u0001\u0012\u0001\u0013\u0001\u0014\u0001\u0015\u0001\u0016\u0001\u0017\u0001\u0018\u0001\u0019\u0001\u001a\u0001\u001b\u0001\u001c\u0001\u001d\u0001\u001e\u0001\u001f\u0001 \u0001!\u0001\"\u0001#\u0001$\u0001%\u0001&\u0001'\u0001(\u0002\u0003\u0001\u0013\u0015)\u0001*\u0001+\u0001,\u0016)\u0001-\u0002)2\0\u0001\u0005\u0001.\u0007\u0005\u0001\0\u0002\u0005\u0004\0\u0001\u0005\u0001\0\u0001\u0005\u001e\0\t\u0005\u0001\0\u0002\u0005\u0004\0\u0001\u0005\u0001\0\u0001\u0005\u001e\0\u0005\u0005\u0001/\u0003\u0005\u0001\0\u0002\u0005\u0004\0\u0001\u0005\u0001\0\u0001\u0005\u001e\0\u0002\u0005\u00010\u0006\u0005\u0001\0\u0002\u0005\u0004\0\u0001\u0005\u0001\0\u0001\u0005\u001e\0\t\u0005\u0001\0\u0001\u0005\u0005\0\u0001\u0005+\0\u0001\t\u0002\0\u00011\u0003\0\u0001\t\u001e\0\t2\u0001\0\u00012\u0002\0\u00013\u0002\0\u00012\u0011\0\u00014\u0007\0\u00013\u0013\0\u00015\u0014\0\u00016\u0011\0\u00037\u0005\0\u00017\u0004\0\u00017\u0001\0\u000170\0\u00018\u001d\u000019\u0017\0\u0001\u00121\0\u0001\u0013\u0017\0\u0001\u0013\u0019\0\u0001:\u0001\0\u0001;\u0007\0\u0001<'\0\u0001=9\0\u0001>0\0\u0001?0\0\u0001@\u0002\0\u0001A-\0\u0001B\u0003\0\u0001C1\0\u0001D+\0\u0001E\u0007\0\u0001F\u0005\0\u0015)\u0003\0\u0016)\u0001\0\u0002)\u0017\0\u0001,\u0019\0\u0015G\u0001H\u0002\0\u0017G\u0003\0\u0002\u0005\u0001I\u0006\u0005\u0001\0\u0002\u0005\u0004\0\u0001\u0005\u0001\0\u0001\u0005\u001e\0\u0006\u0005\u0001J\u0002\u0005\u0001\0\u0002\u0005\u0004\0\u0001\u0005\u0001\0\u0001\u0005\u001e\0\u0006\u0005\u0001K\u0002\u0005\u0001\0\u0002\u0005\u0004\0\u0001\u0005\u0001\0\u0001\u0005)\0\u0001L\u0006\0\u0001L\u001e\0\t2\u0001\0\u00022\u0001\0\u00013\u0002\0\u00012\u0001\0\u00012\u0017\0\u00013\u0019\0\u0001M\u001c\0\u0016:\u0002N\u0019:\u001b;\u0001O\u0015;\u0001\0\u0003\u0005\u0001P\u0005\u0005\u0001\0\u0002\u0005\u0004\0\u0001\u0005\u0001\0\u0001\u0005\u001e\0\u0007\u0005\u0001I\u0001\u0005\u0001\0\u0002\u0005\u0004\0\u0001\u0005\u0001\0\u0001\u0005\u001e\0\u0006\u0005\u0001Q\u0002\u0005\u0001\0\u0002\u0005\u0004\0\u0001\u0005\u0001\0\u0001\u0005\u001d\0\u0019;\u0001R\u0001;\u0001O\u0015;";
    private static final int ZZ_UNKNOWN_ERROR = 0;
    private static final int ZZ_NO_MATCH = 1;
    private static final int ZZ_PUSHBACK_2BIG = 2;
    private static final String[] ZZ_ERROR_MSG = {"Unkown internal scanner error", "Error: could not match input", "Error: pushback value was too large"};
    private static final int[] ZZ_ATTRIBUTE = zzUnpackAttribute();
    private static final String ZZ_ATTRIBUTE_PACKED_0 = "\u0002\0\u0001\t\b\u0001\u0001\t\u0003\u0001\u0001\t\u0001\u0001\u0001\t\u0004\u0001\u0007\t\u0001\u0001\u0002\t\u0003\u0001\u0002\t\u0001\u0001\u0002\t\u0001\u0001\u0001\t\u0001\u0001\u0001\t\u0001\0\u0003\u0001\u0002\0\u0004\t\u0002\u0001\u0001\0\u0001\u0001\u0001\0\r\t\u0004\u0001\u0002\t\u0001\0\u0002\u0001\u0001\t";
    private Reader zzReader;
    private int zzState;
    private int zzLexicalState = YYINITIAL;
    private char[] zzBuffer = new char[ZZ_BUFFERSIZE];
    private int zzMarkedPos;
    private int zzCurrentPos;
    private int zzStartRead;
    private int zzEndRead;
    private int yyline;
    private int yychar;
    private int yycolumn;
    private boolean zzAtBOL = true;
    private boolean zzAtEOF;
    private boolean zzEOFDone;
    private int zzFinalHighSurrogate = 0;
    StringBuffer string = new StringBuffer();
    SourceRange stringStartQuoteRange = null;
    private String filename;
    private EvaluationState state;
    private IToken terminatingToken = EosToken.instance;

    private static int[] zzUnpackAction() {
        int[] result = new int[82];
        zzUnpackAction(ZZ_ACTION_PACKED_0, 0, result);
        return result;
    }

    // Run-length decoding: each (count, value) pair writes value count times.
    private static int zzUnpackAction(String packed, int offset, int[] result) {
        int i = 0;
        int j = offset;
        int l = packed.length();
        while (true) {
            int count = packed.charAt(i++);
            char value = packed.charAt(i++);
            do {
                result[j++] = value;
                count--;
            } while (count > 0);
            if (i >= l) {
                return j;
            }
        }
    }

    private static int[] zzUnpackRowMap() {
        int[] result = new int[82];
        zzUnpackRowMap(ZZ_ROWMAP_PACKED_0, 0, result);
        return result;
    }

    // Each entry is stored as two chars: high 16 bits, then low 16 bits.
    private static int zzUnpackRowMap(String packed, int offset, int[] result) {
        int i = 0;
        int j = offset;
        int l = packed.length();
        while (i < l) {
            int v = packed.charAt(i++) << 16;
            result[j++] = v | packed.charAt(i++);
        }
        return j;
    }

    private static int[] zzUnpackTrans() {
        int[] result = new int[1911];
        zzUnpackTrans(ZZ_TRANS_PACKED_0, 0, result);
        return result;
    }

    // Stored values are offset by one so that -1 (no transition) packs as 0.
    private static int zzUnpackTrans(String packed, int offset, int[] result) {
        int i = 0;
        int j = offset;
        int l = packed.length();
        while (true) {
            int count = packed.charAt(i++);
            int value = packed.charAt(i++) - 1;
            do {
                result[j++] = value;
                count--;
            } while (count > 0);
            if (i >= l) {
                return j;
            }
        }
    }

    private static int[] zzUnpackAttribute() {
        int[] result = new int[82];
        zzUnpackAttribute(ZZ_ATTRIBUTE_PACKED_0, 0, result);
        return result;
    }

    private static int zzUnpackAttribute(String packed, int offset, int[] result) {
        int i = 0;
        int j = offset;
        int l = packed.length();
        while (i < l) {
            int count = packed.charAt(i++);
            char value = packed.charAt(i++);
            do {
                result[j++] = value;
                count--;
            } while (count > 0);
        }
        return j;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setState(EvaluationState state) {
        this.state = state;
    }

    @Override
    public IToken getTerminatingToken() {
        return terminatingToken;
    }

    private void addError(String msg, SourceRange location) {
        state.errorMgr.addError(new AsmError(msg, location));
    }

    private SourceRange getSourceRange() {
        return new SourceRange(yyline + 1, yycolumn + 1, yyline + 1, yycolumn + yytext().length(), filename);
    }

    private IToken createToken(TokenType type) {
        return new OperatorToken(type, getSourceRange());
    }

    private IToken createToken(TokenType type, Object value) {
        return new ValueToken(type, value, getSourceRange());
    }

    private IToken createToken(TokenType type, Object value, SourceRange location) {
        return new ValueToken(type, value, location);
    }

    public BaseLangLexer(Reader in) {
        this.zzReader = in;
    }

    private static char[] zzUnpackCMap(String packed) {
        char[] map = new char[1114112];
        int i = 0;
        int j = 0;
        while (true) {
            int count = packed.charAt(i++);
            char value = packed.charAt(i++);
            do {
                map[j] = value;
                j++;
                count--;
            } while (count > 0);
            if (i >= 160) {
                return map;
            }
        }
    }

    private boolean zzRefill() throws IOException {
        if (this.zzStartRead > 0) {
            this.zzEndRead += this.zzFinalHighSurrogate;
            this.zzFinalHighSurrogate = 0;
            System.arraycopy(this.zzBuffer, this.zzStartRead, this.zzBuffer, 0, this.zzEndRead - this.zzStartRead);
            this.zzEndRead -= this.zzStartRead;
            this.zzCurrentPos -= this.zzStartRead;
            this.zzMarkedPos -= this.zzStartRead;
            this.zzStartRead = 0;
        }
        if (this.zzCurrentPos >= this.zzBuffer.length - this.zzFinalHighSurrogate) {
            char[] newBuffer = new char[this.zzBuffer.length * 2];
            System.arraycopy(this.zzBuffer, 0, newBuffer, 0, this.zzBuffer.length);
            this.zzBuffer = newBuffer;
            this.zzEndRead += this.zzFinalHighSurrogate;
            this.zzFinalHighSurrogate = 0;
        }
        int numRead = 0;
        int requested = this.zzBuffer.length - this.zzEndRead;
        while (numRead < requested) {
            int read = this.zzReader.read(this.zzBuffer, this.zzEndRead + numRead, requested - numRead);
            if (read == -1) {
                break;
            }
            numRead += read;
        }
        if (numRead > 0) {
            this.zzEndRead += numRead;
            // Keep a trailing high surrogate back until its low half has been read.
            if (numRead == requested && Character.isHighSurrogate(this.zzBuffer[this.zzEndRead - 1])) {
                this.zzEndRead--;
                this.zzFinalHighSurrogate = 1;
            }
            return false;
        }
        return true;
    }

    public final void yyclose() throws IOException {
        this.zzAtEOF = true;
        this.zzEndRead = this.zzStartRead;
        if (this.zzReader != null) {
            this.zzReader.close();
        }
    }

    public final void yyreset(Reader reader) {
        this.zzReader = reader;
        this.zzAtBOL = true;
        this.zzAtEOF = false;
        this.zzEOFDone = false;
        this.zzStartRead = 0;
        this.zzEndRead = 0;
        this.zzMarkedPos = 0;
        this.zzCurrentPos = 0;
        this.zzFinalHighSurrogate = 0;
        this.yycolumn = 0;
        this.yychar = 0;
        this.yyline = 0;
        this.zzLexicalState = YYINITIAL;
        if (this.zzBuffer.length > ZZ_BUFFERSIZE) {
            this.zzBuffer = new char[ZZ_BUFFERSIZE];
        }
    }

    public final int yystate() {
        return this.zzLexicalState;
    }

    public final void yybegin(int newState) {
        this.zzLexicalState = newState;
    }

    public final String yytext() {
        return new String(this.zzBuffer, this.zzStartRead, this.zzMarkedPos - this.zzStartRead);
    }

    public final char yycharat(int pos) {
        return this.zzBuffer[this.zzStartRead + pos];
    }

    public final int yylength() {
        return this.zzMarkedPos - this.zzStartRead;
    }

    private void zzScanError(int errorCode) {
        String message;
        try {
            message = ZZ_ERROR_MSG[errorCode];
        } catch (ArrayIndexOutOfBoundsException e) {
            message = ZZ_ERROR_MSG[ZZ_UNKNOWN_ERROR];
        }
        throw new Error(message);
    }

    public void yypushback(int number) {
        if (number > yylength()) {
            zzScanError(ZZ_PUSHBACK_2BIG);
        }
        this.zzMarkedPos -= number;
    }

    @Override
    public IToken next() throws IOException {
        int zzEndReadL = this.zzEndRead;
        char[] zzBufferL = this.zzBuffer;
        char[] zzCMapL = ZZ_CMAP;
        int[] zzTransL = ZZ_TRANS;
        int[] zzRowMapL = ZZ_ROWMAP;
        int[] zzAttrL = ZZ_ATTRIBUTE;
        while (true) {
            int zzMarkedPosL = this.zzMarkedPos;
            // Update line and column counters for the previously matched text.
            boolean zzR = false;
            int charCount = 0;
            for (int zzCurrentPosL = this.zzStartRead; zzCurrentPosL < zzMarkedPosL; zzCurrentPosL += charCount) {
                int zzInput = Character.codePointAt(zzBufferL, zzCurrentPosL, zzMarkedPosL);
                charCount = Character.charCount(zzInput);
                switch (zzInput) {
                    case 10:
                        if (!zzR) {
                            this.yyline++;
                            this.yycolumn = 0;
                            break;
                        } else {
                            zzR = false;
                            break;
                        }
                    case 11:
                    case 12:
                    case 8232:
                    case 8233:
                        this.yyline++;
                        this.yycolumn = 0;
                        zzR = false;
                        break;
                    case 13:
                        this.yyline++;
                        this.yycolumn = 0;
                        zzR = true;
                        break;
                    case 133:
                        this.yyline++;
                        this.yycolumn = 0;
                        zzR = false;
                        break;
                    default:
                        zzR = false;
                        this.yycolumn += charCount;
                        break;
                }
            }
            // A CR followed by LF counts as a single line break.
            if (zzR) {
                if (zzMarkedPosL < zzEndReadL) {
                    if (zzBufferL[zzMarkedPosL] == '\n') {
                        this.yyline--;
                    }
                } else if (!this.zzAtEOF) {
                    boolean zzPeek = zzRefill();
                    zzEndReadL = this.zzEndRead;
                    zzMarkedPosL = this.zzMarkedPos;
                    zzBufferL = this.zzBuffer;
                    if (!zzPeek && zzBufferL[zzMarkedPosL] == '\n') {
                        this.yyline--;
                    }
                }
            }
            int zzAction = -1;
            this.zzStartRead = zzMarkedPosL;
            this.zzCurrentPos = zzMarkedPosL;
            int zzCurrentPosL = zzMarkedPosL;
            this.zzState = ZZ_LEXSTATE[this.zzLexicalState];
            int zzAttributes = zzAttrL[this.zzState];
            if ((zzAttributes & 1) == 1) {
                zzAction = this.zzState;
            }
            int zzInput;
            while (true) {
                if (zzCurrentPosL < zzEndReadL) {
                    int codePoint = Character.codePointAt(zzBufferL, zzCurrentPosL, zzEndReadL);
                    zzCurrentPosL += Character.charCount(codePoint);
                    zzInput = codePoint;
                } else if (this.zzAtEOF) {
                    zzInput = YYEOF;
                    break;
                } else {
                    this.zzCurrentPos = zzCurrentPosL;
                    this.zzMarkedPos = zzMarkedPosL;
                    boolean eof = zzRefill();
                    zzCurrentPosL = this.zzCurrentPos;
                    zzMarkedPosL = this.zzMarkedPos;
                    zzBufferL = this.zzBuffer;
                    zzEndReadL = this.zzEndRead;
                    if (eof) {
                        zzInput = YYEOF;
                        break;
                    }
                    int codePoint = Character.codePointAt(zzBufferL, zzCurrentPosL, zzEndReadL);
                    zzCurrentPosL += Character.charCount(codePoint);
                    zzInput = codePoint;
                }
                int zzNext = zzTransL[zzRowMapL[this.zzState] + zzCMapL[zzInput]];
                if (zzNext == -1) {
                    break;
                }
                this.zzState = zzNext;
                zzAttributes = zzAttrL[this.zzState];
                if ((zzAttributes & 1) != 1) {
                    continue;
                } else {
                    zzAction = this.zzState;
                    zzMarkedPosL = zzCurrentPosL;
                    if ((zzAttributes & 8) == 8) {
                        break;
                    }
                }
            }
            this.zzMarkedPos = zzMarkedPosL;
            switch (zzAction < 0 ? zzAction : ZZ_ACTION[zzAction]) {
                case 1:
                    return createToken(TokenType.UnknownChar);
                case 2:
                    return createToken(TokenType.Id, yytext());
                case 3:
                    return createToken(TokenType.Number, new Double(yytext()));
                case 4:
                    return createToken(TokenType.Not);
                case 5:
                    return createToken(TokenType.Minus);
                case 6:
                    return createToken(TokenType.Dot);
                case 7:
                    this.string.setLength(0);
                    this.stringStartQuoteRange = getSourceRange();
                    yybegin(STRING);
                    break;
                case 8:
                    return createToken(TokenType.Newline);
                case 9:
                    return createToken(TokenType.StdWhitespace);
                case 10:
                    return createToken(TokenType.Divide);
                case 11:
                    return createToken(TokenType.BitOr);
                case 12:
                    return createToken(TokenType.Times);
                case 13:
                    return createToken(TokenType.LParan);
                case 14:
                    return createToken(TokenType.RParan);
                case 15:
                    return createToken(TokenType.LCBracket);
                case 16:
                    return createToken(TokenType.RCBracket);
                case 17:
                    return createToken(TokenType.LSBracket);
                case 18:
                    return createToken(TokenType.RSBracket);
                case 19:
                    return createToken(TokenType.Hash);
                case 20:
                    return createToken(TokenType.Assign);
                case 21:
                    return createToken(TokenType.Comma);
                case 22:
                    return createToken(TokenType.Semi);
                case 23:
                    return createToken(TokenType.Less);
                case 24:
                    return createToken(TokenType.Greater);
                case 25:
                    return createToken(TokenType.BitAnd);
                case 26:
                    return createToken(TokenType.BitXor);
                case 27:
                    return createToken(TokenType.BitNot);
                case 28:
                    return createToken(TokenType.Plus);
                case 29:
                    return createToken(TokenType.Colon);
                case 30:
                    return createToken(TokenType.Questionmark);
                case 31:
                    this.string.append(yytext());
                    break;
                case 32:
                    yybegin(YYINITIAL);
                    SourceRange location = new SourceRange(this.stringStartQuoteRange, getSourceRange());
                    return createToken(TokenType.StringQuote, this.string.toString(), location);
                case 33:
                    yybegin(YYINITIAL);
                    SourceRange location2 = new SourceRange(this.stringStartQuoteRange, getSourceRange());
                    addError("Unterminated string", location2);
                    return createToken(TokenType.StringQuote, this.string.toString(), location2);
                case 34:
                    return createToken(TokenType.LocalLabelId, yytext());
                case 35:
                    return createToken(TokenType.NotEqual);
                case 36:
                    return createToken(TokenType.MinusMinus);
                case 37:
                    return createToken(TokenType.MinusEqual);
                case 38:
                    long num = 0;
                    try {
                        num = Long.parseUnsignedLong(yytext().substring(1), 16);
                    } catch (Exception e) {
                        addError("Invalid hex string", getSourceRange());
                    }
                    return createToken(TokenType.Number, new Double(num));
                case 39:
                    long num2 = 0;
                    try {
                        num2 = Long.parseUnsignedLong(yytext().substring(1), 2);
                    } catch (Exception e) {
                        addError("Invalid binary string", getSourceRange());
                    }
                    return createToken(TokenType.Number, new Double(num2));
                case 40:
                    this.state.syntaxInfoMgr.add(new SyntaxInfo(SyntaxType.comment, getSourceRange()));
                    return createToken(TokenType.Newline);
                case 41:
                    return createToken(TokenType.DivideEqual);
                case 42:
                    return createToken(TokenType.Or);
                case 43:
                    return createToken(TokenType.TimesEqual);
                case 44:
                    return createToken(TokenType.Equal);
                case 45:
                    return createToken(TokenType.LessEqual);
                case 46:
                    return createToken(TokenType.ShiftLeft);
                case 47:
                    return createToken(TokenType.GreaterEqual);
                case 48:
                    return createToken(TokenType.ShiftRight);
                case 49:
                    return createToken(TokenType.And);
                case 50:
                    return createToken(TokenType.PlusEqual);
                case 51:
                    return createToken(TokenType.PlusPlus);
                case 52:
                    this.string.append(yytext());
                    break;
                case 53:
                    this.string.append('\"');
                    break;
                case 54:
                    String ch = yytext();
                    return createToken(TokenType.CharQuote, Character.valueOf(ch.charAt(1)));
                case 55:
                    return createToken(TokenType.Boolean, Boolean.valueOf(yytext().equals("true")));
                case 56:
                    return createToken(TokenType.Null);
                case 57:
                    this.state.syntaxInfoMgr.add(new SyntaxInfo(SyntaxType.comment, getSourceRange()));
                    return createToken(TokenType.StdWhitespace);
                case 58:
                case 59:
                case 60:
                case 61:
                case 62:
                case 63:
                case 64:
                case 65:
                case 66:
                case 67:
                case 68:
                case 69:
                case 70:
                case 71:
                case 72:
                case 73:
                case 74:
                case 75:
                case 76:
                case 77:
                case 78:
                case 79:
                case 80:
                case 81:
                case 82:
                case 83:
                case 84:
                case 85:
                case 86:
                case 87:
                case 88:
                case 89:
                case 90:
                case 91:
                case 92:
                case 93:
                case 94:
                case 95:
                case 96:
                case 97:
                case 98:
                case 99:
                case 100:
                case 101:
                case 102:
                case 103:
                case 104:
                case 105:
                case 106:
                case 107:
                case 108:
                case 109:
                case 110:
                case 111:
                case 112:
                case 113:
                case 114:
                    break;
                default:
                    if (zzInput == YYEOF && this.zzStartRead == this.zzCurrentPos) {
                        this.zzAtEOF = true;
                        switch (this.zzLexicalState) {
                            case STRING:
                                yybegin(YYINITIAL);
                                SourceRange location3 = new SourceRange(this.stringStartQuoteRange, getSourceRange());
                                addError("Unterminated string", location3);
                                return createToken(TokenType.StringQuote, this.string.toString(), location3);
                            case 83:
                                continue;
                            default:
                                this.terminatingToken = new EosToken(SourceRange.createEofRange(this.yyline + 1, this.yycolumn + 1, this.filename));
                                return this.terminatingToken;
                        }
                    } else {
                        zzScanError(ZZ_NO_MATCH);
                        break;
                    }
            }
        }
    }
}
