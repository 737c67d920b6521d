package unnamed;

public final class Fb2TextParser extends BaseHtmlParser {
    public static final int PARSER_TYPE;
    public int sectionDepth;
    public int binaryStart;
    public String binaryId;
    public int noteOffset;
    public boolean collectingLabel;
    public boolean collectingText;
    public boolean collectingMiddle;
    public boolean collectingFirst;
    public boolean collectingNick;
    public boolean collectingLast;
    public boolean collectingId;
    public boolean collectingVersion;
    public boolean collectingNotes;

    // FB2 <title-info> author fields
    public String authorMiddle;
    public String authorLast;
    public String authorFirst;
    public String authorNick;

    static {
        PARSER_TYPE = 0;
    }

    @Override
    public final boolean isFlagged() {
        return flagged;
    }

    @Override
    public final void open(ScrollSettings settings, PagedFileReader reader,
                           FieldWriter writer, CleanupCallback cleanup) {
        fileInfo.firstPass = true;
        opened = true;
        formatName = "FB2";
        this.reader = reader;
        if ((settings.flags & 0x80000000) != 0) {
            reader.refresh();
        }
        this.writer = writer;
        this.cleanup = cleanup;
        enabled = settings.enabled;
        paragraph = 0;

        int requested = settings.codePage;
        autoDetect = requested == -1;
        if (autoDetect) {
            setCodePage(detectCodePage(true, true, true));
        } else {
            setCodePage(requested);
        }
        if (codePage == -1) {
            setCodePage(settings.defaultCodePage);
        }

        fileInfo.collapseSpaces = true;
        fileInfo.mode = 0;
        readRange(0, this.reader.length);
        endParagraph();
        fileInfo.firstPass = false;
    }

    @Override
    public final boolean processEvent() {
        if (fileInfo.firstPass && tag.hash != -1388966911) {
            final StringBuilder pl = tag.findBuilderByKey(3355);
            if (pl != null) addAnchor(pl.toString());
        }

        switch (tag.hash) {
            case -2060497896:
                if (tag.escaped) {
                    clearFlag(1125899906842624L);
                    endParagraph();
                    addLineBreak();
                } else if (!tag.inComment) {
                    endParagraph();
                    addLineBreak();
                    setFlag(1125899906842624L);
                }
                return true;

            case -2012158909:
                if (tag.escaped) {
                    clearStyle(256);
                } else if (!tag.inComment) {
                    setStyle(256);
                }
                return true;

            case -1819862269:
                if (tag.escaped) {
                    if ((flags & 0x10000000L) != 0L) clearFlag(536870912L);
                } else if (!tag.inComment && (flags & 0x10000000L) != 0L) {
                    setFlag(536870912L);
                }
                return true;

            case -1724546052:
                if (tag.escaped) {
                    clearFlag(268435456L);
                    endParagraph();
                    setFlag(262144L);
                } else if (!tag.inComment) {
                    if (fileInfo.firstPass) {
                        boolean savedSpaces = fileInfo.collapseSpaces;
                        fileInfo.collapseSpaces = false;
                        endParagraph();
                        setFlag(1099511627776L);
                        addChar('\u0002');
                        addChar('*');
                        addChar('\u0003');
                        endParagraph();
                        fileInfo.collapseSpaces = savedSpaces;
                        setFlag(268435456L);
                        clearFlag(1099511627776L);
                    } else if (coverImageId != null && !enabled) {
                        addChar('\u0002');
                        addChar('*');
                        addChar('\u0003');
                    } else {
                        addChar('\u00a0');
                        addChar('\u00a0');
                        addChar('\u00a0');
                    }
                }
                return true;

            case -1555043537:
                if (tag.escaped) {
                    if ((flags & 0x10000000L) != 0L) fileInfo.collapseSpaces = true;
                    clearFlag(8796093022208L);
                    endParagraph();
                    addLineBreak();
                } else if (!tag.inComment) {
                    if ((flags & 0x10000000L) != 0L) fileInfo.collapseSpaces = false;
                    endParagraph();
                    setFlag(8796093022208L);
                }
                return true;

            // end of an author: join the collected name parts
            case -1406328437:
                if (tag.escaped) {
                    if ((flags & 0x20000000L) != 0L) {
                        collectingText = false;
                        if (fileInfo.firstPass) {
                            final StringBuilder author = new StringBuilder();
                            author.setLength(0);
                            String alw = authorFirst;
                            if (alw != null) author.append(alw.trim());
                            alw = authorMiddle;
                            if (alw != null) {
                                if (author.length() != 0) author.append(' ');
                                author.append(alw.trim());
                            }
                            alw = authorLast;
                            if (alw != null) {
                                if (author.length() != 0) author.append(' ');
                                author.append(alw.trim());
                            }
                            alw = authorNick;
                            if (alw != null) {
                                if (author.length() != 0) author.append(' ');
                                author.append(alw.trim());
                            }
                            if (author.length() > 0) authors.add(author.toString());
                            authorMiddle = null;
                            authorLast = null;
                            authorFirst = null;
                            authorNick = null;
                        }
                    }
                } else if (!tag.inComment && (flags & 0x20000000L) != 0L) {
                    collectingText = true;
                }
                return true;

            case -1388966911:
                if (tag.escaped) {
                    if (fileInfo.firstPass) {
                        int start = this.binaryStart;
                        if (start > 0) {
                            binaries.add(BinaryEntry.create(binaryId, start, tag.position, 1));
                        }
                    }
                    this.binaryStart = -1;
                } else if (!tag.inComment) {
                    endParagraph();
                    fileInfo.mode = 17;
                    this.binaryStart = -1;
                    if (fileInfo.firstPass) {
                        final StringBuilder id = tag.findBuilderByKey(3355);
                        if (id != null) {
                            binaryId = id.toString();
                            this.binaryStart = fileInfo.position;
                        }
                    }
                }
                return true;

            case -1105554316:
                endParagraph();
                addEmptyLine();
                return true;

            case -1026963764:
            case 115:
            case 117:
            case 104430:
                if (tag.escaped) {
                    clearStyle(32);
                } else if (!tag.inComment) {
                    setStyle(32);
                }
                return true;

            case -972521773:
            case -891985998:
            case 99339:
                if (tag.escaped) {
                    clearStyle(64);
                } else if (!tag.inComment) {
                    setStyle(64);
                }
                return true;

            case -892487179:
                if (tag.escaped) {
                    clearFlag(34359738368L);
                    endParagraph();
                } else if (!tag.inComment) {
                    endParagraph();
                    addLineBreak();
                    setFlag(34359738368L);
                }
                return true;

            case -891980137:
            case 98:
                if (tag.escaped) {
                    clearStyle(1);
                } else if (!tag.inComment) {
                    setStyle(1);
                }
                return true;

            case -643941648:
                if (tag.escaped) {
                    clearFlag(17592186044416L);
                    endParagraph();
                    addLineBreak();
                } else if (!tag.inComment) {
                    endParagraph();
                    setFlag(17592186044416L);
                }
                return true;

            case -207161464:
                if (tag.escaped) {
                    if (collectingText) flushText(false);
                } else if (!tag.inComment && collectingText) {
                    collectingMiddle = true;
                    flushText(true);
                }
                return true;

            case 97:
                if (tag.escaped) {
                    if ((flags & 4L) != 0L) clearStyle(4);
                } else if (!tag.inComment) {
                    final StringBuilder href = tag.findBuilderByKey(3211051);
                    if (href != null) {
                        addChar('\u0001');
                        addText(href, false);
                        addChar('\u0004');
                        setStyle(4);
                    }
                }
                return true;

            case 105:
            case 3240:
            case 1189352828:
                if (tag.escaped) {
                    clearStyle(2);
                } else if (!tag.inComment) {
                    setStyle(2);
                }
                return true;

            case 112:
                endParagraph();
                return true;

            case 118:
                if (tag.escaped) {
                    clearFlag(549755813888L);
                } else if (!tag.inComment) {
                    endParagraph();
                    setFlag(549755813888L);
                } else {
                    endParagraph();
                }
                return true;

            case 3453:
                endParagraph();
                return true;

            case 3549:
            case 3735:
                if (tag.escaped) {
                    endList();
                } else if (!tag.inComment) {
                    startList();
                }
                return true;

            case 3696:
            case 3700:
            case 3710:
            case 110115790:
                return handleTableTag();

            case 111267:
                if (tag.escaped) {
                    clearFlag(281474976710656L);
                    endParagraph();
                    fileInfo.preformatted = false;
                } else if (!tag.inComment) {
                    endParagraph();
                    setFlag(281474976710656L);
                    fileInfo.preformatted = true;
                }
                return true;

            case 114240:
                if (tag.escaped) {
                    clearStyle(16);
                } else if (!tag.inComment) {
                    setStyle(16);
                }
                return true;

            case 114254:
                if (tag.escaped) {
                    clearStyle(8);
                } else if (!tag.inComment) {
                    setStyle(8);
                }
                return true;

            case 3029410:
                if (tag.escaped) {
                    finishSection();
                    sectionDepth = 0;
                    clearFlag(4398046511104L);
                    endParagraph();
                    setFlag(262144L);
                } else if (!tag.inComment) {
                    final StringBuilder name = tag.findBuilderByKey(3373707);
                    int kind;
                    if (name != null) {
                        if (name.toString().equalsIgnoreCase("notes")
                                || name.toString().equalsIgnoreCase("footnotes")) {
                            kind = 1;
                        } else if (name.toString().equalsIgnoreCase("comments")) {
                            kind = 2;
                        } else {
                            kind = 0;
                        }
                    } else {
                        kind = 0;
                    }
                    if (kind != 1) {
                        if (kind == 2) {
                            if (fileInfo.firstPass) {
                                noteOffset = paragraph;
                                addNote(sectionDepth, "Comments");
                            }
                            setFlag(4398046511104L);
                        }
                    } else {
                        if (fileInfo.firstPass) {
                            noteOffset = paragraph;
                            addNote(sectionDepth, "Notes");
                        }
                        setFlag(4398046511104L);
                    }
                    sectionDepth = 0;
                    fileInfo.collapseSpaces = false;
                    endParagraph();
                }
                return true;

            case 3053911:
                if (tag.escaped) {
                    clearFlag(140737488355328L);
                    endParagraph();
                    addLineBreak();
                } else if (!tag.inComment) {
                    endParagraph();
                    addLineBreak();
                    setFlag(140737488355328L);
                }
                return true;

            case 3059181:
                if (tag.escaped) {
                    clearStyle(128);
                } else if (!tag.inComment) {
                    setStyle(128);
                }
                return true;

            case 3076014:
                if (tag.escaped) {
                    clearFlag(35184372088832L);
                    endParagraph();
                    addLineBreak();
                } else if (!tag.inComment) {
                    endParagraph();
                    if ((flags & 0x1800000000L) != 0L) {
                        addLineBreak();
                    }
                    setFlag(35184372088832L);
                }
                return true;

            case 3446503:
                if (tag.escaped) {
                    clearFlag(68719476736L);
                    endParagraph();
                    addLineBreak();
                } else if (!tag.inComment) {
                    endParagraph();
                    addLineBreak();
                    setFlag(68719476736L);
                }
                return true;

            case 70690926:
                if (tag.escaped) {
                    if (collectingText) flushText(false);
                } else if (!tag.inComment && collectingText) {
                    collectingNick = true;
                    flushText(true);
                }
                return true;

            case 98240899:
                if (tag.escaped) {
                    if ((flags & 0x20000000L) != 0L) flushText(false);
                } else if (!tag.inComment && (flags & 0x20000000L) != 0L) {
                    collectingLabel = true;
                    flushText(true);
                }
                return true;

            case 100313435:
                if (!tag.escaped) {
                    final StringBuilder pn = tag.findBuilderByKey(3211051);
                    if (pn != null) {
                        if ((0x10000000000L & flags) != 0L) {
                            if (pn.length() > 0 && pn.charAt(0) == '#') pn.delete(0, 1);
                            coverImageId = pn.toString();
                        } else {
                            addChar('\u0002');
                            addText(pn, false);
                            addChar('\u0003');
                            final StringBuilder content = tag.findBuilderByKey(110371416);
                            if (content != null) {
                                addChar('\u000b');
                                addText(content, false);
                                addChar('\f');
                            }
                        }
                    }
                }
                return true;

            case 110371416:
                if (tag.escaped) {
                    clearFlag(562949953421312L);
                    endParagraph();
                    addLineBreak();
                    if (fileInfo.firstPass) flushText(false);
                } else if (!tag.inComment) {
                    endParagraph();
                    addLineBreak();
                    setFlag(562949953421312L);
                    if (fileInfo.firstPass) {
                        collectingNotes = true;
                        noteOffset = paragraph;
                        flushText(true);
                    }
                }
                return true;

            case 374896579:
                if (tag.escaped) {
                    if (collectingText) flushText(false);
                } else if (!tag.inComment && collectingText) {
                    collectingLast = true;
                    flushText(true);
                }
                return true;

            case 1208278644:
                if (tag.escaped) {
                    if ((flags & 0x20000000L) != 0L) {
                        flushText(false);
                        fileInfo.collapseSpaces = true;
                        endParagraph();
                        addLineBreak();
                        clearFlag(562949953421312L);
                    }
                } else if (!tag.inComment && (flags & 0x20000000L) != 0L) {
                    collectingId = true;
                    flushText(true);
                    fileInfo.collapseSpaces = false;
                    endParagraph();
                    setFlag(562949953421312L);
                }
                return true;

            case 1227120998:
                if (tag.escaped) {
                    if ((flags & 0x40000000L) != 0L) flushText(false);
                } else if (!tag.inComment && (flags & 0x40000000L) != 0L) {
                    collectingVersion = true;
                    flushText(true);
                }
                return true;

            case 1349547969:
                if (!tag.escaped && tag.inComment && (flags & 0x20000000L) != 0L) {
                    if (fileInfo.firstPass) {
                        setFlag(35184372088832L);
                        endParagraph();
                    }
                    StringBuilder hist = new StringBuilder();
                    hist.setLength(0);
                    StringBuilder hist2 = tag.findBuilderByKey(3373707);
                    if (hist2 != null) hist.append(hist2);
                    hist2 = tag.findBuilderByKey(-1034364087);
                    if (hist2 != null) hist.append(" \u2022 ").append(hist2);
                    if (hist.length() > 0) {
                        if (fileInfo.firstPass) {
                            sequences.add(hist.toString());
                        }
                        boolean tmp_e = fileInfo.collapseSpaces;
                        fileInfo.collapseSpaces = false;
                        addText(hist, true);
                        fileInfo.collapseSpaces = tmp_e;
                    }
                    if (fileInfo.firstPass) {
                        clearFlag(35184372088832L);
                    }
                }
                return true;

            case 1539059232:
                if (tag.escaped) {
                    if ((flags & 0x10000000L) != 0L) clearFlag(1073741824L);
                } else if (!tag.inComment && (flags & 0x10000000L) != 0L) {
                    setFlag(1073741824L);
                }
                return true;

            case 1667009067:
                if (tag.escaped) {
                    clearFlag(35184372088832L);
                    endParagraph();
                    addLineBreak();
                } else if (!tag.inComment) {
                    endParagraph();
                    if ((flags & 0x1800000000L) != 0L) {
                        addLineBreak();
                    }
                    setFlag(35184372088832L);
                }
                return true;

            case 1966946146:
                if (tag.escaped) {
                    if (collectingText) flushText(false);
                } else if (!tag.inComment && collectingText) {
                    collectingFirst = true;
                    flushText(true);
                }
                return true;

            case 1970241253:
                if (tag.escaped) {
                    flags &= 0xfffffffffffffffL;
                    sectionDepth--;
                    endParagraph();
                    if ((flags & 0x40000000000L) == 0L) {
                        setFlag(262144L);
                    }
                    finishSection();
                } else if (!tag.inComment) {
                    sectionDepth++;
                    endParagraph();
                    hasSections = true;
                }
                return true;

            case 1980564166:
                if (tag.escaped) {
                    fileInfo.collapseSpaces = true;
                    clearFlag(1099511627776L);
                } else if (!tag.inComment) {
                    fileInfo.collapseSpaces = false;
                    endParagraph();
                    setFlag(1099511627776L);
                }
                return true;

            default:
                return false;
        }
    }

    @Override
    public final boolean isTagHandled(int hash) {
        boolean handled = true;
        switch (hash) {
            case -1034364087:
            case 3355:
            case 3211051:
            case 3373707:
            case 3575610:
            case 110371416:
            case 785670158:
                break;
            default:
                switch (hash) {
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
                        return handled;
                    default:
                        handled = false;
                        return handled;
                }
        }
        return handled;
    }

    /**
     * Adds a trimmed, non-empty entry at the current note offset,
     * unless the notes body flag is set.
     */
    public final void addNote(final int level, String keyref) {
        if (keyref == null) return;
        final String ref = keyref.trim();
        if (ref.length() == 0) return;
        if ((flags & 0x40000000000L) == 0L) {
            addNoteEntry(EventFactory.createNote(noteOffset, level, ref));
        }
    }

    /**
     * Starts capturing element text, or on end stores the captured text
     * according to the active collecting flag.
     */
    public final void flushText(boolean open) {
        final ParseState fi = fileInfo;
        final StringBuilder sub = captureBuffer;
        if (open) {
            fi.capturing = true;
            sub.setLength(0);
        } else {
            if (collectingMiddle) {
                authorMiddle = sub.toString();
                collectingMiddle = false;
            } else if (collectingLast) {
                authorLast = sub.toString();
                collectingLast = false;
            } else if (collectingFirst) {
                authorFirst = sub.toString();
                collectingFirst = false;
            } else if (collectingNick) {
                if (sub.length() > 0) authorNick = "\"" + sub.toString() + "\"";
                collectingNick = false;
            } else if (collectingLabel) {
                if (fi.firstPass) {
                    genres.add(sub.toString());
                }
                collectingLabel = false;
            } else if (collectingId) {
                if (fi.firstPass) {
                    String keyref = bookTitle = sub.toString().trim();
                    addNote(sectionDepth, keyref);
                }
                collectingId = false;
            } else if (collectingNotes) {
                String keyref = sub.toString().trim();
                addNote(sectionDepth, keyref);
                collectingNotes = false;
            } else if (collectingVersion && programInfoOffset == -2) {
                // use first version only
                programInfoOffset = fi.offset;
                if (sub.indexOf("AlReader.NEW") != -1) {
                    programInfoOffset = -1;
                }
            }
            fi.capturing = false;
        }
    }
}
