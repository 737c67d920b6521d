package unnamed;

import java.util.HashMap;

public final class WordMlReader extends BaseHtmlParser {
    public static final int DEFAULT_STATE = 0;
    public int docType;
    public String currentName;
    public final HashMap relTargets;
    public int pendingBookmarkStart;

    public WordMlReader() {
        this.currentName = null;
        this.relTargets = new HashMap();
        this.pendingBookmarkStart = -1;
        this.currentName = null;
    }

    public final void addNoteSeparator(int type) {
        StringBuilder id = tokenWriter.findBuilderByKey(3355);
        if (id != null && id.length() > 0) {
            if (type == 0) {
                String message = "footnotes" + id;
                addTag(symbolCount, 1, message);
            } else if (type == 1) {
                String message2 = "endnotes" + id;
                addTag(symbolCount, 1, message2);
            }
        }
    }

    public final void applyToggle(int style) {
        StringBuilder status = tokenWriter.findBuilderByKey(116513);
        if (status != null) {
            int length = status.length();
            if (length != 1) {
                if (length != 2) {
                    if (length != 4 || !"true".contentEquals(status.toString().toLowerCase())) {
                        removeFlags(style);
                        return;
                    }
                } else if (!"on".contentEquals(status.toString().toLowerCase())) {
                    removeFlags(style);
                    return;
                }
            } else if (!"1".contentEquals(status)) {
                removeFlags(style);
                return;
            }
        }
        addStyle(style);
    }

    /** Sniffs the start of the file: 1 for a pkg:package document, 2 for other Word XML, 0 otherwise. */
    public static int detectDocType(PagedFileReader reader) {
        char[] chars = new char[1024];
        if (AbstractTextDecoder.readChars(reader, 1251, chars, 1024)) {
            String s = String.copyValueOf(chars);
            if (s.contains("<?mso-application progid=\"word.document\"?>") && s.contains("<?xml")) {
                if (s.contains("<pkg:package")) {
                    return 1;
                }
                return 2;
            }
        }
        return 0;
    }

    public final void emitPendingFlags() {
        long currentMode = this.mode;
        if ((currentMode & 0x7bL) != 0L) {
            removeFlags((int) (currentMode & 0x7bL));
        }
    }

    @Override
    public final boolean isKnownControl(int rawWord) {
        switch (rawWord) {
            case -1882631503:
            case -1413299531:
            case -880905839:
            case 116513:
            case 96620249:
            case 3355:
            case 114148:
            case 3211051:
            case 3373707:
            case 3575610:
            case 92903173:
            case 100061592:
            case 739074380:
            case 949663946:
            case 951530617:
            case 1387476004:
            case 1711222099:
                return true;
            default:
                return false;
        }
    }

    @Override
    public final boolean handleControlWord() {
        switch (tokenWriter.hash) {
            case -1606462643:
                if (!tokenWriter.escaped && !tokenWriter.inComment && tokenWriter.findBuilderByKey(3575610) == null) {
                    flushPending();
                    int listKind = 1;
                    addNoteSeparator(listKind);
                    String bullet = "\u2022";
                    writeString(bullet, false);
                }
                return true;
            case -1385955212:
                if (!tokenWriter.escaped && tokenWriter.inComment) {
                    StringBuilder vertAlign = tokenWriter.findBuilderByKey(116513);
                    if (vertAlign != null) {
                        if ("superscript".contentEquals(vertAlign)) {
                            addStyle(8);
                        } else if ("subscript".contentEquals(vertAlign)) {
                            addStyle(16);
                        }
                    }
                }
                return true;
            case -1305639139:
                if (tokenWriter.escaped) {
                    fixLastTag();
                    styleId = 1048575;
                    clearFlags(4398046511104L);
                    flushPending();
                    addFlags(262144L);
                } else if (!tokenWriter.inComment) {
                    StringBuilder partKind = tokenWriter.findBuilderByKey(100061592);
                    if (partKind != null) {
                        switch (ColorResources.parseRadix(10, partKind.toString())) {
                            case 1:
                            case 8:
                                partType = 1;
                                break;
                            case 6:
                            case 7:
                                partType = 1;
                                if (parseState.active) {
                                    addFlags(4398046511104L);
                                }
                                break;
                            default:
                                partType = 0;
                                break;
                        }
                        StringBuilder styleAttr = tokenWriter.findBuilderByKey(-1882631503);
                        if (styleAttr != null) {
                            styleId = ColorResources.parseRadix(10, styleAttr.toString());
                        } else {
                            styleId = 1048575;
                            partType = 0;
                        }
                    } else {
                        styleId = 1048575;
                        partType = 0;
                    }
                }
                return true;
            case -1269205525:
                if (!tokenWriter.escaped && tokenWriter.inComment) {
                    StringBuilder footnoteId = tokenWriter.findBuilderByKey(3355);
                    if (footnoteId != null) {
                        writeString("\u0001footnotes" + footnoteId + '\u0004', false);
                        addStyle(4);
                        writeString("{", false);
                        writeBuilder(footnoteId, false);
                        writeString("}", false);
                        removeFlags(4);
                    }
                }
                return true;
            case -891985998:
                if (!tokenWriter.escaped) {
                    applyToggle(64);
                }
                return true;
            case -879946965:
            case -108228303:
                if (tokenWriter.escaped) {
                    if (parseState.active) {
                        int start = pendingBookmarkStart;
                        if (start > 0) {
                            namedRefs.add(NamedRef.create(currentName, start, tokenWriter.markerLevel, 1));
                        }
                    }
                    pendingBookmarkStart = -1;
                } else if (!tokenWriter.inComment) {
                    parseState.kind = 17;
                    pendingBookmarkStart = -1;
                    if (parseState.active) {
                        StringBuilder bookmarkName = tokenWriter.findBuilderByKey(3355);
                        if (bookmarkName != null) {
                            currentName = bookmarkName.toString();
                        }
                        pendingBookmarkStart = parseState.currentId;
                    }
                }
                return true;
            case -877694075:
            case 3026673:
                if (!tokenWriter.escaped) {
                    if (docType == 2) {
                        StringBuilder source = tokenWriter.findBuilderByKey(114148);
                        if (source != null) {
                            writeChar('\u0002');
                            writeBuilder(source, false);
                            writeChar('\u0003');
                        }
                    } else if (styleId != 1048575) {
                        StringBuilder relId = tokenWriter.findBuilderByKey(3355);
                        if (relId == null) {
                            relId = tokenWriter.findBuilderByKey(96620249);
                        }
                        if (relId != null) {
                            String target = (String) relTargets.get(relId.toString());
                            if (target != null) {
                                writeChar('\u0002');
                                writeString(target, false);
                                writeChar('\u0003');
                            }
                        }
                    }
                }
                return true;
            case -261851592:
                if (!tokenWriter.escaped && partType == 1) {
                    StringBuilder relId = tokenWriter.findBuilderByKey(3355);
                    StringBuilder target = tokenWriter.findBuilderByKey(-880905839);
                    if (relId != null && target != null && relId.length() > 0 && target.length() > 0) {
                        String path = target.toString().indexOf(58) != -1 ? target.toString()
                                : PagedFileReader.joinPath("/word/", target.toString());
                        relTargets.put(relId.toString(), path);
                    }
                }
                return true;
            case 98:
                if (!tokenWriter.escaped) {
                    applyToggle(1);
                }
                return true;
            case 105:
                if (!tokenWriter.escaped) {
                    applyToggle(2);
                }
                return true;
            case 112:
                if (!tokenWriter.escaped) {
                    if (!tokenWriter.inComment) {
                        flushPending();
                    } else {
                        flushPending();
                        endBlock();
                    }
                }
                return true;
            case 114:
                if (!tokenWriter.escaped && !tokenWriter.inComment) {
                    emitPendingFlags();
                }
                return true;
            case 116:
                if (tokenWriter.escaped) {
                    parseState.hidden = true;
                } else if (!tokenWriter.inComment) {
                    parseState.hidden = false;
                }
                return true;
            case 117:
                if (!tokenWriter.escaped) {
                    StringBuilder underline = tokenWriter.findBuilderByKey(116513);
                    if (underline != null) {
                        if (underline.length() == 4 && "none".contentEquals(underline.toString().toLowerCase())) {
                            removeFlags(32);
                        } else {
                            addStyle(32);
                        }
                    }
                }
                return true;
            case 3152:
                if (!tokenWriter.escaped && !tokenWriter.inComment) {
                    flushPending();
                    endBlock();
                }
                return true;
            case 3453:
                if (!tokenWriter.escaped && !tokenWriter.inComment) {
                    flushPending();
                    writeString("1", true);
                }
                return true;
            case 3695:
            case 3710:
            case 114622:
            case 318992272:
                return handleTableTag();
            case 114581:
                if (!tokenWriter.escaped) {
                    appendChar(' ', false);
                }
                return true;
            case 3029410:
                if (tokenWriter.escaped) {
                    clearFlags(4398046511104L);
                    flushPending();
                    addFlags(262144L);
                } else if (!tokenWriter.inComment) {
                    flushPending();
                }
                return true;
            case 3235609:
                if (!tokenWriter.escaped && tokenWriter.inComment && !parseState.hasContent && parseState.active) {
                    StringBuilder levelStr = tokenWriter.findBuilderByKey(116513);
                    if (levelStr != null) {
                        try {
                            long level = Long.parseLong(levelStr.toString()) + 1L;
                            if (level > 0L && level <= 15L) {
                                addFlags(274877906944L);
                                mode = level << 60 | mode & 0x0fffffffffffffffL;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
                return true;
            case 3433459:
                if (tokenWriter.escaped) {
                    fixLastTag();
                    styleId = 1048575;
                    partType = 32;
                    clearFlags(4398046511104L);
                    flushPending();
                    addFlags(262144L);
                } else if (!tokenWriter.inComment) {
                    StringBuilder sb = tokenWriter.findBuilderByKey(3373707);
                    if (sb != null) {
                        StringBuilder normalized = new StringBuilder();
                        if (sb.charAt(0) != '/' && sb.charAt(0) != '\\') {
                            normalized.append('/');
                        }
                        for (int index = 0; index < sb.length(); index++) {
                            if (sb.charAt(index) == '\\') {
                                normalized.append('/');
                            } else {
                                normalized.append(sb.charAt(index));
                            }
                        }
                        String path = normalized.toString();
                        styleId = 1;
                        if (path.contentEquals("/word/_rels/document.xml.rels")) {
                            partType = 1;
                        } else if (path.contentEquals("/styles.xml")) {
                            partType = 1;
                        } else if (path.contentEquals("/word/styles.xml")) {
                            partType = 1;
                        } else if (path.contentEquals("/word/document.xml")) {
                            partType = 1;
                        } else if (path.contentEquals("/word/footnotes.xml")) {
                            partType = 1;
                            if (parseState.active) {
                                addFlags(4398046511104L);
                            }
                        } else if (path.contentEquals("/word/endnotes.xml")) {
                            partType = 1;
                            if (parseState.active) {
                                addFlags(4398046511104L);
                            }
                        } else {
                            currentName = sb.toString();
                            partType = 32;
                            styleId = 1048575;
                        }
                    } else {
                        styleId = 1048575;
                        partType = 32;
                    }
                }
                return true;
            case 388493548:
                if (!tokenWriter.escaped && parseState.active && partType != 1) {
                    StringBuilder targetAttr = tokenWriter.findBuilderByKey(3373707);
                    if (targetAttr != null && targetAttr.length() > 0) {
                        String tagStr = targetAttr.toString();
                        addTag(symbolCount, 0, tagStr);
                    }
                }
                return true;
            case 395040096:
                if (!tokenWriter.escaped && !tokenWriter.inComment && tokenWriter.findBuilderByKey(3575610) == null) {
                    flushPending();
                    addNoteSeparator(0);
                    StringBuilder mark = tokenWriter.findBuilderByKey(3355);
                    boolean didStyle = (mode & 8L) == 0L;
                    if (didStyle) {
                        addStyle(8);
                    }
                    if (mark != null) {
                        writeBuilder(mark, false);
                    } else {
                        writeString("*", false);
                    }
                    if (didStyle) {
                        removeFlags(8);
                    }
                }
                return true;
            case 751294566:
                if (tokenWriter.escaped) {
                    if ((mode & 4L) != 0L) {
                        removeFlags(4);
                    }
                } else if (!tokenWriter.inComment) {
                    StringBuilder anchor = tokenWriter.findBuilderByKey(-1413299531);
                    if (anchor != null) {
                        writeString("\u0001" + anchor.toString() + '\u0004', false);
                    } else {
                        StringBuilder refId = tokenWriter.findBuilderByKey(3355);
                        if (refId == null) {
                            return true;
                        }
                        String target = (String) relTargets.get(refId.toString());
                        if (target == null) {
                            return true;
                        }
                        writeString("\u0001" + target + '\u0004', false);
                    }
                    addStyle(4);
                }
                return true;
            case 1228952222:
                if (!tokenWriter.escaped && tokenWriter.inComment) {
                    StringBuilder endnoteId = tokenWriter.findBuilderByKey(3355);
                    if (endnoteId != null) {
                        writeString("\u0001endnotes" + endnoteId + '\u0004', false);
                        addStyle(4);
                        writeString("(\u2022)", false);
                        removeFlags(4);
                    }
                }
                return true;
            case 1249277584:
                if (!tokenWriter.escaped && tokenWriter.inComment) {
                    appendChar('-', false);
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public final void initParse(ScrollSettings flags, PagedFileReader reader, ParseOptions opts, CleanupCallback cb) {
        ParseState st = parseState;
        st.active = true;
        parsing = true;
        sourceName = "DOCX";
        this.source = reader;
        this.docType = detectDocType(reader);
        if ((flags.bits & 0x80000000) != 0) {
            this.source.refresh();
        }
        this.options = opts;
        this.stateCache = cb;
        symbolCount = 0;
        styleId = 1048575;
        partType = 32;
        ready = false;
        setCharset(65001);
        st.kind = 17;
        st.hidden = true;
        setRange(0, -1);
        flushPending();
        st.active = false;
    }

    @Override
    public final void endBlock() {
        super.endBlock();
        clearFlags(274877906944L);
        mode &= 0x0fffffffffffffffL;
        emitPendingFlags();
    }

    @Override
    public final void flushPending() {
        if ((symbolCount - lineStart) == 0 || !parseState.hasContent) {
            addFlags(131072L);
        }
        super.flushPending();
        clearFlags(274877906944L);
        mode &= 0x0fffffffffffffffL;
        emitPendingFlags();
    }

    /** Packs part type (low byte), style id (next 20 bits) and the hidden/revised flags. */
    @Override
    public final void computeState() {
        this.curAttrs = mode;
        int extra = this.curExtra = (this.partType & 0xff) + ((this.styleId & 0xfffff) << 8);
        this.pendingAttrs = this.pos | (long) this.mark << 31;
        ParseState state = this.parseState;
        if (state.hidden) {
            this.curExtra = extra + 268435456;
        }
        if (state.revised) {
            this.curExtra += 536870912;
        }
    }

    @Override
    public final void restoreState(long attrs, int packed, long pos, long[] fmtStack, int[] fmtIds) {
        this.mode = attrs;
        ParseState st = parseState;
        st.kind = 0;
        this.partType = packed & 0xff;
        this.styleId = packed >> 8 & 0xfffff;
        this.pos = (int) (0x7fffffffL & pos);
        this.mark = (int) (pos >> 31);
        st.hidden = (packed & 0x10000000) != 0;
        st.revised = (packed & 0x20000000) != 0;
    }

    @Override
    public final void appendChar(char input, boolean raw) {
        ParseState state = parseState;
        StringBuilder textBuilder = appendTextBuilder;
        if (state.hidden && !state.suppressed) {
            if (state.collectText && raw) {
                textBuilder.append(input);
            }
        } else if (state.active) {
            if (state.hasContent) {
                if (input == '\u00ad') {
                    this.columnWidth++;
                }
                int count = ++this.symbolCount;
                this.lastId = state.currentId;
                state.lastSpace = state.lastSpace || (input != '\u00a0' && input != ' ');
                if (count - this.lineStart > 16384 && !CharClass.isBreakChar(input) && !state.suppressed) {
                    flushPending();
                }
            } else if (input != ' ' || (0x1000000000080L & mode) != 0L) {
                this.startRow = state.row;
                computeState();
                int count = this.lineStart = this.symbolCount;
                FrameState frame = currentFrame;
                this.lineIndex = frame.line;
                this.depth = frame.level;
                state.hasContent = true;
                state.lastSpace = state.lastSpace || (input != '\u00a0' && input != ' ');
                this.symbolCount = count + 1;
                this.lastId = state.currentId;
            }
            if (state.collectText && raw) {
                textBuilder.append(input);
            }
        } else {
            TextChunkBuffer chunk = this.buffer;
            if (state.hasContent) {
                ((char[]) chunk.data)[chunk.size++] = input;
            } else if (input != ' ' || (0x1000000000080L & mode) != 0L) {
                char stored = input == ' ' ? '\u00a0' : input;
                ((char[]) chunk.data)[chunk.size++] = stored;
                state.hasContent = true;
            }
        }
    }
}
