/*
 * Shared base for a JSON token parser. It holds the current token's state, turns a numeric token's
 * text into int, long, BigInteger, double or BigDecimal on demand, and builds and throws parse
 * errors. resetInt and resetAsNaN mark a new number by clearing or setting the numberTypesValid
 * bit mask; getIntValue and getDoubleValue then parse once through parseNumericValue, convert
 * between forms and cache each result. The report methods throw JsonParseException or
 * EndOfInputException through sneakyThrow. close runs closeSource and then releaseBuffers, and
 * does so at most once.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;

public abstract class JsonParserBase extends BaseTokenStream {
    public static final byte[] EMPTY_BYTES = new byte[0];
    /**
     * The int bounds as BigInteger and BigDecimal let convertNumberToInt range-check big values
     * with compareTo before narrowing; the long bounds are built the same way.
     */
    public static final BigInteger MIN_INT_BIG = BigInteger.valueOf(-2147483648L);
    public static final BigInteger MAX_INT_BIG = BigInteger.valueOf(2147483647L);
    public static final BigInteger MIN_LONG_BIG = BigInteger.valueOf(Long.MIN_VALUE);
    public static final BigInteger MAX_LONG_BIG = BigInteger.valueOf(Long.MAX_VALUE);
    public static final BigDecimal MIN_LONG_DECIMAL = new BigDecimal(MIN_LONG_BIG);
    public static final BigDecimal MAX_LONG_DECIMAL = new BigDecimal(MAX_LONG_BIG);
    public static final BigDecimal MIN_INT_DECIMAL = new BigDecimal(MIN_INT_BIG);
    public static final BigDecimal MAX_INT_DECIMAL = new BigDecimal(MAX_INT_BIG);
    /**
     * parseNumericValue accepts only VALUE_NUMBER_INT or VALUE_NUMBER_FLOAT here, and
     * reportUnexpectedChar names this token when input ends.
     */
    public JsonToken currentToken;
    public boolean closed;
    /**
     * close folds currentDepth into this field and keeps the larger of the two.
     */
    public int maxNestingDepth;
    public int currentDepth;
    public long tokenLocationOffset;
    public int inputOffset;
    public int tokenStartColumn;
    public JsonToken lastToken;
    /**
     * Cached numeric forms of the current token. Each field is meaningful only while its bit is
     * set in numberTypesValid.
     */
    public int intValue;
    public long longValue;
    public double doubleValue;
    public BigInteger bigIntegerValue;
    public BigDecimal bigDecimalValue;
    /**
     * Both are set by resetInt. numberLength is the digit count without the minus sign, since the
     * negative paths skip one leading char before reading digits.
     */
    public boolean negativeNumber;
    public int numberLength;
    public int tokenLine;
    public int tokenColumn;
    /**
     * Bit mask of the valid cached forms: 1 int, 2 long, 4 BigInteger, 8 double, 16 BigDecimal. A
     * value of 0 means the token text has not been parsed yet.
     */
    public int numberTypesValid;
    public final IOContext ioContext;
    public final TextBuffer stringBuffer;
    /**
     * The innermost open container. Its lineNr and columnNr mark where that array or object began
     * in end-marker error messages.
     */
    public ParsingContext objectTracker;

    /**
     * Lines and columns start at 1. A TaggedHolder is created only when STRICT_DUPLICATE_DETECTION
     * is set in features; otherwise the root ParsingContext gets null.
     */
    public JsonParserBase(IOContext ioContext, int features) {
        this.features = features;
        this.tokenLine = 1;
        this.tokenColumn = 1;
        this.numberTypesValid = 0;
        this.ioContext = ioContext;
        this.stringBuffer = new TextBuffer((BufferRecycler) ioContext.bufferRecycler);
        TaggedHolder taggedHolder = JsonFeature.STRICT_DUPLICATE_DETECTION.enabledIn(features) ? new TaggedHolder(this) : null;
        this.objectTracker = new ParsingContext(null, taggedHolder, 0, 1, 0);
    }

    /**
     * Null input gives a zeroed array of length extra. Otherwise it returns a copy with extra
     * zeroed slots appended, so length 4 with extra 2 gives length 6, old values first.
     */
    public static int[] growArray(int[] array, int extra) {
        return array == null ? new int[extra] : Arrays.copyOf(array, array.length + extra);
    }

    /**
     * Control characters get the CTRL-CHAR form. Other characters are quoted with their code, and
     * a hex code is added above 255: 65 gives 'A' (code 65), while 256 ends with (code 256 /
     * 0x100).
     */
    public static final String describeChar(int code) {
        char c = (char) code;
        if (Character.isISOControl(c)) {
            return ZoomHelper.concatIntBetween(code, "(CTRL-CHAR, code ", ")");
        }
        if (code > 255) {
            return "'" + c + "' (code " + code + " / 0x" + Integer.toHexString(code) + ")";
        }
        return "'" + c + "' (code " + code + ")";
    }

    /**
     * Returns the source reference only when INCLUDE_SOURCE_IN_LOCATION is enabled; otherwise
     * locations built from it carry null.
     */
    public final Object getSourceReference() {
        if (JsonFeature.INCLUDE_SOURCE_IN_LOCATION.enabledIn(this.features)) {
            return this.ioContext.sourceReference;
        }
        return null;
    }

    /**
     * If a container is still open, this reports an unexpected end naming Array or Object and the
     * location where the container began, with byte and char offsets passed as -1.
     */
    public final void checkClosedContext() {
        if (!this.objectTracker.inRoot()) {
            String string = this.objectTracker.inArray() ? "Array" : "Object";
            ParsingContext parsingContext = this.objectTracker;
            Object source = this.getSourceReference();
            this.reportUnexpectedEnd(": expected close marker for " + string + " (start marker at " + new JsonLocation(source, -1L, -1L, parsingContext.lineNr, parsingContext.columnNr) + ")");
            throw null;
        }
    }

    /**
     * An unknown escape is tolerated in two cases: any-character escaping is enabled, or the char
     * is a single quote and single quotes are allowed. Everything else is reported.
     */
    public final void checkBackslashEscape(char c) {
        if (!JsonFeature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER.enabledIn(this.features)) {
            if (c != '\'' || !JsonFeature.ALLOW_SINGLE_QUOTES.enabledIn(this.features)) {
                this.reportError("Unrecognized character escape " + JsonParserBase.describeChar(c));
                throw null;
            }
        }
    }

    /**
     * Parses the current numeric token's text from stringBuffer and caches it in the narrowest
     * form that holds it, setting numberTypesValid to that single bit. For integers the digit
     * count picks the path. expectedType matters only for floats: 16 yields a BigDecimal and any
     * other value a double. A non-numeric token or malformed text raises JsonParseException.
     */
    public final void parseNumericValue(int expectedType) {
        try {
            JsonToken token = this.currentToken;
            TextBuffer buffer = this.stringBuffer;
            if (token == JsonToken.VALUE_NUMBER_INT) {
                int length = this.numberLength;
                // Nine digits always fit an int, since 999999999 is below 2147483647.
                if (length <= 9) {
                    this.intValue = buffer.contentsAsInt(this.negativeNumber);
                    this.numberTypesValid = 1;
                    return;
                }
                int index = 0;
                // Up to 18 digits always fit a long, since eighteen nines stay below
                // 9223372036854775807.
                if (length <= 18) {
                    boolean negative = this.negativeNumber;
                    int start = buffer.inputStart;
                    char[] input;
                    long magnitude;
                    long value;
                    // A non-negative inputStart means the digits still sit in inputBuffer;
                    // otherwise they are in currentSegment from index 0. A negative number skips
                    // its leading char, parses one char fewer and is then negated.
                    if (start >= 0 && (input = buffer.inputBuffer) != null) {
                        if (negative) {
                            magnitude = NumberParsers.parseLong(input, start + 1, buffer.inputLen - 1);
                            value = -magnitude;
                        } else {
                            value = NumberParsers.parseLong(input, start, buffer.inputLen);
                        }
                    } else if (!negative) {
                        value = NumberParsers.parseLong(buffer.currentSegment, 0, buffer.currentSize);
                    } else {
                        magnitude = NumberParsers.parseLong(buffer.currentSegment, 1, buffer.currentSize - 1);
                        value = -magnitude;
                    }
                    // Ten digits may still fit an int. 2147483647 stays an int with bit 1, while
                    // 2147483648 or -2147483649 falls through to long with bit 2.
                    if (length == 10) {
                        if (this.negativeNumber) {
                            if (value >= -2147483648L) {
                                this.intValue = (int) value;
                                this.numberTypesValid = 1;
                                return;
                            }
                        } else if (value <= 2147483647L) {
                            this.intValue = (int) value;
                            this.numberTypesValid = 1;
                            return;
                        }
                    }
                    this.longValue = value;
                    this.numberTypesValid = 2;
                    return;
                }
                // Nineteen or more digits: the text is compared with the long limit text for this
                // sign to choose between long and BigInteger.
                String text = buffer.contentsAsString();
                try {
                    int digits = this.numberLength;
                    char[] chars = buffer.getTextBuffer();
                    int offset = buffer.inputStart;
                    // A negative inputStart means reading starts at index 0 of the array from
                    // getTextBuffer.
                    if (offset < 0) {
                        offset = 0;
                    }
                    boolean negative = this.negativeNumber;
                    if (negative) {
                        offset++;
                    }
                    String limit;
                    if (negative) {
                        limit = NumberParsers.MIN_LONG_DIGITS;
                    } else {
                        limit = NumberParsers.MAX_LONG_TEXT;
                    }
                    int limitLength = limit.length();
                    // Fewer digits than the limit always fit a long. More digits always need a
                    // BigInteger.
                    if (digits >= limitLength) {
                        // Same digit count as the long limit: compare digit by digit
                        if (digits <= limitLength) {
                            // At equal length the first differing digit decides: smaller means
                            // long and larger means BigInteger. If every digit matches, the value
                            // equals the limit and is still a long.
                            while (true) {
                                if (index >= limitLength) {
                                    this.longValue = Long.parseLong(text);
                                    this.numberTypesValid = 2;
                                    return;
                                }
                                int diff = chars[offset + index] - limit.charAt(index);
                                if (diff != 0) {
                                    if (diff < 0) {
                                        this.longValue = Long.parseLong(text);
                                        this.numberTypesValid = 2;
                                        return;
                                    }
                                    break;
                                }
                                index++;
                            }
                        }
                        this.bigIntegerValue = new BigInteger(text);
                        this.numberTypesValid = 4;
                        return;
                    }
                    this.longValue = Long.parseLong(text);
                    this.numberTypesValid = 2;
                    return;
                } catch (NumberFormatException numberFormatException) {
                    String message = ZoomHelper.concatThree("Malformed numeric value '", text, "'");
                    throw new JsonParseException(message, this.getCurrentLocation(), numberFormatException);
                }
            }
            if (token != JsonToken.VALUE_NUMBER_FLOAT) {
                String message = "Current token (" + token + ") not numeric, can not use numeric value accessors";
                throw new JsonParseException(this, message);
            }
            try {
                // Only an explicit request for 16 keeps full decimal precision; getDoubleValue
                // passes 8 and gets a double.
                if (expectedType == 16) {
                    this.bigDecimalValue = buffer.contentsAsDecimal();
                    this.numberTypesValid = 16;
                } else {
                    String string = buffer.contentsAsString();
                    String minLongDigits = NumberParsers.MIN_LONG_DIGITS;
                    this.doubleValue = "2.2250738585072012e-308".equals(string) ? Double.MIN_NORMAL : Double.parseDouble(string);
                    this.numberTypesValid = 8;
                }
                return;
            } catch (NumberFormatException numberFormatException) {
                String message = "Malformed numeric value '" + buffer.contentsAsString() + "'";
                throw new JsonParseException(message, this.getCurrentLocation(), numberFormatException);
            }
        } catch (Throwable throwable) {
            // Any throwable, checked or not, leaves unchanged through sneakyThrow.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Empties stringBuffer of text. With no recycler, only the fields are cleared. With a recycler
     * and a current segment, the segment is also detached and stored in the recycler's charBuffers
     * slot 2. With a recycler but no segment, nothing changes.
     */
    public void releaseBuffers() {
        TextBuffer buffer = this.stringBuffer;
        BufferRecycler recycler = buffer.allocator;
        if (recycler == null) {
            buffer.inputStart = -1;
            buffer.currentSize = 0;
            buffer.inputLen = 0;
            buffer.inputBuffer = null;
            buffer.resultString = null;
            buffer.resultArray = null;
            if (buffer.hasSegments) {
                buffer.clearSegments();
            }
        } else if (buffer.currentSegment != null) {
            buffer.inputStart = -1;
            buffer.currentSize = 0;
            buffer.inputLen = 0;
            buffer.inputBuffer = null;
            buffer.resultString = null;
            buffer.resultArray = null;
            if (buffer.hasSegments) {
                buffer.clearSegments();
            }
            char[] segment = buffer.currentSegment;
            buffer.currentSegment = null;
            // Hand the segment back to the recycler for reuse
            recycler.charBuffers[2] = segment;
        }
    }

    /**
     * Always throws a JsonParseException that carries this parser, and never returns normally.
     */
    public final void reportError(String string) {
        try {
            throw new JsonParseException(this, string);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The suffix follows the fixed prefix, so " in a String value" gives Unexpected end-of-input
     * in a String value.
     */
    public final void reportUnexpectedEnd(String string) {
        try {
            throw new EndOfInputException(this, StringUtils.concat("Unexpected end-of-input", string));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The suffix depends on the token: VALUE_STRING gets the String wording, either number token
     * the Number wording, and anything else, including null, the plain value wording.
     */
    public final void reportInvalidEof(JsonToken jsonToken) {
        String string;
        if (jsonToken == JsonToken.VALUE_STRING) {
            string = " in a String value";
        } else if (jsonToken != JsonToken.VALUE_NUMBER_INT && jsonToken != JsonToken.VALUE_NUMBER_FLOAT) {
            string = " in a value";
        } else {
            string = " in a Number value";
        }
        this.reportUnexpectedEnd(string);
        throw null;
    }

    /**
     * c is the close marker the open container expects and n is the one found. The message adds
     * the container's type description and its start location.
     */
    public final void reportMismatchedEndMarker(char c, int n) {
        ParsingContext parsingContext = this.objectTracker;
        Character actual = (char) n;
        Character expected = c;
        String typeDesc = parsingContext.typeDesc();
        Object source = this.getSourceReference();
        this.reportError(String.format("Unexpected close marker '%s': expected '%c' (for %s starting at %s)", actual, expected, typeDesc,
                new JsonLocation(source, -1L, -1L, parsingContext.lineNr, parsingContext.columnNr)));
        throw null;
    }

    /**
     * A negative n stands for end of input and is reported as an unexpected end inside the current
     * token. Otherwise the character is described and the optional message is appended after a
     * colon.
     */
    public final void reportUnexpectedChar(int n, String message) {
        if (n < 0) {
            this.reportUnexpectedEnd(" in " + this.currentToken);
            throw null;
        }
        String string = ZoomHelper.concatThree("Unexpected character (", JsonParserBase.describeChar(n), ")");
        if (message != null) {
            string = StringUtils.concatThree(string, ": ", message);
        }
        this.reportError(string);
        throw null;
    }

    public final void reportIllegalWhitespace(int n) {
        this.reportError("Illegal character (" + JsonParserBase.describeChar((char)n) + "): only regular white space (\\r, \\n, \\t) is allowed between tokens");
        throw null;
    }

    /**
     * Returns silently only when ALLOW_UNQUOTED_CONTROL_CHARS is set and n is 32 or below, so a
     * raw tab (9) passes with the feature on. With the feature off, or for n above 32, it reports
     * an error that names the context given in string.
     */
    public final void reportUnquotedControlChar(int n, String string) {
        if (!JsonFeature.ALLOW_UNQUOTED_CONTROL_CHARS.enabledIn(this.features) || n > 32) {
            this.reportError("Illegal unquoted character (" + JsonParserBase.describeChar((char)n) + "): has to be escaped using backslash to be included in " + string);
            throw null;
        }
    }

    /**
     * Fills intValue from the first cached form found, checking long, BigInteger, double and
     * BigDecimal in that order, and reports overflow when the value lies outside the int range.
     * The int bit is ORed in, so the source form stays valid too.
     */
    public final void convertNumberToInt() {
        int n = this.numberTypesValid;
        if ((n & 2) != 0) {
            // The long is cast and compared back: 3000000000 becomes -1294967296, so the mismatch
            // is reported as out of range.
            int n2 = (int)this.longValue;
            if ((long)n2 != this.longValue) {
                this.reportError("Numeric value (" + this.getText() + ") out of range of int");
                throw null;
            }
            this.intValue = n2;
        } else if ((n & 4) != 0) {
            if (MIN_INT_BIG.compareTo(this.bigIntegerValue) > 0 || MAX_INT_BIG.compareTo(this.bigIntegerValue) < 0) {
                this.reportIntOverflow();
                throw null;
            }
            this.intValue = this.bigIntegerValue.intValue();
        } else if ((n & 8) != 0) {
            double d = this.doubleValue;
            // After the range check, the cast truncates toward zero, so 3.9 gives 3 and -3.9 gives
            // -3.
            if (d < -2.147483648E9 || d > 2.147483647E9) {
                this.reportIntOverflow();
                throw null;
            }
            this.intValue = (int)this.doubleValue;
        } else if ((n & 0x10) != 0) {
            if (MIN_INT_DECIMAL.compareTo(this.bigDecimalValue) > 0 || MAX_INT_DECIMAL.compareTo(this.bigDecimalValue) < 0) {
                this.reportIntOverflow();
                throw null;
            }
            // BigDecimal.intValue drops any fraction once the range check has passed.
            this.intValue = this.bigDecimalValue.intValue();
        } else {
            // Having no cached form at all is treated as an internal error.
            InternalErrors.throwInternal();
            throw null;
        }
        this.numberTypesValid |= 1;
    }

    @Override
    public final double getDoubleValue() {
        int n = this.numberTypesValid;
        if ((n & 8) == 0) {
            int n2;
            if (n == 0) {
                this.parseNumericValue(8);
            }
            if ((this.numberTypesValid & 8) == 0) {
                n2 = this.numberTypesValid;
                if ((n2 & 0x10) != 0) {
                    this.doubleValue = this.bigDecimalValue.doubleValue();
                } else if ((n2 & 4) != 0) {
                    this.doubleValue = this.bigIntegerValue.doubleValue();
                } else if ((n2 & 2) != 0) {
                    this.doubleValue = this.longValue;
                } else if ((n2 & 1) != 0) {
                    this.doubleValue = this.intValue;
                } else {
                    InternalErrors.throwInternal();
                    throw null;
                }
                this.numberTypesValid |= 8;
            }
        }
        return this.doubleValue;
    }

    @Override
    public final void close() {
        if (!this.closed) {
            this.maxNestingDepth = Math.max(this.maxNestingDepth, this.currentDepth);
            this.closed = true;
            try {
                this.closeSource();
            }
            finally {
                this.releaseBuffers();
            }
        }
    }

    /**
     * Subclasses close their underlying input here; close calls it before releasing buffers.
     */
    public abstract void closeSource();

    public final void reportIntOverflow() {
        this.reportError(String.format("Numeric value (%s) out of range of int (%d - %s)", this.getText(), Integer.MIN_VALUE, Integer.MAX_VALUE));
        throw null;
    }

    public final void reportLongOverflow() {
        this.reportError(String.format("Numeric value (%s) out of range of long (%d - %s)", this.getText(), Long.MIN_VALUE, Long.MAX_VALUE));
        throw null;
    }

    public final void reportBadNumberChar(int n, String string) {
        this.reportError(ZoomHelper.concatThree("Unexpected character (", JsonParserBase.describeChar(n), ") in numeric value") + ": " + string);
        throw null;
    }

    @Override
    public final int getIntValue() {
        int n = this.numberTypesValid;
        if ((n & 1) == 0) {
            if (n == 0) {
                if (this.currentToken == JsonToken.VALUE_NUMBER_INT && this.numberLength <= 9) {
                    int n3;
                    this.intValue = n3 = this.stringBuffer.contentsAsInt(this.negativeNumber);
                    this.numberTypesValid = 1;
                    return n3;
                }
                this.parseNumericValue(1);
                if ((this.numberTypesValid & 1) == 0) {
                    this.convertNumberToInt();
                }
                return this.intValue;
            }
            if ((n & 1) == 0) {
                this.convertNumberToInt();
            }
        }
        return this.intValue;
    }

    /**
     * Puts text into the buffer as its result string and caches d as the only valid form with mask
     * 8. It returns the float token type, so getDoubleValue then returns d without parsing.
     */
    public final JsonToken resetAsNaN(String text, double d) {
        TextBuffer buffer = this.stringBuffer;
        buffer.inputBuffer = null;
        buffer.inputStart = -1;
        buffer.inputLen = 0;
        buffer.resultString = text;
        buffer.resultArray = null;
        if (buffer.hasSegments) {
            buffer.clearSegments();
        }
        buffer.currentSize = 0;
        this.doubleValue = d;
        this.numberTypesValid = 8;
        return JsonToken.VALUE_NUMBER_FLOAT;
    }

    /**
     * Records the sign and digit count of a new integer token and clears numberTypesValid. The
     * next accessor then parses the text again rather than reusing the previous token's values.
     */
    public final JsonToken resetInt(int n, boolean bl) {
        this.negativeNumber = bl;
        this.numberLength = n;
        this.numberTypesValid = 0;
        return JsonToken.VALUE_NUMBER_INT;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates as it is.
        // The RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
