package unnamed;

import java.io.IOException;
import java.util.ArrayList;

public final class TextDocumentReader
        extends AbstractTextDecoder {

    public DocTextExtractor doc = null;

    public final StringBuilder runText = new StringBuilder();
    public int styleIndex = 0;

    public boolean hidden = false;


    @Override
    public final void initialize(ScrollSettings settings,
                                 PagedFileReader source, FieldWriter options,
                                 CleanupCallback cleanup) {

        ParseState pstate = this.parseState;
        pstate.indexing = true;

        this.sourceName = "DOC";
        this.doc = (DocTextExtractor) source;
        this.source = source;

        this.options = options;
        this.stateCache = cleanup;
        this.symbolCount = 0;

        if (this.doc.hasComplexFlag()) {
            this.ready = false;
            this.setCharset(1200); // UTF-16LE
        } else {
            this.ready = (settings.codePage == -1);
            if (this.ready) {
                int charset = this.source.getIndex();
                if (charset == 1252) {
                    int detected = this.detectEncoding(false, false, false);
                    if (detected != -1) {
                        charset = detected;
                    }
                }
                this.setCharset(charset);
            } else {
                this.setCharset(settings.codePage);
            }
        }

        this.runText.setLength(0);
        this.hidden = false;
        this.styleIndex = 0;

        pstate.fieldState = 0;
        this.setRange(0, this.source.length);

        final boolean complexFlag = this.doc.hasComplexFlag();

        // Convert the source positions of the collected tags into line positions
        final ArrayList<GroupEntry> targetTags = this.tags;
        if (targetTags.size() > 0) {

            for (int i = 0; i < targetTags.size(); ++i) {
                GroupEntry tag = targetTags.get(i);

                if (tag.kind == 1) break;

                targetTags.get(i).sourcePosition = tag.position;

                targetTags.get(i).position = this.searchLineStart(0,
                        this.lines.size(), complexFlag ? (tag.position << 1) : tag.position);
            }
        }

        pstate.indexing = false;
    }

    @Override
    public final void markEnd() {
        super.markEnd();

        if (this.parseState.collectingRun) {
            this.appendChar(' ');
        }
    }

    @Override
    public final void markStart() {
        super.markStart();

        if (this.parseState.collectingRun) {
            this.appendChar(' ');
        }
    }

    @Override
    public final void commitLine() {

        if (this.symbolCount - this.lineStart == 0 || !this.parseState.lineStarted) {
            this.addFlags(131072);
        }

        super.commitLine();

        if (this.parseState.collectingRun) {
            this.appendChar(' ');
        }
    }

    @Override
    public final void setRange(int offset, int end) {

        ParseState pstate = this.parseState;
        pstate.lineStarted = false;

        while (offset < end) {
            byte[] buffer = scratch;
            int chunkLength = 0;

            if (offset + 65536 > end) {
                chunkLength = this.source.readRange(buffer, offset, end - offset + 2);
                if (chunkLength > end - offset) {
                    chunkLength = end - offset;
                }
            } else {
                chunkLength = this.source.readRange(buffer, offset, 65538) - 2;
            }

            int bufferPos = 0;
            while (bufferPos < chunkLength) {
                pstate.position = offset + bufferPos;

                char code = (char) ((char) buffer[bufferPos++] & 0xFF);

                switch (this.codePage) {
                    case 65001:
                        if ((code & 0x80) == 0) {
                            // Одиночный ASCII-символ
                        } else if ((code & 0x20) == 0) {
                            // Пара UTF-8
                            code = (char) (((char) ((code & 0x1F) << 6)) + ((char) ((char) buffer[bufferPos++] & 0x3F)));
                        } else {
                            // Тройка UTF-8
                            code = (char) ((char) ((char) (((char) ((char) ((code & 0x1F) << 6)) + ((char) ((char) buffer[bufferPos++] & 0x3F))) << 6)) + ((char) ((char) buffer[bufferPos++] & 0x3F)));
                        }
                        break;

                    case 1200: // UTF-16LE
                        code = (char) ((char) ((char) buffer[bufferPos++] << 8) | (char) code);
                        break;

                    case 1201: // UTF-16BE
                        code = (char) ((char) (code << 8) | (char) ((char) buffer[bufferPos++] & 0xFF));
                        break;

                    case 936:

                        if (code >= 0x80) {
                            if (code == 0x80) {
                                code = 0x20AC;
                            } else if (code == 0xFF) {
                                code = '\0';
                            } else {
                                char trail = (char) ((char) buffer[bufferPos++] & 0xFF);
                                if (trail >= ('@') && trail <= 0xFE) {
                                    code = BitmapUtil.decodeGbk(code, trail);
                                } else {
                                    code = '\0';
                                }
                            }
                        }

                        break;

                    case 950:
                        if (code > 0x80) {
                            if (code == 0x80 || code == 0xFF) {
                                code = '\0';
                            } else {
                                char trail = (char) ((char) buffer[bufferPos++] & 0xFF);
                                if (trail >= ('@') && trail <= 0xFE) {
                                    code = Big5Decoder.decodeBig5(code, trail);
                                } else {
                                    code = '\0';
                                }
                            }
                        }

                        break;

                    case 949:
                        if (code > 0x80) {
                            if (code == 0x80 || code == 0xFF) {
                                code = '\0';
                            } else {
                                char trail = (char) ((char) buffer[bufferPos++] & 0xFF);
                                if (trail >= ('A') && trail <= 0xFE) {
                                    code = BundleUtils.decodeKorean(code, trail);
                                } else {
                                    code = '\0';
                                }
                            }
                        }

                        break;

                    case 932:

                        if (code > 0x80) {
                            if (code == 0x80) {
                                code = '\0';
                            } else if (code == 0xFD || code == 0xFE || code == 0xFF) {
                                code = 0;
                            } else if (code >= ('¡') && code <= ('ß')) {
                                // single-byte half-width katakana
                                code = (char) (0xFF61 + code - 0xA1);
                            } else {
                                char trail = (char) ((char) buffer[bufferPos++] & 0xFF);
                                if (trail >= ('@') && trail <= 0xFC) {
                                    code = ColorResources.decodeShiftJis(code, trail);
                                } else {
                                    code = '\0';
                                }
                            }
                        }

                        break;

                    default:

                        if (code >= 0x80) {
                            code = this.charTable[code - 128];
                        }

                        break;
                }

                // Character formatting is looked up again only outside the cached range
                if (pstate.position == 0 || (pstate.position < doc.charState.start || pstate.position >= doc.charState.end)) {
                    doc.computeCharState((pstate.position == 0) ? 0 : (pstate.position - (doc.hasComplexFlag() ? 2 : 1)));
                    int prevFmt = (doc.charState.flags & (7 << 23)) >> 23;
                    doc.computeCharState(pstate.position);
                    int flags = doc.charState.flags;
                    int fmt = (flags & (7 << 23)) >> 23;

                    if ((flags & 8192) != 0) {
                        pstate.breakPosition = pstate.position;
                        if (pstate.indexing) {
                            if (pstate.lineStarted) {
                                commitLine();
                            } else {
                                markStart();
                            }
                        }

                        long backupAttrs = this.mode;
                        this.clearFlags(3940662558851072L);

                        switch ((doc.charState.flags & 983040) >> 16) {
                            case 1:
                            case 2:
                                markEnd();
                                addFlags(562949953421312L);
                                break;

                            case 3:
                                markEnd();
                                addFlags(1125899906842624L);
                                break;

                            default:
                                if ((backupAttrs & 0x6000000000000L) != 0) {
                                    markEnd();
                                }
                                switch ((doc.charState.flags & 7340032) >> 20) {
                                    case 1:
                                        addFlags(2251804108652544L);

                                        break;
                                    case 2:
                                        addFlags(2251808403619840L);

                                        break;
                                    case 3:
                                        addFlags(2251812698587136L);

                                        break;
                                }

                                break;
                        }
                    }

                    this.hidden = (flags & 4096) != 0;

                    int mask = flags & 0x7b;

                    this.removeFlags(~mask & 0x7b);

                    this.setFlags(mask);

                    if (pstate.indexing) {
                        int backupStyle = this.styleIndex;
                        this.styleIndex = (doc.charState.flags & 983040) >> 16;
                        if (pstate.collectingRun && backupStyle != this.styleIndex) {
                            if (backupStyle > 0) {
                                this.flushText(backupStyle);
                            }
                        }

                        if (this.styleIndex != 0 && backupStyle != this.styleIndex) {
                            pstate.collectingRun = true;
                            pstate.runStart = this.symbolCount;
                            this.runText.setLength(0);
                        }
                    }

                    if (prevFmt != fmt) {
                        if (prevFmt == 2 || prevFmt == 4) {
                            this.removeFlags(4);
                        }

                        switch (fmt) {
                            case 2:
                            case 4:
                                this.writeString(
                                        new StringBuilder()
                                                .append('\u0001')
                                                .append(String.format("_@%d@@@%d@", fmt, this.doc.charState.linkIndex))
                                                .append('\u0004')
                                                .toString(),
                                        false);

                                this.setFlags(4);

                                if (code == '\u0002') {
                                    this.writeString(String.format("{%d}", this.doc.charState.linkIndex), false);
                                }

                                break;

                            case 3:
                            case 5:
                                this.fixLastTag();

                                if (pstate.indexing) {
                                    String tag = String.format("_@%d@@@%d@", fmt - 1, this.doc.charState.linkIndex);
                                    this.tags.add(GroupEntry.create(this.symbolCount, 1, tag));
                                }

                                if (code == '\u0002') {
                                    this.writeString(String.format("%d ", this.doc.charState.linkIndex), false);
                                }

                                break;
                        }
                    }
                }

                if ((code >= ' ')) {
                    if (!this.hidden) {
                        if (code == '\uF0B7') {
                            this.emitChar('•', true);
                        } else {
                            this.emitChar(code, true);
                        }
                    }
                } else {
                    switch (code) {
                        case '\u0001':

                            if (pstate.inFieldCode) {
                                break;
                            }

                            if ((this.doc.charState.flags & (7 << 23)) >> 23 == 1) {
                                writeChar('\u0002');
                                writeString(
                                        String.format("%d_%d", this.doc.charState.objectOffset, this.doc.charState.flags),
                                        false
                                );
                                writeChar('\u0003');
                            }

                            break;

                        case '\u0007':
                            emitChar(' ', true);
                            break;

                        case '\u0015': // field end
                            if (pstate.fieldState != 0 && pstate.fieldState != 1) {
                                this.removeFlags(4);
                            } else {
                                pstate.inFieldCode = false;
                                pstate.collectingCode = false;
                            }

                            pstate.fieldState = 0;
                            break;

                        case '\u0014': // field separator

                            if (pstate.fieldState == 0 || pstate.fieldState == 2) {
                                break;
                            }

                            pstate.inFieldCode = false;
                            pstate.collectingCode = false;

                            {
                                String refName = this.extractRefTarget(this.text.toString());
                                if (refName.length() > 0) {
                                    this.writeChar('\u0001');
                                    this.writeString(refName, false);
                                    this.writeChar('\u0004');
                                    this.setFlags(4);

                                    pstate.fieldState = 2;

                                    if (pstate.indexing) {
                                        Integer namedRefIndex = this.doc.fontIndexByName != null
                                                ? (Integer) this.doc.fontIndexByName.get(refName)
                                                : null;

                                        if (namedRefIndex != null) {
                                            this.tags.add(GroupEntry.create(namedRefIndex, 0, refName));
                                        }
                                    }
                                } else {
                                    pstate.fieldState = 0;
                                }
                            }

                            break;

                        case '\u0013': // field begin

                            if (!pstate.lineStarted) {
                                this.writeChar('\u00A0');
                            }

                            if (pstate.fieldState == 2) {
                                this.removeFlags(4);
                            }

                            pstate.inFieldCode = true;
                            pstate.collectingCode = true;

                            this.text.setLength(0);
                            pstate.fieldState = 1;
                            break;

                        case '\u000B':
                            if (pstate.indexing) {
                                if (pstate.lineStarted) {
                                    pstate.breakPosition = pstate.position;
                                    commitLine();
                                }
                            }

                            break;

                        case '\b':
                            emitChar(' ', true);
                            break;

                        case '\t':
                            emitChar(' ', true);
                            break;
                    }
                }
            }

            offset += bufferPos;
        }

        if (pstate.indexing) {
            this.commitLine();
        }
    }

    public final void appendChar(char ch) {

        final StringBuilder text = this.runText;

        if (ch == (' ')) {
            if (text.length() == 0 || (text.length() > 0 && text.charAt(text.length() - 1) == ' ')) {
                return;
            }
        }

        text.append(ch);

        if (text.length() > 384) {
            text.append('…');
            this.flushText(this.styleIndex);
        }
    }

    public final void flushText(int style) {
        String docString = this.runText.toString();

        docString = docString.trim();

        if (docString.length() == 0) 
        {
            docString = "…";
        }

        this.addRun(EventFactory.create(
                this.parseState.runStart,
				style, docString));
        this.parseState.collectingRun = false;
    }

    @Override
    public final void restoreState(long attrs, int extra, long backup, long[] b, int[] c) {
        this.mode = attrs;

        final ParseState ps = this.parseState;
        ps.fieldState = extra & 65535;
        ps.inFieldCode = (extra & 268435456) != 0;
        ps.collectingRun = (extra & 536870912) != 0;
        ps.collectingCode = (extra & 1073741824) != 0;
        this.hidden = (extra & (int) 2147483648L) != 0;
    }

    @Override
    public final void emitChar(char ch, boolean increment) {
        ParseState pstate = this.parseState;

        if (pstate.inFieldCode) {
            if (pstate.collectingCode && increment) {
                this.text.append(ch);
            }
            return;
        }

        if (pstate.indexing) {
            if (pstate.lineStarted) {
                if (pstate.collectingRun && increment) {
                    this.appendChar(ch);
                }

                if (ch == (char) 173) // soft hyphen
                {
                    ++this.columnWidth;
                }

                ++this.symbolCount;
                this.savedCol = pstate.position;
                pstate.hasText = pstate.hasText || (ch != (char) 160 && ch != ' ');

                if (this.symbolCount - this.lineStart > 16384 && !CharClass.isWordChar(ch) && !pstate.noBreak && pstate.fieldState == 0) {
                    this.commitLine();
                }
            } else {


                if (ch == (' ')) {
                    return;
                }

                if (pstate.collectingRun && increment) {
                    this.appendChar(ch);
                }
				
                this.savedRow = pstate.position;
				
                this.curAttrs = this.mode;
                this.curExtra = pstate.fieldState;
				
                this.pendingAttrs = 0;
				
                // Pack the parse state flags into the line's extra value
                if (pstate.inFieldCode)
                {
                    this.curExtra += 0x10000000;
                }

                if (pstate.collectingRun)
                {
                    this.curExtra += 0x20000000;
                }

                if (pstate.collectingCode)
                {
                    this.curExtra += 0x40000000;
                }

                if (this.hidden) {
                    this.curExtra += 0x80000000;
                }

                this.lineStart = this.symbolCount;
				
                pstate.lineStarted = true;
				
                pstate.hasText = pstate.hasText || ch != (char) 160;
				
                this.symbolCount = this.symbolCount + 1;
                this.savedCol = this.savedRow;
				
                return;
            }
        } else {
            if (pstate.lineStarted) {
                ((char[]) this.plainBuffer.data)[this.plainBuffer.size++] = ch;
            } else if (ch == ' ') {
                return;
            } else {
                ((char[]) this.plainBuffer.data)[this.plainBuffer.size++] = ch;
                pstate.lineStarted = true;
            }
        }

    }

    @Override
    public final NamedRef getNamedRef(String name) {
        ArrayList<NamedRef> namedRefs = this.namedRefs;

        if (namedRefs.size() > 0) {
            for (int i = 0; i < namedRefs.size(); ++i) {
                if (name.equalsIgnoreCase(namedRefs.get(i).name)) {
                    return namedRefs.get(i);
                }
            }
        }

        NamedRef current = new NamedRef();

        current.name = name;

        DocTextExtractor extractor = this.doc;
        parse:
        {
            int objectOffset;
            int objectFlags;
            try {
                // The name has the form "<offset>_<flags>"
                String[] parts = current.name.split("[_]+");
                objectOffset = Integer.parseInt(parts[0]);
                objectFlags = Integer.parseInt(parts[1]);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                break parse;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                break parse;
            }

            try {
                if (extractor.formatVersion != 1 && (0x8000 & objectFlags) == 0 && (objectFlags & 0x4000) == 0) {
                    int start = extractor.dataOffset + objectOffset;
                    if (start >= 0) {
                        byte[] header = new byte[256];
                        extractor.readBytes(header, start, 10);
                        int totalSize = DocTextExtractor.getInt(0, header);
                        char headerSize = DocTextExtractor.getUShort(4, header);
                        char storageType = DocTextExtractor.getUShort(6, header);
                        if (headerSize == (extractor.formatVersion == 4 ? 68 : 58)) {
                            int base = extractor.dataOffset + objectOffset;
                            int pos = headerSize + base;
                            int limit = base + totalSize;
                            if (storageType != '\b') {
                                if (storageType != 'd') {
                                    if (storageType != 'f') {
                                        break parse;
                                    }
                                    pos += (header[8] & 0xff) + 1;
                                }

                                // Walk the records until the picture record is found
                                byte[] record = new byte[36];
                                int recordSize = 0;
                                do {
                                    pos += recordSize;
                                    if (pos >= limit) {
                                        break parse;
                                    }
                                    extractor.readBytes(record, pos, 8);
                                    recordSize = DocTextExtractor.getInt(4, record) + 8;
                                    if (recordSize <= 8) {
                                        break parse;
                                    }
                                } while (DocTextExtractor.getUShort(2, record) != '\uf007');

                                int entryStart = pos + 8;
                                extractor.readBytes(record, entryStart, 36);
                                int blipPos = record[33] + 36 + entryStart;
                                extractor.readBytes(record, blipPos, 8);
                                int blipSize = DocTextExtractor.getInt(4, record);
                                int blipHeader = (record[0] & 0x10) + 17;
                                switch (DocTextExtractor.getUShort(2, record)) {
                                    case '\uf01d':
                                    case '\uf01e':
                                    case '\uf01f':
                                    case '\uf029':
                                    case '\uf02a':
                                        current.offset = blipPos + 8 + blipHeader;
                                        current.length = blipSize - blipHeader;
                                        current.type = 2;
                                        extractor.registerRef(current);
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                int recordSize = 18;
                                byte[] record = new byte[18];
                                extractor.readBytes(record, pos, 18);
                                if (DocTextExtractor.getInt(0, record) == 589825 && DocTextExtractor.getUShort(4, record) == '\u0300') {
                                    int metafileSize = DocTextExtractor.getInt(12, record) * 2;
                                    do {
                                        pos += recordSize;
                                        if (pos >= limit) {
                                            break parse;
                                        }
                                        extractor.readBytes(record, pos, 6);
                                        recordSize = DocTextExtractor.getInt(0, record) * 2;
                                        if (recordSize <= 0) {
                                            break parse;
                                        }
                                    } while (DocTextExtractor.getUShort(4, record) != '\u0f43' || recordSize != metafileSize);
                                    extractor.readBytes(record, pos + 6, 6);
                                    if (DocTextExtractor.getInt(0, record) == 13369376 && DocTextExtractor.getUShort(4, record) == '\0') {
                                        pos += 14;
                                        current.offset = 0x80000000 | pos;
                                        metafileSize -= 14;
                                        current.length = metafileSize;
                                        current.type = 2;
                                        extractor.registerRef(current);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        namedRefs.add(current);
        return namedRefs.get(namedRefs.size() - 1);
    }
}
