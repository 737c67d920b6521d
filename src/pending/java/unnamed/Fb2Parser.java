package unnamed;

public final class Fb2Parser extends BaseHandler {
    public static final int NO_FLAGS = 0;
    public int nestingDepth;
    public int pendingStart;
    public String noteLabel;
    public int noteIndex;
    public boolean readingListItem;
    public boolean capturing;
    public boolean readingFirstPart;
    public boolean readingThirdPart;
    public boolean readingQuotedPart;
    public boolean readingSecondPart;
    public boolean readingNoteText;
    public boolean readingTimestamp;
    public boolean readingSubtitle;
    public String firstPart;
    public String secondPart;
    public String thirdPart;
    public String quotedPart;

    @Override
    public final boolean isActive() {
        return active;
    }

    @Override
    public final void start(ParseOptions options, ByteSource input, OutputSink sink, DispatchHolder dispatch) {
        ParseState parseState = state;
        parseState.indexing = true;
        started = true;
        formatName = "FB2";
        source = input;

        if ((options.flags & 0x80000000) != 0) {
            input.reset();
        }

        this.sink = sink;
        this.dispatch = dispatch;
        compactMode = options.compactMode;
        blockIndex = 0;
        ready = true;
        setEncoding(detectEncoding(true, true, true));
        if (encoding == -1) {
            setEncoding(1251);
        }
        parseState.paragraphMode = true;
        parseState.mode = 0;
        parse(0, source.length);
        flush();
        parseState.indexing = false;
    }

    @Override
    public final boolean handleEvent() {
        ParseState parseState = state;
        boolean indexing = parseState.indexing;
        TagEvent event = tag;
        if (indexing && event.id != -1388966911) {
            StringBuilder text = event.getAttribute(3355);
            if (text != null) {
                registerAnchor(text.toString());
            }
        }
        switch (event.id) {
            case -2060497896:
                if (event.isEnd) {
                    clearFlag(1125899906842624L);
                    flush();
                    breakLine();
                    return true;
                }
                if (!event.isEmpty) {
                    flush();
                    breakLine();
                    setFlag(1125899906842624L);
                }
                break;

            case -2012158909:
                if (event.isEnd) {
                    clearStyle(256);
                    return true;
                }
                if (!event.isEmpty) {
                    setStyle(256);
                    return true;
                }
                break;

            case -1819862269:
                if (event.isEnd) {
                    if ((flags & 0x10000000L) != 0L) {
                        clearFlag(536870912L);
                        return true;
                    }
                    break;
                }
                if (!event.isEmpty && (flags & 0x10000000L) != 0L) {
                    setFlag(536870912L);
                    return true;
                }
                break;

            case -1724546052:
                if (event.isEnd) {
                    clearFlag(268435456L);
                    flush();
                    setFlag(262144L);
                    return true;
                }
                if (!event.isEmpty) {
                    if (parseState.indexing) {
                        boolean saved = parseState.paragraphMode;
                        parseState.paragraphMode = false;
                        flush();
                        setFlag(1099511627776L);
                        append('\u0002');
                        append('*');
                        append('\u0003');
                        flush();
                        parseState.paragraphMode = saved;
                        setFlag(268435456L);
                        clearFlag(1099511627776L);
                        return true;
                    }
                    if (anchorId != null && !compactMode) {
                        append('\u0002');
                        append('*');
                        append('\u0003');
                        return true;
                    }
                    append('\u00a0');
                    append('\u00a0');
                    append('\u00a0');
                    return true;
                }
                break;

            case -1555043537:
                if (event.isEnd) {
                    if ((flags & 0x10000000L) != 0L) {
                        parseState.paragraphMode = true;
                    }
                    clearFlag(8796093022208L);
                    flush();
                    breakLine();
                    return true;
                }
                if (!event.isEmpty) {
                    if ((flags & 0x10000000L) != 0L) {
                        parseState.paragraphMode = false;
                    }
                    flush();
                    setFlag(8796093022208L);
                    return true;
                }
                break;

            case -1406328437:
                if (event.isEnd) {
                    if ((flags & 0x20000000L) != 0L) {
                        capturing = false;
                        if (parseState.indexing) {
                            StringBuilder sb = new StringBuilder();
                            sb.setLength(0);
                            String third = this.thirdPart;
                            if (third != null) {
                                sb.append(third.trim());
                            }
                            if (firstPart != null) {
                                if (sb.length() != 0) {
                                    sb.append(' ');
                                }
                                sb.append(firstPart.trim());
                            }
                            if (secondPart != null) {
                                if (sb.length() != 0) {
                                    sb.append(' ');
                                }
                                sb.append(secondPart.trim());
                            }
                            if (quotedPart != null) {
                                if (sb.length() != 0) {
                                    sb.append(' ');
                                }
                                sb.append(quotedPart.trim());
                            }
                            if (sb.length() > 0) {
                                this.authorNames.add(sb.toString());
                            }
                            firstPart = null;
                            secondPart = null;
                            this.thirdPart = null;
                            quotedPart = null;
                            return true;
                        }
                    }
                    break;
                }
                if (!event.isEmpty && (flags & 0x20000000L) != 0L) {
                    capturing = true;
                    return true;
                }
                break;

            case -1388966911:
                if (event.isEnd) {
                    if (parseState.indexing) {
                        int start = this.pendingStart;
                        if (start > 0) {
                            int end = event.position;
                            RawEntry entry = RawEntry.of(noteLabel, start, end, 1);
                            rawEntries.add(entry);
                        }
                    }
                    this.pendingStart = -1;
                    return true;
                }
                if (!event.isEmpty) {
                    flush();
                    parseState.mode = 17;
                    this.pendingStart = -1;
                    if (parseState.indexing) {
                        StringBuilder id = event.getAttribute(3355);
                        if (id != null) {
                            noteLabel = id.toString();
                            this.pendingStart = parseState.position;
                            return true;
                        }
                    }
                }
                break;

            case -1105554316:
                flush();
                insertBreak();
                return true;

            case -1026963764:
            case 115:
            case 117:
            case 104430:
                if (event.isEnd) {
                    clearStyle(32);
                    return true;
                }
                if (!event.isEmpty) {
                    setStyle(32);
                    return true;
                }
                break;

            case -972521773:
            case -891985998:
            case 99339:
                if (event.isEnd) {
                    clearStyle(64);
                    return true;
                }
                if (!event.isEmpty) {
                    setStyle(64);
                    return true;
                }
                break;

            case -892487179:
                if (event.isEnd) {
                    clearFlag(34359738368L);
                    flush();
                    return true;
                }
                if (!event.isEmpty) {
                    flush();
                    breakLine();
                    setFlag(34359738368L);
                    return true;
                }
                break;

            case -891980137:
            case 98:
                if (event.isEnd) {
                    clearStyle(1);
                    return true;
                }
                if (!event.isEmpty) {
                    setStyle(1);
                    return true;
                }
                break;

            case -643941648:
                if (event.isEnd) {
                    clearFlag(17592186044416L);
                    flush();
                    breakLine();
                    return true;
                }
                if (!event.isEmpty) {
                    flush();
                    setFlag(17592186044416L);
                    return true;
                }
                break;

            case -207161464:
                if (event.isEnd) {
                    if (capturing) {
                        flushText(false);
                        return true;
                    }
                    break;
                }
                if (!event.isEmpty && capturing) {
                    readingFirstPart = true;
                    flushText(true);
                    return true;
                }
                break;

            case 97:
                if (event.isEnd) {
                    if ((flags & 4L) != 0L) {
                        clearStyle(4);
                        return true;
                    }
                    break;
                }
                if (!event.isEmpty) {
                    StringBuilder href = event.getAttribute(3211051);
                    if (href != null) {
                        append('\u0001');
                        appendText(href, false);
                        append('\u0004');
                        setStyle(4);
                        return true;
                    }
                }
                break;

            case 105:
            case 3240:
            case 1189352828:
                if (event.isEnd) {
                    clearStyle(2);
                    return true;
                }
                if (!event.isEmpty) {
                    setStyle(2);
                    return true;
                }
                break;

            case 112:
                flush();
                return true;

            case 118:
                if (event.isEnd) {
                    clearFlag(549755813888L);
                    return true;
                }
                if (!event.isEmpty) {
                    flush();
                    setFlag(549755813888L);
                    return true;
                }
                flush();
                return true;

            case 3453:
                flush();
                return true;

            case 3549:
            case 3735:
                if (event.isEnd) {
                    endGroup();
                    return true;
                }
                if (!event.isEmpty) {
                    beginGroup();
                    return true;
                }
                break;

            case 3696:
            case 3700:
            case 3710:
            case 110115790:
                return handleTableTag();

            case 111267:
                if (event.isEnd) {
                    clearFlag(281474976710656L);
                    flush();
                    parseState.collapseSpaces = false;
                    return true;
                }
                if (!event.isEmpty) {
                    flush();
                    setFlag(281474976710656L);
                    parseState.collapseSpaces = true;
                    return true;
                }
                break;

            case 114240:
                if (event.isEnd) {
                    clearStyle(16);
                    return true;
                }
                if (!event.isEmpty) {
                    setStyle(16);
                    return true;
                }
                break;

            case 114254:
                if (event.isEnd) {
                    clearStyle(8);
                    return true;
                }
                if (!event.isEmpty) {
                    setStyle(8);
                    return true;
                }
                break;

            case 3029410:
                if (event.isEnd) {
                    flushPending();
                    nestingDepth = 0;
                    clearFlag(4398046511104L);
                    flush();
                    setFlag(262144L);
                    return true;
                }
                if (!event.isEmpty) {
                    StringBuilder id = event.getAttribute(3373707);
                    if (id != null) {
                        if (id.toString().equalsIgnoreCase("notes") || id.toString().equalsIgnoreCase("footnotes")) {
                            if (parseState.indexing) {
                                noteIndex = blockIndex;
                                emitNote(nestingDepth, "Notes");
                            }
                            setFlag(4398046511104L);
                        } else if (id.toString().equalsIgnoreCase("comments")) {
                            if (parseState.indexing) {
                                noteIndex = blockIndex;
                                emitNote(nestingDepth, "Comments");
                            }
                            setFlag(4398046511104L);
                        }
                    }
                    nestingDepth = 0;
                    parseState.paragraphMode = false;
                    flush();
                    return true;
                }
                break;

            case 3053911:
                if (event.isEnd) {
                    clearFlag(140737488355328L);
                    flush();
                    breakLine();
                    return true;
                }
                if (!event.isEmpty) {
                    flush();
                    breakLine();
                    setFlag(140737488355328L);
                    return true;
                }
                break;

            case 3059181:
                if (event.isEnd) {
                    clearStyle(128);
                    return true;
                }
                if (!event.isEmpty) {
                    setStyle(128);
                    return true;
                }
                break;

            case 3076014:
                if (event.isEnd) {
                    clearFlag(35184372088832L);
                    flush();
                    breakLine();
                    return true;
                }
                if (!event.isEmpty) {
                    flush();
                    if ((flags & 0x1800000000L) != 0L) {
                        breakLine();
                    }
                    setFlag(35184372088832L);
                    return true;
                }
                break;

            case 3446503:
                if (event.isEnd) {
                    clearFlag(68719476736L);
                    flush();
                    breakLine();
                    return true;
                }
                if (!event.isEmpty) {
                    flush();
                    breakLine();
                    setFlag(68719476736L);
                    return true;
                }
                break;

            case 70690926:
                if (event.isEnd) {
                    if (capturing) {
                        flushText(false);
                        return true;
                    }
                    break;
                }
                if (!event.isEmpty && capturing) {
                    readingQuotedPart = true;
                    flushText(true);
                    return true;
                }
                break;

            case 98240899:
                if (event.isEnd) {
                    if ((flags & 0x20000000L) != 0L) {
                        flushText(false);
                        return true;
                    }
                    break;
                }
                if (!event.isEmpty && (flags & 0x20000000L) != 0L) {
                    readingListItem = true;
                    flushText(true);
                    return true;
                }
                break;

            case 100313435: {
                if (event.isEnd) {
                    break;
                }
                StringBuilder href = event.getAttribute(3211051);
                if (href != null) {
                    if ((flags & 0x10000000000L) != 0L) {
                        if (href.length() > 0 && href.charAt(0) == '#') {
                            href.delete(0, 1);
                        }
                        anchorId = href.toString();
                        return true;
                    }
                    append('\u0002');
                    appendText(href, false);
                    append('\u0003');
                    StringBuilder ref = event.getAttribute(110371416);
                    if (ref != null) {
                        append('\u000b');
                        appendText(ref, false);
                        append('\f');
                        return true;
                    }
                }
                break;
            }

            case 110371416:
                if (event.isEnd) {
                    clearFlag(562949953421312L);
                    flush();
                    breakLine();
                    if (parseState.indexing) {
                        flushText(false);
                        return true;
                    }
                    break;
                }
                if (!event.isEmpty) {
                    flush();
                    breakLine();
                    setFlag(562949953421312L);
                    if (parseState.indexing) {
                        readingSubtitle = true;
                        noteIndex = blockIndex;
                        flushText(true);
                        return true;
                    }
                }
                break;

            case 374896579:
                if (event.isEnd) {
                    if (capturing) {
                        flushText(false);
                        return true;
                    }
                    break;
                }
                if (!event.isEmpty && capturing) {
                    readingSecondPart = true;
                    flushText(true);
                    return true;
                }
                break;

            case 1208278644:
                if (event.isEnd) {
                    if ((flags & 0x20000000L) != 0L) {
                        flushText(false);
                        parseState.paragraphMode = true;
                        flush();
                        breakLine();
                        clearFlag(562949953421312L);
                        return true;
                    }
                    break;
                }
                if (!event.isEmpty && (flags & 0x20000000L) != 0L) {
                    readingNoteText = true;
                    flushText(true);
                    parseState.paragraphMode = false;
                    flush();
                    setFlag(562949953421312L);
                    return true;
                }
                break;

            case 1227120998:
                if (event.isEnd) {
                    if ((flags & 0x40000000L) != 0L) {
                        flushText(false);
                        return true;
                    }
                    break;
                }
                if (!event.isEmpty && (flags & 0x40000000L) != 0L) {
                    readingTimestamp = true;
                    flushText(true);
                    return true;
                }
                break;

            case 1349547969: {
                if (event.isEnd || !event.isEmpty || (flags & 0x20000000L) == 0L) {
                    break;
                }
                if (parseState.indexing) {
                    setFlag(35184372088832L);
                    flush();
                }
                StringBuilder sb = new StringBuilder();
                sb.setLength(0);
                StringBuilder name = event.getAttribute(3373707);
                if (name != null) {
                    sb.append(name);
                }
                StringBuilder number = event.getAttribute(-1034364087);
                if (number != null) {
                    sb.append(" \u2022 ");
                    sb.append(number);
                }
                if (sb.length() > 0) {
                    if (parseState.indexing) {
                        seriesNames.add(sb.toString());
                    }
                    boolean saved = parseState.paragraphMode;
                    parseState.paragraphMode = false;
                    appendText(sb, true);
                    parseState.paragraphMode = saved;
                }
                if (parseState.indexing) {
                    clearFlag(35184372088832L);
                    return true;
                }
                break;
            }

            case 1539059232:
                if (event.isEnd) {
                    if ((flags & 0x10000000L) != 0L) {
                        clearFlag(1073741824L);
                        return true;
                    }
                    break;
                }
                if (!event.isEmpty && (flags & 0x10000000L) != 0L) {
                    setFlag(1073741824L);
                    return true;
                }
                break;

            case 1667009067:
                if (event.isEnd) {
                    clearFlag(35184372088832L);
                    flush();
                    breakLine();
                    return true;
                }
                if (!event.isEmpty) {
                    flush();
                    if ((flags & 0x1800000000L) != 0L) {
                        breakLine();
                    }
                    setFlag(35184372088832L);
                    return true;
                }
                break;

            case 1966946146:
                if (event.isEnd) {
                    if (capturing) {
                        flushText(false);
                        return true;
                    }
                    break;
                }
                if (!event.isEmpty && capturing) {
                    readingThirdPart = true;
                    flushText(true);
                    return true;
                }
                break;

            case 1970241253:
                if (event.isEnd) {
                    flags &= 0xfffffffffffffffL;
                    nestingDepth--;
                    flush();
                    if ((flags & 0x40000000000L) == 0L) {
                        setFlag(262144L);
                    }
                    flushPending();
                    return true;
                }
                if (!event.isEmpty) {
                    nestingDepth++;
                    flush();
                    sectionStarted = true;
                    return true;
                }
                break;

            case 1980564166:
                if (event.isEnd) {
                    parseState.paragraphMode = true;
                    clearFlag(1099511627776L);
                    return true;
                }
                if (!event.isEmpty) {
                    parseState.paragraphMode = false;
                    flush();
                    setFlag(1099511627776L);
                    return true;
                }
                break;

            default:
                return false;
        }
        return true;
    }

    // Tells which attribute ids are read for the current element.
    @Override
    public final boolean isKnownToken(int token) {
        switch (token) {
            case -1034364087:
            case 3355:
            case 3211051:
            case 3373707:
            case 3575610:
            case 110371416:
            case 785670158:
                return true;
            default:
                break;
        }
        switch (token) {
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

    // Starts capturing element text, or stores the captured text in the field chosen by the active reading flag.
    public final void flushText(boolean reset) {
        ParseState parseState;
        StringBuilder text;
        parseState = state;
        text = textBuffer;
        if (reset) {
            parseState.capturingText = true;
            text.setLength(0);
        } else {
            if (readingFirstPart) {
                firstPart = text.toString();
                readingFirstPart = false;
            } else if (readingSecondPart) {
                secondPart = text.toString();
                readingSecondPart = false;
            } else if (readingThirdPart) {
                thirdPart = text.toString();
                readingThirdPart = false;
            } else if (readingQuotedPart) {
                if (text.length() > 0) {
                    quotedPart = "\"" + text.toString() + "\"";
                }
                readingQuotedPart = false;
            } else if (readingListItem) {
                if (parseState.indexing) {
                    infoEntries.add(text.toString());
                }
                readingListItem = false;
            } else if (readingNoteText) {
                if (parseState.indexing) {
                    title = text.toString().trim();
                    emitNote(nestingDepth, title);
                }
                readingNoteText = false;
            } else if (readingSubtitle) {
                String label = text.toString().trim();
                emitNote(nestingDepth, label);
                readingSubtitle = false;
            } else if (readingTimestamp && markerPosition == -2) {
                markerPosition = parseState.blockPosition;
                if (text.indexOf("AlReader.NEW") != -1) {
                    markerPosition = -1;
                }
            }
            parseState.capturingText = false;
        }
    }

    public final void emitNote(int depth, String text) {
        if (text != null) {
            text = text.trim();
            if (text.length() == 0) {
                return;
            }
            if ((flags & 0x40000000000L) != 0L) {
                return;
            }
            addTextEvent(TextEvent.of(this.noteIndex, depth, text));
        }
    }
}
