package unnamed;

public class Fb2Reader extends BaseHandler2 {

    public String middleName = null;
    public String lastName = null;
    public String firstName = null;
    public String nickname = null;

    public Fb2Reader() {
        parseState.depth = 0;
        middleName = null;
        lastName = null;
        firstName = null;
        nickname = null;
        destinations = new Destinations();
    }

    public static boolean isFb2(ByteSource2 src) {
        char[] b = new char[1024];
        if (WordTextReader.readCharsFromStream(src, 1251, b, 1024)) {
            String s = String.copyValueOf(b);
            if (s.contains("<fictionbook") && s.contains("<?xml"))
                return true;
        }
        if (WordTextReader.readCharsFromStream(src, 1200, b, 1024)) {
            String s = String.copyValueOf(b);
            if (s.contains("<fictionbook") && s.contains("<?xml"))
                return true;
        }
        if (WordTextReader.readCharsFromStream(src, 1201, b, 1024)) {
            String s = String.copyValueOf(b);
            if (s.contains("<fictionbook") && s.contains("<?xml"))
                return true;
        }
        return false;
    }

    @Override
    public final boolean isFb2Mode() {
        return fb2Mode;
    }

    @Override
    public void open(LoadOptions opt, ByteSource2 src, ParseOptions2 parseOpt) {
        super.open(opt, src, parseOpt);
        encodingSet = true;
        formatName = "FB2";
        if ((opt.flags & 0x80000000) != 0)
            this.scanner.rewind();
        checkFirst = opt.checkFirst;
        started = true;
        setEncoding(this.detectCodePage(true, true, true, false), false);
        if (encodingCode == -1)
            setEncoding(1251, false);
        parseState.mode = 18;
        parseState.enterState();
        destinations.init(this, 65001, 1, parseOpt.settings);
        if ((opt.flags & 0x800000) != 0)
            destinations.relaxed = true;
        parseState.mode = 0;
        setDepth(0, this.scanner.position);
    }

    @Override
    public void endDocument() {
        if (checkFirst || imageHref == null) {
            if (cursor.entries.size() > 1)
                cursor.entries.get(1).flags |= 4294967296L;
            cursor.finish();
        }
        super.endDocument();
    }

    @Override
    public final boolean isKnownTag(int hash) {
        switch(hash) {
            case -1034364087:
            case 110371416:
            case 785670158:
            case 3355:
            case 114148:
            case 3211051:
            case 3373707:
            case 3530753:
            case 3575610:
            case 92903173:
            case 94742904:
            case 100061592:
            case 109780401:
            case 113126854:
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
    public final void flushText(boolean start) {
        ParseState2 ctx = this.parseState;
        ModeState mode = this.modeState;
        if (start) {
            ctx.flushing = true;
            mode.startCapture();
            return;
        }
        if (mode.capturingMiddle) {
            middleName = mode.buffer.toString();
            mode.capturingMiddle = false;
        }
        else if (mode.capturingLast) {
            lastName = mode.buffer.toString();
            mode.capturingLast = false;
        }
        else if (mode.capturingFirst) {
            firstName = mode.buffer.toString();
            mode.capturingFirst = false;
        }
        else if (mode.capturingNick) {
            if (mode.buffer.length() > 0) {
                nickname = '\"' + mode.buffer.toString() + '\"';
            }
            mode.capturingNick = false;
        }
        else if (mode.capturingTitle) {
            sectionKind = mode.buffer.toString().trim().toLowerCase();
            mode.capturingTitle = false;
        }
        else if (mode.capturingItem) {
            this.genres.add(mode.buffer.toString());
            mode.capturingItem = false;
        }
        else if (mode.capturingNotes) {
            sectionTitle = mode.buffer.toString().trim();
            addSection(ctx.depth, sectionTitle);
            mode.capturingNotes = false;
        }
        else if (mode.capturingSection) {
            String title = mode.buffer.toString().trim();
            addSection(ctx.depth, title);
            mode.capturingSection = false;
        }
        else if (mode.capturingId && binaryIndex == -2) {
            binaryIndex = ctx.textOffset;
            if (mode.buffer.indexOf("AlReader.NEW") != -1) {
                binaryIndex = -1;
            }
        }
        ctx.flushing = false;
    }

    public final void processImageLink() {
        HtmlTokenizer lx = this.tokenizer;
        StringBuilder href = lx.findToken(3211051);
        if (href != null)  {
            if ((this.cellStack.items[this.cellStack.top].flags & 4294967296L) != 0L) {
                if (href.length() > 0 && href.charAt(0) == '#')
                    href.delete(0, 1);
                imageHref = href.toString();
            }
            else {
                emitChar('\u0002');
                if (href.length() > 0 && href.charAt(0) == '#')
                    href.deleteCharAt(0);
                emitBuilder(href, false);
                emitChar('\u0003');
                StringBuilder title = lx.findToken(110371416);
                if (title != null) {
                    emitChar('\u000b');
                    emitBuilder(title, false);
                    emitChar('\f');
                    this.consumeTag();
                }
            }
        }
    }

    @Override
    public boolean processEvent() {
        HtmlTokenizer lx = this.tokenizer;
        StringBuilder sb = lx.findToken(3355);
        if (sb != null) {
            addTokenRef(sb.toString());
        }
        Cursor2 cursor = this.cursor;
        ModeState mode = this.modeState;
        ParseState2 ctx = this.parseState;
        // cases are hash codes of tag names
        switch (lx.hash) {
            case -2060497896:
                if (lx.inTag) {
                    this.consumeTag();
                    return true;
                }
                if (!lx.inAttribute) {
                    this.consumeTag();
                    this.setCellFlags(8589934592L);
                }
                break;
            case -1819862269:
                if (lx.inTag) {
                    if ((ctx.flags & 0x10000000000000L) != 0L) {
                        this.clearStateFlags(9007199254740992L);
                        return true;
                    }
                    break;
                }
                if (!lx.inAttribute && (ctx.flags & 0x10000000000000L) != 0L) {
                    this.addStateFlags(9007199254740992L);
                    return true;
                }
                break;
            case -1724546052:
                if (lx.inTag) {
                    this.clearStateFlags(4503599627370496L);
                    this.consumeTag();
                    this.addCellFlags(9007199254740992L);
                    return true;
                }
                else if (!lx.inAttribute) {
                    this.consumeTag();
                    ctx.saveState();
                    this.setCellFlags(4294967296L);
                    this.emitChar('\u0002');
                    this.emitChar('*');
                    this.emitChar('\u0003');
                    this.consumeTag();
                    ctx.target = ctx.current;
                    this.addStateFlags(4503599627370496L);
                    this.clearCellFlags(4294967296L);
                    return true;
                }
                break;
            case -1555043537:
                if (lx.inTag) {
                    this.consumeTag();
                    if ((ctx.flags & 0x20000000000000L) != 0L) {
                        ctx.enterState();
                        return true;
                    }
                    break;
                }
                if (!lx.inAttribute) {
                    if ((ctx.flags & 0x20000000000000L) != 0L)
                        ctx.restoreState();
                    this.consumeTag();
                    this.setCellFlags(8589934592L);
                    return true;
                }
                break;
            case -1406328437:
                if (lx.inTag) {
                    if ((ctx.flags & 0x20000000000000L) != 0L) {
                        mode.capturing = false;
                        StringBuilder name = new StringBuilder();
                        name.setLength(0);
                        if (this.firstName != null) name.append(this.firstName.trim());
                        if (this.middleName != null) {
                            if (name.length() != 0) name.append(' ');
                            name.append(this.middleName.trim());
                        }
                        if (this.lastName != null) {
                            if (name.length() != 0) name.append(' ');
                            name.append(this.lastName.trim());
                        }
                        if (this.nickname != null) {
                            if (name.length() != 0) name.append(' ');
                            name.append(this.nickname.trim());
                        }
                        if (name.length() > 0)
                            this.authors.add(name.toString());
                        middleName = null;
                        lastName = null;
                        firstName = null;
                        nickname = null;
                        return true;
                    }
                    break;
                }
                if (!lx.inAttribute && (ctx.flags & 0x20000000000000L) != 0L) {
                    mode.capturing = true;
                    return true;
                }
                break;
            case -1388966911:
                if (lx.inTag) {
                    if (ctx.imageStart > 0) {
                        DataUriSource src = DataUriSource.create(ctx.imageSrc, ctx.imageStart, lx.state, 1);
                        this.images.add(src);
                    }
                    ctx.imageStart = -1;
                    return true;
                }
                if (!lx.inAttribute) {
                    this.consumeTag();
                    ctx.mode = 18;
                    ctx.imageStart = -1;
                    sb = lx.findToken(3355);
                    if (sb != null) {
                        ctx.imageSrc = sb.toString();
                        ctx.imageStart = ctx.offset;
                        return true;
                    }
                }
                break;
            case -892487179:
                if (lx.inTag) {
                    this.consumeTag();
                    return true;
                }
                if (!lx.inAttribute) {
                    this.consumeTag();
                    this.endWord();
                    this.setCellFlags(8589934592L);
                    return true;
                }
                break;
            case -643941648:
            case 118:
            case 3076014:
            case 3446503:
            case 1667009067:
                if (lx.inTag) {
                    this.consumeTag();
                    return true;
                }
                if (!lx.inAttribute) {
                    this.consumeTag();
                    this.setCellFlags(8589934592L);
                    return true;
                }
                break;
            case -207161464:
                if (lx.inTag) {
                    if (mode.capturing) {
                        flushText(false);
                        return true;
                    }
                    break;
                }
                if (!lx.inAttribute && mode.capturing) {
                    mode.capturingMiddle = true;
                    flushText(true);
                    return true;
                }
                break;
            case 97:
                if (lx.inTag) {
                    this.clearStyleFlags(4L);
                    return true;
                }
                if (!lx.inAttribute) {
                    StringBuilder href = lx.findToken(3211051);
                    if (href != null) {
                        this.emitChar('\u0001');
                        this.emitBuilder(href, false);
                        this.emitChar('\u0004');
                        this.addStyleFlags(4L);
                        return true;
                    }
                }
                break;
            case 3029410:
                if (lx.inTag) {
                    this.endBlock();
                    ctx.depth = 0;
                    ctx.inNotes = false;
                    this.consumeTag();
                    this.addCellFlags(9007199254740992L);
                    return true;
                }
                if (!lx.inAttribute) {
                    ctx.inNotes = false;
                    StringBuilder id = lx.findToken(3373707);
                    if (id != null) {
                        if (id.toString().equalsIgnoreCase("notes")
                            || id.toString().equalsIgnoreCase("footnotes")) {
                            ctx.sectionCursor = cursor.index;
                            this.addSection(ctx.depth, "Notes");
                            ctx.inNotes = true;
                        }
                        else if (id.toString().equalsIgnoreCase("comments")) {
                            ctx.sectionCursor = cursor.index;
                            this.addSection(ctx.depth, "Comments");
                            ctx.inNotes = true;
                        }
                    }
                    ctx.depth = 0;
                    ctx.restoreState();
                    this.consumeTag();
                    return true;
                }
                break;
            case 3314158:
                if (lx.inTag) {
                    if ((ctx.flags & 0x20000000000000L) != 0L) {
                        flushText(false);
                        return true;
                    }
                    break;
                }
                if (!lx.inAttribute && (ctx.flags & 0x20000000000000L) != 0L) {
                    mode.capturingTitle = true;
                    flushText(true);
                    return true;
                }
                break;
            case 70690926:
                if (lx.inTag) {
                    if (mode.capturing) {
                        flushText(false);
                        return true;
                    }
                    break;
                }
                if (!lx.inAttribute && mode.capturing) {
                    mode.capturingNick = true;
                    flushText(true);
                    return true;
                }
                break;
            case 98240899:
                if (lx.inTag) {
                    if ((ctx.flags & 0x20000000000000L) != 0L) {
                        flushText(false);
                        return true;
                    }
                    break;
                }
                if (!lx.inAttribute && (ctx.flags & 0x20000000000000L) != 0L) {
                    mode.capturingItem = true;
                    flushText(true);
                    return true;
                }
                break;
            case 100313435:
                if (lx.inTag)
                    break;
                if (!lx.inAttribute) {
                    this.processImageLink();
                    return true;
                }
                else {
                    this.processImageLink();
                    return true;
                }
            case 109780401:
                break;
            case 110371416:
                if (lx.inTag) {
                    this.consumeTag();
                    this.flushText(false);
                    return true;
                }
                if (!lx.inAttribute) {
                    this.consumeTag();
                    this.setCellFlags(8589934592L);
                    mode.capturingSection = true;
                    ctx.sectionCursor = cursor.index;
                    this.flushText(true);
                    return true;
                }
                break;
            case 374896579:
                if (lx.inTag) {
                    if (mode.capturing) {
                        flushText(false);
                        return true;
                    }
                    break;
                }
                if (!lx.inAttribute && mode.capturing) {
                    mode.capturingLast = true;
                    flushText(true);
                    return true;
                }
                break;
            case 1208278644:
                if (lx.inTag) {
                    if ((ctx.flags & 0x20000000000000L) != 0L) {
                        flushText(false);
                        ctx.enterState();
                        this.consumeTag();
                        return true;
                    }
                    break;
                }
                if (!lx.inAttribute && (ctx.flags & 0x20000000000000L) != 0L) {
                    mode.capturingNotes = true;
                    flushText(true);
                    ctx.restoreState();
                    this.consumeTag();
                    this.setCellFlags(8589934592L);
                    return true;
                }
                break;
            case 1227120998:
                if (lx.inTag) {
                    if ((ctx.flags & 0x40000000000000L) != 0L) {
                        flushText(false);
                        return true;
                    }
                    break;
                }
                if (!lx.inAttribute && (ctx.flags & 0x40000000000000L) != 0L) {
                    mode.capturingId = true;
                    flushText(true);
                    return true;
                }
                break;
            case 1349547969: {
                if (lx.inTag || !lx.inAttribute || (ctx.flags & 0x20000000000000L) == 0L)
                    break;
                this.setCellFlags(8589934592L);
                this.consumeTag();
                StringBuilder buf = new StringBuilder();
                buf.setLength(0);
                StringBuilder title = lx.findToken(3373707);
                if (title != null)
                    buf.append(title);
                StringBuilder about = lx.findToken(-1034364087);
                if (about != null) {
                    buf.append(" \u2022 ");
                    buf.append(about);
                }
                if (buf.length() > 0) {
                    this.sequences.add(buf.toString());
                    ctx.saveState();
                    this.emitBuilder(buf, true);
                    ctx.target = ctx.current;
                }
                this.consumeTag();
                this.clearCellFlags(8589934592L);
                return true;
            }
            case 1539059232:
                if (lx.inTag) {
                    if ((ctx.flags & 0x10000000000000L) != 0L) {
                        this.clearStateFlags(18014398509481984L);
                        return true;
                    }
                    break;
                }
                if (!lx.inAttribute && (ctx.flags & 0x10000000000000L) != 0L) {
                    this.addStateFlags(18014398509481984L);
                    return true;
                }
                break;
            case 1966946146:
                if (lx.inTag) {
                    if (mode.capturing) {
                        flushText(false);
                        return true;
                    }
                    break;
                }
                if (!lx.inAttribute && mode.capturing) {
                    mode.capturingFirst = true;
                    flushText(true);
                    return true;
                }
                break;
            case 1970241253:
                if (lx.inTag) {
                    this.cellStack.items[this.cellStack.top].layoutFlags &= 0xf0ffffffffffffffL;
                    ctx.depth--;
                    this.consumeTag();
                    if (!ctx.inNotes)
                        this.addCellFlags(9007199254740992L);
                    this.endBlock();
                    return true;
                }
                if (!lx.inAttribute) {
                    ctx.depth++;
                    this.consumeTag();
                    return true;
                }
                break;
            case 1980564166:
                if (lx.inTag) {
                    ctx.enterState();
                    this.clearCellFlags(4294967296L);
                    this.consumeTag();
                    return true;
                }
                if (!lx.inAttribute) {
                    ctx.restoreState();
                    this.consumeTag();
                    this.setCellFlags(4294967296L);
                    return true;
                }
                break;
            default:
                return super.processEvent();
        }
        return true;
    }
}
