package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public final class EpubParser extends BaseHtmlParser {
    public String basePath;
    public String baseHref = null;
    // 0xFFFFF marks "no current entry"
    public int currentSpineIndex = 0xFFFFF;
    public boolean inRecordText = false;
    public boolean inTitleText = false;
    public boolean inFootnoteText = false;
    public int tagState = 0;
    public String pendingNoteHref = null;
    public int nestingDepth = -1;
    public final StringBuilder textBuffer = new StringBuilder();
    public final ArrayList pendingNotes = new ArrayList<>();
    public final HashMap manifest = new HashMap<>();

    public final ArrayList spineRefs = new ArrayList<>();

    public boolean hasCoverFlag = false;
    public boolean useDefaultCover = false;
    public String coverId = null;
    public String coverImageHref = null;
    public String firstTextHref = null;
    public int lastEventIndex = -1;

    public static final int ZERO;

    static {
        ZERO = 0;
    }

    @Override
    public final void parseBook(final ParseContext ctx, final ByteReader reader, final OutputSink sink, final ErrorReporter errors) {
        parseState.active = true;
        this.htmlMode = true;
        this.formatName = "EPUB";
        this.reader = reader;
        if ((ctx.options & 0x80000000) != 0) {
            this.hasCoverFlag = true;
        }
        this.sink = sink;
        this.errors = errors;
        this.inlineMode = ctx.enabled;
        this.currentLine = 0;
        this.skipping = false;
        this.setEncoding(65001);
        parseState.mode = 17;
        parseState.inHeader = true;

        Log.e("tmmmmmmmmmmm0", Long.toString(System.currentTimeMillis()));
        pushNode(0, -1);
        flushText();
        Log.e("tmmmmmmmmmmm1", Long.toString(System.currentTimeMillis()));
        parseState.active = false;
    }

    @Override
    public final void finishParsing() {
        final ArrayList pendingNotes = this.pendingNotes;
        if (pendingNotes.size() > 0) {
            int startSearchFrom = 0;
            for (int i = 0; i < pendingNotes.size(); ++i) {
                final NoteRef pendingNote = (NoteRef) pendingNotes.get(i);
                String subPath = pendingNote.href;
                final StringBuilder b = new StringBuilder();
                int offset = subPath.indexOf(35);
                if (offset != -1) {
                    subPath = subPath.substring(0, offset);
                }
                b.append(ByteReader.resolvePath(this.basePath, subPath));
                if (offset != -1) {
                    b.append(pendingNote.href.substring(offset));
                }
                offset = -1;
                final ArrayList lines = this.lines;
                int j = startSearchFrom;
                while (j < lines.size()) {
                    if (((LineEntry) lines.get(j)).target.contentEquals(b)) {
                        offset = ((LineEntry) lines.get(j)).line;
                        startSearchFrom = j + 1;
                        final ArrayList elements = this.elements;
                        final int index = this.findElementIndex(offset);
                        if (((ElementInfo) elements.get(index)).start == offset) {
                            final ElementInfo element = (ElementInfo) elements.get(index);
                            element.flags |= 0x40000L;
                        }
                        break;
                    }
                    ++j;
                }
                emitEvent(EventFactory.create(offset, pendingNote.depth, pendingNote.text));
            }
        }

        this.useDefaultCover = false;
        if (this.coverId != null) {
            super.startHref = this.coverId;
        }
        else if (this.coverImageHref != null) {
            super.startHref = this.coverImageHref;
        }
        else if (this.firstTextHref != null) {
            this.useDefaultCover = true;
            super.startHref = this.firstTextHref;
        }
        Log.e("tmmmmmmmmmmm0", Long.toString(System.currentTimeMillis()));
        super.finishParsing();
    }

    @Override
    public final boolean handleEvent() {
        boolean retval = false;
        if (parseState.active && (this.flags & 0xF0000000L) == 0x0L) {
            final StringBuilder id = this.tokenWriter.findBuilderByKey(3355);
            final StringBuilder type = this.tokenWriter.findBuilderByKey(3575610);

            if (id != null) {
                this.addLink(id.toString(), type != null && type.toString().startsWith("footnote"));
            }
        }
        switch (this.tokenWriter.hash) {
            case 97:   		//  a
            {
                retval = true;
                if (this.tokenWriter.escaped) {
                    if ((this.flags & 4L) != 0x0L) {
                        this.closeTag(4);
                    }
                }
                else if (!this.tokenWriter.inComment) {
                    final StringBuilder href = this.tokenWriter.findBuilderByKey(3211051);
                    if (href != null) {
                        String target = href.toString();
                        if (href.indexOf(":") == -1) {
                            final String resolved;
                            if (href.length() > 0 && href.charAt(0) != '#') {
                                resolved = ByteReader.resolvePath(this.baseHref, href.toString());
                            }
                            else {
                                resolved = this.baseHref + href;
                            }

                            final StringBuilder builder = new StringBuilder(resolved);
                            final int anchorStart = resolved.indexOf(35);
                            if (anchorStart > ZERO) {
                                builder.delete(anchorStart, builder.length());
                            }

                            final int entry = this.reader.indexOfName(builder.toString());
                            if (entry != -1) {
                                builder.setLength(ZERO);
                                builder.append(this.reader.getEntryName(entry));
                            }
                            if (anchorStart > ZERO) {
                                builder.append(resolved.substring(anchorStart));
                            }

                            target = builder.toString();
                        }

                        this.writeChar('\u0001');
                        this.writeText(target, false);
                        this.writeChar('\u0004');
                        this.openTag(4);
                    }
                    else if (parseState.active) {
                        final StringBuilder name = this.tokenWriter.findBuilderByKey(3373707);
                        final StringBuilder type = this.tokenWriter.findBuilderByKey(3575610);
                        if (name != null) {
                            this.addLink(name.toString(), (type != null && type.toString().startsWith("footnote")) || ZERO != 0);
                        }
                    }
                }
                break;
            }

            case 98:   		//  b
            case -891980137:
            {
                retval = true;
                if (this.tokenWriter.escaped) {
                    this.closeTag(1);
                }
                else if (!this.tokenWriter.inComment) {
                    this.openTag(1);
                }
                break;
            }

            case -1724546052:
            {
                retval = true;
                break;
            }

            case -1305639139:
            {
                retval = true;
                if (this.tokenWriter.escaped) {
                    this.closeParagraph();
                    if (parseState.active && (this.flags & 0x20000000L) != 0x0L) {
                        for (int i = 0; i < this.spineRefs.size(); ++i) {
                            final StateHolder2 ref = (StateHolder2) this.spineRefs.get(i);
                            this.emitLink(ref.active ? 5 : 0, ref.label);
                        }
                        if (this.coverId != null) {
                            final NameHolder cover = (NameHolder) this.manifest.get(this.coverId);
                            this.coverId = null;
                            if (cover != null) {
                                this.coverId = cover.name;
                            }
                        }
                        if (this.hasCoverFlag) {
                            this.reader.onPackageParsed();
                        }
                    }
                    if (parseState.active) {
                        this.flushText();
                    }
                    if ((this.flags & 0x400F0000000L) != 0x0L) {
                        this.setState(262144L);
                    }
                    this.clearState(4402073042944L);
                    this.currentSpineIndex = 0xFFFFF;
                    this.baseHref = null;
                    parseState.inHeader = false;
                }
                else if (!this.tokenWriter.inComment) {
                    parseState.inHeader = true;
                    final StringBuilder index = this.tokenWriter.findBuilderByKey(-1882631503);
                    if (index != null) {
                        this.currentSpineIndex = NumberParser.parseInt(10, index.toString());
                    }
                    final StringBuilder id = this.tokenWriter.findBuilderByKey(3355);
                    if (id != null) {
                        this.baseHref = id.toString();
                    }
                    final StringBuilder kind = this.tokenWriter.findBuilderByKey(100061592);
                    if (kind != null) {
                        switch (NumberParser.parseInt(10, kind.toString())) {
                            case 1:
                                this.setState(268435456L);
                                break;
                            case 2:
                                this.setState(536870912L);
                                parseState.inHeader = false;
                                if (!parseState.active && super.startHref == null) {
                                    this.writeChar('\u00a0');
                                    this.writeChar('\u00a0');
                                    this.writeChar('\u00a0');
                                }
                                else {
                                    this.setState(1099511627776L);
                                    if (!this.inlineMode && !this.useDefaultCover) {
                                        this.writeChar('\u0002');
                                        this.writeChar('*');
                                        this.writeChar('\u0003');
                                    }
                                    else {
                                        this.writeChar('\u00a0');
                                        this.writeChar('\u00a0');
                                        this.writeChar('\u00a0');
                                    }
                                    this.clearState(1099511627776L);
                                }
                                parseState.inHeader = true;
                                break;
                            case 3:
                                this.basePath = this.baseHref;
                                this.setState(1073741824L);
                                break;
                            case 5:
                                this.setState(4398046773248L);
                                break;
                        }
                    }
                }
                break;
            }

            case -1105554316:
            {
                retval = true;
                if (!this.tokenWriter.escaped && this.tokenWriter.inComment) {
                    this.flushText();
                    this.resetLine();
                }
                break;
            }

            case -1052555943:
            {
                retval = true;
                if (this.tokenWriter.escaped) {
                    if (parseState.active && (this.flags & 0x40000000L) != 0x0L) {
                        this.tagState &= 0xFFFFFFFE;
                    }
                }
                else if (!this.tokenWriter.inComment && parseState.active && (this.flags & 0x40000000L) != 0x0L) {
                    this.tagState |= 1;
                }
                break;
            }

            case 115: 		//  s
            case 117: 		//  u
            case 104430: 		//  ins
            case -1026963764:
            {
                retval = true;
                if (this.tokenWriter.escaped) {
                    this.closeTag(32);
                }
                else if (!this.tokenWriter.inComment) {
                    this.openTag(32);
                }
                break;
            }

            case -972521773:
            case -891985998:
            case 99339: 		//  del
            {
                retval = true;
                if (this.tokenWriter.escaped) {
                    this.closeTag(64);
                }
                else if (!this.tokenWriter.inComment) {
                    this.openTag(64);
                }
                break;
            }

            case -925155509:
            {
                retval = true;
                if (!this.tokenWriter.escaped && this.tokenWriter.inComment && parseState.active && (this.flags & 0x20000000L) != 0x0L) {
                    final StringBuilder href = this.tokenWriter.findBuilderByKey(3211051);
                    final StringBuilder type = this.tokenWriter.findBuilderByKey(3575610);
                    if (type != null && href != null && type.indexOf("note") == 0) {
                        String path = ByteReader.resolvePath(this.baseHref, href.toString());
                        if (this.reader.indexOfName(path) != -1) {
                            int i = ZERO;

                            while (i < this.spineRefs.size()) {
                                if (((StateHolder2) this.spineRefs.get(i)).label.contentEquals(path)) {
                                    ((StateHolder2) this.spineRefs.get(i)).active = true;
                                    retval = true;
                                    break;
                                }
                                ++i;
                            }
                        }
                    }
                }
                break;
            }

            case -166316706:
            {
                retval = true;
                if (!this.tokenWriter.escaped && this.tokenWriter.inComment && parseState.active && (this.flags & 0x10000000L) != 0x0L) {
                    final StringBuilder mediaType = this.tokenWriter.findBuilderByKey(1893699459);
                    if (mediaType != null && "application/oebps-package+xml".contentEquals(mediaType)) {
                        final StringBuilder fullPath = this.tokenWriter.findBuilderByKey(-1723292509);
                        if (fullPath != null) {
                            this.emitLink(2, ByteReader.resolvePath("/", fullPath.toString()));
                        }
                    }
                }
                break;
            }

            case 105:   		//  i
            case 3240:   		//  em
            case 99371:
            {
                retval = true;
                if (this.tokenWriter.escaped) {
                    this.closeTag(2);
                }
                else if (!this.tokenWriter.inComment) {
                    this.openTag(2);
                }
                break;
            }

            case 112:   		//  p
            case 3200:   		//  dd
            case 3216:   		//  dt
            case 99473:   		//  div
            {
                retval = true;
                if (this.tokenWriter.escaped) {
                    this.flushText();
                }
                else if (!this.tokenWriter.inComment) {
                    this.flushText();
                }
                else {
                    this.flushText();
                    this.resetLine();
                }
                break;
            }

            case 3152:   		//  br
            case 3338:   		//  hr
            {
                retval = true;
                if (!this.tokenWriter.escaped) {
                    this.flushText();
                }
                break;
            }

            case 3453:   		//  li
            {
                retval = true;
                this.flushText();
                break;
            }

            case 3549:   		//  ol
            case 3735:   		//  ul
            {
                retval = true;
                if (this.tokenWriter.escaped) {
                    this.endBlock();
                }
                else if (!this.tokenWriter.inComment) {
                    this.startBlock();
                }
                break;
            }

            case 3696:   		//  td
            case 3700:   		//  th
            case 3710:   		//  tr
            case 110115790:   		//  table
            {
                retval = this.handleEnd();
                break;
            }

            case 3712: 		//  tt
            {
                retval = true;
                if (this.tokenWriter.escaped) {
                    this.closeTag(128);
                }
                else if (!this.tokenWriter.inComment) {
                    this.openTag(128);
                }
                break;
            }

            case 104387:   		//  img
            case 100313435:
            {
                retval = true;
                if (!this.tokenWriter.escaped) {
                    this.emitFirstText();
                }
                break;
            }

            case 111267:   		//  pre
            {
                retval = true;
                if (this.tokenWriter.escaped) {
                    this.clearState(281474976710656L);
                    this.flushText();
                    parseState.inBody = false;
                }
                else if (!this.tokenWriter.inComment) {
                    this.flushText();
                    this.setState(281474976710656L);
                    parseState.inBody = true;
                }
                break;
            }

            case 114240:   		//  sub
            {
                retval = true;
                if (this.tokenWriter.escaped) {
                    this.closeTag(16);
                }
                else if (!this.tokenWriter.inComment) {
                    this.openTag(16);
                }
                break;
            }

            case 114254: 		//  sup
            {
                retval = true;
                if (this.tokenWriter.escaped) {
                    this.closeTag(8);
                }
                else if (!this.tokenWriter.inComment) {
                    this.openTag(8);
                }
                break;
            }

            case 3029410:   		//  body
            {
                retval = true;
                if (this.tokenWriter.escaped) {
                    parseState.inHeader = true;
                }
                else if (!this.tokenWriter.inComment) {
                    parseState.inHeader = false;
                }
                break;
            }

            case 1303202319:
            case 3053911:
            {
                retval = true;
                if (this.tokenWriter.escaped) {
                    this.clearState(140737488355328L);
                    this.flushText();
                    this.resetLine();
                }
                else if (!this.tokenWriter.inComment) {
                    this.flushText();
                    this.resetLine();
                    this.setState(140737488355328L);
                }
                break;
            }

            case 3059181: 		//  code
            {
                retval = true;
                if (this.tokenWriter.escaped) {
                    this.closeTag(128);
                }
                else if (!this.tokenWriter.inComment) {
                    this.openTag(128);
                }
                break;
            }

            case 98712316:
            case 3076014:
            {
                retval = true;
                break;
            }

            case 3242771:   		//  item
            {
                retval = true;
                if (!this.tokenWriter.escaped && this.tokenWriter.inComment && parseState.active && (this.flags & 0x20000000L) != 0x0L) {
                    final StringBuilder id = this.tokenWriter.findBuilderByKey(3355);
                    if (id != null) {
                        final StringBuilder href = this.tokenWriter.findBuilderByKey(3211051);
                        final StringBuilder mediaType = this.tokenWriter.findBuilderByKey(1893699459);
                        if (href != null && mediaType != null) {
                            String path = ByteReader.resolvePath(this.baseHref, href.toString());
                            if (this.reader.indexOfName(path) != -1) {
                                final NameHolder item = new NameHolder(this);
                                item.name = path;
                                item.detail = mediaType.toString();
                                this.manifest.put(id.toString(), item);
                                if (id.indexOf("cover") == 0 && !item.detail.startsWith("image/") && !item.detail.contains("application/xhtml+xml")) { }
                                if (href.indexOf("cover") != -1) {
                                    if (item.detail.startsWith("image/")) {
                                        this.coverImageHref = path;
                                    }
                                    else if (item.detail.startsWith("application/xhtml+xml")) { }
                                }
                            }
                        }
                    }
                }
                break;
            }

            case 3347973: 		//  meta
            {
                retval = true;
                if (!this.tokenWriter.escaped && parseState.active && (this.flags & 0x20000000L) != 0x0L && parseState.active) {
                    final StringBuilder name = this.tokenWriter.findBuilderByKey(3373707);
                    if (name != null && "cover".contentEquals(name)) {
                        final StringBuilder content = this.tokenWriter.findBuilderByKey(951530617);
                        if (content != null) {
                            this.coverId = content.toString();
                        }
                    }
                }
                break;
            }

            case 3556653:   		//  text
            {
                retval = true;
                if (this.tokenWriter.escaped) {
                    if (parseState.active && (this.flags & 0x40000000L) != 0x0L && this.tagState == 15) {
                        this.tagState &= 0xFFFFFFF7;
                        this.toggleText(false);
                    }
                }
                else if (!this.tokenWriter.inComment && parseState.active && (this.flags & 0x40000000L) != 0x0L) {
                    int state = this.tagState;
                    if (state == 7) {
                        state |= 8;
                        this.tagState = state;
                        this.inFootnoteText = true;
                        this.toggleText(true);
                    }
                }
                break;
            }

            case 93111608:
            {
                retval = true;
                if (this.tokenWriter.escaped) {
                    this.closeParagraph();
                }
                else if (!this.tokenWriter.inComment) {
                    this.tokenWriter.findBuilderByKey(3575610);
                }
                this.flushText();
                break;
            }

            case 109645923:
            {
                retval = true;
                if (!this.tokenWriter.escaped && !this.tokenWriter.inComment && (this.flags & 0x20000000L) != 0x0L) {
                    final StringBuilder toc = this.tokenWriter.findBuilderByKey(115016);
                    if (toc != null) {
                        final NameHolder item;
                        if ((item = (NameHolder) this.manifest.get(toc.toString())) != null) {
                            this.emitLink(3, item.name);
                        }
                    }
                }
                break;
            }

            case 110371416:   		//  title
            case 1028554796:
            {
                retval = true;
                if (this.tokenWriter.escaped) {
                    if ((this.flags & 0x20000000L) != 0x0L && parseState.active) {
                        this.toggleText(false);
                    }
                }
                else if (!this.tokenWriter.inComment && (this.flags & 0x20000000L) != 0x0L && parseState.active) {
                    this.inRecordText = (this.tokenWriter.hash == 1028554796 || ZERO != 0);
                    this.inTitleText = (this.tokenWriter.hash == 110371416);
                    this.toggleText(true);
                }
                break;
            }

            case 951530617:   		//  content
            {
                retval = true;
                if (!this.tokenWriter.escaped && this.tokenWriter.inComment && parseState.active
                        && (this.flags & 0x40000000L) != 0x0L && this.tagState == 3) {
                    this.pendingNoteHref = null;
                    final StringBuilder b = this.tokenWriter.findBuilderByKey(114148);
                    if (b != null) {
                        this.pendingNoteHref = b.toString();
                    }
                }
                break;
            }

            case 2105086897:
            {
                retval = true;
                if (this.tokenWriter.escaped) {
                    if (parseState.active && (this.flags & 0x40000000L) != 0x0L && this.tagState == 7) {
                        this.tagState &= 0xFFFFFFFB;
                    }
                }
                else if (!this.tokenWriter.inComment && parseState.active && (this.flags & 0x40000000L) != 0x0L && this.tagState == 3) {
                    this.tagState |= 4;
                    break;
                }
                break;
            }

            case 2109205069:
            {
                retval = true;
                if (this.tokenWriter.escaped) {
                    if (parseState.active && (this.flags & 0x40000000L) != 0x0L && this.tagState == 3) {
                        this.flushPendingNote();
                        int depth = this.nestingDepth;
                        if (depth > 0) {
                            this.nestingDepth = depth - 1;
                            break;
                        }
                        if (depth == 0) {
                            --this.nestingDepth;
                            this.tagState &= 0xFFFFFFFD;
                        }
                    }
                }
                else if (!this.tokenWriter.inComment && parseState.active && (this.flags & 0x40000000L) != 0x0L) {
                    final int state = this.tagState;
                    if (state == 1 || state == 3) {
                        if (this.nestingDepth == -1) {
                            this.tagState |= 2;
                        }
                        else {
                            this.flushPendingNote();
                        }
                        ++this.nestingDepth;
                        break;
                    }
                }
                break;
            }

            case 2116223136:
            {
                retval = true;
                if (!this.tokenWriter.escaped && this.tokenWriter.inComment && parseState.active && (this.flags & 0x20000000L) != 0x0L) {
                    final StringBuilder idref = this.tokenWriter.findBuilderByKey(100061592);
                    if (idref != null) {
                        final NameHolder item = (NameHolder) this.manifest.get(idref.toString());
                        if (item != null) {
                            final StateHolder2 ref = new StateHolder2(this);
                            ref.label = item.name;
                            this.spineRefs.add(ref);
                        }
                    }
                }
                break;
            }

            case 3273:   		//  h1
            {
                retval = true;
                if (this.tokenWriter.escaped) {
                    this.clearState(562949953421312L);
                    this.flushText();
                    this.closeList();
                }
                else if (!this.tokenWriter.inComment) {
                    this.flushText();
                    this.closeList();
                    this.setState(562949953421312L);
                    this.pendingBreak = true;
                }
                break;
            }

            case 3274:   		//  h2
            case 3275:   		//  h3
            case 3276:   		//  h4
            case 3277:   		//  h5
            case 3278:   		//  h6
            case 3279:   		//  h7
            case 3280:   		//  h8
            case 3281:   		//  h9
            {
                retval = true;
                if (this.tokenWriter.escaped) {
                    this.clearState(1125899906842624L);
                    this.flushText();
                    this.closeList();
                }
                else if (!this.tokenWriter.inComment) {
                    this.flushText();
                    this.closeList();
                    this.setState(1125899906842624L);
                }
                else {
                    this.flushText();
                    this.closeList();
                }
                break;
            }
        }
        return retval;
    }

    @Override
    public final void saveState() {
        this.savedFlags = this.flags;
        this.savedSpineIndex = this.currentSpineIndex;
        this.savedBits = (long) this.savedLow | ((long) this.savedHigh << 31);
        if (parseState.inHeader) {
            this.savedBits |= 0x10000000L;
        }
        if (parseState.inBody) {
            this.savedBits |= 0x20000000L;
        }
    }

    @Override
    public final void restoreState(final long flags, int currentSpineIndex, final long n, final long[] array, final int[] array2) {
        this.flags = flags;
        parseState.mode = 0;
        if (currentSpineIndex != this.currentSpineIndex) {
            if (currentSpineIndex == 0xFFFFF) {
                this.baseHref = null;
            }
            else {
                final String entryName;
                if ((entryName = this.reader.getEntryName(currentSpineIndex)) != null) {
                    this.baseHref = entryName;
                }
                else {
                    this.baseHref = null;
                    currentSpineIndex = 0xFFFFF;
                }
            }
            this.currentSpineIndex = currentSpineIndex;
        }
        this.savedLow = (int) (n & 0xFFFFL);
        this.savedHigh = (int) (n >> 31);
        parseState.inHeader = ((n & 0x10000000L) != 0x0L);
        parseState.inBody = ((n & 0x20000000L) != 0L);
    }

    @Override
    public final boolean isKnownAttribute(final int hash) {
        switch (hash) {
            case -1882631503:
            case -1723292509:
            case -1034364087:
            case 115016:
            case 3387378:
            case 110371416:
            case 785670158:
            case 951530617:
            case 1893699459:
            case 3355:
            case 114148:
            case 3211051:
            case 3373707:
            case 3575610:
            case 92903173:
            case 100061592:
            case 739074380:
            case 949663946:
            case 1387476004:
            case 1711222099:
            {
                return true;
            }
        }
        return false;
    }

    public final void emitLink(final int linkType, final String path) {
        if (parseState.active) {
            final String host = this.baseHref;
            final String resolvedPath = ByteReader.resolvePath(host, path);
            ((EpubContainerParser) this.reader).sendLink(linkType, resolvedPath);
            if (this.trackPosition) {
                this.savedPosition = this.reader.length;
            }
        }
    }

    public final void emitFirstText() {
        StringBuilder b = this.tokenWriter.findBuilderByKey(114148);
        if (b == null) {
            b = this.tokenWriter.findBuilderByKey(3211051);
        }
        if (b != null) {
            String path = ByteReader.resolvePath(this.baseHref, b.toString());
            final int entry = this.reader.indexOfName(path);
            if (entry != -1) {
                path = this.reader.getEntryName(entry);
            }
            boolean hasCover = true;
            final boolean emit;
            if (parseState.active) {
                if (this.lastEventIndex == -1 && this.currentLine == 0 && this.inlineMode) {
                    this.lastEventIndex = this.tokenWriter.markerLevel;
                    emit = false;
                }
                else {
                    emit = true;
                }
                if (this.coverId == null && this.coverImageHref == null) {
                    hasCover = false;
                }
            }
            else {
                emit = this.lastEventIndex != this.tokenWriter.markerLevel;
                if (super.startHref.length() <= 0) {
                    hasCover = false;
                }
            }
            if (emit) {
                if (!hasCover && this.firstTextHref == null) {
                    this.setState(0x10000000000L);
                }
                this.writeChar('\u0002');
                this.writeText(path, false);
                this.writeChar('\u0003');
                if (!hasCover && this.firstTextHref == null) {
                    this.clearState(0x10000000000L);
                }
            }
            if (this.firstTextHref == null) {
                this.firstTextHref = path;
            }
        }
    }

    public final void flushPendingNote() {
        if (this.pendingNoteHref != null && this.pendingNoteHref.length() > ZERO && this.textBuffer.length() > ZERO) {
            final NoteRef note = new NoteRef(this);
            note.href = this.pendingNoteHref;
            note.text = this.textBuffer.toString();
            note.depth = this.nestingDepth;
            this.pendingNoteHref = null;
            this.textBuffer.setLength(ZERO);
            this.pendingNotes.add(note);
        }
    }

    public final void addLink(final String str, final boolean b) {
        if (parseState.active) {
            final StringBuilder b2 = new StringBuilder();
            if (this.baseHref != null && this.baseHref.length() > ZERO) {
                b2.append(this.baseHref);
                b2.append('#');
            }
            b2.append(str);
            if (!b) {
                this.registerLink(b2.toString());
            }
            else {
                final String link = b2.toString();
                if (parseState.active) {
                    this.lines.add(LineEntry.create(this.currentLine, 1, link));
                }
            }
        }
    }

    public final void toggleText(boolean start) {
        if (start) {
            parseState.collecting = true;
            textBuilder.setLength(ZERO);
            textBuilder.ensureCapacity(256);
        }
        else {
            if (this.inFootnoteText) {
                this.textBuffer.setLength(ZERO);
                this.textBuffer.append(textBuilder.toString().trim());
                this.inFootnoteText = false;
            }
            else if (this.inRecordText) {
                if (parseState.active) {
                    collected.add(textBuilder.toString().trim());
                }
                this.inRecordText = false;
            }
            else if (this.inTitleText) {
                if (parseState.active) {
                    titleText = textBuilder.toString().trim();
                }
                this.inTitleText = false;
            }
            parseState.collecting = false;
        }
    }
}
