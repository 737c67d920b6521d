package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Layout state for one book: text runs, line boxes, style settings, and three cached page bitmaps
 * for the current, following and preceding page. The page entry points synchronize on the
 * instance.
 */
public final class LineLayout {
    public int drawCount;
    /**
     * Offset of the current page. Slot keys and neighbour offsets are derived from it.
     */
    public int pendingCount;
    public BookState bookInfo;
    public long styleFlags;
    /**
     * Slot generations are compared with generation.value, so changing it makes every cached page
     * bitmap stale.
     */
    public final ByteRange generation = new ByteRange(0, 3);
    public ReaderCallbacks activeLine = null;
    public final ByteRange status;
    public final ClassCache renderer;
    public BookState book;
    public final Throttle buffer;
    public final StyleApplier bitmapSource;
    public final Painter drawer;
    public final PdfDocumentHandle bitmapCache;
    public final PageSlot[] bitmapSlots;
    public final CacheStore cacheStore;
    public final PaintMetrics metrics;
    public final ListStateHolder canvas;
    public CharSink fontRegistry;
    public final DocumentInfo leftBuffer;
    public final DocumentInfo bitmapCache2;
    public final RenderState lineOptions;
    public final ParseOptions2 options;
    public final AdviceHolder colorTable;
    public final ArrayList pages;
    public final ByteRange margin;
    public PageSlot pageSlot;
    public PageSlot cachedSlot;
    public PageSlot bitmapSlot;
    public final LayoutConfig2 config;
    public final GlyphCache lineBuilder;
    public final GlyphCache lineBuffer;
    public final CharSink bufferPool;
    public final CharSink charBuffer;
    public final LineBox[][] boxGrid;
    public final LineStates currentMode;
    /**
     * -1 except while the following page is rendered for position 1.
     */
    public int hitCount;
    public final TagSpec fallback;
    public final LineSpacing lineSpacing;
    public ArrayList highlights;
    public final TileData tileData;
    public int columnCount2;
    public int columnCount;
    public boolean dirty;
    public int keptLines;

    public LineLayout() {
        ByteRange range = new ByteRange(1);
        range.value = 0;
        status = range;
        this.renderer = new ClassCache(2);
        this.book = null;
        Throttle throttle = new Throttle();
        throttle.started = false;
        throttle.stopped = false;
        throttle.flushed = false;
        throttle.owner = null;
        buffer = throttle;
        this.bitmapSource = new StyleApplier();
        this.drawer = new Painter();
        this.bitmapCache = new PdfDocumentHandle();
        this.bitmapSlots = new PageSlot[]{new PageSlot(), new PageSlot(), new PageSlot()};
        this.cacheStore = new CacheStore();
        PaintMetrics paintMetrics = new PaintMetrics();
        paintMetrics.marginLeft = 0;
        paintMetrics.marginTop = 0;
        paintMetrics.marginRight = 0;
        paintMetrics.marginBottom = 0;
        paintMetrics.paddingLeft = 0;
        paintMetrics.paddingTop = 0;
        paintMetrics.paddingRight = 0;
        paintMetrics.imageGap = 0;
        paintMetrics.paddingBottom = 0;
        paintMetrics.lineGap = 0;
        paintMetrics.wordGap = 0;
        paintMetrics.letterGap = 0;
        paintMetrics.justify = false;
        this.metrics = paintMetrics;
        this.canvas = new ListStateHolder();
        fontRegistry = null;
        this.leftBuffer = new DocumentInfo();
        this.bitmapCache2 = new DocumentInfo();
        this.lineOptions = new RenderState();
        this.options = new ParseOptions2();
        AdviceHolder holder = new AdviceHolder(4, false);
        holder.values = new int[32];
        this.colorTable = holder;
        this.pages = new ArrayList<>(128);
        this.margin = new ByteRange(0, 3);
        this.pageSlot = null;
        this.cachedSlot = null;
        this.bitmapSlot = null;
        this.config = new LayoutConfig2();
        this.lineBuilder = new GlyphCache(1);
        this.lineBuffer = new GlyphCache(1);
        this.bufferPool = new CharSink(this, 7);
        this.charBuffer = new CharSink(this, 7);
        boxGrid = new LineBox[][]{{new LineBox(), new LineBox()}, {new LineBox(), new LineBox()}, {new LineBox(), new LineBox()}};
        currentMode = new LineStates(this);
        new MultiTypeHandler();
        hitCount = -1;
        fallback = new TagSpec(this);
        this.lineSpacing = new LineSpacing(3);
        highlights = null;
        this.tileData = new TileData();
        
        status.reset();
        columnCount2 = 0;
        columnCount = 0;
        
        // Throttle.LOCK is a static lock, so this reset is serialized with every other holder of
        // it.
        synchronized (Throttle.LOCK) {
            buffer.clear();
            buffer.close();
            buffer.head = null;
            buffer.tail = null;
            buffer.owner = null;
        }
        
        hitCount = -1;
        this.dirty = false;
        
        LineBox.init(boxGrid[0][0], 1);
        LineBox.init(boxGrid[0][1], 1);
        LineBox.init(boxGrid[1][0], 2);
        LineBox.init(boxGrid[1][1], 2);
        LineBox.init(boxGrid[2][0], 2);
        LineBox.init(boxGrid[2][1], 2);
        this.keptLines = 0;
    }

    /**
     * Reads offsets[0] even when length is 0, so offsets needs at least one element. A length of 0
     * or 1 returns the first offset.
     */
    public static int findMax(final TextRun textRun) {
        final int count = textRun.length;
        int max = textRun.offsets[0];
        for (int i = 1; i < count; ++i) {
            final int value = textRun.offsets[i];
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    public static int findMin(final TextRun textRun) {
        final int count = textRun.length;
        int min;
        int index;
        for (min = textRun.offsets[0], index = 1; index < count; ++index) {
            final int value = textRun.offsets[index];
            // Negative values after the first are ignored. A negative first offset is returned
            // unchanged.
            if (value < min && value >= 0) {
                min = value;
            }
        }
        return min;
    }

    /**
     * Requires length of at least 1, since the new char copies the previous char's flags, and
     * length below capacity. Growing right after the append keeps room for the next one.
     */
    public static void appendChar(final TextRun textRun, final char c, final int advance, final int offset) {
        textRun.chars[textRun.length] = c;
        final long[] t = textRun.flags;
        final int o = textRun.length;
        final long prevFlags = t[o - 1];
        t[o] = prevFlags;
        // After a char with bit 0x800, the copied flags lose bits 0x70008000.
        if ((prevFlags & 0x800L) != 0L) {
            t[o] &= ~0x70008000L;
        }
        textRun.offsets[textRun.length] = offset;
        textRun.advances[textRun.length] = advance;
        ++textRun.length;
        if (textRun.length >= textRun.capacity) {
            TextRun.grow(textRun);
        }
    }

    /**
     * Glyphs with bit 0x800 are counted in markedCount and left out of textAscent and the inner
     * metrics. ascent and descent take every glyph.
     */
    public static void appendRun(final TextRun textRun, final GlyphCache glyphCache, final int count) {
        for (int i = 0; i < count; ++i) {
            final long flag = glyphCache.flags[i];
            int regular = 1;
            if ((flag & 0x800L) != 0x0L) {
                if (textRun.leadingPending) {
                    final int z = textRun.leadingOffset;
                    // The first marked glyph, with leadingPending set and a negative
                    // leadingOffset, moves startX right once, e.g. -5 adds 5.
                    if (z < 0) {
                        textRun.startX -= z;
                        textRun.leadingPending = false;
                    }
                }
                ++textRun.markedCount;
                regular = 0;
            }
            final int o = textRun.length;
            textRun.chars[o] = glyphCache.chars[i];
            textRun.flags[o] = flag;
            textRun.offsets[o] = glyphCache.offsets[i];
            textRun.advances[o] = glyphCache.advances[i];
            if (textRun.descent < glyphCache.descents[i]) {
                textRun.descent = glyphCache.descents[i];
            }
            if (textRun.ascent < glyphCache.ascents[i]) {
                textRun.ascent = glyphCache.ascents[i];
            }
            if (regular != 0 && textRun.textAscent < glyphCache.ascents[i]) {
                textRun.textAscent = glyphCache.ascents[i];
            }
            // o > 0 excludes the first glyph of the whole run, not just the first of this batch.
            if (regular != 0 && o > 0 && textRun.innerAscent < glyphCache.ascents[i]) {
                textRun.innerAscent = glyphCache.ascents[i];
            }
            if (regular != 0 && o > 0 && textRun.innerDescent < glyphCache.descents[i]) {
                textRun.innerDescent = glyphCache.descents[i];
            }
            ++textRun.length;
            if (textRun.length >= textRun.capacity) {
                TextRun.grow(textRun);
            }
        }
    }

    public static void shiftLine(final TextRun textRun, final LineBox lineBox) {
        final LineMetrics metrics = lineBox.metrics;
        final ArrayList runs = lineBox.runs;
        // delta brings shift up to target, e.g. target 12 and shift 5 move the run and the extent
        // by 7. Afterwards shift equals target and the line is no longer pending.
        final int delta = metrics.target - lineBox.shift;
        if (textRun == null) {
            // Without a run, the last visible run before the current one takes the shift
            for (int i = lineBox.runIndex - 1; i > 0; --i) {
                if (!((TextRun)runs.get(i)).hidden) {
                    TextRun textRun2 = (TextRun) runs.get(i);
                    textRun2.descent += delta;
                    break;
                }
            }
        }
        else {
            textRun.descent += delta;
        }
        lineBox.shift += delta;
        lineBox.extent += delta;
        lineBox.metrics.pending = false;
    }

    /**
     * In page-list mode, locates the entry of the page starting at the given offset,
     * or else the last one starting before it. In other modes the offset is returned unchanged.
     *
     * @param page offset to look up
     * @return index of the matching page entry, or the offset itself
     */
    public final int findPageIndex(int page) {
        int ret, pageInfo;
        ArrayList entries = this.pages;
        // Assumes entries are sorted by ascending offset. With offsets 0, 100 and 250, page 180
        // gives 1 and 300 gives 2. An empty list gives -1.
        if (options.viewMode == 2) {
            for (pageInfo = 0; pageInfo < entries.size(); pageInfo++) {
                if (((PageEntry)entries.get(pageInfo)).offset == page) {
                    ret = pageInfo;
                    return ret;
                }
                if (((PageEntry)entries.get(pageInfo)).offset > page) {
                    if (pageInfo <= 0) {
                        ret = 0;
                        return ret;
                    }
                    ret = pageInfo - 1;
                    return ret;
                }
            }

            ret = entries.size() - 1;
        } else {
            ret = page;
        }

        return ret;
    }

    /**
     * Finds an offset close to the given one where a page may start: a nearby chunk boundary,
     * or else the next space or break-flagged character.
     */
    public final int findBreakPoint(int startOffset) {
        int offset, limit, nChars = book.index.length;
        // Texts under 512 chars, or with fewer than 3 chunks, keep the offset unchanged.
        if (nChars < 512 || ((ArrayList)book.index.chunks).size() < 3) {
            return startOffset;
        }

        int chunkIndex = book.index.indexOf(startOffset);
        Node chunk = (Node)((ArrayList)book.index.chunks).get(chunkIndex);
        int leaf = chunk.start;
        int leafLen = chunk.length;
        // Snaps back to the chunk start when it is within 128 chars, e.g. a chunk starting at 1000
        // and offset 1100 give 1000.
        if (leaf + 128 >= startOffset) {
            return leaf;
        }
        // Snaps forward to the chunk end when it is less than 128 chars ahead and the text goes on
        // beyond offset + 128. With a chunk covering 1000..1400, offset 1300 gives 1400.
        if (startOffset + 128 > leaf + leafLen && startOffset + 128 < nChars) {
            return leaf + leafLen;
        } else {
            offset = startOffset;
            while (offset < nChars) {
                limit = book.fillChars(offset, bufferPool, book.fontState, this.generation.value, this.lineOptions);
                // The buffer index is the offset's low 16 bits, e.g. offset 70000 reads index
                // 4464. i and offset advance together.
                for (int i = offset - (offset & 0xFFFF0000); i < limit; i++, offset++) {
                    char ch = ((char[]) bufferPool.chars)[i];
                    // Zero chars never count as a break point.
                    if (ch != 0 && (ch == ' ' || (((long[]) bufferPool.flags)[i] & 0x8000L) != 0)) {
                        return offset;
                    }
                }
            }

            // Reached when no space or flagged char is found before the end of the text.
            return startOffset;
        }
    }

    /**
     * Parses the built-in stylesheet (when the current one differs from it) and the current one,
     * then copies the resolved settings into the options' CSS context.
     */
    public final void loadDefaultStyle()
    {
        StyleSheetBuilder mainCSS = new StyleSheetBuilder();
        CssContext rules = this.options.css;
        mainCSS.limit = 0x0FFFFFFF;
        CssRule css = new CssRule();
        css.selector = "::default";
        mainCSS.rules.add(css);
        try {
            // The built-in stylesheet is parsed only when the current one is non-null and differs
            // from it, so the same text is never parsed twice. When parsed, it goes in before the
            // current one.
            if (StyleSheetBuilder.DEFAULT_CSS != null && !StyleSheetBuilder.DEFAULT_CSS.contentEquals("body {text-indent:1em; text-align:justify;}body.reader-notes {text-indent:1em; margin-left:1em; text-shadow:0;}body.reader-left {text-indent:0em; text-align:left; margin-left:0; margin-right:0;}body.reader-right {text-indent:0em; text-align:right; margin-left:0; margin-right:0;}body.reader-center {text-indent:0em; text-align:center; margin-left:0; margin-right:0;}title {font-family:fantasy; text-indent:0; text-shadow:1; font-size:1.44rem; text-align:center; margin-top:2%; margin-bottom:3%; margin-left:10%; margin-right:10%; hyphens:none;}subtitle {font-size:1.2rem; text-align:center; text-indent:0; margin-top:1%; margin-bottom:1%; margin-left:5%; margin-right:5%;}body.reader-sup {font-size:70%;}body.reader-first-letter {font-family:fantasy; font-size:1.44rem; font-weight:bold}image {text-indent:0;}")) {
                byte[] defaultBytes = ("body {text-indent:1em; text-align:justify;}body.reader-notes {text-indent:1em; margin-left:1em; text-shadow:0;}body.reader-left {text-indent:0em; text-align:left; margin-left:0; margin-right:0;}body.reader-right {text-indent:0em; text-align:right; margin-left:0; margin-right:0;}body.reader-center {text-indent:0em; text-align:center; margin-left:0; margin-right:0;}title {font-family:fantasy; text-indent:0; text-shadow:1; font-size:1.44rem; text-align:center; margin-top:2%; margin-bottom:3%; margin-left:10%; margin-right:10%; hyphens:none;}subtitle {font-size:1.2rem; text-align:center; text-indent:0; margin-top:1%; margin-bottom:1%; margin-left:5%; margin-right:5%;}body.reader-sup {font-size:70%;}body.reader-first-letter {font-family:fantasy; font-size:1.44rem; font-weight:bold}image {text-indent:0;}").getBytes("UTF-8");
                mainCSS.parse(0, defaultBytes, -1, 0, 65001, null, -1);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            byte[] cssBytes = StyleSheetBuilder.DEFAULT_CSS.getBytes("UTF-8");
            mainCSS.parse(0, cssBytes, -1, 0, 65001, null, -1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        rules.textFlags = 580542139465728L;
        // One ResultHolder serves every lookup, so each value is read before the next lookup, and
        // a rewind precedes each lookup.
        mainCSS.rewind();
        ResultHolder result = mainCSS.result;
        if (mainCSS.lookup(0L, result)) {
            rules.textFlags = result.bits & 0xffc0000000000L;
        }
        mainCSS.rewind();
        if (mainCSS.lookup(2982001636971306295L, result)) {
            rules.indents = result.bits & 0x3fffff0003fffL;
        }
        mainCSS.rewind();
        if (mainCSS.lookup(-8057489401523226963L, result)) {
            // The size is truncated and clamped to 20..511, e.g. 14.5 becomes 20 and 600 becomes
            // 511. 511 is the largest value whose 9 bits from bit 16 all pass the mask.
            long size = (int) result.floatValue;
            if (size < 20L) {
                size = 20L;
            }
            rules.fontSpec = ((size > 511L ? 511L : size) << 16 | result.intValue) & 0x8dff0083L;
        }
        // Used when no line-height rule is found.
        rules.lineHeight = 0.699999988079071D;
        mainCSS.rewind();
        if (mainCSS.lookup(3103019393315396L, result)) {
            if (result.floatValue < 20.0F) {
                result.floatValue = 20.0F;
            }

            if (result.floatValue > 511.0F) {
                result.floatValue = 511.0F;
            }

            // The value is clamped to 20..511 first, so lineHeight ends up between 0.2 and 5.11,
            // e.g. 120 gives 1.2.
            rules.lineHeight = result.floatValue / 100.0F;
        }

        // Rules are dropped so the builder holds nothing once the settings are copied.
        mainCSS.rules.clear();
    }

    /**
     * Returns the book's own list, or null when busy, when the state is not 3 or when the list is
     * empty.
     */
    public final synchronized ArrayList getPendingLines() {
        if (this.options.busy) {
            return null;
        }
        if (this.status.getState() != 3) {
            return null;
        } else if (this.book.pendingLines.size() < 1) {
            return null;
        } else {
            return this.book.pendingLines;
        }
    }

    /**
     * Sizes the image referenced by the run's character so that it fits the available box,
     * halving or doubling it, and stores the number of remaining shrink steps in the run's flags.
     *
     * @param runProps source of current run
     * @param runPos position of the image character in the run
     * @param line current line
     * @param minRM maximum height available
     * @param justification 2 narrows the available width, 1 may shift the line to make room
     */
    public final void adjustRunSpacing(GlyphCache runProps, int runPos, LineBox line, int minRM, int justification) {
        int[] chars = runProps.offsets;
        long[] flags = runProps.flags;
        int img_index = chars[runPos];
        int edge_gap = this.metrics.imageGap >= 2 ? this.metrics.imageGap : 2;
        int maxWidth = this.config.width - edge_gap;
        int maxHeight = this.config.height > minRM ? minRM : this.config.height;
        if (justification == 2) {
            maxWidth >>= 4;
        }

        // Size and shrink-step bits are cleared first so that a result from an earlier layout
        // never survives.
        flags[runPos] &= ~0xc000000L;
        flags[runPos] &= ~0x7c000000L;
        String uri = this.book.getAttribute(img_index, 2);
        DataUriSource src = null;
        // The URI ":" is treated like a missing one.
        if (uri != null && !":".contentEquals(uri)) {
            src = this.book.findImage(uri);
        }

        ListStateHolder ss = this.canvas;
        if (src != null && src.type != 255) {
            // A decoded source is registered only after the bitmap cache has been trimmed. The
            // trim argument is larger when book.largeCache is set.
            if (src.needsDecode) {
                PdfDocumentHandle.load(src, this.book);
                PdfDocumentHandle cachefile = this.bitmapCache;
                if (this.book.largeCache) {
                    cachefile.evict(6, this.book.resources);
                } else {
                    cachefile.evict(2, this.book.resources);
                }

                cachefile.register(src);
            }

            if (src.height != -1) {
                src.lastUsed = System.currentTimeMillis();
                ss.width = src.width;
                ss.height = src.height;
                // Bit 26 records that the size is known. Without it the image gets the 16x16
                // placeholder below.
                flags[runPos] |= 67108864L;
            }
        }

        if ((flags[runPos] & 67108864L) != 0L) {
            // Results are left in canvas.scaledWidth and scaledHeight. The canvas is shared, so
            // each call overwrites the previous result.
            ss.scaledWidth = ss.width;
            ss.scaledHeight = ss.height;

            int shrinkSteps;
            // Halves both sides, at most 7 times, until the image fits. Example: 1600x1200 into a
            // 600x800 box halves twice to 400x300, with shrinkSteps 2.
            for (shrinkSteps = 0; (ss.scaledWidth > maxWidth || ss.scaledHeight > maxHeight) && (long) shrinkSteps < 7L; ++shrinkSteps) {
                ss.scaledWidth >>= 1;
                ss.scaledHeight >>= 1;
            }

            // With bit 32 set, the image grows back by doubling while both sides are below the
            // limits, and each doubling gives back one shrink step. In the example, 400x300
            // doubles once to 800x600 and shrinkSteps drops to 1, overshooting the width.
            if ((flags[runPos] & 4294967296L) != 0L) {
                label402:
                {
                    while (ss.scaledWidth < maxWidth) {
                        if (ss.scaledHeight >= maxHeight) {
                            break label402;
                        }

                        ss.scaledWidth <<= 1;
                        ss.scaledHeight <<= 1;
                        shrinkSteps = shrinkSteps > 0 ? shrinkSteps - 1 : shrinkSteps;
                    }
                }
            } else if (this.options.imageScale > 1.0F) {
                int power;
                // Allows at most (int) (imageScale - 1) doublings, e.g. 3.5 allows two, and only
                // while both sides stay below the limits.
                for (power = (int) (this.options.imageScale - 1.0F); ss.scaledWidth < maxWidth && ss.scaledHeight < maxHeight && power > 0; --power) {
                    ss.scaledWidth <<= 1;
                    ss.scaledHeight <<= 1;
                    shrinkSteps = shrinkSteps > 0 ? shrinkSteps - 1 : shrinkSteps;
                }
            }

            // Any overshoot from doubling, and any shrunk image, is scaled by the smaller ratio so
            // the result touches one limit and exceeds neither. The example gives factor 600/800 =
            // 0.75 and ends at 600x450.
            if (ss.scaledWidth > maxWidth || ss.scaledHeight > maxHeight || shrinkSteps > 0) {
                float widthRatio = ((float) maxWidth) / ((float) ss.scaledWidth);
                float heightRatio = ((float) maxHeight) / ((float) ss.scaledHeight);
                float factor = Math.min(widthRatio, heightRatio);
                ss.scaledWidth = (int) ((float) ss.scaledWidth * factor);
                ss.scaledHeight = (int) ((float) ss.scaledHeight * factor);
            }

            if ((long) shrinkSteps > 7L) {
                flags[runPos] &= 67108864L;
            } else {
                // The remaining shrink steps are stored from bit 28. The loops keep them at 7 or
                // below, so they fit inside the bits cleared above.
                flags[runPos] |= (long) shrinkSteps << 28;

                TextRun lastTxt;
                // In mode 1, when the scaled image would bring a pending line to minRM or beyond,
                // the line's shift goes to its current run. When that run is empty, it goes to the
                // last visible earlier run.
                if (line.metrics.pending && justification == 1 && line.metrics.height + ss.scaledHeight >= minRM) {
                    lastTxt = (TextRun) line.runs.get(line.runIndex);
                    if (lastTxt.length > 0) {
                        shiftLine(lastTxt, line);
                        return;
                    }

                    shiftLine((TextRun) null, line);
                }

                return;
            }
        }
        // Placeholder size for an image with no source, a type of 255 or an unknown height.
        ss.scaledWidth = 16;
        ss.scaledHeight = 16;
    }

    /**
     * Looks up the resource with the given name, decoding it first if needed, and wraps its data.
     *
     * @param selector name of the resource
     * @return the wrapped data, or null when it is not available
     */
    public final synchronized LinkDestination getStyleFor(String selector)
    {
        if (this.options.busy) {
            return null;
        } else if (this.status.getState() != 3) {
            return null;
        } else {
            DataUriSource src = this.book.findImage(selector);
            if (src != null) {
                // Decoded here without trimming the cache first.
                if (src.needsDecode) {
                    PdfDocumentHandle.load(src, this.book);
                    this.bitmapCache.register(src);
                }

                LinkDestination destination = new LinkDestination(4, false);
                destination.data = src.data;
                return destination;
            } else {
                return null;
            }
        }
    }

    /**
     * Returns the page slot for the requested position, rendering it first when its bitmap is out of date.
     * Position 2 is the current page, 3 the following page and the others the preceding page.
     *
     * @param position which page is requested
     * @param xClick slot width
     * @param yClick slot height
     * @return a pageSlot with the rendered bitmap, or null when there is none
     */
    public final synchronized PageSlot getCursor(int position, int xClick, int yClick)
    {
        int alignedX = SizeUtils.round(xClick);
        int alignedY = SizeUtils.round(yClick);
        int state = this.status.getState();
        int slotKey = -1;
        // While the state is neither 3 nor above 4, only position 2 is served. It comes from slot
        // 2, as a background with pageSlot drawn centered, and every other position gets null.
        // State 3 and states above 4 take the page path below.
        if (state != 3 && this.status.getState() <= 4) {
            if (position == 2) {
                // getClass() throws NullPointerException when activeLine is null, before any slot
                // is touched.
                this.activeLine.getClass();
                PageSlot cache = this.bitmapSlots[2];

                if (this.status.getState() != 0) {
                    // The key is -2 for nonzero states and -1 for state 0, so moving between them
                    // forces a redraw even within one generation.
                    slotKey = -2;
                }

                if (cache.width != alignedX || cache.height != alignedY) {
                    ShiftJisDecoder.resize(cache, xClick, yClick, this.generation);
                }

                // A slot is reused only while both its generation and its key match. Changing
                // generation.value invalidates every slot at once.
                if (cache.generation == this.generation.value && cache.key == slotKey) {
                    return cache;
                }
                cache.generation = this.generation.value;
                cache.key = slotKey;
                this.drawer.begin(cache, this.lineOptions.colors[1]);
                this.setupLayout();
                Painter painter = this.drawer;
                RenderState renderState = this.lineOptions;
                painter.fill(xClick, yClick, renderState.colors[1], renderState.theme);
                if (this.status.getState() != 0) {
                    PageSlot cachedCache = this.pageSlot;
                    int width = cachedCache.width;
                    int height = cachedCache.height;
                    // The shift applies after the subtraction: (1080 - 400) >> 1 = 340 centers a
                    // 400-wide image in 1080.
                    this.drawer.drawSlot(xClick - width >> 1, yClick - height >> 1, width, height, cachedCache, true, false);
                }

                this.drawer.finish(cache, xClick, yClick);
                return cache;
            }
            return null;
        }

        // Set when the current page was requested but its neighbours still have to be rendered
        boolean keepCurrent = false;
        if (position == 2) {
            this.activeLine.getClass();
            // Slot 0 holds the current page, slot 1 the following page and slot 2 the preceding
            // page.
            PageSlot current = this.bitmapSlots[0];
            if (current.width != alignedX || current.height != alignedY) {
                ShiftJisDecoder.resize(current, xClick, yClick, this.generation);
            }
            if (current.generation == this.generation.value && this.pendingCount == current.key) {
                LineStates states = this.currentMode;
                // A valid current slot is still redrawn when the mode is not 1 and the drawn
                // version lags behind the version.
                if (states.mode != 1 && states.version != states.drawnVersion) {
                    this.drawer.begin(current, this.lineOptions.colors[1]);
                    this.setupLayout();
                    this.renderPage(this.pendingCount, 0, false);
                    this.drawer.finish(current, xClick, yClick);
                    LineStates redrawn = this.currentMode;
                    redrawn.drawnVersion = redrawn.version;
                }
            } else {
                current.generation = this.generation.value;
                current.offset = current.key = this.pendingCount;
                this.drawer.begin(current, this.lineOptions.colors[1]);
                this.setupLayout();
                this.renderPage(this.pendingCount, 0, true);
                this.drawer.finish(current, xClick, yClick);
            }
            this.activeLine.getClass();
            TagSpec neighbours = this.fallback;
            // When the neighbour offsets for this page and generation are not yet known,
            // keepCurrent sends the code on to render the following page, and slot 0 is returned
            // afterwards.
            if (!(neighbours.offset == this.pendingCount && neighbours.previous != -1 && neighbours.generation == this.generation.value)) {
                keepCurrent = true;
            }
            if (!keepCurrent) {
                return current;
            }
        }
        if (this.options.busy) {
            return null;
        }
        this.hitCount = -1;
        int offset = this.pendingCount;
        if (position != 3 && !keepCurrent) {
            this.activeLine.getClass();
            if (offset == 0) {
                return null;
            }
            // The previous-page slot key is the negated current offset. At offset 0 there is no
            // previous page.
            int prevKey = offset * -1;
            PageSlot prev = this.bitmapSlots[2];
            if (prev.width != alignedX || prev.height != alignedY) {
                ShiftJisDecoder.resize(prev, xClick, yClick, null);
                // -101 is stored so the generation check below fails and the resized slot is
                // redrawn. This relies on generation.value never being -101.
                this.bitmapSlots[2].generation = -101;
            }
            if (this.bitmapSlots[2].generation != this.generation.value || prevKey != this.bitmapSlots[2].key) {
                TagSpec neighbours = this.fallback;
                // The cached neighbour offsets belong to one page offset and one generation. A
                // change in either resets both to -1.
                if (neighbours.offset != this.pendingCount || neighbours.generation != this.generation.value) {
                    neighbours.generation = this.generation.value;
                    neighbours.offset = this.pendingCount;
                    neighbours.previous = -1;
                    neighbours.next = -1;
                }
                int prevOffset = neighbours.previous;
                if (prevOffset == -1) {
                    prevOffset = this.pendingCount;
                    ArrayList entries = this.pages;
                    // Page-list mode steps back one entry. The other modes look up the previous
                    // entry and, when that gives -1, compute the previous offset from the text.
                    switch (AdviceUtils.ordinal(this.options.viewMode)) {
                        case 1: {
                            int index = this.findPageIndex(this.pendingCount);
                            if (index > 0) {
                                prevOffset = ((PageEntry) entries.get(index - 1)).offset;
                            }
                            break;
                        }
                        case 0:
                        case 2:
                            prevOffset = PageEntry.findPrevious(prevOffset, entries);
                            if (prevOffset == -1) {
                                prevOffset = this.findPrevPageOffset(this.pendingCount);
                            }
                            break;
                        default:
                            break;
                    }
                    neighbours.previous = prevOffset;
                }
                // An unchanged offset means there is no previous page.
                if (prevOffset == this.pendingCount) {
                    return null;
                }
                this.bitmapSlots[2].generation = this.generation.value;
                PageSlot target = this.bitmapSlots[2];
                target.key = prevKey;
                target.offset = prevOffset;
                this.drawer.begin(target, this.lineOptions.colors[1]);
                this.setupLayout();
                this.hitCount = -1;
                this.renderPage(prevOffset, 2, true);
                this.hitCount = -1;
                this.drawer.finish(this.bitmapSlots[2], xClick, yClick);
            }
            return this.bitmapSlots[2];
        }
        this.activeLine.getClass();
        // At or past the end of the text there is no following page.
        if (offset >= this.book.index.length) {
            return keepCurrent ? this.bitmapSlots[0] : null;
        }
        PageSlot next = this.bitmapSlots[1];
        if (next.width != alignedX || next.height != alignedY) {
            ShiftJisDecoder.resize(next, xClick, yClick, null);
            this.bitmapSlots[1].generation = -101;
        }
        if (this.bitmapSlots[1].generation != this.generation.value || offset != this.bitmapSlots[1].key) {
            TagSpec neighbours = this.fallback;
            if (neighbours.offset != this.pendingCount || neighbours.generation != this.generation.value) {
                neighbours.generation = this.generation.value;
                neighbours.offset = this.pendingCount;
                neighbours.previous = -1;
                neighbours.next = -1;
            }
            int nextOffset = neighbours.next;
            if (nextOffset == -1) {
                nextOffset = this.findNextPageOffset(this.pendingCount);
                neighbours.next = nextOffset;
            }
            if (nextOffset == this.pendingCount) {
                return keepCurrent ? this.bitmapSlots[0] : null;
            }
            this.bitmapSlots[1].generation = this.generation.value;
            PageSlot target = this.bitmapSlots[1];
            // The key records the current page this slot was computed from, while offset holds
            // where the rendered page starts.
            target.key = offset;
            target.offset = nextOffset;
            this.drawer.begin(target, this.lineOptions.colors[1]);
            this.setupLayout();
            // hitCount holds the current offset only while the following page is rendered for
            // position 1, and is -1 again afterwards.
            if (position == 1) {
                this.hitCount = this.pendingCount;
            }
            this.renderPage(nextOffset, 1, true);
            this.hitCount = -1;
            this.drawer.finish(this.bitmapSlots[1], xClick, yClick);
        }
        return keepCurrent ? this.bitmapSlots[0] : this.bitmapSlots[1];
    }


    /**
     * Fills position1 with the offsets and the page number and count of the current page. Returns
     * 0, or -1 with offset -1 when the state is not 3 or the view mode is unknown. A null
     * position1 throws NullPointerException.
     */
    public final synchronized int fillPosition(PageInfoHolder position1)
    {
        position1.getClass();
        if (this.status.getState() != 3) {
            position1.offset = -1;
            return -1;
        } else {
            this.book.getClass();
            position1.offset = this.pendingCount;
            // The end offset comes from the right-hand box when two columns are shown.
            LineBox lastBox = this.lineOptions.twoColumns ? this.boxGrid[0][1] : this.boxGrid[0][0];
            position1.endOffset = lastBox.endOffset;
            position1.atStart = position1.offset == 0;
            position1.atEnd = position1.endOffset >= this.book.index.length;

            switch (AdviceUtils.ordinal(this.options.viewMode)) {
                case 0:
                case 2:
                    // Fixed-size pages: with pageSize 2000, offset 4500 is page 3, and length
                    // 10000 gives 6 pages. A pageSize of 0 throws ArithmeticException.
                    position1.pageNumber = this.pendingCount / this.options.pageSize + 1;

                    position1.pageCount = this.book.index.length / this.options.pageSize + 1;

                    // Clamped so that the last page reports pageNumber equal to pageCount.
                    if (position1.pageNumber > position1.pageCount || position1.atEnd) {
                        position1.pageNumber = position1.pageCount;
                    }
                    break;
                case 1:
                    position1.pageNumber = this.findPageIndex(this.pendingCount) + 1;
                    position1.pageCount = this.pages.size();
                    break;
                default:
                    position1.offset = -1;
                    return -1;
            }

            return 0;
        }
    }

    /**
     * Searches all chunks, or returns -1 unless the state is 3.
     */
    public final synchronized int findPageOffset(int provOffset) {
        if (this.status.getState() != 3) {
            return -1;
        } else {
            TextIndex index = this.book.index;
            return index.search(0, ((ArrayList) index.chunks).size(), provOffset);
        }
    }

    /**
     * Hit-tests the line box under the tracked position; the right-hand box is used when two
     * columns are shown and the position lies in the right half.
     */
    public final boolean measureLine(int flags)
    {
        boolean col2 = this.lineOptions.twoColumns;
        if (col2) {
            // Uses the right box when touchX is in the right half, e.g. columnCount 1080 gives
            // 540, and that box's x adds columnOffset.
            int half = this.columnCount >> 1;
            if (this.tileData.touchX >= half) {
                return this.locateHit(this.boxGrid[0][1], half + this.config.columnOffset, flags);
            }
        }
        return this.locateHit(this.boxGrid[0][0], this.config.leftOffset, flags);
    }
}
