package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handler for EPUB e-book files.
 */
public class EpubHandler extends BaseHandler2 {

    public static final int DEFAULT_DEPTH = 0;

    public int stateFlags = 0;
    public String pendingText = null;
    public int pendingIndex = -1;
    public final StringBuilder textBuffer = new StringBuilder();
    public String basePath = null;

    public final ArrayList pendingLinks = new ArrayList();
    public final HashMap manifestItems = new HashMap();
    public final ArrayList spineItems = new ArrayList();
    public boolean trackNoteRefs = false;
    public String firstPagePath = null;
    public String coverImagePath = null;
    public String coverId = null;

    public final ArrayList chapters = new ArrayList(1024);

    public EpubHandler() {
        this.destinations = new DestinationHandler();
        this.hasFootnotes = true;
    }

    @Override
    public void initialize(LoadOptions options, ByteSource2 source, ParseOptions2 parseOptions) {
        super.initialize(options, source, parseOptions);
        this.supportsText = true;
        this.formatName = "EPUB";
        if ((options.flags & (1L << 31)) != 0) {
            this.trackNoteRefs = true;
        }
        this.strict = options.linkMode;
        this.reflow = true;
        this.setEncoding(65001, false);
        parseState.phase = 18;
        this.parseState.reset();

        this.currentPath = null;
        this.limit = 1048575;
        this.stateFlags = 0;
        this.pendingText = null;
        this.pendingIndex = -1;
        this.destinations.setup(this, 65001, 2, parseOptions.depth);
        if ((options.flags & (1L << 23)) != 0) {
            this.destinations.collapsed = true;
        }
        this.pushLevel(0, -1);
    }

    /**
     * Resolves links.
     */
    @Override
    public void resolveLinks() {
        ArrayList links = this.pendingLinks;
        int linkCount = links.size();
        Cursor2 layout = this.pages;

        if (linkCount > 0) {
            layout = this.pages;
            layout.getClass();
            ArrayList pages = (ArrayList) layout.nodes;
            int anchorScanIndex = 0;
            for (int i = 0; i < links.size(); i++) {
                PendingLink link = (PendingLink) links.get(i);
                StringBuilder resolvedPath = new StringBuilder();
                String target = link.target;
                int anchorPos = target.indexOf('#');
                if (anchorPos != -1) {
                    target = target.substring(0, anchorPos);
                }

                resolvedPath.append(ByteSource2.resolvePath(this.basePath, target));
                if (anchorPos != -1) {
                    resolvedPath.append(link.target.substring(anchorPos));
                }
                anchorPos = -1;

                // The same variable carries the matched anchor's offset on to the range below
                for (int anchorIndex = anchorScanIndex; anchorIndex < this.anchors.size(); anchorIndex++) {
                    Annotation2 anchor = (Annotation2) this.anchors.get(anchorIndex);
                    if (anchor.text.contentEquals(resolvedPath)) {
                        anchorPos = ((Annotation2) this.anchors.get(anchorIndex)).offset;
                        anchorScanIndex = anchorIndex + 1;
                        int nodeIdx = layout.locate(anchorPos);
                        if (((Node) pages.get(nodeIdx)).offset == anchorPos) {
                            if (link.index == 0) {
                                ((Node) pages.get(nodeIdx)).flags |= (1L << 53);
                            }
                        }
                        break;
                    }
                }

                String link_label = link.label;
                this.addRange(ColorRange.of(anchorPos, link.index, link_label));
            }
        }

        if (this.coverId != null) {
            this.title = this.coverId;
        } else if (this.coverImagePath != null) {
            this.title = this.coverImagePath;
        }

        if (this.strict || (this.title == null || this.firstPagePath != null && this.title.contentEquals(this.firstPagePath))) {
            if (this.firstPagePath != null && ((ArrayList) layout.nodes).size() > 1) {
                ((Node) ((ArrayList) layout.nodes).get(1)).extraFlags |= (1L << 32);
            }
            layout.finish();
        }

        if (this.title == null) {
            this.title = this.firstPagePath;
        }

        super.resolveLinks();
    }

    /**
     * Handles a token.
     */
    @Override
    public boolean handleToken() {
        ParseState2 state = parseState;
        long flags = state.flags & 0xF0000000000000L;

        if (flags == 0) {
            StringBuilder idAttr = tokenizer.findToken(3355);
            StringBuilder classAttr = tokenizer.findToken(3575610);
            if (idAttr != null) {
                boolean isFootnote = classAttr != null && classAttr.toString().startsWith("footnote");
                this.addAnchorEntry(idAttr.toString(), isFootnote);
            }
        }
        int triggerId = tokenizer.hash;
        switch (triggerId) {
            case -1613589672:
            case 110371416:
            case 1028554796: {
                if (tokenizer.inTag) {
                    if ((this.parseState.flags & (1L << 53)) != 0) {
                        this.flushText(false);
                        return true;
                    }
                    break;
                }
                if (!tokenizer.inAttribute && (this.parseState.flags & (1L << 53)) != 0) {
                    this.modeState.langMode = triggerId == -1613589672;
                    this.modeState.headingMode = triggerId == 110371416;
                    this.modeState.idMode = triggerId == 1028554796;
                    this.flushText(true);
                }
                break;
            }
            case -1305639139: {
                if (tokenizer.inTag) {
                    this.destinations.rules = new RuleSet();
                    this.destinations.enabled = true;
                    this.openBlock();
                    this.finishBlock();
                    if ((this.parseState.flags & (1L << 53)) != 0) {
                        for (int i = 0; i < spineItems.size(); i++) {
                            SpineItem item = (SpineItem) spineItems.get(i);
                            if (item.mediaType.indexOf("image/") != -1) {
                                this.addResource(4, item.path);
                            } else {
                                this.addResource(item.isNote ? 5 : 0, item.path);
                            }
                        }
                        if (this.coverId != null) {
                            ManifestItem cover = (ManifestItem) this.manifestItems.get(this.coverId);
                            this.coverId = null;
                            if (cover != null && cover.mediaType.startsWith("image")) {
                                this.coverId = cover.path;
                            }
                        }
                        if (this.trackNoteRefs) {
                            this.reader.collectNotes();
                        }
                    }
                    if ((this.parseState.flags & 0xF0040000000000L) != 0) {
                        this.emitFlag(9007199254740992L);
                    }
                    this.parseState.flags &= ~0xF0040000000000L;
                    this.limit = 1048575;
                    this.currentPath = null;
                    this.parseState.reset();
                    return true;
                }
                int mode = -1;
                this.cells.top = 0;
                StringBuilder limitAttr = tokenizer.findToken(-1882631503);
                if (limitAttr != null) {
                    String text = limitAttr.toString();
                    int value = -1;
                    try {
                        value = Integer.parseInt(text, 10);
                    } catch (NumberFormatException e) {
                    }
                    this.limit = value;
                }
                StringBuilder pathAttr = tokenizer.findToken(3355);
                if (pathAttr != null) {
                    this.currentPath = PathUtil.decode(pathAttr.toString());
                }
                StringBuilder modeAttr = tokenizer.findToken(100061592);
                if (modeAttr != null) {
                    String text = modeAttr.toString();
                    try {
                        mode = Integer.parseInt(text, 10);
                    } catch (NumberFormatException e) {
                    }
                    // The mode tells what kind of container entry follows
                    switch (mode) {
                        case 1:
                            this.parseState.flags |= (1L << 52);
                            break;
                        case 2:
                            this.parseState.flags |= (1L << 53);
                            this.parseState.push();
                            this.pushFlag(4294967296L);
                            this.emitChar('\u0002');
                            this.emitChar('*');
                            this.emitChar('\u0003');
                            this.endFlag(4294967296L);
                            this.parseState.start = this.parseState.position;
                            break;
                        case 3:
                            this.basePath = this.currentPath;
                            this.parseState.flags |= (1L << 54);
                            break;
                        case 4:
                            this.parseState.push();
                            this.emitFileRef();
                            this.parseState.start = this.parseState.position;
                            break;
                        case 5:
                            this.setFlag(4398046511104L);
                            this.emitFlag(9007199254740992L);
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            case -1052555943: {
                if (tokenizer.inTag) {
                    if ((this.parseState.flags & (1L << 54)) != 0) {
                        this.stateFlags &= ~1;
                        return true;
                    }
                    break;
                }
                if (!tokenizer.inAttribute && (this.parseState.flags & (1L << 54)) != 0) {
                    this.stateFlags |= 1;
                    return true;
                }
                break;
            }
            case -925155509: {
                if ((this.parseState.flags & (1L << 53)) != 0) {
                    StringBuilder resolved = tokenizer.findToken(3211051);
                    StringBuilder classVal3 = tokenizer.findToken(3575610);
                    if (classVal3 != null && resolved != null) {
                        if ("cover".contentEquals(classVal3)) {
                            String coverPath = ByteSource2.resolvePath(this.currentPath, resolved.toString());
                            this.reader.indexOfFile(coverPath);
                        }
                        if (classVal3.indexOf("note") == 0) {
                            String notePath = ByteSource2.resolvePath(this.currentPath, resolved.toString());
                            int idx = this.reader.indexOfFile(notePath);
                            if (idx != -1) {
                                for (int i = 0; i < this.spineItems.size(); i++) {
                                    SpineItem item = (SpineItem) this.spineItems.get(i);
                                    if (item.path.contentEquals(notePath)) {
                                        item.isNote = true;
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }
            case -166316706: {
                if (tokenizer.inTag || (this.parseState.flags & (1L << 52)) == 0) {
                    break;
                }
                StringBuilder mediaType = tokenizer.findToken(1893699459);
                if (mediaType != null && "application/oebps-package+xml".contentEquals(mediaType)) {
                    StringBuilder key = tokenizer.findToken(-1723292509);
                    if (key != null) {
                        this.addResource(2, ByteSource2.resolvePath("/", key.toString()));
                        return true;
                    }
                }
                break;
            }
            case 97: {
                if (tokenizer.inTag) {
                    if ((((CellFrame[]) this.cells.stack)[this.cells.top].flags & 4L) != 0) {
                        this.popFlag(4L);
                        return true;
                    }
                    break;
                }
                if (!tokenizer.inAttribute) {
                    StringBuilder href = tokenizer.findToken(3211051);
                    if (href != null) {
                        FieldInfo fi = new FieldInfo();
                        fi.base = this.currentPath;
                        fi.href = href.toString();
                        chapters.add(fi);
                        StringBuilder refBuilder = new StringBuilder();
                        refBuilder.setLength(0);
                        refBuilder.append('?');
                        refBuilder.append(Integer.toString(-chapters.size()));
                        refBuilder.append('.');
                        String fileRef = refBuilder.toString();
                        this.emitChar('\u0001');
                        this.emitText(fileRef, false);
                        this.emitChar('\u0004');
                        this.startFlag(4L);
                        return true;
                    }
                    StringBuilder id = tokenizer.findToken(3373707);
                    StringBuilder classVal = tokenizer.findToken(3575610);
                    if (id != null) {
                        boolean isFootnote = classVal != null && classVal.toString().startsWith("footnote");
                        this.addAnchorEntry(id.toString(), isFootnote);
                        return true;
                    }
                }
                break;
            }
            case 104387:
            case 100313435: {
                if (tokenizer.inTag) {
                    break;
                }
                if (!tokenizer.inAttribute) {
                    this.emitFileRef();
                    return true;
                }
                this.emitFileRef();
                return true;
            }
            case 114276: {
                if (tokenizer.inTag) {
                    parseState.pop();
                    parseState.listMode = false;
                    return true;
                }
                if (!tokenizer.inAttribute) {
                    this.parseState.reset();
                    this.parseState.listMode = true;
                    return true;
                }
                break;
            }
            case 3029410: {
                if (tokenizer.inTag || tokenizer.inAttribute) {
                    break;
                }
                parseState.push();
                this.openBlock();
                this.emitFlag(1L << 53);
                parseState.pop();
                this.destinations.enabled = false;
                this.destinations.finish();
                return true;
            }
            case 3213227: {
                if (tokenizer.inTag) {
                    this.setEncoding(65001, false);
                    return true;
                }
                break;
            }
            case 3242771: {
                if ((this.parseState.flags & (1L << 53)) != 0) {
                    StringBuilder id = tokenizer.findToken(3355);
                    if (id != null) {
                        StringBuilder href = tokenizer.findToken(3211051);
                        StringBuilder mediaType = tokenizer.findToken(1893699459);
                        if (href != null && mediaType != null) {
                            String itemPath = ByteSource2.resolvePath(this.currentPath, href.toString());
                            if (this.reader.indexOfFile(itemPath) != -1) {
                                ManifestItem item = new ManifestItem(this);
                                item.path = itemPath;
                                item.mediaType = mediaType.toString();
                                this.manifestItems.put(id.toString(), item);
                                if (id.indexOf("cover") == 0 && !item.mediaType.startsWith("image/")) {
                                    item.mediaType.contains("application/xhtml+xml");
                                }
                                if (href.indexOf("cover") != -1) {
                                    if (item.mediaType.startsWith("image/")) {
                                        this.coverImagePath = itemPath;
                                        return true;
                                    }
                                    item.mediaType.startsWith("application/xhtml+xml");
                                    return true;
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 3321850: {
                if (tokenizer.inTag || !tokenizer.inAttribute) {
                    break;
                }
                StringBuilder typeVal = tokenizer.findToken(3575610);
                StringBuilder relVal = tokenizer.findToken(112793);
                if ((typeVal != null && "text/css".contentEquals(typeVal)) || (relVal != null && "stylesheet".contentEquals(relVal))) {
                    StringBuilder href = tokenizer.findToken(3211051);
                    if (href != null) {
                        this.destinations.addStylesheet(0, href.toString(), this.currentPath);
                        return true;
                    }
                }
                break;
            }
            case 3347973: {
                if (tokenizer.inTag || (this.parseState.flags & (1L << 53)) == 0) {
                    break;
                }
                StringBuilder name = tokenizer.findToken(3373707);
                if (name != null && "cover".contentEquals(name)) {
                    StringBuilder content = tokenizer.findToken(951530617);
                    if (content != null) {
                        this.coverId = content.toString();
                        return true;
                    }
                }
                break;
            }
            case 3556653: {
                if (tokenizer.inTag) {
                    if ((this.parseState.flags & (1L << 54)) != 0) {
                        if (this.stateFlags == 15) {
                            this.stateFlags &= ~8;
                            this.flushText(false);
                            return true;
                        }
                    }
                    break;
                }
                if (!tokenizer.inAttribute && (this.parseState.flags & (1L << 54)) != 0) {
                    if (this.stateFlags == 7) {
                        this.stateFlags |= 8;
                        this.modeState.textMode = true;
                        this.flushText(true);
                        return true;
                    }
                }
                break;
            }
            case 93111608: {
                if (tokenizer.inTag) {
                    this.finishBlock();
                    this.parseMode.getClass();
                    return true;
                }
                if (!tokenizer.inAttribute) {
                    tokenizer.findToken(3575610);
                    this.parseMode.getClass();
                    return true;
                }
                break;
            }
            case 98712316: {
                return true;
            }
            case 109645923: {
                if (tokenizer.inTag || tokenizer.inAttribute || (this.parseState.flags & (1L << 53)) == 0) {
                    break;
                }
                StringBuilder tocId = tokenizer.findToken(115016);
                if (tocId != null) {
                    ManifestItem tocItem = (ManifestItem) this.manifestItems.get(tocId.toString());
                    if (tocItem != null) {
                        this.addResource(3, tocItem.path);
                        return true;
                    }
                }
                break;
            }
            case 109780401: {
                if (tokenizer.inTag) {
                    this.flushText(false);
                    return true;
                }
                if (!tokenizer.inAttribute) {
                    this.modeState.destMode = true;
                    this.flushText(true);
                    return true;
                }
                break;
            }
            case 951530617: {
                if (tokenizer.inTag || !tokenizer.inAttribute || (this.parseState.flags & (1L << 54)) == 0 || this.stateFlags != 3) {
                    break;
                }
                this.pendingText = null;
                StringBuilder src = tokenizer.findToken(114148);
                if (src != null) {
                    this.pendingText = src.toString();
                }
                if (this.pendingText != null && this.pendingText.length() > 0 && textBuffer.length() > 0) {
                    PendingLink link = new PendingLink(this);
                    link.target = this.pendingText;
                    link.label = textBuffer.toString();
                    link.index = this.pendingIndex;
                    this.pendingText = null;
                    textBuffer.setLength(0);
                    this.pendingLinks.add(link);
                    return true;
                }
                break;
            }
            case 2105086897: {
                if (tokenizer.inTag) {
                    if ((this.parseState.flags & (1L << 54)) != 0) {
                        if (this.stateFlags == 7) {
                            this.stateFlags &= ~4;
                            return true;
                        }
                    }
                    break;
                }
                if (!tokenizer.inAttribute && (this.parseState.flags & (1L << 54)) != 0) {
                    if (this.stateFlags == 3) {
                        this.stateFlags |= 4;
                        return true;
                    }
                }
                break;
            }
            case 2109205069: {
                if (tokenizer.inTag) {
                    if ((this.parseState.flags & (1L << 54)) != 0) {
                        if (this.stateFlags == 3) {
                            int depth = this.pendingIndex;
                            if (depth > 0) {
                                depth--;
                                this.pendingIndex = depth;
                                return true;
                            }
                            if (depth == 0) {
                                this.pendingIndex = depth - 1;
                                this.stateFlags &= ~2;
                                return true;
                            }
                        }
                    }
                    break;
                }
                if (!tokenizer.inAttribute && (this.parseState.flags & (1L << 54)) != 0) {
                    if (this.stateFlags != 1 && this.stateFlags != 3) {
                        break;
                    }
                    this.pendingIndex += 1;
                    if (this.pendingIndex == 0) {
                        this.stateFlags |= 2;
                        return true;
                    }
                    if (this.pendingText != null && this.pendingText.length() > 0 && textBuffer.length() > 0) {
                        PendingLink link = new PendingLink(this);
                        link.target = this.pendingText;
                        link.label = textBuffer.toString();
                        link.index = this.pendingIndex;
                        this.pendingText = null;
                        textBuffer.setLength(0);
                        this.pendingLinks.add(link);
                        return true;
                    }
                }
                break;
            }
            case 2116223136: {
                if ((this.parseState.flags & (1L << 53)) != 0) {
                    StringBuilder idref = tokenizer.findToken(100061592);
                    if (idref != null) {
                        ManifestItem manifestItem = (ManifestItem) this.manifestItems.get(idref.toString());
                        if (manifestItem != null) {
                            SpineItem spineItem = new SpineItem(this);
                            spineItem.path = manifestItem.path;
                            spineItem.mediaType = manifestItem.mediaType;
                            this.spineItems.add(spineItem);
                            return true;
                        }
                    }
                }
                break;
            }
            default:
                switch (triggerId) {
                    case 3273: {
                        if (tokenizer.inTag) {
                            this.openBlock();
                            this.closeBlock();
                            return true;
                        }
                        if (!tokenizer.inAttribute) {
                            this.openBlock();
                            this.closeBlock();
                            this.pushFlag(8589934592L);
                            return true;
                        }
                        return true;
                    }
                    case 3274:
                    case 3275:
                    case 3276:
                    case 3277:
                    case 3278:
                    case 3279:
                    case 3280:
                    case 3281: {
                        if (tokenizer.inTag) {
                            this.openBlock();
                            this.closeBlock();
                            return true;
                        }
                        if (!tokenizer.inAttribute) {
                            this.openBlock();
                            this.closeBlock();
                            this.pushFlag(8589934592L);
                            return true;
                        }
                        this.openBlock();
                        this.closeBlock();
                        return true;
                    }
                    default:
                        return super.handleToken();
                }
        }
        return true;
    }

    @Override
    public final boolean isKnownToken(int token) {
        switch (token) {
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
                switch (token) {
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
        return true;
    }

    @Override
    public final void flushText(boolean end) {
        ParseState2 state = this.parseState;
        ModeState modes = this.modeState;
        if (end) {
            state.collecting = true;
            modes.reset();
            return;
        }
        boolean textMode = modes.textMode;
        StringBuilder text = modes.text;
        if (textMode) {
            this.textBuffer.setLength(0);
            this.textBuffer.append(text.toString().trim());
            modes.textMode = false;
        } else if (modes.idMode) {
            String idVal = text.toString().trim();
            this.ids.add(idVal);
            modes.idMode = false;
        } else if (modes.langMode) {
            lang = text.toString().trim();
            lang = lang.toLowerCase();
            modes.langMode = false;
        } else if (modes.classMode) {
            this.classes.add(modes.text.toString().trim());
            modes.classMode = false;
        } else if (modes.headingMode) {
            this.heading = modes.text.toString().trim();
            modes.headingMode = false;
        } else if (modes.destMode) {
            this.destinations.addDestination(modes.text, this.currentPath);
            modes.destMode = false;
        }
        state.collecting = false;
    }

    public void addResource(int resType, String name) {
        String resolvedPath = ByteSource2.resolvePath(this.currentPath, name);
        Cursor2 layout = this.pages;
        layout.getClass();
        ((EpubContainerParser) this.reader).addEntry(resType, resolvedPath);
        layout.getClass();
        if (this.trackOffsets) {
            this.anchorOffset = this.reader.offset;
        }
    }

    /**
     * Emits a reference to a file of the container.
     */
    public final boolean emitFileRef() {
        StringBuilder resolved = this.tokenizer.findToken(114148);
        if (resolved == null) {
            resolved = this.tokenizer.findToken(3211051);
        }

        if (resolved != null) {
            String path = ByteSource2.resolvePath(this.currentPath, resolved.toString());
            int fileIdx = this.reader.indexOfFile(path);
            if (fileIdx != -1) {
                StringBuilder refBuilder = new StringBuilder();
                refBuilder.setLength(0);
                refBuilder.append('?');
                refBuilder.append(Integer.toString(fileIdx));
                refBuilder.append('.');
                path = refBuilder.toString();
                Cursor2 layout = this.pages;
                if (((ArrayList) layout.nodes).size() == 1) {
                    if (this.firstPagePath == null) {
                        this.firstPagePath = this.reader.fileNameAt(fileIdx);
                    }
                }
            }
            if (parseState.listMode) {
                this.parseState.push();
            }

            this.emitChar('\u0002');
            this.emitText(path, false);
            this.emitChar('\u0003');
            if (this.parseState.listMode) {
                this.parseState.start = this.parseState.position;
            }
        }

        return false;
    }

    public final void addAnchorEntry(String id, boolean isFootnote) {
        StringBuilder anchorBuf = new StringBuilder();
        String path = this.currentPath;
        if (path != null) {
            if (path.length() > 0) {
                anchorBuf.append(this.currentPath);
                anchorBuf.append('#');
            }
        }

        anchorBuf.append(id);
        if (!isFootnote) {
            this.addText(anchorBuf.toString());
        } else {
            String fileName = anchorBuf.toString();
            Annotation2 marker = Annotation2.of(this.pages.id, 1, fileName);
            this.anchors.add(marker);
        }
    }

    @Override
    public final FieldInfo getChapter(int index) {
        if (index > 0) {
            if (index <= chapters.size()) {
                return (FieldInfo) (chapters.get(index - 1));
            }
        }
        return null;
    }
}
