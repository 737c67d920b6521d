package unnamed;
import java.util.ArrayList;
import java.util.HashMap;

public final class LineLayout {
    public int pendingCount;
    public WordTextReader otherBook;
    public final ByteRange generation = new ByteRange(0, 3);
    public SystemCallbacks bar = null;
    public final ByteRange status;
    public final ListStateHolder canvas;
    public WordTextReader book;
    public final Throttle buffer;
    public final StyleApplier bitmapSource;
    public final Painter drawer;
    public final PdfDocumentHandle bitmapCache;
    public final ClassCache renderer;
    public final PaintMetrics metrics;
    public final CacheStore cacheStore;
    public CharSink fontRegistry;
    public final DocumentInfo bitmapCache2;
    public final RenderState lineOptions;
    public final ParseOptions2 options;
    public final AdviceHolder colorTable;
    public final ArrayList pages;
    public final ByteRange margin;
    public final GlyphCache lineBuilder;
    public final CharSink bufferPool;
    public final LineStates currentMode;
    public int counter;

    public final void layoutParagraph(int mode, int limit, LineBox result, int pos) {
        result.end = pos;
        result.start = pos;
        result.lineCount = 0;
        ((TextRun) result.lines.get(0)).charCount = 0;
        result.limit = limit;
        result.lastState.active = false;
        if (this.options.locked) {
            result.startY = result.y = -result.ascent;
        } else {
            result.y = 0;
            result.startY = 0;
        }
        result.minY = result.startY;
        result.done = false;
        result.lineSpacing = (int) (this.metrics.textSize * 1.2F);
        this.lineBuilder.flags = 0;
        GlyphCache builder = this.lineBuilder;
        builder.length = 0;
        builder.marks[0] = 48;
        int textEnd = this.book.text.length;
        int pendingBreak = 0;
        int chunkEnd = 0;
        while (pos < textEnd) {
            WordTextReader book = this.book;
            CharSink sink = this.bufferPool;
            int gen = this.generation.value;
            RenderState style = this.lineOptions;
            chunkEnd = book.fillCharTable(pos, sink, book.charCache, gen, style);
            // position of pos inside the 64K character window
            int index = pos - (~0xffff & pos);
            while (index < chunkEnd) {
                CharSink chars = this.bufferPool;
                char ch = ((char[]) chars.chars)[index];
                charDone: {
                    if (ch != '\0') {
                        long attr = ((long[]) chars.attrs)[index];
                        if ((attr & 0x2000200L) == 0L) {
                            if ((attr & 0x8000L) != 0L) {
                                GlyphCache word = this.lineBuilder;
                                if (word.length > 0) {
                                    if (breakLine(word, result, mode, 1)) {
                                        return;
                                    }
                                    pendingBreak = 1;
                                }
                                if (pendingBreak != 0) {
                                    if (breakLine(this.lineBuilder, result, mode, 1)) {
                                        return;
                                    }
                                    pendingBreak = 0;
                                }
                            }
                            if (ch == ' ') {
                                GlyphCache word = this.lineBuilder;
                                if (word.length != 0) {
                                    if (breakLine(word, result, mode, 1)) {
                                        return;
                                    }
                                    pendingBreak = 1;
                                }
                            } else if ('\u00ad' == ch) {
                                GlyphCache word = this.lineBuilder;
                                word.marks[word.length] = 45;
                            } else {
                                if ('\u0301' == ch && this.lineBuilder.length > 0) {
                                    this.options.getClass();
                                }
                                GlyphCache word = this.lineBuilder;
                                char[] wordChars = word.chars;
                                int at = word.length;
                                wordChars[at] = ch;
                                word.attrs[at] = ((long[]) this.bufferPool.attrs)[index];
                                word.positions[at] = pos;
                                int length = at + 1;
                                word.length = length;
                                word.marks[length] = 48;
                                // break when the word buffer is full, or in long CJK runs right after closing punctuation
                                if (length < 384) {
                                    if (length < 24 || ch < '\u3000') {
                                        break charDone;
                                    }
                                    HashMap table = CharClass.table;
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
                                            break charDone;
                                        default:
                                            at--;
                                            switch (wordChars[at]) {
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
                                                    break charDone;
                                            }
                                            break;
                                    }
                                }
                                word.flags = word.flags.intValue() | 2;
                                if (breakLine(this.lineBuilder, result, mode, 1)) {
                                    return;
                                }
                                GlyphCache current = this.lineBuilder;
                                current.flags = current.flags.intValue() & ~2;
                                pendingBreak = 1;
                            }
                        }
                    }
                }
                index++;
                pos++;
            }
        }
        GlyphCache last = this.lineBuilder;
        if (last.length > 0) {
            breakLine(last, result, mode, 1);
        }
        breakLine(this.lineBuilder, result, mode, 1);
        int lineCount = result.lineCount;
        int lastPos;
        if (lineCount > 0) {
            int remaining = ((TextRun) result.lines.get(lineCount - 1)).charCount;
            lastPos = -1;
            while (true) {
                int prev = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                lastPos = ((TextRun) result.lines.get(result.lineCount - 1)).offsets[prev];
                if (lastPos >= 0) {
                    break;
                }
                remaining = prev;
            }
        } else {
            lastPos = -1;
        }
        if (lastPos >= 0) {
            int trimmedEnd = textEnd - 1;
            while (--chunkEnd > 0) {
                char ch = ((char[]) this.bufferPool.chars)[chunkEnd];
                if (ch > ' ' || ch == '\u0003' || ch == '\u000f') {
                    break;
                }
                trimmedEnd--;
            }
            if (trimmedEnd == lastPos) {
                result.end = textEnd;
                return;
            }
            result.end = lastPos + 1;
            return;
        }
        result.end = textEnd;
    }

    public final void notifyChanged() {
        this.buffer.post(1, 1);
    }

    // nested entries are separated by '\u0001' in the path
    public final DocumentInfo openDocument(String str, LoadOptions settings) {
        String name = str;
        DocumentInfo result = this.bitmapCache2;
        result.name = null;
        result.index = 0;
        result.lastToken = null;
        result.bookmarks = null;
        result.data = null;
        if (str != null) {
            int indexOf = str.indexOf(1);
            String rest;
            if (indexOf == -1) {
                rest = "";
            } else {
                name = str.substring(0, indexOf);
                rest = str.substring(indexOf + 1);
            }
            ArrayList list;
            int kind;
            if (!name.toLowerCase().endsWith(".rar") && !name.toLowerCase().endsWith(".cbr")
                    && !name.toLowerCase().endsWith(".cbz")) {
                list = null;
                kind = 1;
            } else {
                list = new ArrayList<>(0);
                list.clear();
                kind = ArchiveReader.listEntries(name, list);
                if (kind == 13 && !name.toLowerCase().endsWith(".rar")) {
                    kind = 1;
                }
            }
            if (kind == 13 && !name.toLowerCase().endsWith(".rar")) {
                kind = 1;
            }
            if (kind == 13) {
                this.status.clear();
                return null;
            }
            NeoFile reader;
            int error;
            if (kind == 1) {
                RarReader rarReader = new RarReader();
                reader = rarReader;
                NeoFile.setDefaultMode(true);
                error = rarReader.open(null, name, null);
            } else {
                ArchiveReader archiveReader = new ArchiveReader();
                reader = archiveReader;
                archiveReader.open(null, name, list);
                error = 0;
            }
            while (reader.entryCount >= 1 && error == 0) {
                int lastIndexOf = name.lastIndexOf(46);
                String extension;
                if (lastIndexOf == -1) {
                    extension = null;
                } else {
                    extension = name.substring(lastIndexOf);
                    if (reader.format.contentEquals("decrypt")) {
                        Crypto.decrypt(reader);
                        throw null;
                    }
                }
                int indexOf1 = rest.indexOf(1);
                String remainder;
                if (indexOf1 == -1) {
                    remainder = "";
                } else {
                    String head = rest.substring(0, indexOf1);
                    indexOf1++;
                    remainder = rest.substring(indexOf1);
                    rest = head;
                }
                ArrayList entries = new ArrayList<>(0);
                entries.clear();
                ZipReader zipReader;
                if (reader.format.equalsIgnoreCase("bypassrar")) {
                    BypassRarReader bypass = new BypassRarReader();
                    bypass.open(reader, rest, list);
                    int zipKind = ZipReader.detect(bypass, extension, ".cbr");
                    if (zipKind != 11) {
                        zipKind = ZipReader.detect(bypass, extension, ".cbz");
                    }
                    if (zipKind != 11) {
                        reader = bypass;
                        name = rest;
                        rest = remainder;
                        error = 0;
                        continue;
                    }
                    zipReader = new ZipReader(0);
                    reader = zipReader;
                    zipReader.open(bypass, rest, entries);
                    error = 0;
                } else {
                    int containerKind = ContainerReader.detect(reader, extension, entries);
                    if (containerKind != 2) {
                        if (containerKind == 10) {
                            ContainerReader container = new ContainerReader();
                            container.open(reader, "/fb3/body.xml", entries);
                            Fb3Packager packager = new Fb3Packager();
                            reader = packager;
                            packager.open(container, rest, entries);
                            error = 0;
                        } else if (containerKind == 4) {
                            ContainerReader container = new ContainerReader();
                            container.open(reader, "/META-INF/container.xml", entries);
                            EpubContainerParser epubParser = new EpubContainerParser();
                            reader = epubParser;
                            epubParser.open(container, rest, entries);
                            error = 0;
                        } else {
                            if (containerKind == 8 || containerKind == 9) {
                                return result;
                            }
                            int detected = FormatDetector.detect(reader, extension);
                            if (detected == 6) {
                                MobiReader mobiReader = new MobiReader();
                                mobiReader.nested = true;
                                mobiReader.open(reader, rest, entries);
                                reader = mobiReader;
                                error = 0;
                            } else {
                                if (detected == 5) {
                                    return result;
                                }
                                if (detected == 7) {
                                    return null;
                                }
                                if (FormatProbe.probe(reader, rest, extension) == 3) {
                                    return result;
                                }
                            }
                        }
                    } else {
                        ContainerReader container = new ContainerReader();
                        container.open(reader, rest, entries);
                        int zipKind = ZipReader.detect(container, extension, ".cbz");
                        if (zipKind != 11) {
                            zipKind = ZipReader.detect(container, extension, ".cbr");
                        }
                        if (zipKind != 11) {
                            reader = container;
                            name = rest;
                            rest = remainder;
                            error = 0;
                            continue;
                        }
                        zipReader = new ZipReader(0);
                        reader = zipReader;
                        zipReader.open(container, rest, entries);
                        error = 0;
                    }
                }
                if (reader.entryCount < 1 || error != 0) {
                    return null;
                }
                int cbzId = CbzFormat.id;
                WordTextReader document;
                if (!reader.format.contentEquals("cbzr") && !CbzFormat.matches(reader)) {
                    int fb3Id = Fb3Format.id;
                    if (reader.format.contentEquals("fb3")) {
                        document = new Fb3Document();
                    } else {
                        int mobiId = MobiFormat.id;
                        if (reader.format.startsWith("mobi")) {
                            document = new MobiDocument();
                        } else {
                            int epubId = EpubFormat.id;
                            if (reader.format.contentEquals("epub")) {
                                document = new EpubDocumentParser();
                            } else {
                                if (!Fb2Format.matches(reader)) {
                                    return result;
                                }
                                document = new GenericDocument();
                            }
                        }
                    }
                } else {
                    document = new CbzDocument();
                }
                settings.flags &= 0x7fffffff;
                document.setSource(settings, reader, this.options);
                document.finishTokens();
                if (document.text.length < 1) {
                    return null;
                }
                result.name = null;
                result.index = 0;
                result.lastToken = document.lastToken;
                result.bookmarks = document.bookmarks;
                result.data = null;
                if (settings.loadCover && document.defaultName != null) {
                    ResourceRef ref = document.findOrCreateRef("*");
                    if (ref != null) {
                        this.bitmapCache.getClass();
                        PdfDocumentHandle.resolve(ref, document);
                        byte[] bArr = ref.data;
                        if (bArr != null) {
                            result.data = bArr;
                        }
                    }
                }
                return result;
            }
        }
        return null;
    }

    public final void resetStyles() {
        for (int i = 1; i < 4; i++) {
            this.lineOptions.bold[i] = this.lineOptions.bold[0];
            this.lineOptions.italic[i] = this.lineOptions.italic[0];
            if (i == 2) {
                this.lineOptions.fontNames[i] = this.lineOptions.fontNames[0];
            }
            if (i != 0) {
                this.lineOptions.spacings[i] = 0;
            }
            if (i != 0) {
                this.lineOptions.scales[i] = 100;
            }
            this.lineOptions.adjustments[i] = this.lineOptions.adjustments[0];
        }
        if (this.lineOptions.indent < 0) {
            this.lineOptions.indent = 0;
        }
        if (this.lineOptions.indent > 200) {
            this.lineOptions.indent = 200;
        }
        this.lineOptions.colors[10] = 8421504;
        this.lineOptions.colors[9] = ((int[]) this.colorTable.colors)[9];
        this.lineOptions.colors[8] = ((int[]) this.colorTable.colors)[8];
        this.lineOptions.colors[11] = ((int[]) this.colorTable.colors)[11];
        this.lineOptions.colors[12] = ((int[]) this.colorTable.colors)[12];
        this.lineOptions.colors[13] = ((int[]) this.colorTable.colors)[13];
        this.lineOptions.colors[14] = ((int[]) this.colorTable.colors)[14];
        this.lineOptions.colors[15] = ((int[]) this.colorTable.colors)[15];
        this.lineOptions.colors[16] = ((int[]) this.colorTable.colors)[16];
        this.lineOptions.mode = this.options.orientation;
        this.lineOptions.changed = false;
        this.lineOptions.offset = 0;
        if (this.options.locked) {
            this.lineOptions.hyphenation = false;
        }
        this.lineOptions.lightText = (this.lineOptions.colors[1] & 255) > 160 && (this.lineOptions.colors[1] & 65280) > 40960 && (this.lineOptions.colors[1] & 16711680) > 10485760;
        this.lineOptions.darkText = !this.lineOptions.lightText;
        Painter painter = this.drawer;
        for (int i2 = 0; i2 <= 65535; i2++) {
            painter.glyphMap[i2] = (char) 65535;
        }
        painter.getClass();
        this.lineOptions.getClass();
        if (10 != painter.level) {
            painter.level = 10;
        }
        this.bitmapSource.cache.clear();
        resetBuffers();
        WordTextReader bVar = this.book;
        if (bVar != null && !bVar.empty) {
            calculatePages();
        }
        this.generation.value++;
    }

    public final synchronized void applyStyle(CurlSettings settings) {
        if (this.options.locked) {
            return;
        }
        settings.shadowConfig.size = ((int) (settings.shadowConfig.size * 4.0f)) / 4.0f;
        if (settings.shadowConfig.size < 5.0f) {
            settings.shadowConfig.size = 5.0f;
        }
        if (settings.shadowConfig.size > 240.0f) {
            settings.shadowConfig.size = 240.0f;
        }
        this.lineOptions.bold[0] = false;
        this.lineOptions.sizes[0] = settings.shadowConfig.size;
        this.lineOptions.italic[0] = false;
        if (settings.shadowConfig.spacing < 10) {
            settings.shadowConfig.spacing = 10;
        }
        if (settings.shadowConfig.spacing > 200) {
            settings.shadowConfig.spacing = 200;
        }
        if (settings.shadowConfig.indent < 10) {
            settings.shadowConfig.indent = 10;
        }
        if (settings.shadowConfig.indent > 200) {
            settings.shadowConfig.indent = 200;
        }
        if (settings.shadowConfig.width < 30) {
            settings.shadowConfig.width = 30;
        }
        if (settings.shadowConfig.width > 100) {
            settings.shadowConfig.width = 100;
        }
        this.lineOptions.sizes[1] = settings.shadowConfig.spacing;
        this.lineOptions.sizes[2] = 100.0f;
        this.lineOptions.sizes[3] = settings.shadowConfig.indent;
        this.lineOptions.sizes[4] = settings.shadowConfig.width;
        if (settings.shadowConfig.fontName != null && settings.shadowConfig.fontName.length() > 0) {
            this.lineOptions.fontNames[0] = String.copyValueOf(settings.shadowConfig.fontName.toCharArray());
        } else {
            this.lineOptions.fontNames[0] = "Serif";
        }
        if (settings.shadowConfig.altFontName != null) {
            this.lineOptions.fontNames[1] = String.copyValueOf(settings.shadowConfig.altFontName.toCharArray());
        } else {
            this.lineOptions.fontNames[1] = this.lineOptions.fontNames[0];
        }
        this.lineOptions.fontNames[3] = this.lineOptions.fontNames[0];
        if (settings.shadowConfig.adjustment < -50) {
            settings.shadowConfig.adjustment = -50;
        }
        if (settings.shadowConfig.adjustment > 50) {
            settings.shadowConfig.adjustment = 50;
        }
        this.lineOptions.adjustments[0] = settings.shadowConfig.adjustment;
        this.lineOptions.spacings[0] = 0;
        this.lineOptions.scales[0] = 100;
        this.lineOptions.custom = true;
        this.lineOptions.indent = 20;
        this.lineOptions.marginLeft = -settings.marginLeft;
        this.lineOptions.marginRight = -settings.marginRight;
        this.lineOptions.marginTop = -settings.marginTop;
        this.lineOptions.marginBottom = -settings.marginBottom;
        this.lineOptions.applied = true;
        this.lineOptions.alignment = 3;
        this.lineOptions.colors[0] = settings.backgroundPaint.color;
        this.lineOptions.colors[1] = settings.backgroundPaint.textColor;
        this.lineOptions.colors[2] = 2201331;
        this.lineOptions.colors[3] = settings.backgroundPaint.color;
        this.lineOptions.colors[4] = settings.backgroundPaint.color;
        this.lineOptions.colors[5] = settings.backgroundPaint.color;
        this.lineOptions.colors[6] = settings.backgroundPaint.color;
        this.options.styled = true;
        this.options.blocked = settings.isBlocked;
        this.options.enabled = false;
        if (this.options.mode == 1) {
            this.options.enabled = false;
        }
        this.lineOptions.reversed = false;
        if (this.options.mode == 1) {
            this.lineOptions.reversed = settings.isReversed;
            if (this.lineOptions.reversed) {
                this.lineOptions.marginBottom = 0;
                this.lineOptions.marginRight = 0;
                this.options.enabled = false;
                this.options.blocked = false;
                settings.enabled = false;
            }
        } else {
            settings.isReversed = false;
        }
        this.options.enabled = this.options.enabled;
        this.lineOptions.hyphenation = settings.enabled && !this.lineOptions.reversed;
        this.lineOptions.getClass();
        resetStyles();
        if (this.status.state() == 3) {
            processState();
        }
        notifyChanged();
    }

    public final void setCursor(int page, int start, int end) {
        LineStates states = this.currentMode;
        int currentPage = states.page;
        Selection selection = states.selection;
        if (page == currentPage && start == selection.start && end == selection.end) {
            return;
        }
        states.version++;
        states.page = page;
        selection.start = start;
        selection.end = end;
        selection.anchor = -1;
        notifyChanged();
    }
}
