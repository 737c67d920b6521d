/*
 * Turns an RTF byte stream into text segments, image references and embedded data, using the
 * buffers and stacks of WordTextReader. setSource reads the source in 64 KiB windows, decodes raw
 * and hex-escaped high bytes through the active code pages, and runs a small lexer whose state
 * sits in the low nibble of parserState.mode. The high nibble holds the current destination group.
 * Each finished control word, brace or text character goes to processChar, which dispatches on
 * that group. processChar in turn calls handleControlWord for formatting and code-page words, and
 * emitCharacter for visible text. Brace depth on cellStack decides when ignored, skipped,
 * font-table and capture groups end.
 */
package unnamed;

import android.util.Log;

import java.util.HashMap;

/**
 * Parser specifically for Rtf
 *
 */
public final class RtfParser2 extends WordTextReader {
    // state
    public final AttributeState controlFlags = new AttributeState(0);
    /**
     * Maps the parameter text of a font word to a code page. It is filled while inside the font
     * group and read in normal text to switch the hex-escape code page.
     */
    public final HashMap<String, Integer> fontCharsets = new HashMap<String, Integer>();

    /**
     * Receives table/cell events; start is called once per source and apply/clear for several
     * control words.
     */
    public DestinationHandler handler = null;

    /**
     * skipDepth and ignoreDepth record the cellStack depth at which a skipped (picture) or ignored
     * group began; 0 means none is open. fallbackChar is the mode adopted after a Unicode-value
     * word: 0x60 drops exactly one following character, 0 drops none.
     */
    public int skipDepth = 0, ignoreDepth = 0, fallbackChar = 0x60;

    /**
     * controlWord is a rolling hash of the letters of the current control word, or a brace or '*'
     * code. leadByte and leadState hold a pending first byte of a double-byte hex escape.
     */
    public int controlWord = 0, leadByte = 0, leadState = 0;

    /**
     * Collects the numeric parameter of a control word, or the two digits of a hex escape; cleared
     * by resetWord.
     */
    public final StringBuilder wordBuffer = new StringBuilder();
    /**
     * Text of a capture group (group 0x80), turned into an instruction or embedded data when that
     * group closes.
     */
    private final StringBuilder captureBuffer = new StringBuilder();

    /**
     * Decoding table for hex-escaped bytes 128 to 255, indexed by byte minus 128. It is rebuilt by
     * updateCharsets from the high half of the top fontCode.
     */
    public char[] highTable = null;

    /**
     * fontEnd is the stack depth at which the current font entry began (-1 if none). fontIndex is
     * the code page resolved from its charset (-1 if none).
     */
    public int fontEnd = -1, fontIndex = -1;
    public String fontName = null;

    /**
     * Chosen when a capture group starts and read when that group's closing brace arrives.
     */
    public int destMode = 0; // 0=normal, 1=instruction, 2=data

    /**
     * Creates the handler up front so setSource can call start on it without a null check.
     */
    public RtfParser2() {
        handler = new DestinationHandler();
    }

    /**
     * Parses the whole source in one call. It resets the per-source state, seeds code page 1251
     * into codePage and the top cell, then walks every byte. High bytes are decoded to a char
     * first. Then a state machine on the low nibble of ps.mode groups bytes into text, control
     * words, numeric parameters, hex escapes and binary runs. Each finished unit is handed to
     * processChar. Any text left in the buffer is flushed at the end.
     */
    @Override
    public final void setSource(LoadOptions opts, ByteSource2 source, ParseOptions2 po) {
        super.setSource(opts, source, po);

        // The map is cleared so that font entries from a previous source cannot change how this
        // one is decoded.
        name = "RTF";
        fontCharsets.clear();

        // When the top bit of the load flags is set, the source is rewound before reading.
        if ((opts.flags & 0x80000000) != 0) {
            this.source.reset();
        }

        // Defaults stay in force until a code-page, language or font word in the document replaces
        // them. Because the high half of fontCode is 0 here, updateCharsets builds highTable from
        // codePage as well.
        codePage = 1251;
        initialized = true;
        cellStack.stack[cellStack.top].fontCode = 1251;
        updateCharsets();

        ParseState2 ps = parserState;
        // Mode 0 means group 0 (normal text) and lexer state 0 (plain text).
        ps.mode = 0;

        int q = po.flags;
        DestinationHandler h = handler;
        h.start(this, 65001, 0, q);
        // Load flag bit 0x800000 sets the handler's discard switch before any content is read.
        if ((opts.flags & 0x800000) != 0) {
            h.discard = true;
        }

        int len = this.source.length;
        // Clears any pending lead byte so it cannot pair with the first escape of this source.
        leadState = 0;
        int i;
        // off advances by i, not by read. When a double-byte character starts at the last byte of
        // a window, i ends one past read. Example: a lead at 65535 makes i 65537, so the next
        // window begins after the trail byte.
        for (int off = 0; off < len; off += i) {
            byte[] ts = scratchBytes;
            int read;
            // The last window asks for 2 extra bytes. If the source returns no more than the
            // remaining length, read shrinks to what was actually read.
            if (65536 + off > len) {
                read = len - off;
                int got = this.source.read(ts, off, read + 2);
                if (got <= read) {
                    read = got;
                }
            } else {
                // A full window reads 65538 bytes but counts only 65536. The 2 extra bytes exist
                // only so that ts[next] is valid when a lead byte sits at the window's end.
                read = this.source.read(ts, off, 65538) - 2;
            }
            i = 0;
            nextByte: while (i < read) {
                // Absolute offset of the current byte; it becomes segment start and end positions
                // and image byte ranges.
                ps.pos = off + i;
                int next = i + 1;
                // Masks the signed byte to its unsigned value; for example byte -23 becomes 233.
                int ch = (char) ((char) ts[i] & 0xff);
                // Raw high bytes are decoded with the low half of the top fontCode, except in
                // state 6, where bytes are binary data and must not be paired.
                if (ch >= 128 && (ps.mode & 0x0F) != 6) {
                    int cp = initialized ? cellStack.stack[cellStack.top].fontCode & 0xffff : codePage;
                    switch (cp) {
                    case 932:
                        // Bytes 128 and 253 to 255 become 0, which later drops them, since only
                        // chars of 0x20 and above or tab/LF are kept.
                        if (ch == 128 || ch == 253 || ch == 254 || ch == 255) {
                            i = next;
                            ch = 0;
                        } else if (ch >= 161 && ch <= 223) {
                            // half-width katakana
                            i = next;
                            // Single-byte katakana range: 0xA1 maps to U+FF61, so for example 0xB1
                            // maps to U+FF71.
                            ch = (char) (0xff61 + ch - 0xa1);
                        } else {
                            // Double-byte path: the trail byte at next is consumed as well, so i
                            // moves 2. A trail outside the accepted range yields 0 instead of a
                            // decoded char.
                            i += 2;
                            char c = (char) (ts[next] & 0xff);
                            ch = c >= '@' && c <= '\u00fc' ? ShiftJisDecoder.decode((char) ch, c) : 0;
                        }
                        break;
                    case 936:
                        if (ch == 128) {
                            i = next;
                            // Byte 128 in this code page is decoded to the euro sign U+20AC.
                            ch = 0x20AC;
                        } else if (ch == 255) {
                            i = next;
                            ch = 0;
                        } else {
                            i += 2;
                            char c = (char) (ts[next] & 0xff);
                            ch = c >= '@' && c <= '\u00fe' ? GbkDecoder.decode((char) ch, c) : 0;
                        }
                        break;
                    case 949:
                        if (ch == 128 || ch == 255) {
                            i = next;
                            ch = 0;
                        } else {
                            i += 2;
                            char c = (char) (ts[next] & 0xff);
                            ch = c >= 'A' && c <= '\u00fe' ? Cp949Decoder.decode((char) ch, c) : 0;
                        }
                        break;
                    case 950:
                        if (ch == 128 || ch == 255) {
                            i = next;
                            ch = 0;
                        } else {
                            i += 2;
                            char c = (char) (ts[next] & 0xff);
                            ch = c >= '@' && c <= '\u00fe' ? Big5Decoder2.decode((char) ch, c) : 0;
                        }
                        break;
                    default:
                        i = next;
                        // Single-byte code pages look the byte up in charBuffer, indexed by byte
                        // minus 128; updateCharsets builds that table from the low half of
                        // fontCode.
                        ch = charBuffer[ch - 128];
                        break;
                    }
                } else {
                    i = next;
                }
                // Any value matching the mask 0xF400 == 0xE400 (for example 0xE400) is replaced
                // with 0 before the lexer sees it.
                if ((ch & 0xF400) == 0xE400) ch = 0;
                // The loop lets a state handler change ps.mode and then re-run the same ch in the
                // new state with a plain continue. continue nextByte moves on to the next byte.
                while (true) {
                    int mode = ps.mode;
                    StringBuilder wb = wordBuffer;
                    switch (mode & 0x0F) {
                    case 0: {
                            // Marks where the current token begins; emitCharacter uses it as the
                            // start of a new segment.
                            ps.segStart = ps.pos;
                            if (ch == 0x7B) {
                                // An opening brace pushes a new cell state. It is then reported to
                                // processChar as controlWord 0x7B with ch 0, so group handlers see
                                // every brace.
                                cellStack.push(0, null);
                                controlWord = 0x7B;
                                processChar((char) 0);
                                continue nextByte;
                            }
                            if (ch == 0x7D) {
                                // A closing brace pops first, so processChar sees the depth after
                                // the group has closed. updateCharsets then restores the code
                                // pages of the enclosing level.
                                cellStack.pop(0);
                                emitCharacter(currentChar(), false);
                                updateCharsets();
                                controlWord = 0x7D;
                                processChar((char) 0);
                                continue nextByte;
                            }
                            if (ch == 0x5C) {
                                // A backslash switches to lexer state 1 and keeps the group bits.
                                ps.mode = mode & 0xF0 | 1;
                                continue nextByte;
                            }
                            // Control bytes below space, and chars in the 0xE400 to 0xE7FF range,
                            // are dropped in plain text.
                            if (ch >= 0x20 && (ch & 0xFC00) != 0xE400) {
                                processChar((char) ch);
                            }
                            continue nextByte;
                        }
                    case 1: {
                            // A letter starts a control word. resetWord clears the hash and
                            // parameter text, and the first letter seeds the hash.
                            if (ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z') {
                                resetWord();
                                controlWord = controlWord * 31 + Character.toLowerCase((char) ch);
                                ps.mode = ps.mode & 0xF0 | 2;
                                continue nextByte;
                            }
                            if (ch <= 0x20) {
                                // A backslash followed by CR or LF is passed on as a line break;
                                // in normal text processChar turns it into flushSegment.
                                if (ch == 13 || ch == 10) {
                                    processChar((char) ch);
                                } else if (ch == 9) {
                                    // A backslash followed by a tab is treated as a space. A
                                    // backslash followed by any other byte at or below space is
                                    // dropped.
                                    processChar((char) 0x0020);
                                } else {
                                    ps.mode = mode & 0xF0;
                                }
                                continue nextByte;
                            }
                            // Escaped symbols: a backslash stays literal, underscore (95) becomes
                            // hyphen (45) and tilde becomes U+00A0. A hyphen after a backslash is
                            // dropped, and escaped braces stay literal text.
                            if (ch == 92) {processChar((char) 92); continue nextByte;}
                            if (ch == 95) {processChar((char) 45); continue nextByte;}
                            if (ch == 126) {processChar((char) 0x00A0); continue nextByte;}
                            if (ch == 45) {ps.mode = mode & 0xF0; continue nextByte;}
                            if (ch == 123) {processChar((char) 123); continue nextByte;}
                            if (ch == 125) {processChar((char) 125); continue nextByte;}
                            // A backslash-star is reported as controlWord 42, which moves group 0
                            // into group 0x10.
                            if (ch == 42) {controlWord = 42; processChar((char) 0); continue nextByte;}
                            // A backslash-apostrophe starts a two-digit hex escape; resetWord
                            // clears wordBuffer so the digits fill it from index 0.
                            if (ch == 39) {resetWord(); ps.mode = ps.mode & 0xF0 | 4; continue nextByte;}
                            // Any other escaped character is ignored and the lexer returns to
                            // plain text.
                            ps.mode = mode & 0xF0;
                            continue nextByte;
                        }
                    case 2: {
                            if (ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z') {
                                // Each letter folds into the hash as hash * 31 + lowercase code;
                                // "ab" gives 97 * 31 + 98 = 3105. Longer words overflow int and
                                // wrap, which is why many case constants are negative.
                                controlWord = controlWord * 31 + Character.toLowerCase((char) ch);
                                continue nextByte;
                            }
                            // A backslash or brace ends the word without being consumed.
                            // processChar resets the lexer state, and continue re-runs the same
                            // byte as the start of the next token.
                            if (ch == 92 || ch == 123 || ch == 125) {
                                processChar((char) 0);
                                continue;
                            }
                            if (ch > 0x20 && ch != 59) {
                                // A minus or digit right after the letters begins the numeric
                                // parameter, kept as text in wordBuffer.
                                if (ch == 45 || (ch >= 48 && ch <= 57)) {
                                    wb.append((char) ch);
                                    ps.mode = ps.mode & 0xF0 | 3;
                                    continue nextByte;
                                }
                                // reprocess the delimiter in the new state
                                processChar((char) 0);
                                continue;
                            }
                            // Space, control bytes and ';' end the word and are consumed as its
                            // delimiter.
                            processChar((char) 0);
                            continue nextByte;
                        }
                    case 3: {
                            // Same as in the letters state: a backslash or brace ends the
                            // parameter and is re-run.
                            if (ch == 92 || ch == 123 || ch == 125) {
                                processChar((char) 0);
                                continue;
                            }
                            if (ch >= 48 && ch <= 57) {
                                wb.append((char) ch);
                                continue nextByte;
                            }
                            if (ch == 0x20 && controlWord == 117) {
                                processChar((char) 0);
                                continue nextByte;
                            }
                            // The word is dispatched with its parameter. A printable delimiter
                            // other than ';' is re-run, while space, control bytes and ';' are
                            // consumed.
                            processChar((char) 0);
                            if (ch > 0x20 && ch != 59) {
                                continue;
                            }
                            continue nextByte;
                        }
                    case 4: {
                            // First hex digit stored; the second arrives in state 5.
                            wb.append((char) ch);
                            ps.mode = ps.mode & 0xF0 | 5;
                            continue nextByte;
                        }
                    case 5: {
                            int hex = 0xFF;
                            wb.append((char) ch);
                            // Always true here, since wordBuffer was cleared on the apostrophe and
                            // holds both digits now. For example "e9" gives 0xe0 | 0x9 = 0xe9.
                            if (wb.length() == 2) {
                                switch (wb.charAt(0)) {
                                case '0': hex = 0x0; break;
                                case '1': hex = 0x10; break;
                                case '2': hex = 0x20; break;
                                case '3': hex = 0x30; break;
                                case '4': hex = 0x40; break;
                                case '5': hex = 0x50; break;
                                case '6': hex = 0x60; break;
                                case '7': hex = 0x70; break;
                                case '8': hex = 0x80; break;
                                case '9': hex = 0x90; break;
                                case 'A': case 'a': hex = 0xa0; break;
                                case 'B': case 'b': hex = 0xb0; break;
                                case 'C': case 'c': hex = 0xc0; break;
                                case 'D': case 'd': hex = 0xd0; break;
                                case 'E': case 'e': hex = 0xe0; break;
                                case 'F': case 'f': hex = 0xf0; break;
                                default: {
                                    // A non-hex first digit abandons the escape, drops a pending
                                    // lead byte and returns to plain text; the digits are not
                                    // emitted.
                                    leadState = 0;
                                    ps.mode &= 0xF0;
                                    continue nextByte;
                                }}
                                switch (wb.charAt(1)) {
                                case '0': break;
                                case '1': hex |= 0x1; break;
                                case '2': hex |= 0x2; break;
                                case '3': hex |= 0x3; break;
                                case '4': hex |= 0x4; break;
                                case '5': hex |= 0x5; break;
                                case '6': hex |= 0x6; break;
                                case '7': hex |= 0x7; break;
                                case '8': hex |= 0x8; break;
                                case '9': hex |= 0x9; break;
                                case 'A': case 'a': hex |= 0xa; break;
                                case 'B': case 'b': hex |= 0xb; break;
                                case 'C': case 'c': hex |= 0xc; break;
                                case 'D': case 'd': hex |= 0xd; break;
                                case 'E': case 'e': hex |= 0xe; break;
                                case 'F': case 'f': hex |= 0xf; break;
                                default: {
                                    leadState = 0;
                                    ps.mode &= 0xF0;
                                    continue nextByte;
                                }}
                                ch = (char) hex;
                                // Hex escapes are decoded with the high half of the top fontCode,
                                // which a font word in normal text sets from fontCharsets.
                                int cp = cellStack.stack[cellStack.top].fontCode >> 16;
                                CharBuffer cb = charBufferState;
                                switch (cp) {
                                case 932: // Shift-jis
                                    // A pending lead byte means this escape is the trail, and the
                                    // two are combined into one char.
                                    if (leadState != 0) {
                                        if (leadState == 1) {
                                            char c = (char) leadByte;
                                            if (c >= 0xA1 && c <= 0xDF) {
                                                // hankaku
                                                ch = (char) (0xff61 + c - 0xa1);
                                            } else {
                                                // A trail outside 64 to 252 yields 0, which is then
                                                // dropped.
                                                if (ch < 64 || ch > 252) {
                                                    ch = 0;
                                                } else {
                                                    ch = ShiftJisDecoder.decode(c, (char) ch);
                                                }
                                                leadState = 0;
                                            }
                                        }
                                    } else if (ch == 128) {
                                        ch = 0;
                                    } else if (ch >= 0xA1 && ch <= 0xDF) {
                                        // hankaku
                                        ch = (char) (0xff61 + ch - 0xa1);
                                    } else {
                                        switch (ch) {
                                        case 253:
                                        case 254:
                                        case 255:
                                            ch = 0;
                                            break;
                                        default:
                                            // Other bytes become a pending lead. When no segment
                                            // is open a no-break space is emitted in its place;
                                            // otherwise 0 is emitted and dropped.
                                            leadByte = ch;
                                            ch = cb.length == 0 ? 0x00A0 : 0;
                                            leadState = 1;
                                        }
                                    }
                                    break;
                                case 936: // GBK
                                    if (leadState != 0) {
                                        if (leadState == 1) {
                                            char c = (char) leadByte;
                                            // A trail outside 64 to 254 yields 0 and clears the
                                            // pending lead.
                                            if (ch < 64 || ch > 254) {
                                                ch = 0;
                                            } else {
                                                ch = GbkDecoder.decode(c, (char) ch);
                                            }
                                            leadState = 0;
                                        }
                                    } else if (ch == 128) {
                                        // euro sign
                                        ch = 0x20AC;
                                    } else if (ch == 255) {
                                        ch = 0;
                                    } else {
                                        leadByte = ch;
                                        ch = cb.length == 0 ? 0x00A0 : 0;
                                        leadState = 1;
                                    }
                                    break;
                                case 949: // Korean
                                    if (leadState != 0) {
                                        if (leadState == 1) {
                                            char c = (char) leadByte;
                                            // The accepted trail range here starts at 65.
                                            if (ch < 65 || ch > 254) {
                                                ch = 0;
                                            } else {
                                                ch = Cp949Decoder.decode(c, (char) ch);
                                            }
                                            leadState = 0;
                                        }
                                    } else if (ch != 128 && ch != 255) {
                                        leadByte = ch;
                                        ch = cb.length == 0 ? 0x00A0 : 0;
                                        leadState = 1;
                                    } else {
                                        ch = 0;
                                    }
                                    break;
                                case 950: // Big 5
                                    if (leadState != 0) {
                                        if (leadState == 1) {
                                            char c = (char) leadByte;
                                            // A trail outside 64 to 254 yields 0.
                                            if (ch < 64 || ch > 254) {
                                                ch = 0;
                                            } else {
                                                ch = Big5Decoder2.decode(c, (char) ch);
                                            }
                                            leadState = 0;
                                        }
                                    } else if (ch != 128 && ch != 255) {
                                        leadByte = ch;
                                        ch = cb.length == 0 ? 0x00A0 : 0;
                                        leadState = 1;
                                    } else {
                                        ch = 0;
                                    }
                                    break;
                                default:
                                    // Single-byte code pages map bytes of 128 and above through
                                    // highTable; with no table the byte is dropped.
                                    if (ch >= 128) {
                                        if (highTable != null) {
                                            ch = highTable[ch - 128];
                                        } else {
                                            ch = 0;
                                        }
                                    }
                                    leadState = 0;
                                }
                                // Results below space, including the 0 placeholders, are dropped,
                                // except LF and tab.
                                if (ch >= 0x20) {
                                    processChar((char) ch);
                                } else if (ch == 10 || ch == 9) {
                                    processChar((char) ch);
                                }
                            }
                            // Back to plain text in the same group, whether or not a char was
                            // emitted.
                            ps.mode &= 0xF0;
                            continue nextByte;
                        }
                    case 6: {
                            // skipping binary data
                            if (--ps.count == 0) {ps.mode = 0x40;}
                            continue nextByte;
                        }
                    default:
                        continue;
                    }
                }
            }
        }
        // Emits whatever text is still buffered after the last window.
        flushSegment();
    }

    /**
     * When nothing is buffered, bit 52 is added to the cell flags before the base class flushes.
     */
    @Override
    public final void flushSegment() {
        if (charBufferState.length <= 0) addCellFlags(1L << 52);
        super.flushSegment();
    }

    /**
     * Handles one lexer result. ch 0 means a control word, brace or '*' has ended and controlWord
     * names it; any other ch is text. The high nibble of ps.mode picks the group: 0 normal text,
     * 0x10 after '*', 0x20 and 0x30 for picture setup, 0x40 picture payload, 0x50 ignored, 0x60
     * drop one char, 0x70 font table and 0x80 capture. Every path except the start of a binary run
     * clears controlWord and the lexer state on exit.
     */
    public final void processChar(char ch) {
        ParseState2 ps = parserState;
        int group = ps.mode & 0xF0;
        HashMap<String, Integer> map = fontCharsets;
        StringBuilder wb = wordBuffer;
        CellStack cs = cellStack;
        if (group == 0) {
            if (ch == 0) {
                switch (controlWord) {
                // In normal text, a set of hashed words emit fixed quotation marks and dashes
                // directly as text.
                case -1723054592:
                    emitCharacter('\u201d', true);
                    break;
                case -1299683270:
                    emitCharacter('\u2014', true);
                    break;
                case -1298759749:
                    emitCharacter('\u2013', true);
                    break;
                case -1268861541:
                case -1221270899:
                case -983358421:
                case -628805253:
                case 158213710:
                case 395040096:
                case 1597991928:
                case 2068084420:
                    // These words start an ignored group. The current depth is remembered so the
                    // matching closing brace, which pops below it, ends the group. For example, at
                    // depth 3 the group ends when the pop reaches 2.
                    ignoreDepth = cs.top;
                    ps.mode = 80;
                    break;
                case -1205256720:
                    ignoreDepth = cs.top;
                    ps.mode = 80;
                    break;
                case -1095065200:
                    emitCharacter('\u2018', true);
                    break;
                case -923290294:
                    emitCharacter('\u2019', true);
                    break;
                case -680911601:
                    ignoreDepth = cs.top;
                    // This word starts the font-table group (0x70), with the same depth rule for
                    // its end.
                    ps.mode = 112;
                    break;
                case 42:
                    ignoreDepth = cs.top;
                    // After '*', the next control word decides what the optional group is; unknown
                    // ones leave it in group 0x10, where text is dropped.
                    ps.mode = 0x10;
                    break;
                case 102: {
                    // The parameter text is looked up in fontCharsets. A hit whose code page
                    // differs from the high half of fontCode replaces only that high half, which
                    // changes how later hex escapes decode.
                    Integer old = map.get(wb.toString());
                    if (old != null) {
                        int charset = old.intValue();
                        CellState s = cs.stack[cs.top];
                        if (charset != (s.fontCode >> 16)) {
                            s.fontCode = (s.fontCode & 0xFFFF) | (old.intValue() << 16);
                            updateCharsets();
                            Log.e("set font " + wb.toString() + " charset =", Integer.toString(old.intValue()));
                        }
                    }
                    break;
                }
                case 117:
                    try {
                        // The parameter becomes a char by a narrowing cast, so negatives wrap:
                        // "-10" yields U+FFF6. On success the mode becomes fallbackChar, so with
                        // 0x60 the next char is swallowed by group 96.
                        emitCharacter((char) Integer.parseInt(wb.toString()), true);
                        ps.mode = fallbackChar;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 3726:
                    try {
                        // A non-zero parameter makes later Unicode words drop one following char;
                        // 0 makes them drop none.
                        fallbackChar = (char) Integer.parseInt(wb.toString()) > 0x0000 ? 0x60 : 0;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 114581:
                    // This word is emitted as a plain space.
                    emitCharacter((char) 0x0020, true);
                    break;
                case 3237038:
                    ignoreDepth = cs.top;
                    ps.mode = 80;
                    break;
                case 3440682:
                    // Starts a picture group: the depth is recorded and handleControlWord emits
                    // the image marker before the mode moves to 0x30.
                    skipDepth = cs.top;
                    handleControlWord();
                    ps.mode = 0x30;
                    break;
                case 531737594:
                    emitCharacter('\u201c', true);
                    break;
                default:
                    // Every other word is passed to handleControlWord for formatting, code-page
                    // and segment handling.
                    handleControlWord();
                    break;
                }
            } else if (ch != 0x000D && ch != 0x000A) {
                emitCharacter(ch, true);
            } else {
                // CR and LF in text end the current segment instead of being emitted.
                flushSegment();
            }
        } else if (group == 16) {
            if (ch == 0) {
                switch (controlWord) {
                // Turns the optional group into an ignored group.
                case -1205256720:
                    ps.mode = 80;
                    break;
                case -776367196:
                    // These two words turn the group into a capture group (0x80). destMode records
                    // whether the text is an instruction (1) or data (2), and both buffers are
                    // cleared first.
                    destMode = 1;
                    ps.mode = 0x80;
                    resetWord();
                    captureBuffer.setLength(0);
                    break;
                case 125:
                    // The closing brace of the optional group returns to normal text once the
                    // depth drops below where it began.
                    if (cs.top < ignoreDepth) {
                        ignoreDepth = 0;
                        ps.mode = 0;
                    }
                    break;
                case 1886963995:
                    destMode = 2;
                    ps.mode = 0x80;
                    resetWord();
                    captureBuffer.setLength(0);
                    break;
                case 2067811713:
                case 2068014949:
                    // These words move to group 0x20, which waits for a picture word or the end of
                    // the group.
                    ps.mode = 0x20;
                    break;
                default:
                    break;
                }
            }
        } else if (group == 32) {
            if (ch == 0) {
                if (controlWord != 125) {
                    // Inside group 0x20 only the picture word matters; it starts picture skipping
                    // as in normal text.
                    if (controlWord == 3440682) {
                        skipDepth = cs.top;
                        handleControlWord();
                        ps.mode = 0x30;
                    }
                } else if (cs.top < ignoreDepth) {
                    ignoreDepth = 0;
                    ps.mode = 0;
                }
            }
        } else if (group == 48) {
            if (ch == 0) {
                if (controlWord != 125) {
                    // A positive parameter on this word starts a binary run of that many bytes.
                    // pendingStart is pos + 1 because the delimiter at pos was consumed, and
                    // imageType is 16 for binary pictures.
                    if (controlWord == 97543) {
                        int count = -1;
                        try {
                            count = Integer.parseInt(wb.toString(), 10);
                        } catch (NumberFormatException ex) {}
                        ps.count = count;
                        // A zero, negative or unparsable count (parsed as -1) leaves the mode
                        // unchanged.
                        if (count > 0) {
                            ps.mode = 6;
                            ps.pendingStart = ps.pos + 1;
                            controlWord = 0;
                            ps.imageType = 16;
                            // Returning early skips the reset at the end, so state 6 and the byte
                            // count survive into the main loop.
                            return;
                        }
                    }
                } else {
                    int top = cs.top;
                    // Leaving the picture group goes back to normal text when ignoreDepth is below
                    // the current depth; otherwise it goes to the ignored group.
                    if (top < skipDepth) {
                        skipDepth = 0;
                        ps.mode = ignoreDepth < top ? 0 : 80;
                    }
                    if (ignoreDepth < top) {
                        ignoreDepth = 0;
                    }
                }
            } else if (ch > ' ' && skipDepth == cs.top) {
                // The first printable char at the picture group's own depth starts a hex-encoded
                // payload: pendingStart is set there and imageType becomes 4.
                ps.mode = 64;
                ps.pendingStart = ps.pos;
                ps.imageType = 4;
            }
        } else if (group == 64) {
            if (ch == 0) {
                if (controlWord != 125) {
                    if (controlWord == 97543) {
                        int count = -1;
                        try {
                            count = Integer.parseInt(wb.toString(), 10);
                        } catch (NumberFormatException ex) {}
                        ps.count = count;
                        if (count > 0) {
                            ps.mode = 6;
                            ps.pendingStart = ps.pos + 1;
                            controlWord = 0;
                            ps.imageType = 16;
                            return;
                        }
                    }
                } else {
                    if (cs.top < skipDepth) {
                        // At the picture group's closing brace, a payload start and an image name
                        // produce an ImageRef. Its range runs from pendingStart to segStart, which
                        // the main loop set to the closing brace's position.
                        int start = ps.pendingStart;
                        if (start > 0) {
                            String imageName = ps.name;
                            if (imageName != null) {
                                ImageRef ref = ImageRef.create(imageName, start, ps.segStart, ps.imageType);
                                images.add(ref);
                            }
                        }
                        // Picture state is cleared in all cases, so an image with no payload
                        // produces no ImageRef.
                        ps.pendingStart = -1;
                        ps.name = null;
                        skipDepth = 0;
                        ps.mode = ignoreDepth < cs.top ? 0 : 80;
                    }
                    if (ignoreDepth < cs.top) {
                        ignoreDepth = 0;
                    }
                }
            }
        } else if (group == 80) {
            // Ignored content is dropped until a closing brace pops below the recorded depth.
            if (ch == 0 && controlWord == 0x7D && cs.top < ignoreDepth) {
                ignoreDepth = 0;
                ps.mode = 0;
            }
        } else if (group == 96) {
            // the fallback character after \\u is dropped
            ps.mode = 0;
        } else if (group == 112) {
            if (ch == 0) {
                if (controlWord == -1882897882) {
                    // The depth of the first font-related word marks the entry, so the brace that
                    // closes it can store the pair.
                    if (fontEnd == -1) {
                        fontEnd = cs.top;
                    }
                    try {
                        // Charset numbers map to code pages through this table; unknown numbers
                        // use the current codePage. A parse failure sets -1, and that entry is
                        // then not stored.
                        int charset = Integer.parseInt(wb.toString());
                        fontIndex = charset;
                        int cp;
                        switch (charset) {
                        case 0: case 1: case 2: cp = 1252; break;
                        case 102: case 134: cp = 936; break;
                        case 136: cp = 950; break;
                        case 186: cp = 1257; break;
                        case 204: cp = 1251; break;
                        case 222: cp = 874; break;
                        case 238: cp = 1250; break;
                        case 254: cp = 437; break;
                        case 128: cp = 932; break;
                        case 129: case 130: cp = 949; break;
                        case 161: cp = 1253; break;
                        case 162: cp = 1254; break;
                        case 163: cp = 1258; break;
                        case 177: case 181: cp = 1255; break;
                        case 178: case 179: case 180: cp = 1256; break;
                        default: cp = codePage; break;
                        }
                        fontIndex = cp;
                    } catch (Exception ex) {
                        fontIndex = -1;
                    }
                } else if (controlWord == 102) {
                    if (fontEnd == -1) {
                        fontEnd = cs.top;
                    }
                    // The font's key is the parameter text of this word; the same key is used for
                    // lookup in normal text.
                    fontName = wb.toString();
                } else if (controlWord == 125) {
                    int top = cs.top;
                    // The end of the whole font group is checked before the end of a single entry.
                    if (top < ignoreDepth) {
                        ignoreDepth = 0;
                        ps.mode = 0;
                    } else if (top < fontEnd) {
                        if (fontName != null && fontIndex != -1) {
                            map.put(fontName, fontIndex);
                            Log.e("fnttbl", fontName + ">" + fontIndex);
                        }
                        fontName = null;
                        fontIndex = -1;
                        fontEnd = -1;
                    }
                }
            }
        } else if (group == 128) {
            if (ch == 0) {
                if (controlWord == 125 && cs.top < ignoreDepth) {
                    // At the capture group's closing brace: data captures become an EmbeddedData
                    // at the current symbol position. Instruction captures are cleaned and, if
                    // non-empty, emitted framed by chars 1 and 4 before flag 4 is committed.
                    if (destMode != 1) {
                        if (destMode == 2 && wb != null) {
                            String s = captureBuffer.toString();
                            EmbeddedData data = EmbeddedData.create(symbols.pos, 0, s);
                            embeddedData.add(data);
                        }
                    } else {
                        String s = WordTextReader.cleanInstruction(captureBuffer.toString());
                        if (s.length() > 0) {
                            emitChar((char) 1);
                            emitString(s, false);
                            emitChar((char) 4);
                            addAndCommit(4L);
                        }
                    }
                    ignoreDepth = 0;
                    ps.mode = 0;
                }
            } else {
                // Inside a capture group, text is collected in captureBuffer instead of being
                // emitted.
                captureBuffer.append(ch);
            }
        }
        // Shared exit: forgets the word and keeps only the group bits, so the lexer restarts in
        // plain-text state.
        controlWord = 0;
        ps.mode = ps.mode & 0xF0;
    }

    /**
     * Applies one control word outside the special groups. It dispatches on the hash, using
     * wordBuffer as the parameter. Toggle words treat an empty parameter or "1" as on and "0" as
     * off; any other value is ignored. Code-page words rewrite fontCode on the cell stack and
     * rebuild the tables. Segment words flush the buffer, and the picture word writes an image
     * marker into the text.
     */
    public final void handleControlWord() {
        int cw = controlWord;
        ParseState2 ps = parserState;
        StringBuilder wb = wordBuffer;
        AttributeState es = controlFlags;
        DestinationHandler dh = handler;
        CellStack cs = cellStack;
        switch (cw) {
        case -891985998:
            if (wb.length() == 0) {
                addAndCommit(64L);
            } else if (wb.toString().equalsIgnoreCase("1")) {
                addAndCommit(64L);
            } else if (wb.toString().equalsIgnoreCase("0")) {
                clearAndCommit(64L);
            }
            break;
        case -847817865:
            if (initialized) {
                try {
                    // The numeric parameter, narrowed to char, is converted to a code page. The
                    // code pages -1, 65001, 1200 and 1201 are not applied.
                    int code = CharClass.codePageFor((char) Integer.parseInt(wb.toString()));
                    if (code != -1 && code != 65001 && code != 1200 && code != 1201) {
                        codePage = code;
                        // Every stack level gets the new code page; assigning the whole fontCode
                        // also clears its high half.
                        for (int i = 0; i <= cs.top; i++) {
                            cs.stack[i].fontCode = codePage;
                        }
                        updateCharsets();
                    }
                } catch (Exception ex) {
                    // A non-numeric parameter sets codePage to 1252 but leaves the stack and the
                    // tables unchanged.
                    codePage = 1252;
                }
            }
            break;
        case -578906714:
            // Clears flag bits 8 and 16 (24) and commits.
            clearAndCommit(24L);
            break;
        case 98:
            if (wb.length() == 0) {
                addAndCommit(1L);
            } else if (wb.toString().equalsIgnoreCase("1")) {
                addAndCommit(1L);
            } else if (wb.toString().equalsIgnoreCase("0")) {
                clearAndCommit(1L);
            }
            break;
        case 105:
            if (wb.length() == 0) {
                addAndCommit(2L);
            } else if (wb.toString().equalsIgnoreCase("1")) {
                addAndCommit(2L);
            } else if (wb.toString().equalsIgnoreCase("0")) {
                clearAndCommit(2L);
            }
            break;
        // These words set a fixed code page. When initialized it goes to every level; otherwise
        // only the top is set.
        case 3571:
            codePage = 437;
            if (initialized) {
                for (int i = 0; i <= cs.top; i++) {
                    cs.stack[i].fontCode = codePage;
                }
            } else {
                cs.stack[cs.top].fontCode = 437;
            }
            updateCharsets();
            break;
        case 3602:
            // Loads a fixed attribute pattern and applies it through the handler.
            es.setBits(208330377238416543L);
            dh.apply(3029410, es, cs);
            break;
        case 3609:
            dh.clear(3029410, 0L, cs);
            break;
        case 3611:
            es.setBits(96193601192553169L);
            dh.apply(3029410, es, cs);
            break;
        case 3617:
            es.setBits(2982001636974809234L);
            dh.apply(3029410, es, cs);
            break;
        case 3735:
            if (wb.length() == 0) {
                addAndCommit(32L);
            } else if (wb.toString().equalsIgnoreCase("1")) {
                addAndCommit(32L);
            } else if (wb.toString().equalsIgnoreCase("0")) {
                clearAndCommit(32L);
            }
            break;
        case 110753:
        // These words end the current segment.
        case 3049826:
        case 3321844:
            flushSegment();
            break;
        case 110798:
            codePage = 850;
            if (initialized) {
                for (int i = 0; i <= cs.top; i++) {
                    cs.stack[i].fontCode = codePage;
                }
            } else {
                cs.stack[cs.top].fontCode = 850;
            }
            updateCharsets();
            break;
        case 114240:
            addAndCommit(16L);
            break;
        case 1545112435:
        case 3314158:
            if (initialized) {
                try {
                    // The parameter is a language id. Only the low half of the top fontCode is
                    // replaced; the high half used for hex escapes is kept.
                    char langnum = (char) Integer.parseInt(wb.toString());
                    CellState s = cs.stack[cs.top];
                    int code = s.fontCode;
                    s.fontCode = code &= ~0xFFFF;
                    int mode;
                    // language id to code page
                    switch (langnum) {
                    case 0x09: case 0x0403: case 0x0406: case 0x0407:
                    case 0x0409: case 0x040a: case 0x040b: case 0x040c:
                    case 0x040f: case 0x0410: case 0x0413:
                    case 0x0414: case 0x0416: case 0x0417: case 0x041d:
                    case 0x041e: case 0x0421: case 0x0428: case 0x042b:
                    case 0x042d: case 0x042e: case 0x0430: case 0x0431:
                    case 0x0432: case 0x0433: case 0x0434: case 0x0435:
                    case 0x0436: case 0x0437: case 0x0438: case 0x0439:
                    case 0x043a: case 0x043b: case 0x043c: case 0x043d:
                    case 0x043e: case 0x0441: case 0x0445: case 0x0446:
                    case 0x0447: case 0x0448: case 0x0449: case 0x044a:
                    case 0x044b: case 0x044c: case 0x044d: case 0x044e:
                    case 0x044f: case 0x0451: case 0x0452: case 0x0453:
                    case 0x0454: case 0x0455: case 0x0456: case 0x0457:
                    case 0x0458: case 0x0459: case 0x0460: case 0x0461:
                    case 0x0462: case 0x0807: case 0x0809: case 0x080a:
                    case 0x080c: case 0x0810: case 0x0812: case 0x0813:
                    case 0x0814: case 0x0816: case 0x081d: case 0x0820:
                    case 0x083c: case 0x083e: case 0x0860: case 0x0861:
                    case 0x0c07: case 0x0c09: case 0x0c0a: case 0x0c0c:
                    case 0x1007: case 0x1009: case 0x100a: case 0x100c:
                    case 0x101a: case 0x1407: case 0x1409: case 0x140a:
                    case 0x140c: case 0x1809: case 0x180a: case 0x180c:
                    case 0x1c09: case 0x1c0a: case 0x1c0c: case 0x2009:
                    case 0x200a: case 0x200c: case 0x2409: case 0x240a:
                    case 0x240c: case 0x2809: case 0x280a: case 0x280c:
                    case 0x2c09: case 0x2c0a: case 0x2c0c: case 0x3009:
                    case 0x300a: case 0x300c: case 0x3409: case 0x340a:
                    case 0x340c: case 0x380a: case 0x380c: case 0x3c0a:
                    case 0x4009: case 0x400a: case 0x440a: case 0x480a:
                    case 0x4c0a: case 0x500a:
                        mode = 1252;
                        break;
                    case 0x1:  case 0x0401: case 0x0420: case 0x0429: case 0x0801:
                    case 0x0c01: case 0x1001: case 0x1401: case 0x1801: case 0x1c01:
                    case 0x2001: case 0x2401: case 0x2801: case 0x2c01: case 0x3001:
                    case 0x3401: case 0x3801: case 0x3c01: case 0x4001:
                        mode = 1256;
                        break;
                    case 0x0404: case 0x0c04: case 0x1404:
                        mode = 950;
                        break;
                    case 0x04: case 0x0804: case 0x1004:
                        mode = 936;
                        break;
                    case 0x0402: case  0x0419: case  0x0422: case 0x0423:
                    case 0x042f: case 0x043f: case 0x0440: case 0x0442:
                    case 0x0444: case 0x0450: case 0x0819: case 0x082c:
                    case 0x0843: case 0x0c1a:
                        mode = 1251; break;
                    case 0x0405: case 0x040e: case 0x0415: case 0x0418:
                    case 0x041a: case 0x041b: case 0x041c: case 0x0424:
                    case 0x0818: case 0x081a:
                        mode = 1250; break;
                    case 0x0408: mode = 1253; break;
                    case 0x040d: mode = 1255; break;
                    case 0x0411: mode = 932; break;
                    case 0x0412: mode = 949; break;
                    case 0x041f: case 0x042c: case 0x0443: mode = 1254; break;
                    case 0x0425: case 0x0426: case 0x0427: case 0x0827:
                        mode = 1257; break;
                    case 0x042a: mode = 1258; break;
                    // Language ids not listed keep the current codePage.
                    default: mode = codePage;
                    }
                    s.fontCode = code |= mode;
                    updateCharsets();
                } catch (Exception ex) {}
            }
            break;
        case 3433443:
            flushSegment();
            // Ends the segment, sets state flags, then clears flag bits 0 to 9 (1023).
            addStateFlags(3377699720527872L);
            clearAndCommit(1023L);
            break;
        case 3440682:
            dh.clear(100313435, 0L, cs);
            // The image name is built from the current byte offset, so each picture word gets its
            // own name. It is written into the text between chars 2 and 3 as a marker that the
            // ImageRef created later refers to.
            ps.name = String.format("://$$$%d.image", Integer.valueOf(ps.pos));
            emitChar((char) 2);
            emitString(ps.name, false);
            emitChar((char) 3);
            ps.pendingStart = -1;
            break;
        case 3526211:
            flushSegment();
            // Flushes, then adds cell flag bit 53 (0x20000000000000L).
            addCellFlags(0x20000000000000L);
            break;
        case 106748362:
            clearAndCommit(1023L);
            break;
        case 109801339:
            addAndCommit(8L);
            break;
        default:
            break;
        }
        // Same exit reset as processChar.
        controlWord = 0;
        ps.mode = ps.mode & 0xF0;
    }

    /**
     * Starts a new control word. Clearing the hash matters because letters are folded into it, and
     * segStart is moved here so that text begun by this word starts at its position.
     */
    public final void resetWord() {
        controlWord = 0;
        wordBuffer.setLength(0);
        ParseState2 p = parserState;
        p.segStart = p.pos;
    }

    /**
     * Rebuilds both decoding tables from the top cell. charBuffer is built from the low half of
     * fontCode for raw bytes; highTable is built from the high half for hex escapes, or from
     * codePage when the high half is 0. A pending lead byte is dropped because it may belong to
     * the previous code page.
     */
    public final void updateCharsets() {
        if (initialized) {
            CellStack cs = cellStack;
            charBuffer = CharClass.buildHighTable(cs.stack[cs.top].fontCode & 0x0000FFFF);
            int code = cs.stack[cs.top].fontCode & 0xFFFF0000;
            if (code != 0) {
                highTable = CharClass.buildHighTable(code >> 16);
            } else {
                highTable = CharClass.buildHighTable(codePage);
            }
            leadState = 0;
        }
    }

    /**
     * Appends one char to the current segment, or starts a segment with it. While a positive byte
     * count is pending nothing is buffered. When ps.echo and addSymbol are both set, the char is
     * also written to outputWriter.
     */
    @Override
    public final void emitCharacter(char ch, boolean addSymbol) {
        ParseState2 ps = parserState;
        int count = ps.count;
        ModeState pw = outputWriter;
        if (count > 0) {
            if (ps.echo && addSymbol) {
                pw.write(ch);
            }
            return;
        }
        CharBuffer cb = charBufferState;
        int len = cb.length;
        Cursor2 cur = symbols;
        CellStack cs = cellStack;
        if (len > 0) {
            // A soft hyphen is counted in textLength and still added to the buffer.
            if (ch == '\u00ad') {
                textLength++;
            } else if (ch == ' ' && (cs.stack[cs.top].flags & 0x400L) != 0L) {
                // When cell flag 0x400 is set, a space after a space becomes U+00A0, so runs of
                // spaces survive.
                if (cb.chars[len - 1] == ' ') ch = '\u00a0';
            }
            cb.add(ch);
            cur.pos++;
            cb.endPos = ps.pos;
            // hasText becomes true once any char other than space, U+00A0 or the 0xE400-masked
            // range is added.
            cb.hasText =
                cb.hasText
                || ch != '\u00a0'
                && ch != ' '
                && (ch & 0xF400) != 0xE400;
            // Past 16384 chars the segment is flushed right after a non-space char, unless
            // keepText is set.
            if (cb.length > 16384 && !CharClass.isSpaceLike(ch)
                    && !ps.keepText) {
                flushSegment();
            }
        } else {
            // With no open segment, chars in 0xE400 to 0xE7FF are dropped, and a leading space is
            // dropped unless flag 0x400 is set.
            if ((ch & 0xFC00) == 0xE400) return;
            if (ch != ' ' || (cs.stack[cs.top].flags & 0x400L) != 0L) {
                // Opening a segment records its source position, coordinates, symbol offset and
                // the current field's range.
                cb.startPos = cb.endPos = ps.segStart;
                cb.x = cs.getX();
                cb.y = cs.getY();
                cb.offset = cur.pos;
                BookmarkRef bm = lastField;

                cb.refStart = bm.start;
                cb.refEnd = bm.end;

                // A kept leading space is stored as U+00A0, so it does not count as text.
                if (ch == ' ') ch = '\u00a0';

                cb.hasText =
                    ch != '\u00a0'
                    && (ch & 0xF400) != 0xE400;

                cur.pos++;
                cb.add(ch);
            }
        }
        if (ps.echo && addSymbol) {
            pw.write(ch);
        }
    }

}
