package unnamed;

import java.io.IOException;

public final class DocumentTextParser extends AbstractRtfParser {

    public WordDocParser sourceReader = null;

    // --- Line text buffer ---
    public final StringBuilder textBuffer = new StringBuilder();
    public int nestingLevel = 0;

    public boolean suppressed = false;



    @Override
    public final void parse(ParseOptions options, ByteSource source, OutputSink sink, DispatchHolder holder) {
        ParseState ps = parseState;
        ps.collecting = true;
        formatName = "DOC";
        sourceReader = (WordDocParser)source;
        this.source = source;
        this.sink = sink;
        this.holder = holder;
        position = 0;

        // Set encoding: ext_flag → UTF-16 LE, otherwise cpg-based
        if (sourceReader.isExtFlagSet()) {
            // Always set UTF-16 for ext_flag
            hasCodePage = false;
            setCodePage(1200);
        } else {
            hasCodePage = true;
            int cp = source.getCodePage();
            if (cp == 1252) {
                int autoCp = detectCodePage(false, false, false);
                if (autoCp != -1) cp = autoCp;
            }
            setCodePage(cp);
        }
        textBuffer.setLength(0);
        suppressed = false;
        nestingLevel = 0;
        ps.listState = 0;
        decodeRange(0, source.length);
        flushPending();

        // Remap field start positions to text positions; UTF-16 offsets are doubled first.
        boolean isUnicode = sourceReader.isExtFlagSet();
        if (fields.size() > 0) {
            for (int i = 0; i < fields.size(); i++) {
                RtfField f = fields.get(i);
                if (f.type == 1) continue; // skip bookmark-type entries
                // Keep the original start in end before overwriting start
                fields.get(i).end = f.start;
                int align = (isUnicode) ? 2 : 1;
                fields.get(i).start = mapRange(0,
                                boundaries.size(),
                                f.start * align
                            );
            }
        }
        ps.collecting = false;
    }

    // =======================================================================
    // Unified output
    // =======================================================================

    @Override
    public final void endLineSpace() {
        super.endLineSpace();
        if (parseState.needsSpace) appendChar(' ');
    }

    @Override
    public final void endBlockSpace() {
        super.endBlockSpace();
        if (parseState.needsSpace) appendChar(' ');
    }

    @Override
    public final void flushPending() {
        int diff = position - lastBreak;
        ParseState ps = parseState;
        if (diff == 0 || !ps.inText) {
            addFlagMask(0x20000L);
        }
        super.flushPending();
        if (ps.needsSpace) appendChar(' ');
    }

    @Override
    public final void decodeRange(int start, int end) {
        ParseState ps = parseState;
        int pos = start;
        ps.inText = false;
        while (pos < end) {
            int chunkSize;
            byte[] chunk = sourceBytes;
            int lead = 0;
            if (pos + 65536 > end) {
                chunkSize = end - pos;
                int read = source.readInto(chunk, pos, chunkSize + 2);
                if (read <= chunkSize) chunkSize = read;
            } else {
                chunkSize = source.readInto(chunk, pos, 65538) - 2;
            }

            while (lead < chunkSize) {
                ps.offset = pos + lead;
                char c = (char) (chunk[lead++] & 0xFF);
                int codec = this.codePage;
                switch (codec) {
                    case 1200: // UTF-16 LE
                    {
                        lead++;
                        c = (char) ((char) (chunk[lead - 1] << 8) | c);
                        break;
                    }
                    case 1201: // UTF-16 BE
                    {
                        c = (char) (c << 8);
                        lead++;
                        c = (char) ((char) c | (char) (chunk[lead - 1] & 0xFF));
                        break;
                    }
                    case 65001: // UTF-8
                    {
                        if ((c & 0x80) != 0) {
                            if ((c & 0x20) == 0) {
                                c = (char) ((chunk[lead++] & 0x3F) + ((c & 0x1F) << 6));
                            } else {
                                int tmp = (char) (c & 0x0F);
                                tmp = (char) ((char) (tmp << 6) + (char) (chunk[lead++] & 0x3F));
                                c = (char) ((char) (tmp << 6) + (char) (chunk[lead++] & 0x3F));
                            }
                        }
                        break;
                    }
                    case 936: // GB/GBK
                    {
                        if (c >= 128) {
                            if (c == 128) {
                                c = (char) 8364;
                            } else if (c == 255) {
                                c = 0;
                            } else {
                                lead++;
                                char d = (char) (chunk[lead - 1] & 0xFF);
                                c = (d >= 0x40 && d <= 0xFE) ? DisplayUtils.decodePair(c, d) : 0;
                            }
                        }
                        break;
                    }
                    case 949: // EUC-KR/CP949 (Korean)
                    {
                        if (c > 128) {
                            if (c == 128 || c == 255) {
                                c = 0;
                            } else {
                                lead++;
                                char d = (char) (chunk[lead - 1] & 0xFF);
                                c = (d >= 0x41 && d <= 0xFE) ? BaseConfig.decodePair(c, d) : 0;
                            }
                        }
                        break;
                    }
                    case 950: // BIG5
                    {
                        if (c > 128) {
                            if (c == 128 || c == 255) {
                                c = 0;
                            } else {
                                lead++;
                                char d = (char) (chunk[lead - 1] & 0xFF);
                                c = (d >= 0x40 && d <= 0xFE) ? Big5Decoder.decodePair(c, d) : 0;
                            }
                        }
                        break;
                    }
                    case 932: // Shift-JIS
                    {
                        if (c > 128) {
                            switch (c) {
                            case 128:
                            case 253:
                            case 254:
                            case 255:
                                c = 0;
                                break;
                            default: {
                                if (c < 161 || c > 223) {
                                    // Lead byte → read trail byte for pair conversion
                                    lead++;
                                    char d = (char) (chunk[lead - 1] & 0xFF);
                                    c = (d >= 0x40 && d <= 0xFC)
                                            ? ByteReader.decodePair(c, d)
                                            : 0;
                                } else {
                                    // Half-width katakana: U+FF61..U+FF9F
                                    c = (char) ('\uFF61' + (c - 161));
                                }
                            }
                            }
                        }
                        break;
                    }
                    default: {
                        if (c >= 128) {
                            c = codeTable[c - 128];
                        }
                    }
                }

                // --- Per-character formatting ---
                if (ps.offset == 0 ||
                        ps.offset < sourceReader.charState.rangeStart ||
                        ps.offset >= sourceReader.charState.rangeEnd) {
                    // Outside the cached range: load the previous character's formatting, then this one's.
                    int lookupPos = ps.offset;
                    if (ps.offset != 0) {
                        if (sourceReader.isExtFlagSet()) lookupPos = ps.offset - 2;
                        else lookupPos = ps.offset - 1;
                    }
                    sourceReader.loadRange(lookupPos);
                    final int oldHeading = (sourceReader.charState.bits & 0x3800000) >> 23;
                    sourceReader.loadRange(ps.offset);
                    final int bits = sourceReader.charState.bits;
                    final int newHeading = (bits & 0x3800000) >> 23;
                    if ((bits & 0x2000) != 0) {
                        ps.markOffset = ps.offset;
                        if (ps.collecting) {
                            if (ps.inText) {
                                flushPending();
                            } else {
                                endBlockSpace();
                            }
                        }
                        long savedFlags = flagBits;
                        setFlagBits(0xE000300000000L);

                        final int align = (sourceReader.charState.bits & 0xF0000) >> 16;
                        switch (align) {
                        case 1:
                        case 2:
                            endLineSpace();
                            addFlagMask(0x2000000000000L);
                            break;
                        case 3:
                            endLineSpace();
                            addFlagMask(0x4000000000000L);
                            break;
                        default:
                            if ((savedFlags & 0x6000000000000L) != 0)
                                endLineSpace();

                            final int level = (sourceReader.charState.bits & 0x700000) >> 20;
                            switch (level) {
                            case 1:
                                addFlagMask(0x8000100000000L);
                                break;
                            case 2:
                                addFlagMask(0x8000200000000L);
                                break;
                            case 3:
                                addFlagMask(0x8000300000000L);
                                break;
                            default:
                                break;
                            }
                        }
                    }

                    suppressed = (bits & 0x1000) != 0;

                    int newFlags = bits & 0x7B;
                    int clearMask = newFlags ^ 0x7B;
                    clearFlags(clearMask);
                    applyFlags(newFlags);

                    // LINE_INFO transitions
                    if (ps.collecting) {
                        int prevLevel = nestingLevel;
                        nestingLevel = (sourceReader.charState.bits & 0xF0000) >> 16;
                        if (ps.needsSpace && prevLevel != nestingLevel &&
                                prevLevel > 0) {
                            // flush the previous paragraph's line text
                            flushLine(prevLevel);
                        }
                        if (nestingLevel != 0) {
                            if (prevLevel != nestingLevel) {
                                ps.needsSpace = true;
                                // marker falls on first char of the new paragraph
                                ps.blockStart = position;
                                textBuffer.setLength(0);
                            }
                        }
                    }

                    // Heading/anchor transitions
                    if (oldHeading != newHeading) {
                        if (oldHeading == 2 || oldHeading == 4) {
                            clearFlags(4);
                        }
                        switch (newHeading) {
                        case 3:
                        case 5:
                            closeRun();
                            if (ps.collecting) {
                                String fileName = String.format("_@%d@@@%d@", (newHeading - 1), sourceReader.charState.ref);
                                fields.add(RtfField.create(position, 1, fileName));
                            }
                            if (c == 2) {
                                String txt = String.format("%d ", sourceReader.charState.ref);
                                emitText(txt, false);
                            }
                            break;
                        case 2:
                        case 4:
                            emitText(new StringBuilder().append('\u0001').append(String.format("_@%d@@@%d@", newHeading, sourceReader.charState.ref)).append('\u0004').toString(), false);
                            applyFlags(4);
                            if (c == 2) {
                                String txt = String.format("{%d}", sourceReader.charState.ref);
                                emitText(txt, false);
                            }
                            break;
                        }
                    }
                }

                switch ((char) c) {
                case '\u0001':
                    if (!ps.bulleted &&
                            (sourceReader.charState.bits & 0x3800000) >> 23 == 1) {
                        emitRaw('\u0002');
                        String str = String.format("%d_%d", sourceReader.charState.tag, sourceReader.charState.bits);
                        emitText(str, false);
                        emitRaw('\u0003');
                    }
                    break;

                case '\u0007': // cell mark, backspace and tab → space
                case '\u0008':
                case '\t':
                    emitChar(' ', true);
                    break;

                case '\u000B': // vertical tab: break the current block
                    if (ps.collecting && ps.inText) {
                        ps.markOffset = ps.offset;
                        flushPending();
                    }
                    break;

                case '\u0013': // field begin (0x13)
                    if (!ps.inText) emitRaw('\u00A0');
                    if (ps.listState == 2) clearFlags(4);
                    ps.bulleted = ps.numbered = true;
                    listText.setLength(0);
                    ps.listState = 1;
                    break;

                case '\u0014': // field separator (0x14)
                    if (ps.listState != 0 && ps.listState != 2) {
                        ps.bulleted = ps.numbered = false;
                        String text = AbstractRtfParser.normalize(listText.toString());
                        if (text.length() > 0) {
                            emitRaw('\u0001');
                            emitText(text, false);
                            emitRaw('\u0004');
                            applyFlags(4);
                            ps.listState = 2;
                            if (ps.collecting) {
                                Integer refIdx = sourceReader.nameIndex != null ? sourceReader.nameIndex.get(text) : null;
                                if (refIdx != null) {
                                    int startPos = refIdx;
                                    fields.add(RtfField.create(startPos, 0, text));
                                }
                            }
                        } else {
                            ps.listState = 0;         // no text emitted
                        }
                    }
                    break;

                case '\u0015': // field end (0x15)
                    if (ps.listState == 0 || ps.listState == 1)
                        ps.bulleted = ps.numbered = false;
                    else clearFlags(4);
                    ps.listState = 0;
                    break;

                default:
                    // other control characters are dropped
                    if (c >= ' ' && !suppressed) {
                        switch (c) {
                        case '\uF0B7': // Symbol-font bullet (0xF0B7) → Unicode • (0x2022)
                            emitChar((char) 8226, true);
                            break;
                        default:
                            emitChar(c, true);
                        }
                    }
                }
            }
            pos += lead;
        }
        if (ps.collecting) flushPending();
    }

    // =======================================================================
    // Line text
    // =======================================================================

    public final void appendChar(char c) {
        StringBuilder b = textBuffer;
        if (c == ' ' && (b.length() == 0 || (b.length() > 0 && b.charAt(b.length() - 1) == ' '))) {
            return;
        }
        b.append(c);
        if (b.length() > 384) {
            b.append('\u2026');
            flushLine(nestingLevel);
        }
    }

    public final void flushLine(int level) {
        String txt = textBuffer.toString().trim();
        if (txt.length() == 0) txt = "\u2026";
        emit(TextEvent.create(parseState.blockStart, level, txt));
        parseState.needsSpace = false;
    }

    // =======================================================================
    // State restore
    // =======================================================================

    @Override
    public final void setState(long flags, int listState, long extra, long[] charFlags, int[] charAtoms) {
        flagBits = flags;
        ParseState ps = parseState;
        ps.listState = listState & 0xFFFF;
        ps.bulleted  = (listState & 0x10000000) != 0;
        ps.needsSpace = (listState & 0x20000000) != 0;
        ps.numbered  = (listState & 0x40000000) != 0;
        suppressed   = (listState & 0x80000000) != 0;
    }

    @Override
    public final void emitChar(char c, boolean flags) {
        ParseState ps = parseState;
        if (ps.bulleted) {
            if (ps.numbered) {
                if (flags) listText.append(c);
            }
            return;
        }
        if (ps.collecting) {
            if (ps.inText) {
                if (ps.needsSpace && flags) appendChar(c);
                if (c == 173) ++softHyphens;
                ++position;
                lastPos = ps.offset;
                ps.nbspSeen = ps.nbspSeen || (c != 160 && c != 32);
                if (position - lastBreak > 16384 &&
                        !CodePages.isWordChar(c) && !ps.hold && ps.listState == 0) {
                    flushPending();
                }
                return;
            }
            if (c == ' ') return;
            if (ps.needsSpace && flags) appendChar(c);
            startOffset = ps.offset;
            startFlags = flagBits;
            currentFlags = ps.listState;
            extraFlags = 0;
            if (ps.bulleted) currentFlags += 0x10000000;
            if (ps.needsSpace) currentFlags += 0x20000000;
            if (ps.numbered)  currentFlags += 0x40000000;
            if (suppressed)   currentFlags += 0x80000000;
            lastBreak = position;
            ps.inText   = true;
            ps.nbspSeen = ps.nbspSeen || c != 160;
            ++position;
            lastPos = startOffset;
        } else {
            if (ps.inText) {
                ((char[]) charBuffer.chars)[charBuffer.count++] = c;
                return;
            }
            if (c == ' ') {
                return;
            }
            ((char[]) charBuffer.chars)[charBuffer.count++] = c;
            ps.inText = true;
        }
    }

    @Override
    public final RawEntry findOrCreateEntry(String name) {
        int sz = rawEntries.size();
        if (sz > 0) {
            for (int j = 0; j < sz; j++) {
                if (name.equalsIgnoreCase(rawEntries.get(j).name))
                    return rawEntries.get(j);
            }
        }
        RawEntry entry = new RawEntry();
        entry.name = name;

        // Locate the data block referenced by the entry name ("offset_flags").
        final WordDocParser thisWordDocParser = this.sourceReader;
        resolve: {
            int nRefCount;
            int cType;
            try {
                String[] parts = entry.name.split("[_]+");
                nRefCount = Integer.parseInt(parts[0]);
                cType = Integer.parseInt(parts[1]);
            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
                break resolve;
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                break resolve;
            }
            try {
                if (thisWordDocParser.docType != 1 && (cType & 0x8000) == 0 && (cType & 0x4000) == 0) {
                    int sttbOff = thisWordDocParser.dataOffset + nRefCount;
                    if (sttbOff >= 0) {
                        byte[] sttbRawEntry = new byte[256];
                        thisWordDocParser.readBytes(sttbRawEntry, sttbOff, 10);
                        int sttbSz = WordDocParser.readInt(0, sttbRawEntry);  // record size
                        char fld = WordDocParser.readChar(4, sttbRawEntry);   // header size
                        char fID = WordDocParser.readChar(6, sttbRawEntry);   // record kind

                        int firstEntry = (thisWordDocParser.docType == 4 ? 'D' : ':');
                        if (fld == firstEntry) {
                            int sttbInternalOff = fld + sttbOff;
                            int seRecord = sttbOff + sttbSz;
                            if (fID != '\b') {
                                if (fID != 'd') {
                                    if (fID != 'f') break resolve;
                                    sttbInternalOff += (sttbRawEntry[8] & 0xFF) + 1;
                                }
                                byte[] buf = new byte[36];
                                int recordLen = 0;
                                // walk the records until the 0xF007 one
                                do {
                                    sttbInternalOff += recordLen;
                                    if (sttbInternalOff >= seRecord) break resolve;
                                    thisWordDocParser.readBytes(buf, sttbInternalOff, 8);
                                    recordLen = WordDocParser.readInt(4, buf) + 8;
                                    if (recordLen <= 8) break resolve;
                                } while (WordDocParser.readChar(2, buf) != '\uF007');

                                int idInfoStart = sttbInternalOff + 8;
                                thisWordDocParser.readBytes(buf, idInfoStart, 36);
                                int rgfLinkSetOffset = (buf[33] & 0xFF) + 36 + idInfoStart;
                                thisWordDocParser.readBytes(buf, rgfLinkSetOffset, 8);
                                int dataSize = WordDocParser.readInt(4, buf);
                                int stRtrOffset = (buf[0] & 0x10) + 17;

                                switch (WordDocParser.readChar(2, buf)) {
                                case '\uF01D':
                                case '\uF01E':
                                case '\uF01F':
                                case '\uF029':
                                case '\uF02A':
                                    entry.offset = rgfLinkSetOffset + 8 + stRtrOffset;
                                    entry.length = dataSize - stRtrOffset;
                                    entry.kind = 2;
                                    thisWordDocParser.addEntry(entry);
                                    break;
                                default:
                                    break;
                                }
                            } else {
                                int recordLen = 18;
                                byte[] buf = new byte[18];
                                thisWordDocParser.readBytes(buf, sttbInternalOff, 18);
                                if (WordDocParser.readInt(0, buf) == 589825 && WordDocParser.readChar(4, buf) == '\u0300') {
                                    int dataLen = WordDocParser.readInt(12, buf) * 2;
                                    // walk the records until a 0x0F43 one of the expected length
                                    do {
                                        sttbInternalOff += recordLen;
                                        if (sttbInternalOff >= seRecord) break resolve;
                                        thisWordDocParser.readBytes(buf, sttbInternalOff, 6);
                                        recordLen = WordDocParser.readInt(0, buf) * 2;
                                        if (recordLen <= 0) break resolve;
                                    } while (WordDocParser.readChar(4, buf) != '\u0F43' || recordLen != dataLen);
                                    thisWordDocParser.readBytes(buf, sttbInternalOff + 6, 6);
                                    if (WordDocParser.readInt(0, buf) == 13369376 && WordDocParser.readChar(4, buf) == '\0') {
                                        sttbInternalOff += 14;
                                        entry.offset = 0x80000000 | sttbInternalOff;
                                        dataLen -= 14;
                                        entry.length = dataLen;
                                        entry.kind = 2;
                                        thisWordDocParser.addEntry(entry);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        rawEntries.add(entry);
        return rawEntries.get(rawEntries.size() - 1);
    }

}
