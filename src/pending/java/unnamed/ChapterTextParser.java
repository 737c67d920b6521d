/*
 * Decodes a whole plain-text source into text segments. setSource picks a code page, then walks
 * the bytes in 64 KiB chunks. It turns each byte or multi-byte sequence into one char and passes
 * each printable char to emitCharacter. emitCharacter grows the open segment in charBufferState,
 * and a newline closes that segment or the current word. A new segment copies its font and size
 * from currentStyle, which setSource sets to the first cell of cellStack.
 */
package unnamed;

public final class ChapterTextParser extends WordTextReader {
    /**
     * Style whose font index and size are copied into each new segment; it must be set before any
     * emitCharacter call.
     */
    public CellState currentStyle;

    @Override
    public final void setSource(LoadOptions options, ByteSource2 input, ParseOptions2 flags) {
        super.setSource(options, input, flags);

        name = "TEXT";
        initialized = true;

        ParserState state = parserState;
        state.nestingLevel = 0;
        // Detection can leave codePage at -1, and then code page 1251 is applied instead.
        applyCodePage(detectCodePage(true, true, true, true), true);
        if (codePage == -1) {
            applyCodePage(1251, true);
        }
        state.nestingLevel = 0;
        currentStyle = ((CellState[]) cellStack.cells)[0];
        int totalLen = source.length;

        // Each chunk is read with two extra bytes so a multi-byte sequence may run past its end;
        // the next chunk starts where decoding stopped.
        int pos;
        for (int i = 0; i < totalLen; i += pos) {
            byte[] buf = scratchBytes;
            int chunkEnd;
            // Last, partial chunk: up to two bytes past the end are requested, but chunkEnd is
            // capped at the real remaining count, so decoding never starts a char past the source
            // end.
            if (i + 65536 > totalLen) {
                int remaining = totalLen - i;
                int read = source.read(buf, i, remaining + 2);
                chunkEnd = (read <= remaining) ? read : remaining;
            } else {
                // On a full chunk the two spare bytes are left out of chunkEnd, so no character
                // starts inside them.
                chunkEnd = source.read(buf, i, 65538) - 2;
            }

            pos = 0;
            while (pos < chunkEnd) {
                // Absolute byte offset of the char being decoded; emitCharacter copies it into
                // segment start and end offsets.
                parserState.position = i + pos;
                // Masking with 0xff undoes sign extension, so bytes 0x80 to 0xFF become 128 to
                // 255.
                char charValue = (char) ((char) buf[pos] & 0xff);
                pos++;

                // UTF-8 path: lead bytes below 0x80 pass through unchanged.
                if (codePage == 65001) {
                    char top = (char) (charValue & 0x80);
                    if (top != 0) {
                        top = (char) (charValue & 0x20);
                        char v1;
                        // Two-byte form: for example, D0 B0 gives (0x10 << 6) + 0x30 = 0x430.
                        if (top == 0) {
                            v1 = (char) ((char) (charValue & 0x1f) << 6);
                            char v2 = (char) ((char) buf[pos] & 0x3f);
                            charValue = (char) (v1 + v2);
                            pos++;
                        } else {
                            top = (char) (charValue & 0x10);
                            // Three-byte form: for example, E2 82 AC gives (((0x02 << 6) + 0x02)
                            // << 6) + 0x2C = 0x20AC. The & 0x1f keeps only four real bits here,
                            // because bit 4 was just tested clear.
                            if (top == 0) {
                                v1 = (char) ((char) (charValue & 0x1f) << 6);
                                char v2 = (char) buf[pos];
                                char v3 = (char) (v1 + ((char) v2 & 0x3f));
                                v1 = (char) (v3 << 6);
                                char v4 = (char) buf[pos + 1];
                                charValue = (char) (v1 + ((char) v4 & 0x3f));
                                pos += 2;
                            } else {
                                // Sequences of four or more bytes are skipped and shown as '?'
                                char c = (char) (charValue & 8);
                                if (c == 0) {
                                    pos += 3;
                                } else {
                                    c = (char) (charValue & 4);
                                    if (c == 0) {
                                        pos += 4;
                                    } else {
                                        c = (char) (charValue & 2);
                                        if (c == 0) {
                                            pos += 5;
                                        }
                                    }
                                }
                                charValue = 63;
                            }
                        }
                    }
                } else if (codePage != 932 && codePage != 936) {
                    if (codePage != 949 && codePage != 950) {
                        // 1200 joins the byte pair low byte first, so 41 00 gives 0x0041; 1201
                        // joins it high byte first.
                        if (codePage == 1200) {
                            char low = charValue;
                            char high = (char) buf[pos];
                            pos++;
                            char hiByte = (char) ((char) high << 8);
                            charValue = (char) (hiByte | low);
                        } else if (codePage == 1201) {
                            char low = (char) (charValue << 8);
                            charValue = (char) low;
                            char b = (char) ((char) buf[pos] & 0xff);
                            pos++;
                            charValue = (char) (charValue | b);
                        } else if ((char) charValue >= 128) {
                            char v1 = charValue;
                            int idx = (char) v1 - 128;
                            char[] table = charBuffer;
                            charValue = table[idx];
                        }
                    } else if ((char) charValue >= 128) {
                        // The key is the lead byte plus the next byte shifted left by 8, masked to
                        // 16 bits. The charMap entry keeps the char in its low 16 bits and, above
                        // those, how many more bytes to skip.
                        char v1 = (char) (buf[pos] << 8);
                        char v2 = (char) (charValue + v1);
                        char idx = v2;
                        int packed = charMap[(char) idx & 0xffff];
                        int advance = packed >> 16;
                        pos += advance;
                        charValue = (char) packed;
                    }
                } else if ((char) charValue >= 128) {
                    // Same packed charMap lookup as the 949/950 branch.
                    char low = charValue;
                    char high = (char) (buf[pos] << 8);
                    int key = (char) low + high;
                    int packed = charMap[(char) key & 0xffff];
                    int advance = packed >> 16;
                    pos += advance;
                    charValue = (char) packed;
                }

                // Chars from 0xE400 to 0xE7FF and from 0xEC00 to 0xEFFF become 0, and the
                // control-char check below then drops them.
                char filtered = (char) (charValue & 0xf400);
                if (filtered == 0xe400) {
                    charValue = 0;
                }

                char threshold = 32;
                // Below 32, only newline and tab do anything; carriage return and the other
                // control chars are discarded.
                if ((char) charValue < threshold) {
                    // A newline flushes a non-empty segment, or else ends the current word, and
                    // never reaches emitCharacter.
                    if (charValue == 10) {
                        TextSegment lenBuf = charBufferState;
                        if (lenBuf.length > 0) {
                            flushSegment();
                        } else {
                            endWord();
                        }
                        continue;
                    }
                    if (charValue == 9) {
                        emitCharacter(' ', true);
                    }
                } else {
                    emitCharacter((char) charValue, true);
                }
            }
        }

        flushSegment();
        flushSegment();
    }

    /**
     * Appends ch to the open segment, or opens a new one when the buffer is empty. Spaces never
     * open a segment, so each segment begins at a non-space char.
     */
    @Override
    public final void emitCharacter(char ch, boolean flag) {
        TextSegment lenBuf = charBufferState;
        int len = lenBuf.length;
        if (len > 0) {
            // Soft hyphens (U+00AD) are appended like other chars and are also counted in
            // textLength.
            if (ch == '\u00ad') {
                textLength++;
            }
            // symbols.index goes up once for each appended char, so after n chars it equals
            // startIndex + n.
            symbols.index++;
            lenBuf.append(ch);
            lenBuf.endOffset = parserState.position;
            // hasText becomes true, and stays true, once any char other than a space or a no-break
            // space (160) is added.
            lenBuf.hasText |= ch != 160 && (char) ch != 32;
            // Beyond 16384 chars the segment is split at the next non-word char, but only while
            // the parser is unlocked and the nesting level is 0; otherwise it keeps growing.
            if (lenBuf.length > 16384) {
                if (!CharClass.isWordChar((char) ch) && !parserState.locked && parserState.nestingLevel == 0) {
                    flushSegment();
                    return;
                }
            }
        } else if (ch != 32) {
            lenBuf.startOffset = parserState.position;
            lenBuf.endOffset = lenBuf.startOffset;
            CellState style = currentStyle;
            lenBuf.font = style.fontIndex;
            lenBuf.size = style.fontSize;
            Cursor2 sym = symbols;
            int idx = sym.index;
            lenBuf.startIndex = idx;
            // ch cannot be a space here, so this is false only when a no-break space opens the
            // segment.
            lenBuf.hasText = ch != 160 && (char) ch != 32;
            sym.index = idx + 1;
            lenBuf.append(ch);
        }
    }
}
