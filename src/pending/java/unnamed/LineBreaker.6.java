package unnamed;
import java.util.ArrayList;
import java.util.HashMap;

// Lays out lines of the current document, opens documents and applies display styles.
public final class LineBreaker {
    public final Breaker bitmapCache;
    public final PageBitmap2[] slots;
    public final Cache metrics;
    public final Measurer painter;
    public final FormatTable cache;
    public final LayoutSupport support;
    public final DualLockCounter handler;
    public final DualLockCounter counter = new DualLockCounter(0, 3);
    public final DisplayInfo settings;
    public final Attributes3 options;
    public TextLayoutEngine document;
    public TextLayoutEngine backup;
    public int pageIndex;
    public int viewHeight;
    public final Edge limits;
    public final RenderQueue renderQueue;
    public Callback2 callback = null;
    public final ByteTable palette;
    public final PageList pages;
    public final SlotTracker cursor2;
    public final CharBuffer textBuffer;
    public final CharClassTable cursor;

    public final void layoutLine(
            int destLineIndex,
            int formatIndex,
            Chunk out,
            int charIndex) {

        out.end = charIndex;
        out.start = charIndex;
        out.lineCount = 0;
        ((TextLine) out.lines.get(0)).itemCount = 0;
        out.format = formatIndex;
        out.marker.active = false;

        if (options.fixedLayout) {
            out.initialOffset = -out.margin;
            out.offset = out.initialOffset;
        } else {
            out.offset = out.initialOffset = 0;
        }
        out.currentOffset = out.offset;

        out.complete = false;
        out.lineHeight = (int) (metrics.textSize * 1.2F);
        cursor.lastValue = 0;

        CharClassTable lineFormat = this.cursor;

        lineFormat.chunkStart = 0;
        lineFormat.bytes[0] = '0';

        int paraIndex = document.lineStore.count;
        int cpTo = 0;
        boolean cpDone = false;

        while (charIndex < paraIndex) {
            cpTo = document.buildCharLayers(charIndex, textBuffer, document.firstCache, counter.count, settings);

            // position of the character inside the current 64K block
            int pos = charIndex - (~0xFFFF & charIndex);

            while (pos < cpTo) {
                char ch = ((char[]) textBuffer.chars)[pos];

                nextChar:
                {
                    if (ch != 0) {

                        long flags = ((long[]) textBuffer.flags)[pos];

                        if ((flags & 0x2000200L) == 0L) {
                            if ((flags & 0x8000L) != 0L) {
                                if (lineFormat.chunkStart > 0) {
                                    if (this.breakLine(lineFormat, out, destLineIndex, 1)) {
                                        return;
                                    }
                                    cpDone = true;
                                }
                                if (cpDone) {
                                    if (this.breakLine(this.cursor, out, destLineIndex, 1)) {
                                        return;
                                    }
                                    cpDone = false;
                                }
                            }

                            if (' ' == ch) {
                                if (lineFormat.chunkStart != 0) {
                                    if (this.breakLine(lineFormat, out, destLineIndex, 1)) {
                                        return;
                                    }
                                    cpDone = true;
                                }
                            } else if ('\u00ad' == ch) {
                                lineFormat.bytes[lineFormat.chunkStart] = '-';
                            } else {
                                char[] chars = this.cursor.chars;
                                int count = this.cursor.chunkStart;
                                chars[count] = ch;
                                this.cursor.longs[count] = ((long[]) this.textBuffer.flags)[pos];
                                this.cursor.intsA[count] = charIndex;

                                int next = count + 1;
                                this.cursor.chunkStart = next;
                                this.cursor.bytes[next] = '0';

                                if (next < 384) {
                                    if (next < 24 || ch < '\u3000') {
                                        break nextChar;
                                    }
                                    HashMap map = CharTypes.map;
                                    // break after closing punctuation when the next character is not one
                                    switch (ch) {
                                        case '\u2019':
                                        case '\u201d':
                                        case '\u2024':
                                        case '\u2025':
                                        case '\u2026':
                                        case '\u3000':
                                        case '\u3001':
                                        case '\u3002':
                                        case '\u300b':
                                        case '\u3011':
                                        case '\uff01':
                                        case '\uff02':
                                        case '\uff07':
                                        case '\uff09':
                                        case '\uff0c':
                                        case '\uff0e':
                                        case '\uff1a':
                                        case '\uff1b':
                                        case '\uff1f':
                                            break nextChar;
                                        default:
                                            switch (chars[count - 1]) {
                                                case '\u2019':
                                                case '\u201d':
                                                case '\u2024':
                                                case '\u2025':
                                                case '\u2026':
                                                case '\u3000':
                                                case '\u3001':
                                                case '\u3002':
                                                case '\u300b':
                                                case '\u3011':
                                                case '\uff01':
                                                case '\uff02':
                                                case '\uff07':
                                                case '\uff09':
                                                case '\uff0c':
                                                case '\uff0e':
                                                case '\uff1a':
                                                case '\uff1b':
                                                case '\uff1f':
                                                    break;
                                                default:
                                                    break nextChar;
                                            }
                                            break;
                                    }
                                }

                                this.cursor.lastValue = this.cursor.lastValue | 2;
                                if (this.breakLine(this.cursor, out, destLineIndex, 1)) {
                                    return;
                                }
                                this.cursor.lastValue = this.cursor.lastValue & ~2;
                                cpDone = true;
                            }
                        }
                    }
                }

                pos += 1;
                charIndex += 1;
            }
        }

        if (this.cursor.chunkStart > 0) {
            this.breakLine(this.cursor, out, destLineIndex, 1);
        }
        this.breakLine(this.cursor, out, destLineIndex, 1);

        int layoutRes = out.lineCount;
        int lastIndex;
        if (layoutRes > 0) {
            int textStart = ((TextLine) out.lines.get(layoutRes - 1)).itemCount;
            lastIndex = -1;
            // last item of the last line that maps to a character
            while (true) {
                int prev = textStart - 1;
                if (textStart <= 0) {
                    break;
                }
                lastIndex = ((TextLine) out.lines.get(out.lineCount - 1)).charIndices[prev];
                if (lastIndex >= 0) {
                    break;
                }
                textStart = prev;
            }
        } else {
            lastIndex = -1;
        }

        if (lastIndex >= 0) {
            int lastChar = paraIndex - 1;
            // skip trailing whitespace and control characters
            while (--cpTo > 0) {
                char ch = ((char[]) this.textBuffer.chars)[cpTo];
                if (ch > ' '
                        || ch == '\u0003'
                        || ch == '\u000f') {
                    break;
                }
                lastChar -= 1;
            }
            if (lastChar == lastIndex) {
                out.end = paraIndex;
                return;
            }
            out.end = (lastIndex + 1);
            return;
        }
        out.end = paraIndex;
    }

    public final void requestRepaint() {
        renderQueue.post(1, 1);
    }

    public final Edge openDocument(String url, ParserState parserState) {

        String fname = url;
        Edge out = this.limits;

        out.name = null;
        out.index = 0;
        out.author = null;
        out.items = null;
        out.cover = null;

        if (url == null) {
            return null;
        }

        String archive;
        int idx = url.indexOf(1);
        if (idx == -1) {
            archive = "";
        } else {
            fname = url.substring(0, idx);
            archive = url.substring(idx + 1);
        }

        ArrayList focusedWriters;
        int rarCheck;

        if (!fname.toLowerCase().endsWith(".rar") && !fname.toLowerCase().endsWith(".cbr")
                && !fname.toLowerCase().endsWith(".cbz")) {
            focusedWriters = null;
            rarCheck = 1;
        } else {
            focusedWriters = new ArrayList<>(0);
            focusedWriters.clear();
            rarCheck = RarArchiveReader.checkRarFile(fname, focusedWriters);

            if ((rarCheck == 13) && (!fname.toLowerCase().endsWith(".rar"))) {
                rarCheck = 1;
            }
        }

        if ((rarCheck == 13) && (!fname.toLowerCase().endsWith(".rar"))) {
            rarCheck = 1;
        }

        if (rarCheck == 13) {
            handler.decrement();
            return null;
        }

        ArchiveContents parsed;
        int status;

        if (rarCheck == 1) {
            RarParser rarParser = new RarParser();
            parsed = rarParser;
            ArchiveContents.setStrictMode(true);
            status = rarParser.open(null, fname, null);
        } else {
            RarArchiveReader reader = new RarArchiveReader();
            parsed = reader;
            reader.open(null, fname, focusedWriters);
            status = 0;
        }

        while (parsed.entryCount >= 1 && status == 0) {

            String ext;
            int v = fname.lastIndexOf(46);

            if (v == -1) {
                ext = null;
            } else {
                ext = fname.substring(v);
                if (parsed.format.contentEquals("decrypt")) {
                    Decryptor.decrypt(parsed);
                    throw null;
                }
            }

            String currentArchive;
            v = archive.indexOf(1);

            if (v == -1) {
                currentArchive = "";
            } else {
                String entry = archive.substring(0, v);
                currentArchive = archive.substring(v + 1);
                archive = entry;
            }

            ArrayList currentWriters = new ArrayList<>(0);
            currentWriters.clear();

            if (parsed.format.equalsIgnoreCase("bypassrar")) {
                BypassRarParser next = new BypassRarParser();
                next.open(parsed, archive, focusedWriters);
                int comicCheck = DocumentFormatParser.checkComic(next, ext, ".cbr");
                if (comicCheck != 11) {
                    comicCheck = DocumentFormatParser.checkComic(next, ext, ".cbz");
                }
                if (comicCheck != 11) {
                    parsed = next;
                    fname = archive;
                    archive = currentArchive;
                    status = 0;
                    continue;
                }
                DocumentFormatParser comic = new DocumentFormatParser(0);
                parsed = comic;
                comic.open(next, archive, currentWriters);
                status = 0;

            } else {
                int sType = ZipReader.probe(parsed, ext, currentWriters);
                if (sType != 2) {
                    if (sType == 10) {
                        ZipReader zip = new ZipReader();
                        zip.open(parsed, "/fb3/body.xml", currentWriters);
                        Fb3BodyParser body = new Fb3BodyParser();
                        parsed = body;
                        body.open(zip, archive, currentWriters);
                        status = 0;
                    } else if (sType == 4) {
                        ZipReader zip = new ZipReader();
                        zip.open(parsed, "/META-INF/container.xml", currentWriters);
                        EpubContainerLoader container = new EpubContainerLoader();
                        parsed = container;
                        container.open(zip, archive, currentWriters);
                        status = 0;
                    } else {
                        if (sType == 8) {
                            return out;
                        }
                        if (sType == 9) {
                            return out;
                        }
                        int textType = ArchiveTypeParser.detectType(parsed, ext);
                        if (textType == 6) {
                            TextParser text = new TextParser();
                            text.plainText = true;
                            text.open(parsed, archive, currentWriters);
                            parsed = text;
                            status = 0;
                        } else {
                            if (textType == 5) {
                                return out;
                            }
                            if (textType == 7) {
                                return null;
                            }
                            if (ByteReader.detect(parsed, archive, ext) == 3) {
                                return out;
                            }
                        }
                    }
                } else {
                    ZipReader zip = new ZipReader();
                    zip.open(parsed, archive, currentWriters);
                    int comicCheck = DocumentFormatParser.checkComic(zip, ext, ".cbz");
                    if (comicCheck != 11) {
                        comicCheck = DocumentFormatParser.checkComic(zip, ext, ".cbr");
                    }
                    if (comicCheck != 11) {
                        parsed = zip;
                        fname = archive;
                        archive = currentArchive;
                        status = 0;
                        continue;
                    }
                    DocumentFormatParser comic = new DocumentFormatParser(0);
                    parsed = comic;
                    comic.open(zip, archive, currentWriters);
                    status = 0;
                }
            }

            if (parsed.entryCount >= 1 && status == 0) {
                int acbfId = AcbfComicParser.formatId;
                TextLayoutEngine engine;
                if (!parsed.format.contentEquals("cbzr") && !AcbfComicParser.isAcbfDocument(parsed)) {
                    int fb3Id = DocxMetadataParser.formatId;
                    if (parsed.format.contentEquals("fb3")) {
                        engine = new Fb3Reader();
                    } else {
                        int mobiId = MobiDocument.formatId;
                        if (parsed.format.startsWith("mobi")) {
                            engine = new MobiReader();
                        } else {
                            int epubId = EpubBookParser.formatId;
                            if (parsed.format.contentEquals("epub")) {
                                engine = new EpubReader();
                            } else {
                                if (!Fb2Parser.isFb2Document(parsed)) {
                                    return out;
                                }
                                engine = new Fb2Reader();
                            }
                        }
                    }
                } else {
                    engine = new ComicsPageController();
                }

                parserState.position &= 0x7FFFFFFF;
                engine.reset(parserState, parsed, this.options);
                engine.finishLayout();
                if (engine.lineStore.count < 1) {
                    return null;
                }
                out.name = null;
                out.index = 0;
                out.author = engine.author;
                out.items = engine.items;
                out.cover = null;
                if (parserState.done && engine.defaultRef != null) {
                    DirectoryEntry ref = engine.findOrCreateRef("*");

                    if (ref != null) {
                        Breaker.loadImage(ref, engine);

                        byte[] image = ref.image;
                        if (image != null) {
                            out.cover = image;
                        }
                    }
                }

                return out;
            }
            return null;
        }
        return null;
    }

    public final void resetStyle() {
        int i;

        // copy the base style (index 0) to the other styles
        for (i = 1; i < 4; i += 1) {
            boolean[] flags = this.settings.boldFlags;
            flags[i] = flags[0];
            flags = this.settings.italicFlags;
            flags[i] = flags[0];

            if (i == 2) {
                String[] names = this.settings.fontNames;
                names[i] = names[0];
            }

            if (i != 0) {
                this.settings.letterSpacing[i] = 0;
            }

            if (i != 0) {
                this.settings.widths[i] = 100;
            }

            int[] tones = this.settings.tones;
            tones[i] = tones[0];
        }

        if (this.settings.spacing < 0) {
            this.settings.spacing = 0;
        }

        if (this.settings.spacing > 200) {
            this.settings.spacing = 200;
        }

        int[] colors = this.settings.colors;
        colors[10] = 8421504;
        colors[9] = this.palette.colors[9];
        colors[8] = this.palette.colors[8];
        colors[11] = this.palette.colors[11];
        colors[12] = this.palette.colors[12];

        colors[13] = this.palette.colors[13];
        colors[14] = this.palette.colors[14];
        colors[15] = this.palette.colors[15];
        colors[16] = this.palette.colors[16];

        this.settings.alignMode = this.options.alignMode;
        this.settings.changed = false;
        this.settings.scrollOffset = 0;
        if (this.options.fixedLayout) {
            this.settings.hyphenate = false;
        }

        int bg = colors[1];
        boolean light = (bg & 255) > 160 && (bg & 65280) > 40960 && (bg & 16711680) > 10485760;

        this.settings.lightBackground = light;
        this.settings.darkBackground = !light;

        this.options.dirty = false;

        int i3 = 0;
        while (i3 <= 65535) {
            this.painter.widthCache[i3] = 65535;
            i3 += 1;
        }

        if (10 != this.painter.baseSize) {
            this.painter.baseSize = 10;
        }

        this.cache.entries.clear();

        this.reset();

        if (this.document != null) {
            if (!this.document.laidOut) {
                this.calculatePages();
            }
        }

        this.counter.count++;
    }

    public final synchronized void applyStyle(StyleRequest style) {
        if (this.options.fixedLayout) {
            return;
        }

        // round the scale to a quarter step
        style.font.scale = (int) (4.0F * style.font.scale) / 4.0F;

        if (style.font.scale < 5.0F) {
            style.font.scale = 5.0F;
        }
        if (style.font.scale > 240.0F) {
            style.font.scale = 240.0F;
        }

        this.settings.boldFlags[0] = false;
        this.settings.scales[0] = style.font.scale;
        this.settings.italicFlags[0] = false;

        if (style.font.startPosition < 10) {
            style.font.startPosition = 10;
        }
        if (style.font.startPosition > 200) {
            style.font.startPosition = 200;
        }
        if (style.font.endPosition < 10) {
            style.font.endPosition = 10;
        }
        if (style.font.endPosition > 200) {
            style.font.endPosition = 200;
        }
        if (style.font.weight < 30) {
            style.font.weight = 30;
        }
        if (style.font.weight > 100) {
            style.font.weight = 100;
        }
        this.settings.scales[1] = style.font.startPosition;
        this.settings.scales[2] = 100.0F;
        this.settings.scales[3] = style.font.endPosition;
        this.settings.scales[4] = style.font.weight;

        if (style.font.fontFamily == null || style.font.fontFamily.length() <= 0) {
            this.settings.fontNames[0] = "Serif";
        } else {
            this.settings.fontNames[0] = String.copyValueOf(style.font.fontFamily.toCharArray());
        }

        if (style.font.fontName != null) {
            this.settings.fontNames[1] = String.copyValueOf(style.font.fontName.toCharArray());
        } else {
            this.settings.fontNames[1] = this.settings.fontNames[0];
        }

        this.settings.fontNames[3] = this.settings.fontNames[0];

        if (style.font.color < -50) {
            style.font.color = -50;
        }
        if (style.font.color > 50) {
            style.font.color = 50;
        }
        this.settings.tones[0] = style.font.color;

        this.settings.letterSpacing[0] = 0;
        this.settings.widths[0] = 100;
        this.settings.initialized = true;

        this.settings.spacing = 20;
        this.settings.marginLeft = -style.marginLeft;
        this.settings.marginTop = -style.marginTop;
        this.settings.marginRight = -style.marginRight;
        this.settings.marginBottom = -style.marginBottom;
        this.settings.useMargins = true;

        this.settings.textMode = 3;

        int[] colors = this.settings.colors;
        colors[0] = style.colors.textColor;
        colors[1] = style.colors.backgroundColor;
        colors[2] = 2201331;

        int textColor = style.colors.textColor;
        colors[3] = textColor;
        colors[4] = textColor;
        colors[5] = textColor;
        colors[6] = textColor;

        this.options.showHeader = style.showHeader;
        this.options.showFooter = style.showFooter;
        this.options.twoColumns = false;

        if (this.options.orientation == 1) {
            this.options.twoColumns = false;
        }
        this.settings.fullScreen = false;

        if (this.options.orientation == 1) {
            this.settings.fullScreen = style.fullScreen;
            if (this.settings.fullScreen) {

                this.settings.marginBottom = 0;
                this.settings.marginTop = 0;
                this.options.twoColumns = false;
                this.options.showFooter = false;
                style.hyphenate = false;
            }
        } else {
            style.fullScreen = false;
        }
        this.options.twoColumns = this.options.twoColumns;

        this.settings.hyphenate = style.hyphenate && !this.settings.fullScreen;
        this.resetStyle();
        if (this.handler.getCount() == 3) {
            this.refresh();
        }

        requestRepaint();
    }

    public final void setPosition(int x, int y, int z) {
        SlotTracker tracker;
        tracker = this.cursor2;
        if (x == tracker.stage && y == tracker.queueA.row && z == tracker.queueA.column) {
            return;
        }

        tracker = this.cursor2;
        tracker.readCount += 1;

        tracker = this.cursor2;
        tracker.stage = x;

        tracker = this.cursor2;
        tracker.queueA.row = y;

        tracker = this.cursor2;
        tracker.queueA.column = z;

        tracker = this.cursor2;
        tracker.queueA.offset = -1;

        this.requestRepaint();
    }
}
