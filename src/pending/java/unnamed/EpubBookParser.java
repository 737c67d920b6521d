package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class EpubBookParser extends BaseHandler {
    public static final int NONE;

    public int depthFlags = 0;

    public String pendingLinkTarget = null;

    public int sectionDepth = -1;

    public final StringBuilder textBuffer = new StringBuilder();

    public String basePath = null;

    public final ArrayList noteEntries;

    public final HashMap manifestItems;

    public final ArrayList spineItems;

    public boolean footnotesAsNotes = false;

    public String firstContentHref = null;

    public String coverImageHref = null;

    public String coverHref = null;

    public final ArrayList footnotes;

    static {
        NONE = 0;
    }

    public EpubBookParser() {
        super();
        this.noteEntries = new ArrayList();
        this.manifestItems = new HashMap();
        this.spineItems = new ArrayList();
        this.footnotesAsNotes = false;
        this.firstContentHref = null;
        this.coverImageHref = null;
        this.coverHref = null;
        this.footnotes = new ArrayList(1024);
        this.links = new LinkList();
        this.keepLines = true;
    }

    @Override
    public void open(ParserState parserState, ByteReader2 reader, DisplayOptions displayOptions) {
        int position;
        super.open(parserState, reader, displayOptions);
        this.structured = true;
        this.formatName = "EPUB";
        if (((position = parserState.position) & 0x80000000) != 0) {
            this.footnotesAsNotes = true;
        }
        this.atEnd = parserState.finished;
        this.encodingDetected = true;
        this.setCodePage(65001, false);
        FileState state = this.state;
        state.mode = 18;
        state.reset();
        this.currentPath = null;
        this.lineMask = 1048575;
        this.depthFlags = 0;
        this.pendingLinkTarget = null;
        this.sectionDepth = -1;
        this.links.init(this, 65001, 2, displayOptions.settings);
        if (((parserState.position) & 0x800000) != 0) {
            this.links.dirty = true;
        }
        this.pushScope(0, 0xFFFFFFFF);
        if (!this.lineTable.sorted) {
            throw null;
        }
    }

    @Override
    public void finishParsing() {
        ArrayList entries = this.noteEntries;
        LineTable lineTable = this.lineTable;
        if (entries.size() > 0) {
            boolean sorted = lineTable.sorted;
            if (!sorted) {
                for (int charSeq = 0; charSeq < entries.size(); ++charSeq) {
                    ItemHolder holder = (ItemHolder) entries.get(charSeq);
                    String logName = holder.value;
                    int logPrio = holder.index;
                    Entry entry = new Entry();
                    entry.title = logName;
                    entry.offset = -1;
                    entry.level = logPrio;
                    entry.order = charSeq;
                    addTocEntry(entry);
                }
            } else if (!sorted) {
                if (entries.size() > 0) {
                    ItemHolder holder = (ItemHolder) entries.get(0);
                    StringBuilder resolvedPath = new StringBuilder();
                    String name = holder.name;
                    int startIdx = name.indexOf(35);
                    String hrefBase = startIdx != -1 ? name.substring(0, startIdx) : name;
                    resolvedPath.append(ByteReader2.resolve(this.basePath, hrefBase));
                    throw null;
                }
            } else {
                int nextSegment = 0;
                for (int sIdx = 0; sIdx < entries.size(); ++sIdx) {
                    ItemHolder holder2 = (ItemHolder) entries.get(sIdx);
                    StringBuilder resolvedPath = new StringBuilder();
                    String hrefBase = holder2.name;
                    // holds the '#' position first, then the offset of the matching segment
                    int entryOffset = hrefBase.indexOf(35);
                    if (entryOffset != -1) {
                        hrefBase = hrefBase.substring(0, entryOffset);
                    }
                    resolvedPath.append(ByteReader2.resolve(this.basePath, hrefBase));
                    if (entryOffset != -1) {
                        resolvedPath.append(holder2.name.substring(entryOffset));
                    }
                    entryOffset = -1;
                    int segmentIdx = nextSegment;
                    while (true) {
                        ArrayList segments = this.segments;
                        if (segmentIdx >= segments.size()) {
                            break;
                        }
                        if (!((SegmentInfo) segments.get(segmentIdx)).label.contentEquals(resolvedPath)) {
                            segmentIdx++;
                            continue;
                        }
                        entryOffset = ((SegmentInfo) segments.get(segmentIdx)).offset;
                        nextSegment = segmentIdx + 1;
                        int lineIdx = lineTable.findLineIndex(entryOffset);
                        ArrayList lines = lineTable.lines;
                        if (((GlyphRun) lines.get(lineIdx)).offset == entryOffset && holder2.index == 0) {
                            ((GlyphRun) lines.get(lineIdx)).flags |= 0x20000000000000L;
                        }
                        break;
                    }
                    String value = holder2.value;
                    addTocEntry(Entry.create(entryOffset, holder2.index, value));
                }
            }
        }
        String coverHref = this.coverHref;
        if (coverHref != null) {
            this.coverPath = coverHref;
        } else {
            String coverImageHref = this.coverImageHref;
            if (coverImageHref != null) {
                this.coverPath = coverImageHref;
            }
        }
        trim: {
            if (!this.atEnd) {
                String coverPath = this.coverPath;
                if (coverPath != null) {
                    String firstContentHref = this.firstContentHref;
                    if (firstContentHref == null || !coverPath.contentEquals(firstContentHref)) {
                        break trim;
                    }
                }
            }
            if (this.firstContentHref != null && lineTable.lines.size() > 1) {
                ((GlyphRun) lineTable.lines.get(1)).extraFlags |= 0x100000000L;
            }
            lineTable.trimLeadingMarker();
        }
        if (this.coverPath == null) {
            String firstContentHref = this.firstContentHref;
            if (firstContentHref != null) {
                this.coverPath = firstContentHref;
            }
        }
        super.finishParsing();
    }

    // Tag and attribute ids are the String hash codes of their names.
    @Override
    public boolean handleToken() {
        FileState fileState = this.state;
        long headerState = fileState.flags & 0xf0000000000000L;
        TokenBuffer tokenBuffer = this.tokenBuffer;
        if (headerState == 0L) {
            StringBuilder titleElem = tokenBuffer.findBuilder(3355);
            StringBuilder linkTag = tokenBuffer.findBuilder(3575610);
            if (titleElem != null) {
                emitText(titleElem.toString(), linkTag != null && linkTag.toString().startsWith("footnote"));
            }
        }
        int tagId = tokenBuffer.hash;
        HashMap manifestItems = this.manifestItems;
        ArrayList spineItems = this.spineItems;
        ArrayList noteEntries = this.noteEntries;
        ElementStack elementStack = this.elements;
        FieldBuffer fieldBuffer = this.fieldBuffer;
        StringBuilder textBuffer = this.textBuffer;
        switch (tagId) {
            case -1613589672:
            case 110371416:
            case 1028554796:
                if (tokenBuffer.closed) {
                    if ((fileState.flags & 0x20000000000000L) != 0L) {
                        flushText(false);
                    }
                } else if (!tokenBuffer.selfClosing && (fileState.flags & 0x20000000000000L) != 0L) {
                    fieldBuffer.languageCapture = tagId == -1613589672;
                    fieldBuffer.titleCapture = tagId == 110371416;
                    fieldBuffer.listCapture = tagId == 1028554796;
                    flushText(true);
                }
                return true;
            case -1305639139:
                if (tokenBuffer.closed) {
                    LinkList links = this.links;
                    links.index = new LinkIndex();
                    this.links.active = true;
                    this.closeElement();
                    this.resetLinks();
                    if ((fileState.flags & 0x20000000000000L) != 0L) {
                        LineTable lineTable = this.lineTable;
                        if (!lineTable.sorted) {
                            lineTable.addSegment("#0", 0, lineTable.totalLength, 0, 0, true);
                            throw null;
                        }
                        for (int i = 0; i < spineItems.size(); i++) {
                            if (((ItemState2) spineItems.get(i)).path.indexOf("image/") != -1) {
                                addResource(4, ((ItemState2) spineItems.get(i)).title);
                            } else {
                                String title = ((ItemState2) spineItems.get(i)).title;
                                addResource(((ItemState2) spineItems.get(i)).selected ? 5 : 0, title);
                            }
                        }
                        String coverHref = this.coverHref;
                        if (coverHref != null) {
                            ManifestItem item = (ManifestItem) manifestItems.get(coverHref);
                            this.coverHref = null;
                            if (item != null && item.mediaType.startsWith("image")) {
                                this.coverHref = item.path;
                            }
                        }
                        if (lineTable.sorted && footnotesAsNotes) {
                            this.container.rebuild();
                        }
                    }
                    if ((fileState.flags & 0xf0040000000000L) != 0L) {
                        this.markFlag(9007199254740992L);
                    }
                    fileState.flags &= ~0xf0040000000000L;
                    this.lineMask = 1048575;
                    this.currentPath = null;
                    fileState.reset();
                } else {
                    elementStack.top = 0;
                    StringBuilder maskAttr = tokenBuffer.findBuilder(-1882631503);
                    if (maskAttr != null) {
                        this.lineMask = Util.parseInt(10, maskAttr.toString());
                    }
                    StringBuilder idAttr = tokenBuffer.findBuilder(3355);
                    if (idAttr != null) {
                        this.currentPath = PathUtil.normalize(idAttr.toString());
                    }
                    StringBuilder modeAttr = tokenBuffer.findBuilder(100061592);
                    if (modeAttr != null) {
                        int mode = Util.parseInt(10, modeAttr.toString());
                        if (mode == 1) {
                            fileState.flags |= 0x10000000000000L;
                        } else if (mode == 2) {
                            fileState.flags |= 0x20000000000000L;
                            fileState.save();
                            this.markStart(4294967296L);
                            this.appendChar('\u0002');
                            this.appendChar('*');
                            this.appendChar('\u0003');
                            this.markEnd(4294967296L);
                            fileState.mark = fileState.position;
                        } else if (mode == 3) {
                            this.basePath = this.currentPath;
                            fileState.flags |= 0x40000000000000L;
                        } else if (mode == 4) {
                            fileState.save();
                            handleLinkRef();
                            fileState.mark = fileState.position;
                        } else if (mode == 5) {
                            this.addFlag(4398046511104L);
                            this.markFlag(9007199254740992L);
                        }
                    }
                }
                return true;
            case -1052555943:
                if (tokenBuffer.closed) {
                    if ((fileState.flags & 0x40000000000000L) != 0L) {
                        depthFlags &= ~1;
                    }
                } else if (!tokenBuffer.selfClosing && (fileState.flags & 0x40000000000000L) != 0L) {
                    depthFlags |= 1;
                }
                return true;
            case -925155509:
                if ((fileState.flags & 0x20000000000000L) != 0L) {
                    StringBuilder titleElem = tokenBuffer.findBuilder(3211051);
                    StringBuilder idAttr = tokenBuffer.findBuilder(3575610);
                    if (idAttr != null && titleElem != null) {
                        if ("cover".contentEquals(idAttr)) {
                            String srcAttr = ByteReader2.resolve(this.currentPath, titleElem.toString());
                            this.container.indexOf(srcAttr);
                        }
                        if (idAttr.indexOf("note") == 0) {
                            String srcAttr = ByteReader2.resolve(this.currentPath, titleElem.toString());
                            if (this.container.indexOf(srcAttr) != -1) {
                                for (int charSeq = 0; charSeq < spineItems.size(); ++charSeq) {
                                    if (((ItemState2) spineItems.get(charSeq)).title.contentEquals(srcAttr)) {
                                        ((ItemState2) spineItems.get(charSeq)).selected = true;
                                        return true;
                                    }
                                }
                                return true;
                            }
                        }
                    }
                }
                return true;
            case -166316706:
                if (!tokenBuffer.closed && (fileState.flags & 0x10000000000000L) != 0L) {
                    StringBuilder mediaType = tokenBuffer.findBuilder(1893699459);
                    if (mediaType != null && "application/oebps-package+xml".contentEquals(mediaType)) {
                        StringBuilder idAttr = tokenBuffer.findBuilder(-1723292509);
                        if (idAttr != null) {
                            this.addResource(2, ByteReader2.resolve("/", idAttr.toString()));
                        }
                    }
                }
                return true;
            case 97:
                if (tokenBuffer.closed) {
                    if ((((StackEntry[]) elementStack.entries)[elementStack.top].flags & 4L) != 0L) {
                        this.closeMark(4L);
                    }
                } else if (!tokenBuffer.selfClosing) {
                    StringBuilder idAttr = tokenBuffer.findBuilder(3211051);
                    if (idAttr != null) {
                        ArrayList footnotes = this.footnotes;
                        StringPair footnote = new StringPair();
                        footnote.first = this.currentPath;
                        footnote.second = idAttr.toString();
                        footnotes.add(footnote);
                        StringBuilder refNumber = new StringBuilder();
                        refNumber.setLength(0);
                        refNumber.append('?').append(Integer.toString(-footnotes.size())).append('.');
                        this.appendChar('\u0001');
                        this.appendText(refNumber.toString(), false);
                        this.appendChar('\u0004');
                        this.markTail(4L);
                    } else {
                        StringBuilder linkTag = tokenBuffer.findBuilder(3373707);
                        StringBuilder typeAttr = tokenBuffer.findBuilder(3575610);
                        if (linkTag != null) {
                            String key = linkTag.toString();
                            boolean value = false;
                            if (typeAttr != null && typeAttr.toString().startsWith("footnote")) {
                                value = true;
                            }
                            this.emitText(key, value);
                        }
                    }
                }
                return true;
            case 104387:
            case 100313435:
                if (!tokenBuffer.closed) {
                    if (!tokenBuffer.selfClosing) {
                        handleLinkRef();
                    } else {
                        handleLinkRef();
                    }
                }
                return true;
            case 114276:
                if (tokenBuffer.closed) {
                    fileState.restore();
                    fileState.capturing = false;
                } else if (!tokenBuffer.selfClosing) {
                    fileState.reset();
                    fileState.capturing = true;
                }
                return true;
            case 3029410:
                if (!tokenBuffer.closed && !tokenBuffer.selfClosing) {
                    fileState.save();
                    this.closeElement();
                    this.markFlag(9007199254740992L);
                    fileState.restore();
                    LinkList links = this.links;
                    links.active = false;
                    links.finish();
                }
                return true;
            case 3213227:
                if (tokenBuffer.closed) {
                    setCodePage(65001, false);
                }
                return true;
            case 3242771:
                if ((fileState.flags & 0x20000000000000L) != 0L) {
                    StringBuilder idAttr = tokenBuffer.findBuilder(3355);
                    if (idAttr != null) {
                        StringBuilder hrefAttr = tokenBuffer.findBuilder(3211051);
                        StringBuilder linkTag = tokenBuffer.findBuilder(1893699459);
                        if (hrefAttr != null && linkTag != null) {
                            String titleElem = ByteReader2.resolve(this.currentPath, hrefAttr.toString());
                            if (this.container.indexOf(titleElem) != -1) {
                                ManifestItem item = new ManifestItem(this);
                                item.path = titleElem;
                                item.mediaType = linkTag.toString();
                                manifestItems.put(idAttr.toString(), item);
                                if (idAttr.indexOf("cover") == 0 && !item.mediaType.startsWith("image/")) {
                                    item.mediaType.contains("application/xhtml+xml");
                                }
                                if (hrefAttr.indexOf("cover") != -1) {
                                    if (item.mediaType.startsWith("image/")) {
                                        this.coverImageHref = titleElem;
                                    } else {
                                        item.mediaType.startsWith("application/xhtml+xml");
                                    }
                                }
                            }
                        }
                    }
                }
                return true;
            case 3321850:
                if (!tokenBuffer.closed && tokenBuffer.selfClosing) {
                    StringBuilder titleElem = tokenBuffer.findBuilder(3575610);
                    StringBuilder linkTag = tokenBuffer.findBuilder(112793);
                    if (titleElem != null && "text/css".contentEquals(titleElem) || linkTag != null && "stylesheet".contentEquals(linkTag)) {
                        StringBuilder srcAttr = tokenBuffer.findBuilder(3211051);
                        if (srcAttr != null) {
                            this.links.addStyle(0, srcAttr.toString(), this.currentPath);
                        }
                    }
                }
                return true;
            case 3347973:
                if (!tokenBuffer.closed && (fileState.flags & 0x20000000000000L) != 0L) {
                    StringBuilder nameAttr = tokenBuffer.findBuilder(3373707);
                    if (nameAttr != null && "cover".contentEquals(nameAttr)) {
                        StringBuilder linkTag = tokenBuffer.findBuilder(951530617);
                        if (linkTag != null) {
                            this.coverHref = linkTag.toString();
                        }
                    }
                }
                return true;
            case 3556653:
                if (tokenBuffer.closed) {
                    if ((fileState.flags & 0x40000000000000L) != 0L) {
                        int flags = depthFlags;
                        if (flags == 15) {
                            depthFlags = flags & ~8;
                            flushText(false);
                        }
                    }
                } else if (!tokenBuffer.selfClosing && (fileState.flags & 0x40000000000000L) != 0L) {
                    int flags = depthFlags;
                    if (flags == 7) {
                        depthFlags = flags | 8;
                        fieldBuffer.textCapture = true;
                        flushText(true);
                    }
                }
                return true;
            case 93111608:
                if (tokenBuffer.closed) {
                    this.resetLinks();
                    this.owner.getClass();
                } else if (!tokenBuffer.selfClosing) {
                    tokenBuffer.findBuilder(3575610);
                    this.owner.getClass();
                }
                return true;
            case 98712316:
                break;
            case 109645923: {
                if (tokenBuffer.closed || tokenBuffer.selfClosing || (fileState.flags & 0x20000000000000L) == 0L) {
                    break;
                }
                StringBuilder idAttr = tokenBuffer.findBuilder(115016);
                if (idAttr != null) {
                    ManifestItem item = (ManifestItem) manifestItems.get(idAttr.toString());
                    if (item != null) {
                        this.addResource(3, item.path);
                    }
                }
                break;
            }
            case 109780401:
                if (tokenBuffer.closed) {
                    flushText(false);
                } else if (!tokenBuffer.selfClosing) {
                    fieldBuffer.identifierCapture = true;
                    flushText(true);
                }
                return true;
            case 951530617:
                if (!tokenBuffer.closed && tokenBuffer.selfClosing && (fileState.flags & 0x40000000000000L) != 0L && depthFlags == 3) {
                    this.pendingLinkTarget = null;
                    StringBuilder srcAttr = tokenBuffer.findBuilder(114148);
                    if (srcAttr != null) {
                        this.pendingLinkTarget = srcAttr.toString();
                    }
                    if (this.pendingLinkTarget != null && this.pendingLinkTarget.length() > 0 && textBuffer.length() > 0) {
                        ItemHolder holder4 = new ItemHolder(this);
                        holder4.name = this.pendingLinkTarget;
                        holder4.value = textBuffer.toString();
                        holder4.index = this.sectionDepth;
                        this.pendingLinkTarget = null;
                        textBuffer.setLength(0);
                        noteEntries.add(holder4);
                    }
                }
                return true;
            case 2105086897:
                if (tokenBuffer.closed) {
                    if ((fileState.flags & 0x40000000000000L) != 0L) {
                        int flags = depthFlags;
                        if (flags == 7) {
                            depthFlags = flags & ~4;
                        }
                    }
                } else if (!tokenBuffer.selfClosing && (fileState.flags & 0x40000000000000L) != 0L) {
                    int flags = depthFlags;
                    if (flags == 3) {
                        depthFlags = flags | 4;
                    }
                }
                return true;
            case 2109205069:
                if (tokenBuffer.closed) {
                    if ((fileState.flags & 0x40000000000000L) != 0L) {
                        int flags = depthFlags;
                        if (flags == 3) {
                            int depth = sectionDepth;
                            if (depth > 0) {
                                sectionDepth = depth - 1;
                            } else if (depth == 0) {
                                sectionDepth = depth - 1;
                                depthFlags = flags & ~2;
                            }
                        }
                    }
                } else if (!tokenBuffer.selfClosing && (fileState.flags & 0x40000000000000L) != 0L) {
                    int flags = depthFlags;
                    if (flags == 1 || flags == 3) {
                        if (++sectionDepth == 0) {
                            depthFlags = flags | 2;
                        } else {
                            String target = pendingLinkTarget;
                            if (target != null && target.length() > 0 && textBuffer.length() > 0) {
                                ItemHolder holder3 = new ItemHolder(this);
                                holder3.name = pendingLinkTarget;
                                holder3.value = textBuffer.toString();
                                holder3.index = sectionDepth;
                                pendingLinkTarget = null;
                                textBuffer.setLength(0);
                                noteEntries.add(holder3);
                            }
                        }
                    }
                }
                return true;
            case 2116223136:
                if ((fileState.flags & 0x20000000000000L) != 0L) {
                    StringBuilder titleElem = tokenBuffer.findBuilder(100061592);
                    if (titleElem != null) {
                        ManifestItem item = (ManifestItem) manifestItems.get(titleElem.toString());
                        if (item != null) {
                            ItemState2 state5 = new ItemState2(this);
                            state5.title = item.path;
                            state5.path = item.mediaType;
                            spineItems.add(state5);
                        }
                    }
                }
                return true;
            default:
                switch (tagId) {
                    case 3273:
                        if (tokenBuffer.closed) {
                            this.closeElement();
                            this.closeTag();
                        } else if (!tokenBuffer.selfClosing) {
                            this.closeElement();
                            this.closeTag();
                            this.markStart(8589934592L);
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
                        if (tokenBuffer.closed) {
                            this.closeElement();
                            this.closeTag();
                        } else if (!tokenBuffer.selfClosing) {
                            this.closeElement();
                            this.closeTag();
                            this.markStart(8589934592L);
                        } else {
                            this.closeElement();
                            this.closeTag();
                        }
                        return true;
                    default:
                        return super.handleToken();
                }
        }
        return true;
    }

    @Override
    public final boolean isTrackedTag(int hash) {
        boolean tracked = true;
        switch (hash) {
            case -1882631503:
            case -1723292509:
            case -1034364087:
            case 112793:
            case 115016:
            case 3387378:
            case 110371416:
            case 785670158:
            case 951530617:
            case 1893699459:
                break;
            default:
                switch (hash) {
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
                        return tracked;
                    default:
                        tracked = false;
                        return tracked;
                }
        }
        return tracked;
    }

    @Override
    public final void flushText(boolean shouldFlush) {
        FileState state = this.state;
        FieldBuffer buffer = this.fieldBuffer;
        if (shouldFlush) {
            state.pending = true;
            buffer.reset();
            return;
        }
        if (buffer.textCapture) {
            StringBuilder textBuffer = this.textBuffer;
            textBuffer.setLength(0);
            textBuffer.append(buffer.buffer.toString().trim());
            buffer.textCapture = false;
        } else if (buffer.listCapture) {
            this.items.add(buffer.buffer.toString().trim());
            buffer.listCapture = false;
        } else if (buffer.languageCapture) {
            String lowerCase = buffer.buffer.toString().trim().toLowerCase();
            this.language = lowerCase;
            buffer.languageCapture = false;
        } else if (buffer.subjectCapture) {
            this.subjects.add(buffer.buffer.toString().trim());
            buffer.subjectCapture = false;
        } else if (buffer.titleCapture) {
            buffer.titleCapture = false;
            this.title = buffer.buffer.toString().trim();
        } else if (buffer.identifierCapture) {
            buffer.identifierCapture = false;
            this.links.addIdentifier(buffer.buffer, this.currentPath);
        }
        state.pending = false;
    }

    public void addResource(final int index, final String name) {
        final String resolved = ByteReader2.resolve(this.currentPath, name);
        LineTable lineTable = this.lineTable;
        int position = 0;
        if (!lineTable.sorted) {
            position = this.container.count;
        }
        final int lookup = ((EpubContainerLoader) this.container).lookup(index, resolved);
        if (lineTable.sorted) {
            if (this.countResources) {
                this.resourceCount = this.container.count;
            }
            return;
        }
        final int totalLength = lineTable.totalLength;
        final EpubContainerLoader loader = (EpubContainerLoader) this.container;
        ResourceEntry entry;
        if (lookup >= 0) {
            ArrayList entries = loader.entries;
            if (lookup < entries.size()) {
                entry = (ResourceEntry) entries.get(lookup);
            } else {
                entry = null;
            }
        } else {
            entry = null;
        }
        lineTable.addSegment(resolved, totalLength, entry.offset, position, lookup, false);
        throw null;
    }

    public final boolean handleLinkRef() {
        final TokenBuffer tokenBuffer = this.tokenBuffer;
        StringBuilder builder = tokenBuffer.findBuilder(114148);

        if (builder == null) {
            builder = tokenBuffer.findBuilder(3211051);
        }
        if (builder != null) {
            final String s = ByteReader2.resolve(this.currentPath, builder.toString());
            final int index = this.container.indexOf(s);
            String resolvedPath;
            if (index != 0xFFFFFFFF) {
                resolvedPath = "?" + Integer.toString(index) + ".";
                if (this.lineTable.lines.size() == 1 && this.firstContentHref == null) {
                    this.firstContentHref = this.container.pathAt(index);
                }
            }
            else {
                resolvedPath = s;
            }
            final FileState state = this.state;
            if (state.capturing) {
                state.save();
            }
            this.appendChar('\u0002');
            this.appendText(resolvedPath, false);
            this.appendChar('\u0003');
            final FileState state2 = this.state;
            if (state2.capturing) {
                state2.mark = state2.position;
            }
        }
        return false;
    }

    public final void emitText(final String s, final boolean b) {
        final StringBuilder sb = new StringBuilder();
        final String currentPath = this.currentPath;
        if (currentPath != null && currentPath.length() > 0) {
            sb.append(this.currentPath);
            sb.append('#');
        }
        sb.append(s);
        if (b) {
            this.segments.add(SegmentInfo.create(this.lineTable.totalLength, 1, sb.toString()));
        }
        else {
            this.addAnchor(sb.toString());
        }
    }

    @Override
    public final StringPair getFootnote(final int n) {
        if (n > 0 && n <= this.footnotes.size()) {
            return (StringPair) this.footnotes.get(n - 1);
        }
        return null;
    }
}
