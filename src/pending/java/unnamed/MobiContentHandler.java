package unnamed;

import java.util.ArrayList;

public final class MobiContentHandler extends BaseHtmlParser {
    public static final int NONE;
    public boolean pendingText;
    public int textKind;
    public int textStart;
    public int savedDepth;
    public ArrayList fileposEntries;
    public final ArrayList footnoteRanges;
    public int footnoteStart;

    static {
        NONE = 0;
    }

    public MobiContentHandler() {
        pendingText = false;
        textKind = 0;
        textStart = 0;
        savedDepth = -1;
        fileposEntries = null;
        footnoteStart = -1;
        footnoteRanges = new ArrayList();
    }

    @Override
    public final void initialize(ScrollSettings config, PagedFileReader reader, FieldWriter writer, CleanupCallback callback) {
        ParseState state = parseState;
        state.firstPass = true;
        hasFormat = true;
        formatName = "MOBI";
        this.reader = reader;
        if ((config.flags & Integer.MIN_VALUE) != 0) {
            reader.refresh();
        }
        this.writer = writer;
        this.callback = callback;
        useNbspMarkers = config.enabled;
        outputPosition = 0;
        finished = false;
        setContentLength(this.reader.getLength());
        int coverOffset = ((MobiBook) this.reader).coverRecordOffset;
        if (coverOffset != -1) {
            coverId = Integer.toString(coverOffset);
        }
        title = ((MobiBook) this.reader).bookTitle;
        keywords.addAll(((MobiBook) this.reader).keywords);
        authors.addAll(((MobiBook) this.reader).authors);
        ArrayList list = ((MobiBook) this.reader).parsedEntries;
        if (list.isEmpty()) {
            list = null;
        }
        fileposEntries = list;
        state.textMode = 17;
        state.skipping = true;
        savedDepth = -1;
        openSection(0, -1);
        lineBreak();
        state.firstPass = false;
    }

    @Override
    public final void finish() {
        ArrayList groups = this.groupEntries;
        ArrayList elements = this.elements;
        if (groups != null && groups.size() > 0) {
            int i = 0;
            for (int count = groups.size(); i < count; i++) {
                GroupEntry entry = (GroupEntry) groups.get(i);
                if (entry.kind == 1) {
                    continue;
                }
                entry.endPosition = entry.position;
                try {
                    entry.position = findIndex(0, elements.size(), entry.position);
                } catch (Exception e) {
                    entry.position = 0;
                    e.printStackTrace();
                    continue;
                }
                int rangeIndex = 0;
                for (int rangeCount = footnoteRanges.size(); rangeIndex < rangeCount; rangeIndex++) {
                    FootnoteRange range = (FootnoteRange) footnoteRanges.get(rangeIndex);
                    int position = entry.position;
                    int rangeStart = range.start;
                    if (position >= rangeStart && position < range.end) {
                        entry.position = rangeStart;
                        entry.endPosition = range.end;
                        entry.kind = 1;
                    } else if (position < rangeStart) {
                        break;
                    }
                }
            }
        }
        if (fileposEntries != null) {
            int i = 0;
            for (int count = fileposEntries.size(); i < count; i++) {
                TocEntry tocEntry = (TocEntry) fileposEntries.get(i);
                int offset = tocEntry.offset;
                if (offset < 0 && tocEntry.fileId >= 0) {
                    offset = ((MobiBook) reader).entryOffset(tocEntry.fileId, tocEntry.itemId);
                    tocEntry.offset = offset;
                }
                if (offset >= 0) {
                    int index = findIndex(0, elements.size(), offset);
                    tocEntry.index = index;
                    String name = tocEntry.title;
                    addEntry(EventFactory.create(index, tocEntry.level, name));
                    int nodeIndex = findNodeIndex(tocEntry.index);
                    ElementInfo element = (ElementInfo) elements.get(nodeIndex);
                    element.flags |= 0x40000L;
                }
            }
        }
        super.finish();
    }

    @Override
    public final boolean processTag() {
        TokenWriter tokens = currentTag;
        int hash = tokens.hash;
        switch (hash) {
            case -907685685:
            case 109780401:
                if (tokens.closing) {
                    int depth = parseState.skipDepth;
                    if (depth > 0) {
                        parseState.skipDepth--;
                    }
                    if (parseState.skipDepth == 0) {
                        parseState.skipping = false;
                    } else {
                        parseState.textMode = 17;
                    }
                } else if (!tokens.selfClosing) {
                    parseState.skipDepth++;
                    parseState.skipping = true;
                    parseState.textMode = 17;
                }
                return true;
            case 99339:
            case -891985998:
                if (tokens.closing) {
                    endStyle(64);
                } else if (!tokens.selfClosing) {
                    startStyle(64);
                }
                return true;
            case 104430:
            case 115:
            case 117:
                if (tokens.closing) {
                    endStyle(32);
                } else if (!tokens.selfClosing) {
                    startStyle(32);
                }
                return true;
            case 112:
            case 3200:
            case 3216:
            case 99473:
                if (tokens.closing) {
                    lineBreak();
                } else if (!tokens.selfClosing) {
                    lineBreak();
                } else {
                    lineBreak();
                    blankLine();
                }
                return true;
            case 114240:
                if (tokens.closing) {
                    endStyle(16);
                } else if (!tokens.selfClosing) {
                    startStyle(16);
                }
                return true;
            case 114254:
                if (tokens.closing) {
                    endStyle(8);
                } else if (!tokens.selfClosing) {
                    startStyle(8);
                }
                return true;
            case 3453:
                lineBreak();
                return true;
            case 3152:
            case 3338:
                if (!tokens.closing) {
                    if (!tokens.selfClosing) {
                        lineBreak();
                    } else {
                        lineBreak();
                    }
                }
                return true;
            case 3213227:
                if (tokens.closing || tokens.selfClosing || coverId == null) {
                    return true;
                }
                if (parseState.firstPass) {
                    if (savedDepth == -1) {
                        savedDepth = parseState.depth;
                        boolean saved = parseState.skipping;
                        parseState.skipping = false;
                        lineBreak();
                        setFlag(0x10000000000L);
                        appendChar('\u0002');
                        appendChar('*');
                        appendChar('\u0003');
                        lineBreak();
                        parseState.skipping = saved;
                        setFlag(0x10000000L);
                        clearFlag(0x10000000000L);
                    }
                } else if (savedDepth == parseState.depth) {
                    if (useNbspMarkers) {
                        appendChar('\u00a0');
                        appendChar('\u00a0');
                        appendChar('\u00a0');
                    } else {
                        appendChar('\u0002');
                        appendChar('*');
                        appendChar('\u0003');
                    }
                }
                return true;
            case 3712:
                if (tokens.closing) {
                    endStyle(128);
                } else if (!tokens.selfClosing) {
                    startStyle(128);
                }
                return true;
            case 104387:
                if (!tokens.closing) {
                    if (!tokens.selfClosing) {
                        handleEmbedReference();
                    } else {
                        handleEmbedReference();
                    }
                }
                return true;
            case 3549:
            case 3735:
                if (tokens.closing) {
                    endList();
                } else if (!tokens.selfClosing) {
                    startList();
                }
                return true;
            case 3029410:
                if (tokens.closing) {
                    clearFlag(0x40000000000L);
                    lineBreak();
                    if (fileposEntries == null) {
                        setFlag(0x40000L);
                    }
                } else if (!tokens.selfClosing) {
                    parseState.skipping = false;
                    parseState.skipDepth = 0;
                    lineBreak();
                }
                return true;
            case 3536714:
                if (tokens.closing) {
                    clearFlag(0x8000300000000L);
                } else if (tokens.selfClosing) {
                    clearFlag(0x8000300000000L);
                }
                return true;
            case 97:
                if (tokens.closing) {
                    if ((styleFlags & 4L) != 0L) {
                        endStyle(4);
                    }
                } else if (!tokens.selfClosing) {
                    StringBuilder linkBuilder = null;
                    if (parseState.firstPass) {
                        linkBuilder = tokens.findBuilderByKey(3373707);
                        if (linkBuilder != null) {
                            addAnchor(linkBuilder.toString());
                        }
                    }
                    StringBuilder hrefSb = tokens.findBuilderByKey(3211051);
                    if (hrefSb == null || hrefSb.indexOf("kindle:pos:fid:") == -1) {
                        if (hrefSb != null) {
                            appendChar((char) 1);
                            appendText(hrefSb.toString(), false);
                            appendChar((char) 4);
                        } else {
                            StringBuilder posSb = tokens.findBuilderByKey(-854983848);
                            if (posSb == null) {
                                return true;
                            }
                            int pos = -1;
                            try {
                                pos = Integer.parseInt(posSb.toString());
                            } catch (Exception exception) {
                                // not a number, pos stays negative
                            }
                            if (pos < 0) {
                                return true;
                            }
                            appendChar((char) 1);
                            appendText(posSb.toString(), false);
                            appendChar((char) 4);
                            addLinkTarget(pos, 0, posSb.toString());
                        }
                    } else {
                        int pos = hrefSb.indexOf("kindle:pos:fid:");
                        String namePart = hrefSb.substring(pos + 15, pos + 19);
                        String itemPart = hrefSb.substring(pos + 24, pos + 34);
                        int fidValue = (int) Preconditions.parseNumber(namePart);
                        int itemValue = (int) Preconditions.parseNumber(itemPart);
                        int targetOffset = ((MobiBook) reader).entryOffset(fidValue, itemValue);
                        if (targetOffset >= 0) {
                            String offsetRef = ":" + namePart + itemPart;
                            appendChar((char) 1);
                            appendText(offsetRef, false);
                            appendChar((char) 4);
                            addLinkTarget(targetOffset, 0, offsetRef);
                        }
                    }
                    startStyle(4);
                }
                return true;
            case 98:
            case -891980137:
                if (tokens.closing) {
                    endStyle(1);
                } else if (!tokens.selfClosing) {
                    startStyle(1);
                }
                return true;
            case 93111608:
                if (tokens.closing) {
                    if (footnoteStart != -1) {
                        FootnoteRange span = new FootnoteRange(this);
                        span.start = footnoteStart;
                        span.end = outputPosition;
                        footnoteRanges.add(span);
                    }
                    footnoteStart = -1;
                    writer.getClass();
                } else if (!tokens.selfClosing) {
                    StringBuilder typeSb = tokens.findBuilderByKey(3575610);
                    if (typeSb != null && typeSb.toString().startsWith("footnote")) {
                        footnoteStart = outputPosition;
                        writer.getClass();
                    }
                }
                return true;
            case 105:
            case 3240:
            case 99371:
                if (tokens.closing) {
                    endStyle(2);
                } else if (!tokens.selfClosing) {
                    startStyle(2);
                }
                return true;
            case 3273:
                if (tokens.closing) {
                    clearFlag(0x2000000000000L);
                    lineBreak();
                    blockBreak();
                    if (parseState.firstPass) {
                        flushText(false);
                    }
                } else if (!tokens.selfClosing) {
                    lineBreak();
                    blockBreak();
                    if (fileposEntries == null) {
                        setFlag(0x40000L);
                    }
                    setFlag(0x2000000000000L);
                    if (parseState.firstPass) {
                        textKind = NONE;
                        pendingText = true;
                        textStart = outputPosition;
                        flushText(true);
                    }
                }
                return true;
            case 3274:
            case 3275:
            case 3276:
            case 3277:
            case 3278:
            case 3279:
            case 3280:
            case 3281:
                if (tokens.closing) {
                    clearFlag(0x4000000000000L);
                    lineBreak();
                    blockBreak();
                    if (parseState.firstPass) {
                        flushText(false);
                    }
                } else if (!tokens.selfClosing) {
                    lineBreak();
                    blockBreak();
                    setFlag(0x4000000000000L);
                    if (parseState.firstPass) {
                        textKind = 1;
                        pendingText = true;
                        textStart = outputPosition;
                        flushText(true);
                    }
                } else {
                    lineBreak();
                    blockBreak();
                }
                return true;
            case 3198432:
                if (tokens.closing) {
                    parseState.skipping = false;
                    clearFlag(0x10000000L);
                    lineBreak();
                } else if (!tokens.selfClosing) {
                    if (parseState.firstPass) {
                        lineBreak();
                        setFlag(0x10000000L);
                    }
                    parseState.skipping = true;
                }
                return true;
            case 3696:
            case 3700:
            case 3710:
            case 110115790:
                return handleTableTag();
            case 111267:
                if (tokens.closing) {
                    clearFlag(0x1000000000000L);
                    lineBreak();
                    parseState.preformatted = false;
                } else if (!tokens.selfClosing) {
                    lineBreak();
                    setFlag(0x1000000000000L);
                    parseState.preformatted = true;
                }
                return true;
            case 3053911:
            case 1303202319:
                if (tokens.closing) {
                    clearFlag(0x800000000000L);
                    lineBreak();
                    blankLine();
                } else if (!tokens.selfClosing) {
                    lineBreak();
                    blankLine();
                    setFlag(0x800000000000L);
                }
                return true;
            case 110371416:
                if (!tokens.closing && !tokens.selfClosing) {
                    return true;
                }
                return true;
            case 886585296:
                if (tokens.closing) {
                    return true;
                }
                if (!tokens.selfClosing) {
                    lineBreak();
                    setFlag(0x40000L);
                } else {
                    lineBreak();
                    setFlag(0x40000L);
                }
                return true;
        }
        return false;
    }

    @Override
    public final boolean isSupportedTag(int hash) {
        if (hash == 739074380 || hash == -1882631503 || hash == -804894142 ||
                hash == 111972721 || hash == -855048669 || hash == 3506294 ||
                hash == -859615206 || hash == 951530617 || hash == 3387378 ||
                hash == 92903173 || hash == -854983848) {
            return true;
        }
        return false;
    }

    public final boolean handleEmbedReference() {
        TokenWriter tokens = currentTag;
        StringBuilder posOrEmbedSb = tokens.findBuilderByKey(114148);
        if (posOrEmbedSb != null) {
            String sb = posOrEmbedSb.toString();
            if (sb.startsWith("kindle:flow:")) {
                String rest = sb.substring(12);
                int pos = rest.indexOf('?');
                if (pos > 1) {
                    rest = rest.substring(0, pos);
                }
                try {
                    int flowNum = (int) Preconditions.parseNumber(rest);
                    if (flowNum > 0) {
                        MobiBook book = (MobiBook) reader;
                        if (flowNum >= 1) {
                            FlowTable flows = book.flowTable;
                            if (flowNum < flows.count) {
                                sb = (String) ((ArrayList) flows.entries).get(flowNum);
                            } else {
                                sb = null;
                            }
                        } else {
                            book.getClass();
                            sb = null;
                        }
                        pos = sb.indexOf("=\"kindle:embed:");
                        if (pos != -1) {
                            sb = sb.substring(pos + 2);
                            pos = sb.indexOf("\"");
                            if (pos != -1) {
                                sb = sb.substring(0, pos);
                            }
                        }
                    } else {
                        sb = null;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    sb = null;
                }
                if (sb == null || !sb.startsWith("kindle:embed:")) {
                    return false;
                }
            }
            if (sb.startsWith("kindle:embed:")) {
                String rest2 = sb.substring(13);
                int pos = rest2.indexOf('?');
                if (pos > 1) {
                    rest2 = rest2.substring(0, pos);
                }
                try {
                    int pos2 = ((int) Preconditions.parseNumber(rest2)) - 1;
                    if (pos2 >= 0) {
                        posOrEmbedSb.setLength(0);
                        posOrEmbedSb.append(Integer.toString(pos2));
                    } else {
                        posOrEmbedSb = null;
                    }
                } catch (Exception exception) {
                    posOrEmbedSb = null;
                }
            }
        }
        if (posOrEmbedSb == null) {
            StringBuilder ampSb = tokens.findBuilderByKey(-804894142);
            if (ampSb != null) {
                int pos = ColorResources.parseIntValue(10, ampSb.toString()) - 1;
                if (pos >= 0) {
                    ampSb.setLength(0);
                    ampSb.append(Integer.toString(pos));
                    posOrEmbedSb = ampSb;
                }
            }
        }
        if (posOrEmbedSb != null) {
            boolean canToggleBold = parseState.firstPass && outputPosition == 0 && coverId == null;
            if (canToggleBold) {
                setFlag(0x10000000000L);
            }
            appendChar('\u0002');
            appendText(posOrEmbedSb.toString(), false);
            appendChar('\u0003');
            if (canToggleBold) {
                clearFlag(0x10000000000L);
            }
        }
        return false;
    }

    public final void flushText(boolean startNew) {
        StringBuilder builder = textBuffer;
        if (startNew) {
            parseState.capturingText = (fileposEntries == null);
            builder.setLength(0);
        } else {
            if (pendingText) {
                String content = builder.toString();
                int kind = textKind;
                if (content != null) {
                    String trimmed = content.trim();
                    if (trimmed.length() != 0) {
                        if ((styleFlags & 0x40000000000L) == 0L) {
                            addEntry(EventFactory.create(textStart, kind, trimmed));
                        }
                    }
                }
                pendingText = false;
            }
            parseState.capturingText = false;
        }
    }
}
