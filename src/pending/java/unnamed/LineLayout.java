package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import android.util.Log;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import java.util.Iterator;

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
            for (int i = lineBox.runIndex - 1; i >= 0; --i) {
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

    // Pieces 2 and on of this class follow. A field that a piece declares under another type, or under its
    // own name for one of A's fields, is kept as the piece declared it, until the types are joined.
    // Piece 2 of this class.
/**
 * Text layout state: line layouts, cursor and selection state, and touch hit testing.
 */
    public final FontMetrics buffer;
    public final LayoutSettings lineOptions;
    public final CharWidthTable drawer;
    public final Canvas2 cacheStore;

    public final AdapterHelper leftBuffer;
    public final LayoutState[][] boxGrid;

    public final CursorState currentMode;
    public final FlowFlags options;

    public final HitResult hitResult;
    public final ScrollState fallback;

    public CursorOverlay activeLine = null;

    /**
     * Hit-tests the point stored in the hit result against the lines of the given layout.
     * Fills in the hit index and the word bounds around it and, outside of selection dragging,
     * widens the current selection to those bounds.
     */
    public final boolean locateHit(final LayoutState l, final int relX, final int relY) {
        // Touch padding scaled to the display density
        final FlowFlags example = this.options;
        final int leftSafePadding = (int) (example.density * 22f);
        CursorState buffer = this.currentMode;
        int mode = buffer.mode;
        Position activeCtx = buffer.selection;

        final HitResult search = this.hitResult;

        // Selection dragging: only direct hits on flagged characters count
        if (mode == 1 && relY == 1) {
            for (int i = 0; i < l.count; i++) {
                final Glyph g = (Glyph) l.glyphs.get(i);

                // Extra padding above the line
                int topPadding = (g.baseline - g.ascent) - leftSafePadding;
                int bottomPadding = (g.baseline + g.descent);
                if (topPadding <= search.y && bottomPadding >= search.y) {
                    int curseTrackerhitX = relX + g.offsetX + g.indentX;
                    search.wordEnd = -1;
                    search.wordStart = -1;
                    for (int j = 0; j < g.length; j++) {
                        long isReal = g.flags[j] & 4L;
                        if (isReal != 0 && g.indices[j] >= 0) {
                            // Horizontal padding on both sides
                            if (curseTrackerhitX - leftSafePadding <= search.x && curseTrackerhitX + g.widths[j] + leftSafePadding >= search.x) {
                                search.secondary = g.secondary;
                                search.marked = isReal != 0;
                                search.objectChar = (g.chars[j] == '\u0003');
                                search.index = g.indices[j];
                                search.wordEnd = g.indices[j];
                                search.wordStart = g.indices[j];
                                return true;
                            }
                        }
                        curseTrackerhitX += g.widths[j];
                    }
                }
            }
        }

        // First pass without padding, second pass with padding around the lines
        for (int pass = 0; pass < 2; pass++) {
            int maxPadding = (pass == 1) ? (int) (example.density * 22f) : 0;

            for (int i = 0; i < l.count; i++) {
                final Glyph g = (Glyph) l.glyphs.get(i);

                // Secondary lines only take part while dragging a selection
                if (g.secondary && !(mode == 1 && relY == 1)) continue;

                // Keep the bottom padding from reaching past the next line of the same kind
                int allowedPadding = maxPadding;
                if (i < l.count - 1) {
                    Glyph next = null;
                    for (int j = i + 1; j < l.count; j++) {
                        if (g.secondary == ((Glyph) l.glyphs.get(j)).secondary) {
                            next = (Glyph) l.glyphs.get(j);
                            break;
                        }
                    }

                    if (next != null) {
                        int nextStart = next.baseline;
                        int nextEnd = nextStart + next.descent;
                        int currentEnd = g.baseline + g.descent;
                        if (currentEnd + allowedPadding > nextEnd) {
                            allowedPadding = nextEnd - g.baseline - g.descent;
                        }
                    }
                    if (allowedPadding < 0) allowedPadding = 0;
                }

                int topbounds_ = g.baseline - g.ascent - maxPadding;
                int botbounds_ = g.baseline + g.descent + allowedPadding;
                if (topbounds_ <= search.y && botbounds_ >= search.y) {
                    int gx = relX + g.offsetX + g.indentX;

                    // Last character that was hit, used when the scan ends without stopping on a separator
                    int currentSelections = -1;
                    search.wordEnd = -1;
                    search.wordStart = -1;
                    int j = 0;
                    boolean stoppedOnSeparator = false;
                    while (j < g.length) {
                        char c = g.chars[j];

                        // Track the bounds of the word around the scanned position
                        if (c == ' ') {
                            if (search.index != -1) break;
                            search.wordEnd = -1;
                            search.wordStart = -1;
                        } else if (g.indices[j] >= 0) {
                            if (CharUtil.isSeparator(c)) {
                                if (search.index != -1) break;
                                search.wordStart = g.indices[j];
                            }
                            if (search.wordStart == -1) search.wordStart = g.indices[j];
                            if (search.wordStart > g.indices[j]) search.wordStart = g.indices[j];
                            if (search.wordEnd < g.indices[j]) search.wordEnd = g.indices[j];
                        }
                        int groupId = g.indices[j];
                        if (groupId >= 0) {
                            if (gx - maxPadding <= search.x && gx + g.widths[j] + maxPadding >= search.x) {
                                search.secondary = g.secondary;
                                search.marked = (g.flags[j] & 4L) != 0;
                                char hitChar = g.chars[j];
                                search.objectChar = (hitChar == '\u0003');
                                search.index = groupId;
                                if (hitChar == '\u000f') {
                                    // Table placeholder: hit-test the cell under the point instead
                                    if (maxPadding > 0) {
                                        search.index = -1;
                                    } else {
                                        search.index = -1;
                                        String ref = book.getAttribute(groupId, 4);
                                        Table table;
                                        int row;
                                        int colon;
                                        if (ref != null && (colon = ref.indexOf(':')) != -1) {
                                            String rowText = ref.substring(colon + 1);
                                            String tableText = ref.substring(0, colon);
                                            int tableId = -1;
                                            try {
                                                tableId = Integer.parseInt(tableText, 10);
                                            } catch (NumberFormatException e) {
                                                // stays -1
                                            }
                                            row = -1;
                                            try {
                                                row = Integer.parseInt(rowText, 10);
                                            } catch (NumberFormatException e) {
                                                // stays -1
                                            }
                                            table = book.getTable(tableId);
                                        } else {
                                            table = null;
                                            row = 0;
                                        }
                                        if (table != null) {
                                            ArrayList rows = table.rows;
                                            TableRow tableRow = (TableRow) rows.get(row);
                                            TableCell hitCell = null;
                                            LayoutState cellLayout = null;
                                            for (int cell = 0; cell < tableRow.cellCount; cell++) {
                                                TableCell candidate = (TableCell) tableRow.cells.get(cell);
                                                if (search.x >= gx + candidate.x && search.x < gx + candidate.x + candidate.width) {
                                                    hitCell = candidate;
                                                    cellLayout = tableRow.cellLayouts[cell];
                                                    // Spanned cell: use the cell above that holds the content
                                                    if (hitCell.index < 0) {
                                                        for (int above = row - 1; above >= 0; above--) {
                                                            TableRow aboveRow = (TableRow) rows.get(above);
                                                            if (((TableCell) aboveRow.cells.get(cell)).index >= 0) {
                                                                hitCell = (TableCell) aboveRow.cells.get(cell);
                                                                cellLayout = aboveRow.cellLayouts[cell];
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    break;
                                                }
                                            }
                                            if (hitCell != null) {
                                                cellSearch:
                                                for (int cellPass = 0; cellPass < 2; cellPass++) {
                                                    int cellMaxPadding = (cellPass != 0) ? (int) (example.density * 22f) : 0;
                                                    int cellPad = (int) (example.density * 22f);
                                                    for (int li = 0; li < cellLayout.count; li++) {
                                                        Glyph cg = (Glyph) cellLayout.glyphs.get(li);
                                                        if (cg.secondary && !(mode == 1 && relY == 1)) continue;

                                                        int cellAllowed = cellMaxPadding;
                                                        if (cellPass == 0 && li < cellLayout.count - 1) {
                                                            Glyph cellNext = null;
                                                            for (int n = li + 1; n < cellLayout.count; n++) {
                                                                if (cg.secondary == ((Glyph) cellLayout.glyphs.get(n)).secondary) {
                                                                    cellNext = (Glyph) cellLayout.glyphs.get(n);
                                                                    break;
                                                                }
                                                            }
                                                            if (cellNext != null) {
                                                                int nextEnd = cellNext.baseline + cellNext.descent;
                                                                if (cg.baseline + cg.descent + cellMaxPadding > nextEnd) {
                                                                    cellAllowed = nextEnd - cg.baseline - cg.descent;
                                                                }
                                                            }
                                                            if (cellAllowed < 0) cellAllowed = 0;
                                                        }

                                                        if (cg.baseline - cg.ascent - cellPad <= search.y && cg.baseline + cg.descent + cellAllowed >= search.y) {
                                                            int cx = gx + hitCell.x + cg.offsetX + cg.indentX;
                                                            // No right padding on the last line of the first pass
                                                            int rightPad = (cellPass == 0 && li == cellLayout.count - 1) ? 0 : cellPad;
                                                            search.wordEnd = -1;
                                                            search.wordStart = -1;
                                                            int ci = 0;
                                                            int cellLastHit = -1;
                                                            boolean cellStopped = false;
                                                            while (ci < cg.length) {
                                                                char c2 = cg.chars[ci];
                                                                if (c2 == ' ') {
                                                                    if (search.index != -1) break;
                                                                    search.wordEnd = -1;
                                                                    search.wordStart = -1;
                                                                } else if (cg.indices[ci] >= 0) {
                                                                    if (CharUtil.isSeparator(c2)) {
                                                                        if (search.index != -1) break;
                                                                        search.wordStart = cg.indices[ci];
                                                                    }
                                                                    if (search.wordStart == -1) search.wordStart = cg.indices[ci];
                                                                    if (search.wordStart > cg.indices[ci]) search.wordStart = cg.indices[ci];
                                                                    if (search.wordEnd < cg.indices[ci]) search.wordEnd = cg.indices[ci];
                                                                }
                                                                int cellPos = cg.indices[ci];
                                                                if (cellPos >= 0) {
                                                                    if (cx - cellPad <= search.x && cx + cg.widths[ci] + rightPad >= search.x) {
                                                                        search.secondary = cg.secondary;
                                                                        search.marked = (cg.flags[ci] & 4L) != 0;
                                                                        char c3 = cg.chars[ci];
                                                                        search.objectChar = (c3 == '\u0003');
                                                                        search.index = cellPos;
                                                                        if (CharUtil.isSeparator(c3)) {
                                                                            cellStopped = true;
                                                                            break;
                                                                        }
                                                                        cellLastHit = ci;
                                                                    }
                                                                }
                                                                cx += cg.widths[ci];
                                                                ci++;
                                                            }
                                                            if (!cellStopped) ci = cellLastHit;

                                                            if (search.index != -1 && !(mode == 1 && relY == 1)) {
                                                                // Move only the selection end that is being extended
                                                                if (mode == 3) {
                                                                    if (activeCtx.start > search.wordStart && activeCtx.start <= search.index) {
                                                                        activeCtx.start = search.wordStart;
                                                                    }
                                                                } else if (mode == 2) {
                                                                    if (activeCtx.end < search.wordEnd && activeCtx.end >= search.index) {
                                                                        activeCtx.end = search.wordEnd;
                                                                    }
                                                                }

                                                                // The word may start on an earlier line joined to this one
                                                                if (search.wordStart != -1) {
                                                                    boolean extend = !cg.hardBreak;
                                                                    if (!cg.hardBreak) {
                                                                        for (int p = ci - 1; p >= 0; p--) {
                                                                            if (cg.indices[p] < 0) {
                                                                                extend = false;
                                                                                break;
                                                                            }
                                                                        }
                                                                    }
                                                                    if (extend) {
                                                                        int k = li - 1;
                                                                        while (k >= 0) {
                                                                            Glyph pg = (Glyph) cellLayout.glyphs.get(k);
                                                                            if (pg.hardBreak) break;
                                                                            if (pg.secondary) {
                                                                                k--;
                                                                                continue;
                                                                            }
                                                                            int firstId = -1;
                                                                            int o = pg.length;
                                                                            if (o > 0) {
                                                                                if (pg.indices[o - 1] != -2) break;
                                                                                for (int idx = o - 2; idx >= 0; idx--) {
                                                                                    if (pg.indices[idx] == -1) break;
                                                                                    firstId = pg.indices[idx];
                                                                                }
                                                                            }
                                                                            if (firstId != -1) search.wordStart = firstId;
                                                                            break;
                                                                        }
                                                                    }
                                                                }

                                                                // The word may end on a later line joined to this one
                                                                if (search.wordEnd != -1) {
                                                                    boolean extend = !cg.hardBreak;
                                                                    if (!cg.hardBreak) {
                                                                        ci++;
                                                                        while (ci < cg.length) {
                                                                            if (cg.indices[ci] == -1) {
                                                                                extend = false;
                                                                                break;
                                                                            }
                                                                            ci++;
                                                                        }
                                                                        boolean joined = cg.length > 0 && cg.indices[cg.length - 1] == -2;
                                                                        extend &= joined;
                                                                    }
                                                                    if (extend) {
                                                                        int n = li + 1;
                                                                        while (n < cellLayout.count) {
                                                                            Glyph ng = (Glyph) cellLayout.glyphs.get(n);
                                                                            if (ng.hardBreak) break;
                                                                            if (ng.secondary) {
                                                                                n++;
                                                                                continue;
                                                                            }
                                                                            int lastId = -1;
                                                                            for (int k = 0; k < ng.length; k++) {
                                                                                if (ng.indices[k] < 0) break;
                                                                                lastId = ng.indices[k];
                                                                            }
                                                                            if (lastId != -1) search.wordEnd = lastId;
                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            break cellSearch;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    return search.index != -1;
                                }
                                if (CharUtil.isSeparator(hitChar)) {
                                    stoppedOnSeparator = true;
                                    break;
                                }
                                currentSelections = j;
                            }
                        }
                        gx += g.widths[j];
                        j++;
                    }
                    if (!stoppedOnSeparator) j = currentSelections;

                    if (search.index != -1 && !(mode == 1 && relY == 1)) {
                        // Move only the selection end that is being extended
                        if (mode == 3) {
                            if (activeCtx.start > search.wordStart && activeCtx.start <= search.index) {
                                activeCtx.start = search.wordStart;
                            }
                        } else if (mode == 2) {
                            if (activeCtx.end < search.wordEnd && activeCtx.end >= search.index) {
                                activeCtx.end = search.wordEnd;
                            }
                        }

                        AdapterHelper helper = this.leftBuffer;
                        LayoutState[][] grid = boxGrid;

                        // The word may start on an earlier line joined to this one
                        if (search.wordStart != -1) {
                            boolean extend = !g.hardBreak;
                            if (!g.hardBreak) {
                                for (int p = j - 1; p >= 0; p--) {
                                    if (g.indices[p] < 0) {
                                        extend = false;
                                        break;
                                    }
                                }
                            }
                            int startLine = i;
                            int firstId = -1;
                            for (int part = 0; part < 2; part++) {
                                if (part == 1) {
                                    // Continue on the first layout when this is the second one of a pair
                                    if (!helper.continued) break;
                                    LayoutState[] page = grid[0];
                                    if (l != page[1]) break;
                                    startLine = page[0].count;
                                }
                                if (extend) {
                                    int k = startLine - 1;
                                    while (k >= 0) {
                                        Glyph pg = (Glyph) (part == 1 ? grid[0][0].glyphs.get(k) : l.glyphs.get(k));
                                        if (pg.hardBreak) {
                                            extend = false;
                                            break;
                                        }
                                        if (pg.secondary) {
                                            k--;
                                            continue;
                                        }
                                        int o = pg.length;
                                        if (o > 0) {
                                            if (pg.indices[o - 1] != -2) {
                                                extend = false;
                                                break;
                                            }
                                            for (int idx = o - 2; idx >= 0; idx--) {
                                                if (pg.indices[idx] == -1) {
                                                    extend = false;
                                                    break;
                                                }
                                                firstId = pg.indices[idx];
                                            }
                                        }
                                        if (firstId != -1) search.wordStart = firstId;
                                        break;
                                    }
                                }
                            }
                        }

                        // The word may end on a later line joined to this one
                        if (search.wordEnd != -1) {
                            boolean extend = !g.hardBreak;
                            if (!g.hardBreak) {
                                j++;
                                while (j < g.length) {
                                    if (g.indices[j] == -1) {
                                        extend = false;
                                        break;
                                    }
                                    j++;
                                }
                                boolean joined = g.length > 0 && g.indices[g.length - 1] == -2;
                                extend = joined & extend;
                            }
                            if (extend) {
                                int nextI = i + 1;
                                int lastId;
                                while (true) {
                                    if (nextI < l.count) {
                                        Glyph ng = (Glyph) l.glyphs.get(nextI);
                                        if (!ng.hardBreak) {
                                            if (ng.secondary) {
                                                nextI++;
                                                continue;
                                            }
                                            lastId = -1;
                                            for (int k = 0; k < ng.length; k++) {
                                                if (ng.indices[k] < 0) {
                                                    extend = false;
                                                    break;
                                                }
                                                lastId = ng.indices[k];
                                            }
                                            if (lastId != -1) search.wordEnd = lastId;
                                            break;
                                        }
                                        extend = false;
                                    }
                                    lastId = -1;
                                    break;
                                }
                                // Continue on the second layout when this is the first one of a pair
                                if (extend && helper.continued) {
                                    LayoutState[] page = grid[0];
                                    if (l == page[0]) {
                                        Glyph ng = (Glyph) page[1].glyphs.get(0);
                                        if (!ng.hardBreak) {
                                            for (int k = 0; k < ng.length; k++) {
                                                if (ng.indices[k] < 0) break;
                                                lastId = ng.indices[k];
                                            }
                                            if (lastId != -1) search.wordEnd = lastId;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return search.index != -1;
                }
            }
        }

        return false;
    }

    /**
     * Returns the head or the caret position of the cursor state.
     */
    public final synchronized Position getCaret(boolean headInsteadOfCaret) {
        if (headInsteadOfCaret) {
            return this.currentMode.head;
        }
        return this.currentMode.caret;
    }

    /**
     * Returns the current cursor mode.
     */
    public final synchronized int getMode() {
        return this.currentMode.mode;
    }

    // Piece 3 of this class.
	
	// Lays out the cells of a table row and returns the row height.
	public final int layoutLine( int p_start, int p_width ) {
		String formatting = this.book.findPrecedingWord( p_start, 4 );
		
		if ( formatting == null ) {
			return 3;
		}
		
		int split = formatting.indexOf( ':' );
		
		if ( split == -1 ) {
			return 3;
		}
		
		String string_val     = formatting.substring( split + 1 );
		String string_preVal1 = formatting.substring( 0, split );
		int val1              = -1;
		
		try {
			val1 = Integer.parseInt( string_preVal1, 10 );
		} catch ( NumberFormatException nfe1 ) {}
		
		int val2 = -1;
		
		try {
			val2 = Integer.parseInt( string_val, 10 );
		} catch ( NumberFormatException nfe2 ) {}
		
		BookmarkRef meta = this.book.findBookmarkById( val1 );
		
		if ( meta == null ) {
			return 3;
		}
		
		int width              = this.config.contentWidth - 2;
		final int minHeight    = 3;
		final int minCellWidth = 3;
		
		if ( ((Row)meta.lines.get( val2 )).stamp != this.generation.value ) {
			do {
				((Row)meta.lines.get( val2 )).visibleCount = ((Row)meta.lines.get( val2 ))
				                                             .cells.size();
				
				if ( ((Row)meta.lines.get( val2 )).layouts == null ) {
					Row line = (Row)meta.lines.get( val2 );
					ArrayList cells    = line.cells;
					line.cellTotal = cells.size();
					
					line.layouts = new LineBox[line.cellTotal];
					
					for ( int sweep = 0; sweep < line.cellTotal; ++sweep ) {
						if ( ((Cell)cells.get( sweep )).start < 0 ) {
							continue;
						}
						
						line.layouts[sweep] = new LineBox();
						
						LineBox.initCapacity( line.layouts[sweep], minHeight );
					} 
				} 
				
				((Row)meta.lines.get( val2 )).height = 2;
				
				int availableW = p_width -
				                 ( ((Row)meta.lines.get( val2 )).cells.size() -
				                   ((Row)meta.lines.get( val2 )).visibleCount ) *
				                 minCellWidth;
				
				((Cell)((Row)meta.lines.get( val2 )).cells.get( 0 )).position = 0;
				
				int offset = 0;
				
				for ( int sweep = 0; sweep < ((Row)meta.lines.get( val2 )).visibleCount;
				        ++sweep ) {
					((Cell)((Row)meta.lines.get( val2 )).cells.get( sweep )).width =
					    availableW / ( ((Row)meta.lines.get( val2 )).visibleCount - sweep )
					;
					((Cell)((Row)meta.lines.get( val2 )).cells.get( sweep )).position =
					    offset;
					offset += ((Cell)((Row)meta.lines.get( val2 )).cells.get( sweep ))
					                .width;
					availableW -= ((Cell)((Row)meta.lines.get( val2 )).cells.get( sweep ))
					                  .width;
					
					// absorbing empty spaces into cells
					
					if ( ((Cell)((Row)meta.lines.get( val2 )).cells.get( sweep ))
					         .start == -1 ) {
						for ( int sweep1 = sweep - 1; sweep1 >= 0; --sweep1 ) {
							if ( ((Cell)((Row)meta.lines.get( val2 )).cells.get( sweep1 ))
							         .start != -1 ) {
								((Cell)((Row)meta.lines.get( val2 )).cells.get( sweep1 ))
								        .width +=( (Cell)((Row)meta.lines
								            .get( val2 )).cells.get( sweep ))
								              .width;
								
								break;
							} 
						}
						
						((Cell)((Row)meta.lines.get( val2 )).cells.get( sweep )).width =
						    0;
						((Cell)((Row)meta.lines.get( val2 )).cells.get( sweep )).position =
						    -1000;
					} 
				} 
				
				for ( int sweep = 0; sweep < ((Row)meta.lines.get( val2 )).visibleCount;
				        sweep++ ) {
					if ( ((Cell)((Row)meta.lines.get( val2 )).cells.get( sweep ))
					         .start == -1 ) {
						continue;
					}
					
					if ( ((Cell)((Row)meta.lines.get( val2 )).cells.get( sweep ))
					         .start >= 0 ) {
						final Cell cell = (Cell)((Row)meta.lines.get( val2 ))
						                             .cells.get( sweep );
						int w    = ( (Cell)((Row)meta.lines.get( val2 ))
						            .cells.get( sweep ) ).width;
						int capH = minHeight;
						LineBox llb = ((Row)meta.lines.get( val2 )).layouts[sweep];
						int pos = ( (Cell)((Row)meta.lines.get( val2 ))
						            .cells.get( sweep ) ).start;
						int end = ( (Cell)((Row)meta.lines.get( val2 ))
						            .cells.get( sweep ) ).end;
						
						
						w -= this.metrics.padding << 1;
						
						llb.start            = pos;
						llb.runCount         = 0;
						((TextRun)llb.runs.get( 0 )).length = 0;
						llb.width            = width;
						llb.hyphen.hyphenated      = false;
						llb.extraSpace              = 0;
						llb.leftover         = 0;
						llb.trailing    = 0;
						llb.justify             = false;
						llb.lineHeight       =( int )( this.metrics.fontSize * 1.2f );
						this.lineBuffer.flags    = 0;
						
						GlyphCache lineBuffer = this.lineBuffer;
						lineBuffer.count   = 0;
						lineBuffer.weights[0] = 48;
						
						boolean pendingBreak = false;
						boolean wrapped;
						
						scan:
						while ( true ) {
							if ( pos >= end ) {
								wrapped = ( lineBuffer.count != 0 ? !breakLine( lineBuffer, llb, w, capH ) : true ) &&
								          !breakLine( this.lineBuffer, llb, w, capH );
								llb.end = end;
								
								break;
							}
							
							int tableEnd = this.book.fillCharTable( pos, this.charBuffer, this.book.cacheG, this.generation.value, this.lineOptions );
							
							for ( int sweep1 = ( pos ) &( 65536 - 1 ); sweep1 < tableEnd && pos < end; ++sweep1, ++pos ) {
								char t = ((char[])this.charBuffer.chars)[sweep1];
								
								if ( t == '\u0000' ) {
									continue;
								}
								
								final long vFlags = ((long[])this.charBuffer.flags)[sweep1];
								
								if ( ( vFlags & 512L ) != 0L ) {
									continue;
								}
								
								lineEnd: {
									if ( ( vFlags & 32768L ) != 0L ) {
										if ( lineBuffer.count > 0 ) {
											if ( breakLine( this.lineBuffer, llb, w, capH ) ) {
												break lineEnd;
											}
											
											pendingBreak = true;
										} 
										
										if ( pendingBreak ) {
											if ( breakLine( this.lineBuffer, llb, w, capH ) ) {
												break lineEnd;
											}
											
											pendingBreak = false;
										} 
									} 
									
									if ( t == '\u0020' ) {
										if ( lineBuffer.count == 0 ) {
											continue;
										} 
										
										if ( !breakLine( this.lineBuffer, llb, w, capH ) ) {
											pendingBreak = true;
											
											continue;
										}
									} else {
										if ( t == '\u00AD' ) {
											lineBuffer.weights[lineBuffer.count] = 45;
											
											continue;
										} 
										
										lineBuffer.chars[lineBuffer.count ] = t;
										lineBuffer.styles[ lineBuffer.count ] =
										    ((long[])this.charBuffer.flags)[sweep1];
										lineBuffer.positions[ lineBuffer.count ] =
										    pos;
										++lineBuffer.count ;
										lineBuffer.weights[lineBuffer.count ] = 48;
										
										if ( lineBuffer.count < 384 ) {
											if ( lineBuffer.count < 24 || t < '\u3000' ) {
												continue;
											}
											
											HashMap lookup = CharClass.lookup;
											
											// CJK text may break after closing punctuation, never before it
											switch ( t ) {
												case '\u2019':
												case '\u201D':
												case '\u2024':
												case '\u2025':
												case '\u2026':
												case '\u3000':
												case '\u3001':
												case '\u3002':
												case '\u300B':
												case '\u3011':
												case '\uFF01':
												case '\uFF02':
												case '\uFF07':
												case '\uFF09':
												case '\uFF0C':
												case '\uFF0E':
												case '\uFF1A':
												case '\uFF1B':
												case '\uFF1F':
													continue;
												
												default:
													switch ( lineBuffer.chars[ lineBuffer.count -( 2 ) ] ) {
														case '\u2019':
														case '\u201D':
														case '\u2024':
														case '\u2025':
														case '\u2026':
														case '\u3000':
														case '\u3001':
														case '\u3002':
														case '\u300B':
														case '\u3011':
														case '\uFF01':
														case '\uFF02':
														case '\uFF07':
														case '\uFF09':
														case '\uFF0C':
														case '\uFF0E':
														case '\uFF1A':
														case '\uFF1B':
														case '\uFF1F':
															break;
														
														default:
															continue;
													}
													
													break;
											} 
										}
										
										lineBuffer.flags =lineBuffer.flags.intValue() | 2;
										
										if ( !breakLine( this.lineBuffer, llb, w, capH ) ) {
											lineBuffer.flags =lineBuffer.flags.intValue() & -3;
											pendingBreak = true;
											
											continue;
										}
									}
								}
								
								wrapped = false;
								
								break scan;
							} 
						} 
						
						cell.overflow = wrapped;
						
						if ( val2 == 0 ) {
							((Row)meta.lines.get( val2 )).layouts[sweep].extraSpace =
							    ( int )( this.metrics.fontSize * 0.6D );
						} 
						
						((Cell)((Row)meta.lines.get( val2 )).cells.get( sweep )).extent =
						    ((Row)meta.lines.get( val2 )).layouts[sweep].leftover +
						    ((Row)meta.lines.get( val2 )).layouts[sweep].extraSpace;
					} else {
						( (Cell)((Row)meta.lines.get( val2 )).cells.get( sweep ) ).extent = 2;
					} 
					
					if ( ((Row)meta.lines.get( val2 )).height <
					        ( (Cell)((Row)meta.lines.get( val2 )).cells.get( sweep ) ).extent ) {
						((Row)meta.lines.get( val2 )).height = ( (Cell)((Row)meta.lines.get( val2 )).cells.get( sweep ) ).extent;
					} 
				} 
				
				((Row)meta.lines.get( val2 )).stamp = this.generation.value;
			} while ( false );
			
			return ((Row)meta.lines.get( val2 )).height;
		} 
		
		return ((Row)meta.lines.get( val2 )).height;
	}
	
	public final synchronized String getTextAt( int p_startOffset,
	                              int p_endOffset ) {
		if ( this.status.getState() != 3 ) {
			return null;
		}
		
		return this.book.getTextRange( p_startOffset, p_endOffset );
	}
	
	public final void resetRenderState() {
		this.lineOptions.bold[0] = false;
		this.lineOptions.italic[0] = false;
		
		this.lineOptions.fonts[0] = "Serif";
		
		this.lineOptions.sizes[0] = 21.0F;
		
		this.lineOptions.weights[0] = 100;
		
		this.lineOptions.spaces[0] = 0;
		
		this.lineOptions.shadows[0] = 0;
		
		this.lineOptions.scale = 1.0F;
		
		this.lineOptions.justified = true;
		
		this.lineOptions.hyphenate = false;
		
		this.lineOptions.smallCaps = true;
		
		this.lineOptions.align = 3;
		
		this.lineOptions.wrap = true;
		
		this.lineOptions.leftInset = -5;
		this.lineOptions.topInset = -5;
		this.lineOptions.rightInset = -5;
		this.lineOptions.bottomInset = -5;
		this.lineOptions.palette[0] = 1052688;
		this.lineOptions.palette[1] = 16777215;
		
		resetStyles();
	}
	
	public final void setColorScheme() {
		((int[])this.colorTable.values)[9] = 4149685;
		
		((int[])this.colorTable.values)[8] = 38536;
		
		((int[])this.colorTable.values)[11] = 13458524;
		
		((int[])this.colorTable.values)[12] = 16766720;
		
		((int[])this.colorTable.values)[13] = 2003199;
		
		((int[])this.colorTable.values)[14] = 64154;
		
		((int[])this.colorTable.values)[15] = 15631086;
		
		((int[])this.colorTable.values)[16] = 65535;
	}
	
	public final void applyHighlights( LineBox layout ) {
		if ( this.highlights != null ) {
			for ( int i = 0; i < this.highlights.size(); ++i ) {
				if ( ( ( Highlight )this.highlights.get( i ) ).kind != 1 ) {
					int start = ( ( Highlight )this.highlights.get( i ) ).start;
					int end = ( ( Highlight )this.highlights.get( i ) ).end;
					
					if ( ( start >= layout.start && start < layout.end ) ||( end >= layout.start && end < layout.end ) ||( start < layout.start && end > layout.end ) ) {
						for ( int j = 0; j < layout.runCount; ++j ) {
							TextRun run = ( TextRun )layout.runs.get( j );
							
							for ( int k = 0; k < run.length; ++k ) {
								if ( run.offsets[k] < start || run.offsets[k] > end ) {
									if ( ( run.offsets[k] != -2 ) || ( k <= 0 ) ) {
										continue;
									}
									
									if ( ( run.offsets[k - 1] < start ) ||( run.offsets[k - 1] > end ) ) {
										continue;
									}
								}
								
								run.flags[k] = ( run.flags[k] & ~0x7000001000L );
								
								switch ( AdviceUtils.kindOf(
								             ( ( Highlight )this.highlights.get( i ) ).kind ) ) {
									case 1:
										run.flags[k] |= 0x2000001000L;
										break;
									
									case 2:
										run.flags[k] |= 0x3000001000L;
										break;
									
									case 3:
										run.flags[k] |= 0x4000001000L;
										break;
									
									case 4:
										run.flags[k] |= 0x5000001000L;
										break;
									
									case 5:
										run.flags[k] |= 0x6000001000L;
										break;
									
									case 6:
										run.flags[k] |= 0x7000001000L;
										break;
								} 
							} 
						} 
					} 
				} 
			} 
		} 
		
		LineStates mode = this.currentMode;
		int kind = AdviceUtils.kindOf( mode.state );
		
		switch ( kind ) {
			default:
				if ( this.book.pendingEntries.size() > 0 ) {
					for ( int i = 0; i < this.book.pendingEntries.size();
					        ++i ) {
						int start = ( ( TextRange )this.book.pendingEntries.get( i ) ).startOffset;
						int end = ( ( TextRange )this.book.pendingEntries.get( i ) ).endOffset;
						
						if ( ( start >= layout.start && start < layout.end ) ||( end >= layout.start && end < layout.end ) ||( start < layout.start && end >= layout.end ) ) {
							for ( int j = 0; j < layout.runCount; ++j ) {
								final TextRun run = ( TextRun )layout.runs.get( j );
								
								if ( !run.locked ) {
									for ( int k = 0; k < run.length; ++k ) {
										if ( ( run.offsets[k] >= start ) && ( run.offsets[k] <= end ) ) {
											run.flags[k] |= 0x1000001000L;
										}
										else if ( ( run.offsets[k] == -2 ) &&( k > 0 ) ) {
											if ( ( run.offsets[k - 1] >= start )&& ( run.offsets[k - 1] <= end ) ) {
												run.flags[k] |= 0x1000001000L;
											} 
										} 
									} 
								} 
							} 
						} 
					} 
				} 
				break;
			
			case 3:
			case 1:
			case 2:
			case 4:
				if ( kind == 4 ) {
					for ( int i = 0; i < layout.runCount; ++i ) {
						final TextRun run = ( TextRun )layout.runs.get( i );
						
						if ( !run.locked ) {
							for ( int j = 0; j < run.length; ++j ) {
								run.flags[j] &= ~0x4000L;
							} 
						} 
					} 
				}
				else {
					for ( int i = 0; i < layout.runCount; ++i ) {
						final TextRun run = ( TextRun )layout.runs.get( i );
						
						if ( !run.locked ) {
							for ( int j = 0; j < run.length; ++j ) {
								if ( ( run.offsets[j] >= mode.range.start ) &&( run.offsets[j] <= mode.range.end ) ) {
									run.flags[j] |= 0x4000L;
									
									continue;
								}
								else if ( ( run.offsets[j] == -2 ) &&( j > 0 ) ) {
									if ( ( run.offsets[j - 1] >= mode.range.start )&& ( run.offsets[j - 1] <= mode.range.end ) ) {
										run.flags[j] |= 0x4000L;
										
										continue;
									} 
								} 
								
								run.flags[j] &= ~0x4000L;
							} 
						} 
					} 
				} 
				break;
		} 
	}
	
	public final void processState() {
		if ( this.status.getState() != 3 ) {
			return;
		} 
		
		if ( this.options.phase == 1 ) {
			if ( this.options.pending ) {
				this.options.done = true;
			}
			
			resetBuffers();
		} else {
			if ( ( this.options.phase == 2 ) &&( !this.book.enabled ) ) {
				calculatePages();
			} else {
				this.status.reset();
				
				if ( ( this.options.level == 2 ) &&( this.options.phase == 3 ) ) {
					this.options.phase = 2;
				} 
				
				this.activeLine.getClass();
				FontMetrics.flush( this.buffer, 4 );
			} 
		} 
	}

    // Piece 4 of this class.
/**
 * Opens books, possibly nested inside archives or containers, picks a parser by detected format
 * and keeps the page-layout state for the open book.
 */
    public final LayoutParams renderer;
    public final Canvas3 canvas;
    public final RenderColor drawer;
    public final FontFace[] bitmapSlots;
    public final AdapterHelper bitmapCache2;
    public final BaseRecordDao colorTable;
    public final GrowableArray pages;
    public final GrowableArray generation = new GrowableArray(0, 3);
    public final GrowableArray status;
    public final ArrayList entries;

    /**
     * Returns 1 once a parser has produced at least one symbol; every other path clears status and
     * returns 2. Example: "a.rar", char 1, "b.epub" opens a.rar, then b.epub inside it.
     */
    public final int open(String pathWithIndex, LoadOptions flags)
    {
        // Cleared before any check, so old highlights are dropped even when this open returns 2.
        highlights = null;
        int index = 0;
        // entries nested inside a container follow the path, each after a character with code 1
        int i = pathWithIndex.indexOf(1);
        String search = "";
        String path;
        if (i == -1)
            path = pathWithIndex;
        else
        {
            path = pathWithIndex.substring(0, i);
            search = pathWithIndex.substring(i + 1);
        }
        int n;
        ArrayList zippedFiles = null;
        // The extension is lower-cased first, so ".CBZ" and ".cbz" are treated the same.
        if (path.toLowerCase().endsWith(".rar") || path.toLowerCase().endsWith(".cbr") || path.toLowerCase().endsWith(".cbz"))
        {
            zippedFiles = new ArrayList<>(0);
            zippedFiles.clear();
            n = ArchiveReader.detect(path, zippedFiles);
        }
        else
            n = 1;
        // Only a real ".rar" path may keep result 13; for ".cbr" and ".cbz" it falls back to the
        // direct reader.
        if (n == 13 && !path.toLowerCase().endsWith(".rar"))
            n = 1;
        if (n == 13 && !path.toLowerCase().endsWith(".rar"))
            n = 1;
        Document doc;
        if (n == 13)
        {
            status.clear();
            return 2;
        }
        // The direct reader takes the path with no parent document, and its open result becomes
        // index; the archive branch forces index to 0.
        if (n == 1)
        {
        	RarReader pd = new RarReader();
            flags.getClass();
            doc = pd;
            Document.setLoading(true);
            index = doc.open(null, path, null);
        }
        else
        {
            doc = new ArchiveReader();
            Document.setLoading(true);
            doc.open(null, path, zippedFiles);
            index = 0;
        }
        // Each pass wraps doc in one more reader; the pass ends at the break below unless a nested
        // archive hits a continue.
        while (doc.state >= 1 && index == 0)
        {
            int ptEndPos = path.lastIndexOf('.');
            String str;
            if (ptEndPos == -1)
                str = null;
            else
            {
                str = path.substring(ptEndPos);
                if (doc.formatName.contentEquals("decrypt"))
                {
                    Crypto.prepareDecryption(doc);
                    throw null;
                }
            }
            // Peels the next entry name off search; with no separator left, search becomes "" and
            // the whole rest is the entry name.
            i = search.indexOf(1);
            if (i == -1)
            {
                path = search;
                search = "";
            }
            else
            {
                path = search.substring(0, i);
                search = search.substring(i + 1);
            }
            ArrayList zippedStuff3 = new ArrayList<>(0);
            zippedStuff3.clear();
            if (doc.formatName.equalsIgnoreCase("bypassrar"))
            {
                BypassRarReader pd = new BypassRarReader();
                pd.open(doc, path, zippedFiles);
                Document doc2 = pd;
                // Here ".cbr" is tried before ".cbz"; result 11 means a comic archive, which gets
                // ZipReader(0) on top.
                int n5 = ZipReader.matchArchive(doc2, str, ".cbr");
                if (n5 == 11)
                {
                    ZipReader zipReader = new ZipReader(0);
                    zipReader.open(doc2, path, zippedStuff3);
                    doc = zipReader;
                }
                else
                {
                    n5 = ZipReader.matchArchive(doc2, str, ".cbz");
                    if (n5 == 11)
                    {
                        ZipReader zipReader = new ZipReader(0);
                        zipReader.open(doc2, path, zippedStuff3);
                        doc = zipReader;
                    }
                    else
                    {
                        // Goes round again with the nested archive as the parent, to open the next
                        // entry name.
                        doc = doc2;
                        continue;
                    }
                }

            }
            else
            {
                // Results 4, 10, 8 and 9 open each format's standard entry file
                // ("/META-INF/container.xml", "/fb3/body.xml", "/word/document.xml",
                // "/content.xml") before wrapping.
                int n5 = ContainerReader.probe(doc, str, zippedStuff3);
                if (n5 == 2)
                {
                    Document doc2;
                    {
                        ContainerReader containerReader = new ContainerReader();
                        containerReader.open(doc, path, zippedStuff3);
                        doc2 = containerReader;
                        // Unlike the branch above, ".cbz" is tried first here and ".cbr" only if
                        // that gives no 11.
                        n5 = ZipReader.matchArchive(doc2, str, ".cbz");
                        if (n5 != 11)
                            n5 = ZipReader.matchArchive(doc2, str, ".cbr");
                    }
                    if (n5 == 11)
                    {
                        ZipReader zipReader = new ZipReader(0);
                        zipReader.open(doc2, path, zippedStuff3);
                        doc = zipReader;
                    }
                    else
                    {
                        doc = doc2;
                        continue;
                    }
                }
                else if (n5 == 4)
                {
                    ContainerReader containerReader = new ContainerReader();
                    containerReader.open(doc, "/META-INF/container.xml", zippedStuff3);
                    EpubContainerParser ePubDoc = new EpubContainerParser();
                    ePubDoc.open(containerReader, path, zippedStuff3);
                    doc = ePubDoc;
                }
                else if (n5 == 10)
                {
                    ContainerReader containerReader = new ContainerReader();
                    containerReader.open(doc, "/fb3/body.xml", zippedStuff3);
                    Fb3BodyParser pd = new Fb3BodyParser();
                    pd.open(containerReader, path, zippedStuff3);
                    doc = pd;
                }
                else if (n5 == 8)
                {
                    ContainerReader containerReader = new ContainerReader();
                    containerReader.open(doc, "/word/document.xml", zippedStuff3);
                    ZipReader zipReader = new ZipReader(1);
                    zipReader.open(containerReader, path, zippedStuff3);
                    doc = zipReader;
                }
                else if (n5 == 9)
                {
                    ContainerReader containerReader = new ContainerReader();
                    containerReader.open(doc, "/content.xml", zippedStuff3);
                    ZipReader zipReader = new ZipReader(2);
                    zipReader.open(containerReader, path, zippedStuff3);
                    doc = zipReader;
                }
                else
                {
                    int n6 = FormatDetector.detect(doc, str);
                    if (n6 == 6)
                    {
                        MobiReader mobiReader = new MobiReader();
                        mobiReader.open(doc, path, zippedStuff3);
                        doc = mobiReader;
                    }
                    else if (n6 == 5)
                    {
                        FormatDetector winZipReader = new FormatDetector();
                        // index from this open, like the one at the Word branch below, decides
                        // whether parsing below happens at all.
                        index = winZipReader.open(doc, path, zippedStuff3);
                        doc = winZipReader;
                    }
                    else if (n6 == 7)
                    {
                        PlainReader pd = new PlainReader();
                        pd.open(doc, path, zippedStuff3);
                        doc = pd;
                    }
                    else
                    {
                        int n7 = FormatProbe.detectKind(doc, path, str);
                        if (n7 == 3)
                        {
                            WordDocReader wordDocReader = new WordDocReader();
                            index = wordDocReader.open(doc, path, zippedStuff3);
                            doc = wordDocReader;
                        }
                    }
                }
            }
            // only a nested archive goes round again; everything else is parsed below
            break;
        }
        if (doc.state >= 1 && index == 0)
        {
            int n8 = FpdParser2.DEFAULT_FLAGS;
            final BookState book;
            // Format names are checked in a fixed order and the first match wins; docx also wins
            // when DocxParser.detectFormat is above 0 whatever the name.
            if (doc.formatName.contentEquals("fb3"))
            {
                book = new FpdParser2();
            }
            else
            {
                int n9 = TxtParser.DEFAULT_FLAGS;
                if (doc.formatName.startsWith("mobi"))
                {
                    book = new TxtParser();
                }
                else
                {
                    int n10 = RtfParser.DEFAULT_FLAGS;
                    if (doc.formatName.contentEquals("epub"))
                    {
                        book = new RtfParser();
                    }
                    else
                    {
                        int n11 = DocxParser.DEFAULT_TYPE;
                        if (doc.formatName.contentEquals("docx") || DocxParser.detectFormat(doc) > 0)
                        {
                            book = new DocxParser();
                        }
                        else if (doc.formatName.contentEquals("doc"))
                        {
                            book = new DocTextConverter();
                        }
                        else
                        {
                            int n12 = OdtParser.DEFAULT_MODE;
                            if (doc.formatName.contentEquals("odt"))
                            {
                                book = new OdtParser();
                                ((OdtParser)book).helper = new DestinationHandler();
                            }
                            else
                            {
                            	char bom[] = new char[16];
                            	// Only the first 16 characters, read as code page 1251, are
                            	// searched for the "\rtf" marker.
                            	if (BookState.peekText(doc, 1251, bom, 16) && String.copyValueOf(bom).contains("\\rtf"))
                            		book = new RtfParser2();
                            	else if (Fb2Reader.isFb2(doc))
                            		book = new Fb2Reader();
                                else
                                {
                                    int n13 = StyleSheetParser.DEFAULT_FLAGS;
                                    char headTag[] = new char[1024];
                                    int n14 = 1024;
                                    // look for an HTML header in code pages 1251, 1200 and 1201
                                    boolean b14 = false;
                                    if (BookState.peekText(doc, 1251, headTag, n14))
                                    {
                                        String headTagStr = String.copyValueOf(headTag);
                                        // A match needs an html mention plus one of head, body or
                                        // meta, so plain text that only says "html" is not taken
                                        // as HTML.
                                        b14 = ((headTagStr.contains("<html") || headTagStr.contains(" html")) && (headTagStr.contains("<head") || headTagStr.contains("<body") || headTagStr.contains("<meta")));
                                    }
                                    if (!b14 && BookState.peekText(doc, 1200, headTag, n14))
                                    {
                                        String headTagStr = String.copyValueOf(headTag);
                                        b14 = ((headTagStr.contains("<html") || headTagStr.contains(" html")) && (headTagStr.contains("<head") || headTagStr.contains("<body") || headTagStr.contains("<meta")));
                                    }
                                    if (!b14 && BookState.peekText(doc, 1201, headTag, n14))
                                    {
                                        String headTagStr = String.copyValueOf(headTag);
                                        b14 = ((headTagStr.contains("<html") || headTagStr.contains(" html")) && (headTagStr.contains("<head") || headTagStr.contains("<body") || headTagStr.contains("<meta")));
                                    }
                                    if (b14)
                                    {
                                        StyleSheetParser htmlParser = new StyleSheetParser();
                                        book = htmlParser;
                                        htmlParser.basePath = "/_";
                                        htmlParser.helper = new DestinationHandler();
                                    }
                                    else
                                    {
                                        int n15 = PlainTextParser.CHECK_FLAGS;
                                        if (doc.formatName.contentEquals("cbzr") || PlainTextParser.isMatch(doc))
                                        {
                                            book = new PlainTextParser();
                                        }
                                        else
                                        {
                                            byte tmp[] = new byte[32];
                                            int read = 32;
                                            // image signatures: JPEG, PNG, BMP, GIF, TIFF
                                            if (doc.read(tmp, 0, read) == read && ((str == null || ".jpg".contentEquals(str) || ".jpeg".contentEquals(str)) && (tmp[0] & 0xFF) == 255 && (tmp[1] & 0xFF) >= 192 && (tmp[2] & 0xFF) == 255 && (tmp[3] & 0xFF) >= 0 || (str == null || ".png".contentEquals(str)) && (tmp[0] & 0xFF) == 137 && (tmp[1] & 0xFF) >= 80 && (tmp[2] & 0xFF) == 78 && (tmp[3] & 0xFF) == 71 && (tmp[4] & 0xFF) == 13 && (tmp[5] & 0xFF) == 10 && (tmp[6] & 0xFF) == 26 && (tmp[7] & 0xFF) == 10 || (str == null || ".bmp".contentEquals(str)) && (tmp[0] & 0xFF) == 66 && (tmp[1] & 0xFF) >= 77 || (str == null || ".gif".contentEquals(str)) && (tmp[0] & 0xFF) == 71 && (tmp[1] & 0xFF) == 73 && (tmp[2] & 0xFF) == 70 && (tmp[3] & 0xFF) == 56 || (str == null || ".tif".contentEquals(str) || ".tiff".contentEquals(str)) && (tmp[0] & 0xFF) == 73 && (tmp[1] & 0xFF) == 73 && (tmp[2] & 0xFF) == 42 && (tmp[3] & 0xFF) == 0))
                                            {
                                                book = new ChapterTextParser();
                                            }
                                            else
                                            {
                                                book = new FallbackParser();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Bit 0x40000000 keeps an already open book and puts the new parser in bookInfo;
            // otherwise the new parser replaces this.book.
            if (this.book == null || ( flags.flags & 0x40000000) == 0)
                this.book = book;
            else
                bookInfo = book;
            Document.setLoading(false);
            // Sets bit 31 and keeps the other bits, e.g. 0x00000005 becomes 0x80000005.
            flags.flags = flags.flags & 0x7FFFFFFF | 0x80000000;
            // Taken before setSource; the subtraction after finishTokens turns startTime into the
            // elapsed milliseconds of both steps.
            Document.startTime = System.currentTimeMillis();
            book.setSource(flags, doc, options);
            // A parser that yields no symbols counts as a failed open.
            if (book.symbols.count < 1)
            {
                this.status.clear();
                return 2;
            }
            book.finishTokens();
            book.pendingText = doc.length();
            Document.startTime = System.currentTimeMillis() - Document.startTime;
            this.pendingCount = 0;
            // When bit 0x40000000 put the new parser in bookInfo, the sizes below come from the
            // book already open, not the new one.
            BookState book2 = this.book;
            int symbolEnd = book2.symbols.count;

            if (symbolEnd <= 0)
            {
            	this.pendingCount = 0;
            }

            this.options.mode = this.options.requestedMode;
            // Mode 3 needs at least 131072 symbols (128 * 1024); a book of 100000 symbols drops to
            // mode 2.
            if (this.options.mode == 3 && symbolEnd < 128 * 1024)
                this.options.mode = 2;
            if (!book2.enabled)
                this.options.mode = 2;
            this.status.flush();
            int flags2 = ModeClassifier.classify(this.options.mode);
            // Classes 1 and 2 lay out all pages now; any other class only marks work pending and
            // starts from the first symbol start.
            if (flags2 == 1 || flags2 == 2)
                calculatePages();
            else
            {
                if (options.trackPending)
                    options.pending = true;
                pendingCount = this.book.symbols.nextStart(pendingCount);
                this.book.lastLength = 0L;
            }
            // Turns the symbol position into a page index before it is published.
            this.pendingCount = findPageIndex(pendingCount);
            // Bumped once for each open that returns 1.
            ++generation.count;
            status.flush();
            Log.e("threadOpened real", "end2");
            return 1;
        }
        else
        {
            status.clear();
            return 2;
        }
    }

    // Piece 5 of this class.

    public WordTextReader reader;
    public long position;
    public final ClassCache classCache;
    public final PdfDocumentHandle document;
    public final ListStateHolder listState;
    public CharSink bufferPool;
    public final DocumentInfo primaryInfo;
    public final DocumentInfo secondaryInfo;
    public final CharSink charSink;
    public int lineIndex;

    public final void finalizeLine(final LineBox line) {
        int count = line.runCount;
        final ArrayList<TextRun> runs = line.runs;
        if (this.hitCount != -1) {
            boolean cut = false;
            for (int i = 0; i < count; ++i) {
                final TextRun run = runs.get(i);
                if (!cut && !run.hidden) {
                    final int min = findMin(run);
                    findMax(run);
                    if (min >= this.hitCount) {
                        cut = true;
                    }
                }
                if (cut) {
                    for (int j = i; j < count; ++j) {
                        final TextRun dropped = runs.get(j);
                        line.usedWidth -= dropped.offsetX + dropped.width + dropped.trailing + dropped.spacing;
                    }
                    line.runCount = i;
                    count = i;
                    break;
                }
            }
        }
        final ParseOptions2 options = this.options;
        final RenderState lineOptions = this.lineOptions;
        if (options.wrapTrailing || (lineOptions.wrap && !lineOptions.noHyphen)) {
            final TextRun next = runs.get(count);
            if (next.length > 0 && next.offsets[0] >= line.startOffset && (lineOptions.justify || next.forced || (next.flags[0] & 0x800000000L) == 0x0L)) {
                ++count;
            }
        }
        for (int index = 0; index < count; ++index) {
            final TextRun run = runs.get(index);
            if (run.processed) {
                continue;
            }
            run.processed = true;
            int length = run.length;
            final int shift = run.shift;
            if (shift != 0) {
                run.startX -= shift;
                run.shift = 0;
            }
            if (lineOptions.justify && run.offsetX < 0) {
                int prevIndex;
                for (prevIndex = index - 1; prevIndex >= 0 && runs.get(prevIndex).hidden; --prevIndex) {}
                final TextRun previous = prevIndex >= 0 ? runs.get(prevIndex) : null;
                if (previous != null && (previous.flags[0] & 0x800000000L) != 0x0L) {
                    final int gap = this.metrics.gap + run.spacing;
                    previous.width -= gap;
                    run.offsetX += gap;
                }
            }
            int markers = 0;
            int printable = 0;
            for (int k = 0; k < length; ++k) {
                final char c = run.chars[k];
                if (c >= ' ') {
                    ++printable;
                }
                if (c == '\u0003') {
                    ++markers;
                }
            }
            if (markers > 0) {
                // a lone hyphen after the marker is dropped
                if (printable == 1 && markers == 1 && run.chars[1] == '-' && run.offsets[1] < 0) {
                    length--;
                    run.length--;
                    run.startX -= run.advances[1];
                    printable = 0;
                }
                if (printable == 0 && markers == 1) {
                    TextRun previous = null;
                    if (run.length == 1 && lineOptions.justify) {
                        for (int k = index - 1; k >= 0; --k) {
                            if (!runs.get(k).hidden) {
                                previous = runs.get(k);
                                break;
                            }
                        }
                    }
                    if (previous != null && (previous.flags[0] & 0x800000000L) != 0x0L) {
                        final int[] advances = run.advances;
                        if (advances[0] > run.endX) {
                            advances[0] = run.endX;
                            run.startX = run.endX;
                        }
                    }
                    else {
                        run.kindMark = 3377699720527872L;
                        if (run.startX <= run.endX) {
                            run.endX += run.spaceBefore;
                            run.spaceBefore = 0;
                        }
                        else {
                            run.endX += run.spaceBefore + run.spaceAfter + run.spacePad;
                            run.spaceAfter = 0;
                            run.spaceBefore = 0;
                            run.spacePad = 0;
                        }
                        run.endX += run.spaceBefore + run.spaceAfter + run.spacePad;
                        run.spaceAfter = 0;
                        run.spaceBefore = 0;
                        run.spacePad = 0;
                        if (line.runCount == 1) {
                            if (run.edgeFlag) {
                                final int half = run.trailing >> 1;
                                run.offsetX += half;
                                run.trailing = half;
                            }
                            else {
                                run.offsetX -= run.indent;
                                if (line.lineWidth > line.usedWidth && (!lineOptions.wrap || (run.flags[0] & 0x100000000L) != 0x0L)) {
                                    final int free = line.lineWidth - line.usedWidth;
                                    run.offsetX += free >> 1;
                                    line.usedWidth += free;
                                }
                            }
                        }
                    }
                }
            }
            if (lineOptions.stretchRatio != 1.0f && (run.forced || run.kindMark != 0x0L || !options.compact)) {
                int spaces = 0;
                for (int k = 0; k < length; ++k) {
                    if (run.chars[k] == ' ' && (run.flags[k] & 0xc000000L) == 0x0L) {
                        ++spaces;
                    }
                }
                if (spaces != 0) {
                    final float limit = (run.endX - run.startX) / spaces;
                    for (int k = 0; k < length; ++k) {
                        if (run.chars[k] == ' ' && (run.flags[k] & 0xc000000L) == 0x0L) {
                            final int[] advances = run.advances;
                            final float advance = advances[k];
                            final float stretch = advance / lineOptions.stretchRatio - advance;
                            if (stretch > limit) {
                                advances[k] = (int) (advance + limit);
                                run.startX = (int) (run.startX + limit);
                            }
                            else {
                                advances[k] = (int) (advance + stretch);
                                run.startX = (int) (run.startX + stretch);
                            }
                        }
                    }
                }
            }
            for (int scan = 0; scan < length; ++scan) {
                if (!CharClass.isLetterLike(run.chars[scan])) {
                    continue;
                }
                if (this.bufferPool == null) {
                    this.bufferPool = new CharSink(5);
                }
                final CharSink sink = this.bufferPool;
                final StringBuilder sb = (StringBuilder) sink.textBuilder;
                final int runLength = run.length;
                @SuppressWarnings("unchecked")
                final ArrayList<RunSegment> list = (ArrayList<RunSegment>) sink.segmentList;
                list.clear();
                int previousKind = 0;
                RunSegment segment = null;
                boolean hasDash = false;
                // split the run into segments of letters, dashes, digits and single other chars
                for (int pos = 0; pos < runLength; ++pos) {
                    final char c = run.chars[pos];
                    int kind;
                    if (CharClass.isLetterLike(c)) {
                        kind = 1;
                    }
                    else if (CharClass.isDash(c)) {
                        kind = 4;
                        hasDash = true;
                    }
                    else {
                        switch (c) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9': {
                                kind = 5;
                                break;
                            }
                            default: {
                                if (c < ' ') {
                                    kind = 6;
                                    break;
                                }
                                if (c == ' ') {
                                    kind = 2;
                                    break;
                                }
                                kind = 3;
                                break;
                            }
                        }
                    }
                    if (previousKind != kind) {
                        if (previousKind != 0) {
                            list.add(segment);
                        }
                        segment = new RunSegment();
                        segment.start = pos;
                        segment.end = pos;
                        segment.kind = kind;
                    }
                    else {
                        segment.end = pos;
                    }
                    if (kind != 1 && kind != 4 && kind != 5) {
                        list.add(segment);
                        previousKind = 0;
                    }
                    else {
                        if (pos == runLength - 1) {
                            list.add(segment);
                        }
                        previousKind = kind;
                    }
                }
                boolean justified;
                if (list.size() > 0) {
                    while (true) {
                        final TextRun scratch = (TextRun) sink.scratchRun;
                        if (run.length < scratch.capacity) {
                            break;
                        }
                        TextRun.trimHead(scratch);
                    }
                    // merge numbers joined by %, '.', '/', '-' or ','
                    while (true) {
                        sb.setLength(0);
                        for (int n = 0; n < list.size(); ++n) {
                            switch (list.get(n).kind) {
                                case 1: {
                                    sb.append('a');
                                    break;
                                }
                                case 2: {
                                    sb.append(' ');
                                    break;
                                }
                                case 3: {
                                    final char c = run.chars[list.get(n).start];
                                    switch (c) {
                                        case '%': {
                                            sb.append('%');
                                            break;
                                        }
                                        case ',': {
                                            sb.append(',');
                                            break;
                                        }
                                        case '-': {
                                            sb.append('-');
                                            break;
                                        }
                                        case '.': {
                                            sb.append('.');
                                            break;
                                        }
                                        case '/': {
                                            sb.append('/');
                                            break;
                                        }
                                        default: {
                                            sb.append('!');
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 4: {
                                    sb.append('n');
                                    break;
                                }
                                case 5: {
                                    sb.append('d');
                                    break;
                                }
                                case 6: {
                                    sb.append('o');
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                        final int percent = sb.indexOf("d%");
                        if (percent != -1) {
                            list.get(percent).end = list.get(percent + 1).end;
                            list.remove(percent + 1);
                            continue;
                        }
                        final int dot = sb.indexOf("d.d");
                        if (dot != -1) {
                            list.get(dot).end = list.get(dot + 2).end;
                            list.remove(dot + 1);
                            list.remove(dot + 1);
                            continue;
                        }
                        final int slash = sb.indexOf("d/d");
                        if (slash != -1) {
                            list.get(slash).end = list.get(slash + 2).end;
                            list.remove(slash + 1);
                            list.remove(slash + 1);
                            continue;
                        }
                        final int minus = sb.indexOf("d-d");
                        if (minus != -1) {
                            list.get(minus).end = list.get(minus + 2).end;
                            list.remove(minus + 1);
                            list.remove(minus + 1);
                            continue;
                        }
                        final int comma = sb.indexOf("d,d");
                        if (comma == -1) {
                            break;
                        }
                        list.get(comma).end = list.get(comma + 2).end;
                        list.remove(comma + 1);
                        list.remove(comma + 1);
                    }
                    if (hasDash) {
                        int splitAt = -1;
                        int wordStart = -1;
                        int words = 0;
                        for (int n = 0; n < list.size(); ++n) {
                            final int kind = list.get(n).kind;
                            if (wordStart != -1 && kind == 1) {
                                ++words;
                                splitAt = -1;
                            }
                            if (wordStart == -1 && kind == 1) {
                                for (wordStart = n; wordStart > 0; --wordStart) {
                                    final RunSegment before = list.get(wordStart - 1);
                                    if (before.kind == 2 || before.kind == 4) {
                                        break;
                                    }
                                    if (before.kind == 3) {
                                        final char c = run.chars[before.start];
                                        if (c == '<' || c == '>') {
                                            break;
                                        }
                                    }
                                }
                                words = 1;
                            }
                            else if (wordStart != -1 && kind == 2) {
                                splitAt = n;
                            }
                            else if (wordStart != -1 && kind == 3) {
                                final char c = run.chars[list.get(n).start];
                                if ((c == '<' || c == '>') && splitAt == -1) {
                                    splitAt = n;
                                }
                            }
                            else if (wordStart != -1 && kind == 4) {
                                final int end = splitAt != -1 ? splitAt - 1 : n - 1;
                                if (words > 1) {
                                    sink.distributeSpace(run, wordStart, end);
                                }
                                wordStart = -1;
                            }
                        }
                        if (wordStart != -1) {
                            final int end = list.size() - 1;
                            if (words > 1) {
                                sink.distributeSpace(run, wordStart, end);
                            }
                        }
                        justified = false;
                    }
                    else if (list.size() > 0) {
                        sink.distributeSpace(run, 0, list.size() - 1);
                        justified = true;
                    }
                    else {
                        justified = false;
                    }
                }
                else {
                    justified = false;
                }
                run.justified = justified;
                break;
            }
            final long kindMark = run.kindMark;
            final LayoutConfig2 config = this.config;
            if (kindMark != 0L && (!options.strictBreak || !options.compact || kindMark != 1125899906842624L || (run.flags[0] & 0x200000000L) != 0x0L)) {
                if (kindMark == 1125899906842624L) {
                    if ((run.styleMask & 0xf00000000000000L) == 0x0L) {
                        final int type = Character.getType(run.chars[0]);
                        if (type == 21 || type == 29) {
                            run.spaceAfter -= config.dashWidth;
                        }
                    }
                }
                else if (kindMark == 3377699720527872L) {
                    run.spaceAfter += run.endX - run.startX >> 1;
                }
                else if (kindMark == 2251799813685248L && run.tag == 0) {
                    final int type = Character.getType(run.chars[run.length - 1]);
                    if (type == 20 || type == 22) {
                        run.spaceAfter += config.punctWidth;
                    }
                    else if (type == 24) {
                        final char c = run.chars[length - 1];
                        if (c == '!' || c == '"' || c == '\'' || c == '*' || c == ',' || c == '.'
                                || c == '\u037e' || c == ':' || c == ';') {
                            run.startX -= config.punctWidth;
                        }
                    }
                    else if (type == 30) {
                        run.spaceAfter += config.punctWidth;
                    }
                    run.spaceAfter += run.endX - run.startX;
                }
            }
            else {
                if (run.length > 0 && (run.flags[0] & 0xf00000000000000L) >> 56 == 0L) {
                    final int type = Character.getType(run.chars[0]);
                    if (type == 21 || type == 29) {
                        run.endX += config.dashWidth;
                        run.spaceAfter -= config.dashWidth;
                    }
                }
                if (!options.compact) {
                    continue;
                }
                if (run.forced) {
                    if (run.justified) {
                        run.spaceAfter += run.endX - run.startX;
                        if (run.trimSpaceBefore) {
                            run.spaceAfter -= run.spaceBefore;
                        }
                    }
                    continue;
                }
                final int last = length - 1;
                int gaps = 0;
                for (int k = 0; k < last; ++k) {
                    final char c = run.chars[k];
                    if (c == ' ' || CharClass.isSeparator(c)) {
                        ++gaps;
                    }
                }
                if (gaps > 0) {
                    final int type = Character.getType(run.chars[last]);
                    if (type == 20 || type == 22) {
                        run.startX -= config.punctWidth;
                    }
                    else if (type == 24) {
                        final char c = run.chars[last];
                        if (c != '!' && c != '"' && c != '\'' && c != '*' && c != ',' && c != '.'
                                && c != '\u037e' && c != ':' && c != ';') {
                            switch (c) {
                                case '\u2022':
                                case '\u2023':
                                case '\u2024':
                                case '\u2025':
                                case '\u2026':
                                case '\u2027':
                                    run.startX -= config.punctWidth;
                                    break;
                                default:
                                    break;
                            }
                        }
                        else {
                            run.startX -= config.punctWidth;
                        }
                    }
                    else if (type == 30) {
                        run.startX -= config.punctWidth;
                    }
                    // spread the free width over spaces and separators
                    int free = run.endX - run.startX;
                    for (int k = 0; k < last; ++k) {
                        final char c = run.chars[k];
                        if (c == ' ') {
                            final int share = free / gaps;
                            run.advances[k] += share;
                            --gaps;
                            free -= share;
                        }
                        else if (CharClass.isSeparator(c)) {
                            final int share = free / gaps;
                            run.advances[k] += share;
                            --gaps;
                            free -= share;
                            final long[] flags = run.flags;
                            if ((flags[k] & 0x8000000000000000L) == 0x0L) {
                                flags[k + 1] |= 0x8000000000000000L;
                            }
                            else {
                                flags[k + 1] &= 0x7fffffffffffffffL;
                            }
                        }
                    }
                    if (run.justified && run.trimSpaceBefore) {
                        run.spaceAfter -= run.spaceBefore;
                    }
                    continue;
                }
                int separators = 0;
                for (int k = 0; k < last; ++k) {
                    if (CharClass.isSeparator(run.chars[k])) {
                        ++separators;
                    }
                }
                if (separators > length >> 1) {
                    int free = run.endX - run.startX;
                    for (int k = 0; k < last; ++k) {
                        if (CharClass.isSeparator(run.chars[k])) {
                            final int share = free / separators;
                            --separators;
                            if (share > 0) {
                                run.advances[k] += share;
                                free -= share;
                                final long[] flags = run.flags;
                                if ((flags[k] & 0x8000000000000000L) == 0x0L) {
                                    flags[k + 1] |= 0x8000000000000000L;
                                }
                                else {
                                    flags[k + 1] &= 0x7fffffffffffffffL;
                                }
                            }
                        }
                    }
                }
            }
        }
        line.spanWidth = 0;
        if (options.wrapTrailing) {
            final TextRun next = runs.get(line.runCount);
            if (next != null && next.length > 0 && next.offsets[0] >= line.startOffset && (lineOptions.justify || next.forced || (next.flags[0] & 0x800000000L) == 0x0L)) {
                line.spanWidth = line.lineWidth - line.usedWidth;
                return;
            }
        }
        else if (lineOptions.wrap) {}
    }

    // Piece 6 of this class.
    public WordTextReader otherBook;
    public SystemCallbacks bar = null;
    public WordTextReader book;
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

    // Piece 7 of this class.
// Lays out text runs into line boxes, switches between reading modes and applies colour palettes.
	public int state;
	public long stamp;
	public final ByteRange revision = new ByteRange(0, 3);
	public ReaderCallbacks callbacks = null;
	public final ByteRange loadState;
	public final FontMetrics fontMetrics;
	public final Painter painter;
	public final RenderState renderState;
	public final DocumentInfo documentInfo;
	public final PageSlot[] pages;
	public final CacheStore cache;
	public final StyleApplier styles;
	public final StyleApplier altStyles;
	public final LayoutSettings settings;
	public final FlowFlags flowFlags;
	public final AdviceHolder colorHolder;
	public PageSlot prevPage;
	public PageSlot curPage;
	public PageSlot nextPage;
	public final TextStyle linkStyle;
	public final GlyphCache glyphs;
	public final RunBuffer runBuffer;
	public final ModeState modeState;
	public final ViewState viewState;
	public int width;
	public int height;
	public boolean fineMeasure;
	public int layoutPass;

	public final void addSegment(TextRun nr, LineBox lineBox, int pass, int align) {
		if (nr.length == 0) {
			return;
		}
		int orig = lineBox.width;
		final boolean IS_OVER = lineBox.indent.active;

		// A run with a wide leading gap starts a hanging indent for the following lines
		if (!IS_OVER && !settings.noHangingIndent &&
				nr.hangingAllowed && !nr.wrapped && nr.leadLength > 0 && nr.length > nr.leadLength
				&& !IS_OVER
				&& nr.width > nr.minWidth * 2) {
			int lead = 0;
			boolean space = true;
			for (int m = 0; m < nr.length; m++) {
				switch (nr.chars[m]) {
					case '\u0003':
						if (space) {
							lead += nr.widths[m];
						} else {
							lead = 0;
						}
						break;
					case ' ': case '\u00a0':
						if (space) {
							lead += nr.widths[m];
						}
						break;
					default:
						space = false;
				}
			}
			if (lead > 0) {
				if (nr.fullWidth - lead > metrics.charWidth << 4) {
					lineBox.indent.active = true;
					lineBox.indent.offset = nr.startX + lead + nr.gap;
					if (metrics.charWidth >= nr.gap) {
						lineBox.indent.offset += metrics.charWidth << 1;
					}
					lineBox.indent.target = 0;
					nr.overflow = nr.width - nr.minWidth;
					nr.width = nr.minWidth;
				}
			}
		}

		lineBox.width += nr.leading;
		lineBox.width += nr.padding;

		//Add the word to the line
		lineBox.width += nr.width;

		if (pass == 2) { //	If justify, all spacing (between normal words) must be equal
			if (lineBox.justified) {
				if (nr.spacing < 0) {
					lineBox.width += nr.spacing; //Reduce spaces which can be wider
				}
			}
			if (!lineBox.justified) {
				lineBox.width += lineBox.justifySpacing;
			}
			lineBox.justified = true;
		} else {
			lineBox.width += nr.spacing;
		}

		// Check to see if this was an empty word (and that the line wasn't empty before this word)
		if (lineBox.width - orig < 5 && !(settings.scaleEmbedded && lineBox.runIndex > 0
				&& (0x800000000L & ((TextRun) lineBox.runs.get(lineBox.runIndex - 1)).tags[0]) != 0L)) {
			// If this was an empty word, then add some width so the cursor can go between any words
			int extra = 5 - lineBox.width + orig;
			nr.padding += extra;
			lineBox.width += extra;
		}

		if (!nr.wrapped) {
			lineBox.contentWidth += lineBox.width - orig;
		}

		if (lineBox.indent.active) {
			if (lineBox.indent.target == 0) {
				lineBox.indent.target = lineBox.contentWidth + nr.overflow + nr.padding;
			}
			if (nr.complete && !nr.wrapped || lineBox.indent.target <= lineBox.contentWidth) {
				// Pad the run up to the indent position and end the hanging indent
				int d = lineBox.indent.target - lineBox.contentWidth;
				if (d > 0) {
					nr.padding += d;
					lineBox.contentWidth += d;
					lineBox.width += d;
				}
				lineBox.indent.active = false;
			}
		}

		int previous = lineBox.runIndex;
		lineBox.runIndex++;

		//Add a new TextRun to keep using
		if (lineBox.runIndex >= lineBox.capacity) {
			lineBox.runs.add(new TextRun());
			lineBox.capacity = lineBox.runs.size();
		}

		((TextRun) lineBox.runs.get(lineBox.runIndex)).length = 0; //Just make sure we don't add characters to an existing run

		// Lay out the text of linked targets right after the run that refers to them
		if (pass == 1 && flowFlags.inlineLinks && reader.hasLinks()) {
			TextRun previousRun = (TextRun) lineBox.runs.get(previous);
			for (int slot = 0; slot < previousRun.length; slot++) {
				if ((previousRun.tags[slot] & 0x8000000000L) == 0L) {
					continue;
				}
				String name = reader.linkAt(previousRun.positions[slot], 1);
				LinkTarget target;
				if (name != null) {
					target = reader.findTarget(name);
				} else {
					target = null;
				}
				if (target == null || target.kind != 1) {
					continue;
				}
				int end = target.end;
				if (end == -1 || target.pass == layoutPass) {
					continue;
				}
				int runsBefore = lineBox.runIndex;
				keptLines = 0;
				int position = target.start;
				glyphs.flags = 0;
				glyphs.count = 0;
				glyphs.breaks[0] = 48;
				boolean lineFull = false;
				scan:
				while (position < end) {
					int chunkEnd = reader.fill(position, runBuffer, reader.content, revision.value, settings);
					for (int k = position - (position & ~0xffff); k < chunkEnd && position < end; k++, position++) {
						char ch = ((char[]) runBuffer.chars)[k];
						if (ch == '\0') {
							continue;
						}
						if ((((long[]) runBuffer.tags)[k] & 0x8000L) != 0L && glyphs.count != 0
								&& breakLine(glyphs, lineBox, align, 2)) {
							lineFull = true;
							break scan;
						}
						if (ch == ' ') {
							if (glyphs.count != 0 && breakLine(glyphs, lineBox, align, 2)) {
								lineFull = true;
								break scan;
							}
							continue;
						}
						if ('\u00ad' == ch) {
							// Soft hyphen only marks a break opportunity
							glyphs.breaks[glyphs.count] = 45;
							continue;
						}
						char[] chars = glyphs.chars;
						int at = glyphs.count;
						chars[at] = ((char[]) runBuffer.chars)[k];
						glyphs.tags[at] = ((long[]) runBuffer.tags)[k];
						glyphs.positions[at] = position;
						int count = at + 1;
						glyphs.count = count;
						glyphs.breaks[count] = 48;
						if (count < 384) {
							if (count < 24 || ch < '\u3000') {
								continue;
							}
							HashMap table = CharClass.table;
							// In long wide-character text, break after closing punctuation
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
									continue;
								default:
									switch (chars[at - 1]) {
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
											continue;
									}
									break;
							}
						}
						glyphs.flags = glyphs.flags | 2;
						if (breakLine(glyphs, lineBox, align, 2)) {
							lineFull = true;
							break scan;
						}
						glyphs.flags = glyphs.flags & ~2;
					}
				}
				boolean fitted = !lineFull
						&& (glyphs.count == 0 || !breakLine(glyphs, lineBox, align, 2))
						&& !breakLine(glyphs, lineBox, align, 2);

				if (flowFlags.maxWrapLines == 1 && keptLines == 0 && lineBox.runIndex > 1) {
					// Fold the added runs back into the run before the link
					for (int last = lineBox.runIndex - 1; last >= previous; last--) {
						TextRun host = (TextRun) lineBox.runs.get(previous - 1);
						TextRun added = (TextRun) lineBox.runs.get(last);
						host.padding = added.leading + added.padding + added.width + host.padding;
					}
					lineBox.runIndex = previous;
				} else if (runsBefore < lineBox.runIndex) {
					target.pass = layoutPass;
					if (!fitted) {
						// The target text was cut off: end its last run with an ellipsis
						TextRun tail = (TextRun) lineBox.runs.get(lineBox.runIndex - 1);
						int linkPosition = previousRun.positions[slot];
						int at = tail.length;
						int lastIndex = at - 1;
						int lastSpace = 0;
						boolean hasLetters = false;
						int spaces = 0;
						for (int k = lastIndex; k >= 0; k--) {
							char ch = tail.chars[k];
							if (ch == ' ') {
								if (lastSpace == 0) {
									lastSpace = k;
								}
								spaces++;
							}
							if (CharClass.isLetter(ch)) {
								hasLetters = true;
							}
						}
						if (lastIndex < 0) {
							tail.length = 1;
							tail.tags[0] = 0L;
						} else {
							at = lastIndex;
						}
						if (at < 1) {
							tail.widths[at] *= 2;
						} else if (hasLetters && lastSpace > 0 && spaces > 2) {
							at = lastSpace + 1;
							int removed = 0;
							for (int k = at; k < tail.length; k++) {
								removed += tail.widths[k];
								tail.widths[k] = 0;
							}
							int limit = metrics.dotWidth << 1;
							if (removed > limit) {
								tail.widths[at] = limit;
								tail.widths[lastSpace] += removed - limit;
							} else {
								tail.widths[at] = removed;
							}
							tail.length = lastSpace + 2;
						} else {
							int before = at - 1;
							tail.widths[before] += tail.widths[at];
							tail.length--;
							at = before;
						}
						tail.tags[at] = (tail.tags[at] & ~0x70000018L) | 0x20000004L;
						tail.positions[at] = linkPosition;
						tail.chars[at] = '\u2026';
					}
				}
			}
		}
	}

	public final synchronized int applyMode(int newMode) {
		if (flowFlags.locked) {
			return getMode();
		}
		if (loadState.state() != 3) {
			return 1;
		}

		if (newMode == 5) {
			newMode = 1;
		}
		if (newMode == 1) {
			revision.value++;
		}

		int mode = modeState.mode;
		if (newMode == mode) {
			return mode;
		} else if (newMode == 1 && mode == 5) {
			return 1;
		}

		switch (AdviceUtils.kindOf(mode)) {
			case 0:
				switch (AdviceUtils.kindOf(newMode)) {
					case 1: case 2: {
						LineBox first = boxGrid[0][0];
						TextRun firstRun = (TextRun) first.runs.get(0);
						int start = first.start;
						if (start < firstRun.positions[0]) {
							start = firstRun.positions[0];
						}
						if (first.runIndex > 0 && firstRun.length == 1 && firstRun.chars[0] == '\u000f') {
							int bookID = firstRun.bookmarkId;
							if (bookID != -1) {
								BookmarkRef b = reader.bookmark(bookID);
								if (b != null) {
									int entryStart = ((BookmarkEntry) b.entries.get(firstRun.entryIndex)).position;
									if (entryStart < start) {
										start = entryStart;
									}
								}
							}
						}
						setCursor(newMode, start, tileData.endPosition);
						break;
					}
					case 3: {
						LineBox first = boxGrid[0][0];
						TextRun firstRun = (TextRun) first.runs.get(0);
						int start = first.start;
						TextRun curRun = null;
						if (first.runIndex > 0 && firstRun.length == 1 && firstRun.chars[0] == '\u000f') {
							int bookID = firstRun.bookmarkId;
							if (bookID != -1) {
								BookmarkRef b = reader.bookmark(bookID);
								if (b != null) {
									int entryStart = ((BookmarkEntry) b.entries.get(firstRun.entryIndex)).position;
									if (entryStart < start) {
										// Use the first non-empty box of the bookmark entries
										boolean found = false;
										for (int i2 = firstRun.entryIndex; i2 < b.entries.size() && !found; i2++) {
											BookmarkEntry entry = (BookmarkEntry) b.entries.get(i2);
											for (int m = 0; m < entry.items.size(); m++) {
												if (((BookmarkItem) entry.items.get(m)).index >= 0
														&& entry.boxes[m].runIndex >= 0
														&& ((TextRun) entry.boxes[m].runs.get(0)).length > 0) {
													curRun = (TextRun) entry.boxes[m].runs.get(0);
													found = true;
													break;
												}
											}
										}
										start = entryStart;
									}
								}
							}
						}
						if (curRun == null) {
							curRun = (TextRun) boxGrid[0][0].runs.get(0);
						}

						int end = start;
						for (int i2 = 0; i2 < curRun.length && curRun.chars[i2] != ' '; i2++) {
							int position = curRun.positions[i2];
							if (position >= 0) {
								if (start > position) {
									start = position;
								}
								if (end < position) {
									end = position;
								}
							}
						}
						setCursor(newMode, start, end);
						break;
					}
					default:
				}
				return modeState.mode;
			case 1: case 2:
				switch (AdviceUtils.kindOf(newMode)) {
					case 0:
						setCursor(5, -100, -100);
						return 1;
					case 1: case 2:
						TextRange range = modeState.range;
						setCursor(newMode, range.start, range.end);
						break;
					default:
				}
				return modeState.mode;
			case 3:
				if (AdviceUtils.kindOf(newMode) != 0) {
					return modeState.mode;
				}
				setCursor(5, -100, -100);
				return 1;
			default:
		}

		return 1;
	}

	public final synchronized void setPageSet(PageSlot aPage, PageSlot currentPage,
											  PageSlot nPage) {
		if (flowFlags.locked) {
			return;
		}

		this.prevPage = aPage;
		this.curPage = currentPage;
		this.nextPage = nPage;
	}

	public final boolean breakLine(GlyphCache event, LineBox lineBox, int align, int pass) {
		Integer flags = event.flags;
		final int[] advances = event.advances;
		final int[] ascents = event.ascents;
		final int[] heights = event.heights;
		final char[] ch = event.chars;
		final long[] tags = event.tags;
		event.flags = flags & ~1; //Clear "full line" flag
		event.consumed = 0;
		boolean full = false;

		do {
			int consumed = event.consumed;
			int count = event.count;
			if (consumed != count || count == 0) {
				if (consumed != 0) {
					// Move the glyphs left over from the previous line to the front
					int to = 0;
					for (int from = consumed; from < event.count; from++, to++) {
						ch[to] = ch[from];
						tags[to] = tags[from];
						event.positions[to] = event.positions[from];
						advances[to] = advances[from];
						heights[to] = heights[from];
						ascents[to] = ascents[from];
						event.breaks[to] = event.breaks[from];
					}
					event.count -= event.consumed;
					event.consumed = 0;
					if (advances[0] == 0 && CharClass.isMark(ch[0])) {
						measureGlyphs(event, lineBox, align, pass, fineMeasure);
					}
					if (CharClass.isLineStartForbidden(ch[0]) && (event.flags & 2) != 0) {
						return false;
					}
					full = fitLine(event, lineBox, align, pass);
					if (full) {
						event.count = 0;
						return full;
					}
					continue;
				}

				TextStyle style = linkStyle;
				LayoutSettings layoutSettings = settings;

				if (pass == 2) { //Change colors for fancy character positions as well
					for (int a = 0; a < event.count; a++) {
						tags[a] = (tags[a] & 0x80L) == 0L ? (tags[a] & 0x7c008bffL) : //Transparent or regular
								(tags[a] & 0x70008bffL); //Solid
						tags[a] |= (long) layoutSettings.colors[4] << 16; /*Text color*/
					}
				} else {
					for (int a = 0; a < event.count; a++) {
						if ((tags[a] & 0x800000000L) != 0L && pass == 1) {
							if (!CharClass.isMark(ch[a]) && Character.getType(ch[a]) != 6) {
								if (layoutSettings.scaleEmbedded) {
									tags[a] = (tags[a] & ~0x8dff0083L) | style.colorBits & 0xdff0000L;
								}
							} else {
								tags[a] = ((tags[a] & ~0x8dff0083L) | style.colorBits) & ~3L;
								tags[a] |= style.flagBits;
							}
						}
					}
				}

				if (event.count != 0) {
					measureGlyphs(event, lineBox, align, pass, fineMeasure);

					// Size an embedded glyph before the surrounding glyphs are placed
					if ((tags[0] & 0x800000000L) != 0L) {
						PaintMetrics m2 = metrics;
						if (layoutSettings.scaleEmbedded) {
							heights[0] = m2.maxHeight;
							int size = m2.fontSize;
							ascents[0] = size - m2.descent;
							heights[0] = layoutSettings.scales[0] * size / 100 + size + heights[0];
						} else if (heights[0] > m2.maxHeight) {
							heights[0] = m2.maxHeight;
						}
						for (int a = 1; a < event.count && (tags[a] & 0x800000000L) != 0L; a++) {
							heights[a] = heights[0];
							ascents[a] = ascents[0];
						}
					}

					full = fitLine(event, lineBox, align, pass);
					if (full) {
						event.count = 0;
						return full;
					}
					continue;
				}

				//No more text, close the current run
				TextRun nr = (TextRun) lineBox.runs.get(lineBox.runIndex);
				nr.complete = true;

				if (nr.length == 0) {
					return false;
				}

				int extra = 0;
				if (nr.length == 1 && nr.chars[0] == '\u000f') {
					extra = adjustRunOffset(lineBox, nr, false);
				}
				computeSpanWidth(nr, lineBox);

				FlowFlags conf = flowFlags;
				if (pass != 2 || keptLines < conf.maxWrapLines) {
					int width = lineBox.width + nr.leading + nr.padding + nr.width;
					if (nr.spacing > 0) {
						width += nr.spacing;
					}
					if (pass == 2 && !lineBox.justified) {
						width += lineBox.justifySpacing;
					}
					if (width - (conf.locked ? 0 : style.margin) <= lineBox.maxWidth + extra || lineBox.runIndex == 0) {
						if (extra > 0) {
							adjustRunOffset(lineBox, nr, true);
						}
						int d = lineBox.runIndex;
						addSegment(nr, lineBox, pass, align);
						if (((TextRun) lineBox.runs.get(d)).wrapped) {
							keptLines++; //Keep track of # of broken paragraph lines on current line
						}
						continue;
					}
				}
				if (nr.wrapped) { //If it is a broken word, just tie it back to the first new line (by deleting)
					nr.length = 0;
				} else {
					lineBox.breakPosition = nr.startPosition;
				}
				full = true;
				continue;
			}
			event.consumed = 0;
			full = fitLine(event, lineBox, align, pass);
			if (full) {
				event.count = 0;
				return full;
			}
		} while (event.consumed != 0);
		event.count = 0;
		return full;
	}

	public final synchronized void applyPalette(FormatState p, int bg) {
		if (flowFlags.locked) {
			return;
		}
		if (p == null) {
			setColorScheme();
		} else {
			int[] values = (int[]) colorHolder.values;
			values[9] = p.textColor;
			values[8] = p.backgroundColor;
			values[11] = 205 << 16 | 92 << 8 | 92;
			values[12] = p.linkColor;
			values[13] = p.selectionColor;
			values[14] = 250 << 8 | 154;
			values[15] = p.markColor;
			values[16] = 255 << 8 | 255;
			settings.palette[9] = p.textColor;
			settings.palette[8] = p.backgroundColor;
			settings.palette[11] = 205 << 16 | 92 << 8 | 92;
			settings.palette[12] = p.linkColor;
			settings.palette[13] = p.selectionColor;
			settings.palette[14] = 250 << 8 | 154;
			settings.palette[15] = p.markColor;
			settings.palette[16] = 255 << 8 | 255;
		}
		resetStyles();
		if (bg != 0) {
			cache.invalidate(bg);
		}
		revision.value++;
		notifyChanged();
	}

    // Piece 8 of this class.
    public final GrowableArray leftBuffer;
    public final TextMeasurer drawer;

    public final void calculatePages() {
        this.book.lastLength = System.currentTimeMillis();
        resetBuffers();
        int total = this.book.symbols.count;
        if (!this.book.enabled) {
            RenderState rs = this.lineOptions;
            for (int i = 0; i < this.book.getLevel(); i++) {
                int o = this.book.getRunLength(i);
                PageEntry pi = new PageEntry();
                pi.startOffset = o;
                pi.lines = 0;
                this.pages.add(pi);
                if (rs.twoCol) {
                    i++;
                }
            }
            BookState bookState = this.book;
            bookState.lastLength = System.currentTimeMillis() - bookState.lastLength;
            this.book.lastOffset = this.pages.size();
            return;
        }
        setupLayout();
        this.dirty = true;
        int i2 = 0;
        while (i2 < total) {
            PageEntry pi2 = new PageEntry();
            pi2.startOffset = i2;
            pi2.lines = 0;
            this.pages.add(pi2);
            if (this.options.layoutMode == 3 && this.pages.size() > 64) {
                break;
            }
            if (this.options.layoutMode == 2) {
                long elapsed = System.currentTimeMillis() - this.book.lastLength;
                if (this.pages.size() > 512 && elapsed > 24000L) {
                    this.options.layoutMode = 3;
                    Log.e("calc pages interrupted", Long.toString(elapsed) + "/" + Integer.toString(this.pages.size()));
                }
            }
            this.drawCount++;
            RenderState rs2 = this.lineOptions;
            if (rs2.twoCol) {
                layoutParagraph((this.columnCount >> 1) - this.config.rightMargin / 2 - this.config.leftMargin, (this.columnCount2 - this.config.bottomMargin) - this.config.topMargin, this.boxGrid[0][0], i2);
                layoutParagraph(((this.columnCount >> 1) - this.config.rightMargin) - this.config.leftMargin / 2, (this.columnCount2 - this.config.bottomMargin) - this.config.topMargin, this.boxGrid[0][1], this.boxGrid[0][0].endPos);
                i2 = this.boxGrid[0][1].endPos;
            } else {
                layoutParagraph((this.columnCount - this.config.rightMargin) - this.config.leftMargin, (this.columnCount2 - this.config.bottomMargin) - this.config.topMargin, this.boxGrid[0][0], i2);
                i2 = this.boxGrid[0][0].endPos;
            }
        }
        if (this.options.layoutMode == 3) {
            if (this.pages.size() < 4) {
                if (this.options.useTable) {
                    this.options.tableReady = true;
                }
                this.options.sizeHint = 1024;
            } else {
                this.options.sizeHint = (((PageEntry) AdviceUtils.getFromEnd(1, this.pages)).startOffset - ((PageEntry) this.pages.get(1)).startOffset) / (this.pages.size() - 2);
                if (this.options.sizeHint < 1) {
                    this.options.sizeHint = 1;
                }
            }
        }
        this.dirty = false;
        BookState bookState2 = this.book;
        bookState2.lastLength = System.currentTimeMillis() - bookState2.lastLength;
        this.book.lastOffset = this.pages.size();
        Log.e("last open/calc time", Long.toString(ByteSource.elapsed + ByteSource.elapsed_b) + "/" + Long.toString(this.book.lastLength));
        int pend = findPageIndex(this.pendingCount);
        this.pendingCount = pend;
        if (this.options.layoutMode == 2) {
            this.pendingCount = ((PageEntry) this.pages.get(pend)).startOffset;
        } else {
            resetBuffers();
        }
    }

    public final int adjustRunOffset(LineBox runnable, TextRun info, boolean operation) {
        int previousMax = 0;
        if (info.chapterIndex == -1) {
            String value = this.book.findPrecedingWord(info.offsets[0], 4);
            if (value == null) {
                return 0;
            }
            int colon = value.indexOf(58);
            if (colon == -1) {
                return 0;
            }
            String strIndex = value.substring(colon + 1);
            String chapter = value.substring(0, colon);
            try {
                info.chapterIndex = Integer.parseInt(chapter, 10);
            } catch (NumberFormatException e) {
                info.chapterIndex = -1;
            }
            try {
                info.lineIndex = Integer.parseInt(strIndex, 10);
            } catch (NumberFormatException ex) {
                info.lineIndex = -1;
            }
        }
        BookmarkRef bookmark = this.book.findBookmarkById(info.chapterIndex);
        if (bookmark == null) {
            return 0;
        }
        ArrayList rows = bookmark.rows;
        if (info.lineIndex < 0 || info.lineIndex >= rows.size() || runnable.runCount < 1
                || ((TextRun) runnable.runs.get(runnable.runCount - 1)).chapterIndex != info.chapterIndex
                || ((TextRun) runnable.runs.get(runnable.runCount - 1)).lineIndex + 1 != info.lineIndex) {
            return 0;
        }
        int wasted = 0;
        int total = 0;
        for (int cell = 0; cell < ((TableRow) rows.get(info.lineIndex)).cells.size(); cell++) {
            if (((TableCell) ((TableRow) rows.get(info.lineIndex)).cells.get(cell)).kind == -2) {
                if (((TableCell) ((TableRow) rows.get(info.lineIndex - 1)).cells.get(cell)).kind >= 0
                        && wasted < ((TableCell) ((TableRow) rows.get(info.lineIndex - 1)).cells.get(cell)).width) {
                    wasted = ((TableCell) ((TableRow) rows.get(info.lineIndex - 1)).cells.get(cell)).width;
                }
            } else {
                if (total < ((TableCell) ((TableRow) rows.get(info.lineIndex)).cells.get(cell)).width) {
                    total = ((TableCell) ((TableRow) rows.get(info.lineIndex)).cells.get(cell)).width;
                }
                if (previousMax < ((TableCell) ((TableRow) rows.get(info.lineIndex - 1)).cells.get(cell)).width) {
                    previousMax = ((TableCell) ((TableRow) rows.get(info.lineIndex - 1)).cells.get(cell)).width;
                }
            }
        }
        int diff = wasted - previousMax;
        if (diff > total) {
            diff = total;
        }
        int margin = diff;
        if (margin > 0) {
            if (operation) {
                for (int cell = 0; cell < ((TableRow) rows.get(info.lineIndex)).cells.size(); cell++) {
                    if (((TableCell) ((TableRow) rows.get(info.lineIndex)).cells.get(cell)).kind == -2
                            && ((TableCell) ((TableRow) rows.get(info.lineIndex - 1)).cells.get(cell)).kind >= 0) {
                        ((TableCell) ((TableRow) rows.get(info.lineIndex - 1)).cells.get(cell)).width -= margin;
                        ((TableCell) ((TableRow) rows.get(info.lineIndex)).cells.get(cell)).width += margin;
                    }
                }
                ((TableRow) rows.get(info.lineIndex - 1)).height -= margin;
                ((TableRow) rows.get(info.lineIndex - 1)).index--;
                ((TableRow) rows.get(info.lineIndex)).index--;
                ((TextRun) runnable.runs.get(runnable.runCount - 1)).adjust -= margin;
                runnable.usedWidth -= margin;
            }
            return margin;
        }
        return 0;
    }

    public final void computeSpanWidth(TextRun info, LineBox e) {
        int[] count = new int[4];
        count[0] = 0;
        count[1] = 0;
        count[2] = 0;
        count[3] = 0;
        long type = info.flagWord & 0xc0000000000000L;
        if (type != 0L && info.wrapable && !info.breakable) {
            info.markFlags = (type >> 54) << 50;
        }
        if (info.isPadding) {
            count[0] = this.lineOptions.fontSizes[0];
            if (count[0] > 0) {
                count[0] = 0;
            }
            info.spanWidth = ((info.baseWidth + info.extraWidth) * count[0]) / 100;
            return;
        }
        for (int i = 0; i < info.flagCount; i++) {
            long flag = info.flags[i];
            if ((flag & 0x80L) != 0L) {
                count[1]++;
            } else {
                count[(int) ((flag & 0xc000000L) >> 26)]++;
            }
        }
        if (count[0] > 0) {
            info.spanWidth = ((info.baseWidth + info.extraWidth) * this.lineOptions.fontSizes[0]) / 100;
        } else if (count[1] > 0) {
            info.spanWidth = ((info.baseWidth + info.extraWidth) * this.lineOptions.fontSizes[1]) / 100;
        } else if (count[2] > 0) {
            info.spanWidth = ((info.baseWidth + info.extraWidth) * this.lineOptions.fontSizes[2]) / 100;
        } else {
            info.spanWidth = ((info.baseWidth + info.extraWidth) * this.lineOptions.fontSizes[3]) / 100;
        }
        if ((e.runCount > 0 || this.options.compact || this.lineOptions.noMargins) && info.breakable && count[1] != info.flagCount) {
            info.spacing = (this.lineOptions.indentPercent * this.metrics.indentUnit) / 100 + info.spacing;
        }
    }

    public final int findBreakPosition(int availWidth, int availHeight, LineBox line, int startPos) {
        int e = this.book.symbols.findIndex(startPos);
        int last = this.book.symbols.count - 1;
        int end = ((SymbolEntry) ((ArrayList) this.book.symbols.entries).get(e)).position;
        if (end == startPos) {
            if (e == 0) {
                layoutParagraph(availWidth, availHeight, line, 0);
                return 0;
            }
            e--;
            end = ((SymbolEntry) ((ArrayList) this.book.symbols.entries).get(e)).position;
        }
        while (true) {
            layoutParagraph(availWidth, availHeight, line, end);
            ArrayList runs = line.runs;
            if (line.runTotal > line.runCount && ((TextRun) runs.get(line.runCount)).offsets[0] >= line.endPos) {
                int line2 = findMax((TextRun) runs.get(line.runCount));
                if (findMin((TextRun) runs.get(line.runCount)) <= startPos) {
                    if (line2 >= startPos) {
                        return end;
                    }
                    while (true) {
                        int e3;
                        for (e3 = 1; ((TextRun) runs.get(e3)).isPadding && e3 < line.runCount; e3++) {
                        }
                        int n2 = ((TextRun) runs.get(e3)).start;
                        if (n2 == startPos) {
                            return end;
                        }
                        layoutParagraph(availWidth, availHeight, line, n2);
                        if (startPos >= last) {
                            if (line.endPos >= last) {
                                return n2;
                            }
                        } else {
                            line2 = line.runTotal > line.runCount && ((TextRun) runs.get(line.runCount)).offsets[0] >= line.endPos
                                    ? findMax((TextRun) runs.get(line.runCount))
                                    : findMax((TextRun) runs.get(line.runCount - 1));
                        }
                        if (line2 >= startPos) {
                            return n2;
                        }
                        end = n2;
                    }
                }
            }
            if (e == 0) {
                return 0;
            }
            if ((((SymbolEntry) ((ArrayList) this.book.symbols.entries).get(e)).flags & 0x20000000000000L) != 0L && this.options.keepFlag) {
                return end;
            }
            e--;
            end = ((SymbolEntry) ((ArrayList) this.book.symbols.entries).get(e)).position;
        }
    }

    public final void setupLayout() {
        this.options.cjk = (this.book == null || this.book.baseName == null || !"zh".contentEquals(this.book.baseName)) ? false : true;
        this.bitmapSource.cjk = this.options.cjk;
        long bits = this.options.defaults.bits;
        this.config.styleBits = 0x800000000L | bits;
        this.config.styleMask = bits & 3L;
        this.config.leftMargin = -this.lineOptions.marginLeft;
        this.config.rightMargin = -this.lineOptions.marginRight;
        this.config.topMargin = -this.lineOptions.marginTop;
        this.config.bottomMargin = -this.lineOptions.marginBottom;
        if (this.lineOptions.noMargins) {
            this.config.topMargin = 0;
            this.config.bottomMargin = 0;
        }
        this.bitmapSource.apply(-1L, 6553600L, this.lineOptions, false);
        this.styleFlags = 0L;
        if (this.options.cjk) {
            // shift both side margins until the width leaves less than 2 over a multiple of twice the line height
            while (true) {
                LayoutConfig2 layoutConfig2 = this.config;
                layoutConfig2.availWidth = (this.columnCount >> (this.lineOptions.twoCol ? 1 : 0)) - this.config.leftMargin - this.config.rightMargin - 1;
                if (layoutConfig2.availWidth % (this.metrics.lineHeight * 2) < 2) {
                    break;
                }
                LayoutConfig2 layoutConfig22 = this.config;
                layoutConfig22.leftMargin = layoutConfig22.leftMargin + 1;
                LayoutConfig2 layoutConfig23 = this.config;
                layoutConfig23.rightMargin = layoutConfig23.rightMargin + 1;
            }
        }
        LayoutConfig2 layoutConfig3 = this.config;
        layoutConfig3.availWidth = (this.columnCount >> (this.lineOptions.twoCol ? 1 : 0)) - this.config.leftMargin;
        layoutConfig3.availWidth = layoutConfig3.availWidth - this.config.rightMargin;
        layoutConfig3.availWidth = layoutConfig3.availWidth - 1;
        this.config.availHeight = (this.columnCount2 - this.config.topMargin) - this.config.bottomMargin;
        this.config.availHeight = this.config.availHeight - 3;
        this.config.offsetUnit = (int) (0 * this.options.scale);
        if (this.lineOptions.autoIndent && !this.options.cjk) {
            LayoutConfig2 layoutConfig4 = this.config;
            double d = this.config.leftMargin;
            double d2 = this.metrics.halfLimit / 2.5d;
            if (d > d2) {
                d = d2;
            }
            layoutConfig4.sideA = (int) (d + 0.5d);
            LayoutConfig2 layoutConfig5 = this.config;
            double d3 = this.config.rightMargin;
            double d4 = this.metrics.halfLimit / 2.5d;
            if (d3 > d4) {
                d3 = d4;
            }
            layoutConfig5.sideB = (int) (d3 + 0.5d);
        } else {
            this.config.sideA = 0;
            this.config.sideB = 0;
        }
        if (this.options.compact) {
            this.config.bottomMargin = 0;
            this.config.topMargin = 0;
        }
        if (this.options.useTable && this.options.tableReady) {
            // estimate the characters per page from the average width of a sample of glyphs
            int[] nul = new int[256];
            char[] l = "\u0428 .\u0430\u043d\u0433\u0439".toCharArray();
            this.drawer.measureText(l, 0, 7, nul, true);
            for (int i4 = 1; i4 < 7; i4++) {
                nul[0] = nul[0] + nul[i4];
            }
            float auv = ((float) nul[0] / 7) + 0.5f;
            int uv = (this.lineOptions.fontSizes[0] * this.metrics.spaceUnit) / 100 + this.metrics.spaceUnit;
            int vh = ((this.columnCount2 - this.config.topMargin) - this.config.bottomMargin) / uv;
            if (vh < 1) {
                vh = 1;
            }
            int hu = ((this.lineOptions.twoCol ? this.columnCount >> 1 : this.columnCount) - this.config.leftMargin) - (this.config.rightMargin / 2);
            int lh = (int) (hu / auv);
            if (lh < 1) {
                lh = 1;
            }
            float factor = 0.0f;
            if (lh <= 37) {
                factor = 87.0f;
            } else if (lh > 37 && lh <= 93) {
                factor = (float) (Math.pow(lh / 80.0f, -0.6) * 30.0 + 37.0 + 0.0f);
            } else if (lh > 93 && lh < 193) {
                factor = ((90.0f - lh) / 5.3f) + 64.5f + 0.0f;
            } else if (lh >= 193) {
                factor = 45.0f;
            }
            this.options.sizeHint = (int) ((lh * vh * factor * (this.lineOptions.twoCol ? 2 : 1)) / 100.0f);
            if (this.options.sizeHint < 1) {
                this.options.sizeHint = 1;
            }
            this.options.tableReady = false;
        }
    }

    public final int getNextPageStart(int offset) {
        switch (AdviceUtils.classify(this.options.layoutMode)) {
            case 0:
            case 2:
                int lastEp;
                if (this.lineOptions.twoCol) {
                    lastEp = this.boxGrid[0][1].endPos;
                    int firstEp = this.boxGrid[0][0].endPos;
                    if (firstEp >= this.book.symbols.count) {
                        lastEp = firstEp;
                    }
                } else {
                    lastEp = this.boxGrid[0][0].endPos;
                }
                return lastEp < this.book.symbols.count ? lastEp : offset;
            case 1:
                int ip = findPageIndex(this.pendingCount);
                return ip < this.pages.size() - 1 ? ((PageEntry) this.pages.get(ip + 1)).startOffset : offset;
            default:
                return offset;
        }
    }

    public final int findBreakBefore(int offset) {
        int runIndex = 1;
        this.dirty = true;
        setupLayout();
        int width = (this.lineOptions.twoCol ? this.columnCount >> 1 : this.columnCount) - this.config.rightMargin;
        int availW = width - this.config.leftMargin;
        int height = this.columnCount2 - this.config.bottomMargin;
        int availH = height - this.config.topMargin;
        LineBox ru = this.boxGrid[2][0];
        int result = this.book.symbols.findIndex(offset);
        int position = ((SymbolEntry) ((ArrayList) this.book.symbols.entries).get(result)).position;
        int attempts = 0;
        while (true) {
            attempts++;
            if (position == offset) {
                if (result == 0) {
                    offset = 0;
                    break;
                }
                do {
                    if (result <= 0) {
                        break;
                    }
                    result--;
                    position = ((SymbolEntry) ((ArrayList) this.book.symbols.entries).get(result)).position;
                } while (((SymbolEntry) ((ArrayList) this.book.symbols.entries).get(result)).kind != -1);
            }
            ArrayList runs;
            do {
                layoutParagraph(availW, availH, ru, position);
                runs = ru.runs;
                position = ru.endPos;
            } while (position < offset);
            if (ru.runCount == 0) {
                break;
            }
            int a = ((TextRun) runs.get(0)).start;
            if (a >= offset && attempts < 18) {
                position = offset;
                continue;
            }
            for (; runIndex < ru.runCount; runIndex++) {
                if (!((TextRun) runs.get(runIndex)).isPadding) {
                    if (offset <= ((TextRun) runs.get(runIndex)).start) {
                        break;
                    }
                    a = ((TextRun) runs.get(runIndex)).start;
                }
            }
            offset = a;
            break;
        }
        this.dirty = false;
        return offset;
    }

    public final int findPageEnd(int offset) {
        int endPos;
        this.dirty = true;
        setupLayout();
        this.drawCount++;
        if (this.lineOptions.twoCol) {
            endPos = findBreakPosition((this.columnCount >> 1) - this.config.rightMargin / 2 - this.config.leftMargin, (this.columnCount2 - this.config.bottomMargin) - this.config.topMargin, this.boxGrid[2][0], offset);
            offset = findBreakPosition(((this.columnCount >> 1) - this.config.rightMargin) - this.config.leftMargin / 2, (this.columnCount2 - this.config.bottomMargin) - this.config.topMargin, this.boxGrid[2][0], endPos);
        } else {
            endPos = findBreakPosition((this.columnCount - this.config.rightMargin) - this.config.leftMargin, (this.columnCount2 - this.config.bottomMargin) - this.config.topMargin, this.boxGrid[2][0], offset);
            offset = endPos;
        }
        this.dirty = false;
        return offset;
    }

    public final void measureGlyphs(GlyphCache run, LineBox e, int scenario, int breakPos, boolean useFallback) {
        int op = 0;
        int ou = 0;
        int groupStart = 0;
        int groupEnd = 0;
        boolean hasSpaces = false;
        boolean inGroup = false;
        int[] widths = run.advances;
        char[] cc = run.chars;
        // spaces following a space take over the style bits of the first space of their group
        for (int ii = 0; ii < run.length; ii++) {
            if (!inGroup) {
                if (CharUtils.isSpaceLike(cc[ii])) {
                    hasSpaces = true;
                    groupStart = ii;
                    groupEnd = ii;
                    inGroup = true;
                }
            } else {
                if (!CharUtils.isSpaceLike(cc[ii])) {
                    groupEnd = ii - 1;
                    inGroup = false;
                } else if (ii == run.length - 1) {
                    groupEnd = ii;
                }
                if (groupStart != groupEnd) {
                    for (int ii2 = groupStart + 1; ii2 <= groupEnd; ii2++) {
                        long[] jArr = run.styles;
                        jArr[ii2] = jArr[ii2] & 0x7ffffff70000a600L;
                        long[] jArr2 = run.styles;
                        jArr2[ii2] = jArr2[ii2] | (run.styles[groupStart] & 0x80000008ffff59ffL);
                    }
                    inGroup = false;
                }
            }
        }
        for (int ii3 = 0; ii3 < run.length; ii3++) {
            if ((run.styles[ii3] & 0x88fff09dbL) != (this.styleFlags & 0x88fff09dbL)) {
                if (op >= ou && ii3 != 0) {
                    if ((this.styleFlags & 0x800L) != 0L) {
                        int i = 0;
                        while (i < (op - ou) + 1) {
                            int ptr2 = ou + i;
                            char cp = cc[ptr2];
                            if (cp == '\u0003') {
                                adjustRunSpacing(run, ptr2, e, scenario, breakPos);
                                widths[ptr2] = this.canvas.shiftX;
                                run.offsetsY[ptr2] = this.canvas.shiftY;
                                run.classes[ptr2] = 0;
                            } else if (cp == '\u000f') {
                                if (breakPos == 2) {
                                    widths[ptr2] = 0;
                                    run.offsetsY[ptr2] = 2;
                                } else {
                                    widths[ptr2] = scenario;
                                    run.offsetsY[ptr2] = layoutLine(run.glyphIds[ptr2], scenario);
                                }
                                run.classes[ptr2] = 2;
                            }
                            i++;
                        }
                    } else {
                        int count = (op - ou) + 1;
                        if (hasSpaces) {
                            this.drawer.measureRun(cc, ou, count, widths, useFallback);
                        } else if (this.metrics.kerningMask != 0L) {
                            this.drawer.measureText(cc, ou, count, widths, useFallback);
                        } else {
                            for (int i2 = 0; i2 < count; i2++) {
                                int ptr3 = ou + i2;
                                char cp2 = cc[ptr3];
                                char cached = this.drawer.widthTable[cp2];
                                if (cached == '\uffff') {
                                    this.drawer.charBuf[0] = cp2;
                                    this.drawer.paint.getTextWidths(this.drawer.charBuf, 0, 1, this.drawer.widths);
                                    int ww = (int) this.drawer.widths[0];
                                    this.drawer.widthTable[cp2] = (char) ww;
                                    widths[ptr3] = ww;
                                } else {
                                    widths[ptr3] = cached;
                                }
                            }
                        }
                        if ((this.styleFlags & 0x80000000L) != 0L && (run.styles[ii3] & 0x80000000L) == 0L) {
                            widths[op] = (int) (widths[op] + this.options.scale);
                        }
                        if ((this.styleFlags & 0x100L) != 0L) {
                            for (int i3 = 0; i3 < count; i3++) {
                                int ptr4 = ou + i3;
                                run.classes[ptr4] = this.metrics.descent;
                                run.offsetsY[ptr4] = this.metrics.ascent;
                                widths[ptr4] = widths[ptr4] + this.metrics.letterSpacing;
                            }
                        } else {
                            for (int i4 = 0; i4 < count; i4++) {
                                int ptr5 = ou + i4;
                                run.classes[ptr5] = this.metrics.descent;
                                run.offsetsY[ptr5] = this.metrics.ascent;
                            }
                        }
                    }
                }
                int l2 = this.metrics.extraSpacing;
                this.bitmapSource.apply(this.styleFlags, run.styles[ii3], this.lineOptions, true);
                this.styleFlags = run.styles[ii3];
                if (ii3 != 0 && l2 != 0 && this.metrics.extraSpacing != 0) {
                    widths[op] = widths[op] + l2;
                }
                ou = ii3;
            }
            op = ii3;
        }
        if (op >= ou) {
            if ((this.styleFlags & 0x800L) != 0L) {
                for (int i5 = 0; i5 < (op - ou) + 1; i5++) {
                    int ptr6 = ou + i5;
                    char cp3 = cc[ptr6];
                    if (cp3 == '\u0003') {
                        adjustRunSpacing(run, ptr6, e, scenario, breakPos);
                        widths[ptr6] = this.canvas.shiftX;
                        run.offsetsY[ptr6] = this.canvas.shiftY;
                        run.classes[ptr6] = 0;
                    } else if (cp3 == '\u000f') {
                        if (breakPos == 2) {
                            widths[ptr6] = 0;
                            run.offsetsY[ptr6] = 2;
                        } else {
                            widths[ptr6] = scenario;
                            run.offsetsY[ptr6] = layoutLine(run.glyphIds[ptr6], scenario);
                        }
                        run.classes[ptr6] = 2;
                    }
                }
            } else {
                int count2 = (op - ou) + 1;
                if (hasSpaces) {
                    this.drawer.measureRun(cc, ou, count2, widths, useFallback);
                } else if (this.metrics.kerningMask != 0L) {
                    this.drawer.measureText(cc, ou, count2, widths, useFallback);
                } else {
                    for (int i6 = 0; i6 < count2; i6++) {
                        int ptr7 = ou + i6;
                        char cp4 = cc[ptr7];
                        char cached2 = this.drawer.widthTable[cp4];
                        if (cached2 == '\uffff') {
                            this.drawer.charBuf[0] = cp4;
                            this.drawer.paint.getTextWidths(this.drawer.charBuf, 0, 1, this.drawer.widths);
                            int ww2 = (int) this.drawer.widths[0];
                            this.drawer.widthTable[cp4] = (char) ww2;
                            widths[ptr7] = ww2;
                        } else {
                            widths[ptr7] = cached2;
                        }
                    }
                }
                if ((this.styleFlags & 0x100L) != 0L) {
                    for (int i7 = 0; i7 < count2; i7++) {
                        int ptr8 = ou + i7;
                        run.classes[ptr8] = this.metrics.descent;
                        run.offsetsY[ptr8] = this.metrics.ascent;
                        widths[ptr8] = widths[ptr8] + this.metrics.letterSpacing;
                    }
                } else {
                    for (int i8 = 0; i8 < count2; i8++) {
                        int ptr9 = ou + i8;
                        run.classes[ptr9] = this.metrics.descent;
                        run.offsetsY[ptr9] = this.metrics.ascent;
                    }
                }
            }
            int l1 = this.metrics.extraSpacing;
            if (l1 != 0 && (run.length != 1 || cc[0] >= ' ')) {
                widths[op] = widths[op] + l1;
            }
            if ((this.styleFlags & 0x80000000L) != 0L) {
                widths[op] = (int) (widths[op] + this.options.scale);
            }
        }
    }

    // Piece 9 of this class.
	public final ByteRange margin = new ByteRange(0, 3);
	public final ByteRange generation;
	public final TextMetrics metrics;
	public final CanvasDrawer drawer;
	public LineOverlay activeLine = null;
	public FontFace curPage;
	public FontFace nextPage;
	public WordTextReader bookInfo;
	
	public final int drawLine(int start, int end, long color, int x, int y, TextRun run, LineBox lineBox) {
		int originalY = y;
	
		if (lineOptions.alignSubLines && (color & 0x800000000L) != 0) {
			y += run.descent + run.belowGap;
			
			int i = 0;
			while (i < lineBox.runCount && lineBox.runs.get(i).id != run.id) {
				i++;
			}
	
			int j = 1;
			TextRun nextRun = null;
			while (i + j < lineBox.runCount) {
				if (run.annotation == lineBox.runs.get(i + j).annotation) {
					nextRun = lineBox.runs.get(i + j);
					break;
				}
				j++;
			}
			
			if (nextRun != null) {
				y += nextRun.aboveGap + nextRun.ascent;
			}
	
			int minHeight = y - originalY + run.ascent;
			if (minHeight > metrics.ascent) {
				y -= minHeight - metrics.ascent >> 1;
			}
		}
		
		if (run.annotation || lineBox.kind == 2) {
			// Nop
		} else {
			switch (ListUtilHolder.ordinal(currentMode.mode)) {
				case 1:
				case 2:
				case 3:
					int currentX = x;
	
					int index = start;
					while (index <= end) {
						if (currentMode.range.x == run.positions[index + 0]) {
							currentMode.startHandle.x = currentX;
							currentMode.startHandle.y = originalY - run.ascent;
							currentMode.startHandle.height = run.ascent + run.descent;
						}
						currentX += run.widths[index + 0];
						if (currentMode.range.y >= run.positions[index + 0] && run.positions[index + 0] >= 0) {
							currentMode.endHandle.x = currentX;
							currentMode.endHandle.y = originalY - run.ascent;
							currentMode.endHandle.height = run.ascent + run.descent;
						}
						++index;
					}
					break;
			}
		}
	
		if ((color & 0x800L) != 0) {
			int index = start;
			while (index <= end) {
				if (run.chars[index + 0] == '\u0003') {
					if (run.shiftY != 0) {
						y += run.shiftY;
						x -= run.shiftX;
					}
					int originalIndex = run.positions[index + 0];
					long originalRunFlags = run.charFlags[index + 0];
					int visibleWidth = run.widths[index + 0];
					int visibleHeight = run.descent;
			
					String fileName = null;
					
					int scaleLevel = (int) ((originalRunFlags & 0x70000000L) >> 28);
					if (scaleLevel > 0) {
						scaleLevel--;
					}
					
					fileName = book.getAttribute(originalIndex, 2);
					
					FontFace bitmapTaskData = null;
		
					if ((originalRunFlags & 67108864) != 0) {
						ImageData scatterInfo = null;
						
						if (fileName != null) {
							scatterInfo = book.getImage(fileName);
						}
	
						if (scatterInfo != null) {
							// Images are kept in a two-slot bitmap cache
							BitmapFactory.Options bitmapOptions = (BitmapFactory.Options) bitmapCache.options;
							int[] bitmapSlotDimension = (int[]) bitmapCache.levels;
							FontFace[] bitmapSlots = (FontFace[]) bitmapCache.slots;
							
							String[] bitmapSlotIdentifiers = (String[]) bitmapCache.names;
	
							if (
								bitmapSlotIdentifiers[bitmapCache.current] == null
								|| !bitmapSlotIdentifiers[bitmapCache.current].contentEquals(scatterInfo.name)
								|| (bitmapSlotDimension[bitmapCache.current] > scaleLevel)
							) {
								bitmapCache.current = 1 - bitmapCache.current;
							}
	
							if (
								(bitmapSlotIdentifiers[bitmapCache.current] != null
									&& bitmapSlotIdentifiers[bitmapCache.current].contentEquals(scatterInfo.name)
									&& (bitmapSlotDimension[bitmapCache.current] <= scaleLevel)
								)
							) {
								bitmapTaskData = bitmapSlots[bitmapCache.current];
							} else {
							
								FontFace slot = bitmapSlots[bitmapCache.current];
		
								boolean reuseBitmap = false;
								if (slot.bitmap != null) {
		
									boolean needRecycle = true;
	
									if (
										(
											(bitmapSlots[bitmapCache.current].height == scatterInfo.height)
											&& (bitmapSlots[bitmapCache.current].width == scatterInfo.width)
										) 
										&& (
											(bitmapSlotDimension[bitmapCache.current] == scaleLevel) 
											&& (scaleLevel == 0)
										)
									) {
										needRecycle = false;
									}
									
									if (needRecycle) {
									
										bitmapSlots[bitmapCache.current].bitmap.recycle();	
										bitmapSlots[bitmapCache.current].bitmap = null;
										bitmapSlots[bitmapCache.current].canvas = null;
										System.gc();
									}
									reuseBitmap = !needRecycle;
								}
	
								if (scatterInfo.vector != null) {
								
									ShiftJisDecoder.createBitmap(bitmapSlots[bitmapCache.current], scatterInfo.width, scatterInfo.height, null);
									bitmapSlots[bitmapCache.current].canvas.drawColor(-1, PorterDuff.Mode.CLEAR);
	
									try {
										((Picture) scatterInfo.vector.picture).draw(bitmapSlots[bitmapCache.current].canvas);
									} catch (Exception e) {
										e.printStackTrace();
									}
									bitmapSlots[bitmapCache.current].height = scatterInfo.height;
									bitmapSlots[bitmapCache.current].width = scatterInfo.width;
									bitmapSlotIdentifiers[bitmapCache.current] = scatterInfo.name;
									bitmapSlotDimension[bitmapCache.current] = scaleLevel;
								} else {
									bitmapSlotIdentifiers[bitmapCache.current] = null;
									bitmapOptions.inJustDecodeBounds = false;
								
									bitmapOptions.inSampleSize = (scaleLevel - 1) <= 0 ? (1) : (1 << (scaleLevel - 1));
	
									if (reuseBitmap) {
										bitmapOptions.inBitmap = bitmapSlots[bitmapCache.current].bitmap;
									} else {
										bitmapOptions.inBitmap = null;
									}
	
									if (scatterInfo.opaque) {
										bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
									} else {
										bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
									}
	
									if (scatterInfo.data != null) {
										bitmapSlots[bitmapCache.current].bitmap = BitmapFactory.decodeByteArray(
											scatterInfo.data,
											0,
											scatterInfo.data.length,
											bitmapOptions
										);
	
										bitmapSlots[bitmapCache.current].height = bitmapOptions.outHeight;
										bitmapSlots[bitmapCache.current].width = bitmapOptions.outWidth;
										bitmapSlotIdentifiers[bitmapCache.current] = scatterInfo.name;
										bitmapSlotDimension[bitmapCache.current] = scaleLevel;
									}
								}
	
								bitmapTaskData = bitmapSlots[bitmapCache.current];
	
								if (bitmapTaskData.bitmap == null) {
									bitmapTaskData = null;
								}
							}
						}
						
						// Draw
						if (bitmapTaskData != null) {
	
							int recommendedWidth  = scatterInfo.width;
							int recommendedHeight = scatterInfo.height;
	
							int i = 0;
							while (i < scaleLevel) {
								recommendedHeight = recommendedHeight >> 1;
								recommendedWidth = recommendedWidth >> 1;
								i++;
							}
	
							float f2 = visibleWidth / (float) recommendedWidth;
							if (f2 <= 1.02f && f2 >= 0.99f) {
								// close enough to the natural size
							} else {
								recommendedWidth = (int) (recommendedWidth * f2);
								recommendedHeight = (int) (recommendedHeight * f2);
							}
	
							int visibleTop = y - recommendedHeight;
							drawer.drawBitmap(
								x,
								y - recommendedHeight,
								recommendedWidth,
								recommendedHeight,
								bitmapTaskData,
								lineOptions.smoothImages,
								lineOptions.tintImages
							);
	
							if ((originalRunFlags & 16384) != 0) {
								int frameColor = (lineOptions.colors[9] & 16777215) | 0x80000000;
								drawer.fillRect(
									x - 1,
									visibleTop - 1,
									x - 0 + recommendedWidth + 1,
									y + visibleHeight + 1,
									frameColor
								);
	
								float lineScale = 1.0f * options.scale;
								drawer.drawLine(
									x + 0,
									visibleTop + 0,
									x + 0,
									y + 0,
									lineOptions.colors[9]
								);
								drawer.drawLine(
									x + 0,
									visibleTop + 0,
									x + 0 + recommendedWidth,
									visibleTop + 0,
									lineOptions.colors[9]
								);
								drawer.drawLine(
									x + 0 + recommendedWidth,
									visibleTop + 0,
									x + 0 + recommendedWidth,
									y + 0,
									lineOptions.colors[9]
								);
								drawer.fillRect(
									x + 0,
									y + 0,
									x + 0 + recommendedWidth,
									y + visibleHeight,
									lineOptions.colors[9]
								);
							} else if ((originalRunFlags & 4096) != 0) {
								int uniderLineType = (int) ((long) (originalRunFlags & 0x7000000000L) >> 36);
								int underlineColor = 0;
							
								switch (uniderLineType) {
									case 7: underlineColor = lineOptions.colors[16]; break;
									case 6: underlineColor = lineOptions.colors[15]; break;
									case 5: underlineColor = lineOptions.colors[14]; break;
									case 4: underlineColor = lineOptions.colors[13]; break;
									case 3: underlineColor = lineOptions.colors[12]; break;
									case 2: underlineColor = lineOptions.colors[11]; break;
									case 1: underlineColor = lineOptions.colors[8];  break;
									default: underlineColor = lineOptions.colors[1]; 
								}
								
	
								underlineColor |= 0x80000000;
	
								if (uniderLineType == 7) {
									drawer.fillRect(
										x + 0,
										y + 1,
										x + 0 + recommendedWidth,
										y + 2,
										underlineColor
									);
								} else {
									drawer.fillRect(
										x + 0,
										y + 1,
										x + 0 + recommendedWidth,
										y + visibleHeight,
										underlineColor
									);
								}
							}
						}
					}
		
					if ((run.charFlags[index + 0] & 4L) != 0) {
						int underbarEndX = x + run.widths[index + 0];
						float lineScale = 1.0f * options.scale;
						
						drawer.drawLine(
							x + 0, 
							y + 2, 
							underbarEndX + 1, 
							y + 2, 
							lineOptions.colors[2]
						);
					}
	
					x += run.widths[index + 0];
	
					if (run.shiftY != 0) {
						y -= run.shiftY;
						x += run.shiftX;
					}
					
				} else if (run.widths[index + 0] > 0x0000) {
					long originalRunFlags = run.charFlags[index + 0];
					
					int originalIndex = run.positions[index + 0];
					
					String fileName = null;
					
					fileName = book.getAttribute(originalIndex, 4);
		
					if (fileName != null) {
						int identifierColonIndex = fileName.indexOf(':');
						if (identifierColonIndex != -1) {
							String columnNumberText = fileName.substring(identifierColonIndex + 1);
							String packageNumberText = fileName.substring(0, identifierColonIndex);
							int nchapter = -1;
							try {
								nchapter = Integer.parseInt(packageNumberText, 10);
							} catch (NumberFormatException e1) {
								nchapter = -1;
							}
							
							int ntempLine = -1;
							try {
								ntempLine = Integer.parseInt(columnNumberText, 10);
							} catch (NumberFormatException e1) {
								ntempLine = -1;
							}
							
							Table table = book.getTable(nchapter);
							if (table != null) {
								ArrayList<Line> tlines = table.rows;
								for (int column = 0; column < tlines.get(ntempLine).cellCount; column++) {
								
									if ((tlines.get(ntempLine)).cells.get(column).type != -1 && (tlines.get(ntempLine)).cells.get(column).type != -3) {
										int per_len = 0;
	
										if (ntempLine == 0) {
											per_len = tlines.get(ntempLine).boxes[column].topOffset;
										}
										float lineScale = 1.0f * options.scale;
	
										drawer.drawLine(
											x + (tlines.get(ntempLine)).cells.get(column).left + (tlines.get(ntempLine)).cells.get(column).width,
											y - run.ascent - run.aboveGap + per_len,
											x + (tlines.get(ntempLine)).cells.get(column).left + (tlines.get(ntempLine)).cells.get(column).width,
											y + run.descent + run.belowGap,
											lineOptions.colors[0]
										);
	
										drawer.drawLine(
											x + (tlines.get(ntempLine)).cells.get(column).left,
											y - run.ascent - run.aboveGap + per_len,
											x + (tlines.get(ntempLine)).cells.get(column).left,
											y + run.descent + run.belowGap,
											lineOptions.colors[0]
										);
	
										if (ntempLine == tlines.size() - 1
											|| column >= tlines.get(ntempLine + 1).cells.size()
											|| (tlines.get(ntempLine + 1)).cells.get(column).type != -2
										) {
											drawer.drawLine(
												x + (tlines.get(ntempLine)).cells.get(column).left,
												y + run.descent + run.belowGap,
												x + (tlines.get(ntempLine)).cells.get(column).left + (tlines.get(ntempLine)).cells.get(column).width,
												y + run.descent + run.belowGap,
												lineOptions.colors[0]
											);
										}
	
										if ( ((tlines.get(ntempLine)).cells.get(column).type != -2) ) {
											drawer.drawLine(
												x + (tlines.get(ntempLine)).cells.get(column).left,
												y - run.ascent - run.aboveGap + per_len,
												x + (tlines.get(ntempLine)).cells.get(column).left + (tlines.get(ntempLine)).cells.get(column).width,
												y - run.ascent - run.aboveGap + per_len,
												lineOptions.colors[0]
											);
											
											if (!(tlines.get(ntempLine)).cells.get(column).transparent) {
												drawer.fillRect(
													x + (tlines.get(ntempLine)).cells.get(column).left,
													y - run.ascent - run.aboveGap,
													x + (tlines.get(ntempLine)).cells.get(column).left + (tlines.get(ntempLine)).cells.get(column).width,
													y + run.descent + run.belowGap,
													lineOptions.colors[9] | 0x30000000
												);
											}
	
											justifyLine(tlines.get(ntempLine).boxes[column]);
	
											applyHighlights(tlines.get(ntempLine).boxes[column]);
	
											if ( (tlines.get(ntempLine)).cells.get(column).width >= (metrics.cellPadding << 1)) {
												drawRow(
													tlines.get(ntempLine).boxes[column],
													x + (tlines.get(ntempLine)).cells.get(column).left + metrics.cellPadding,
													y - tlines.get(ntempLine).baselineOffset
												);
											}
										}
									}
								}
							}
						}
					}
				}
				++index;
			}
			return x;
		}
	
		// Marker
		if ((color & 0x5000L) != 0) {
			if ((color & 0x1000L) != 0) {
				
				int decentColor = 0;
	
				switch (((int) ((long) (color & 0x7000000000L) >> 36))) {
					case 7: decentColor = lineOptions.colors[16]; break;
					case 6: decentColor = lineOptions.colors[15]; break;
					case 5: decentColor = lineOptions.colors[14]; break;
					case 4: decentColor = lineOptions.colors[13]; break;
					case 3: decentColor = lineOptions.colors[12]; break;
					case 2: decentColor = lineOptions.colors[11]; break;
					case 1: decentColor = lineOptions.colors[8];  break;
					default: decentColor = lineOptions.colors[1];
				}
				
	
				int endX = x;
	
				int indexe = start + 0;
				
				while (indexe <= end + 0) {
					endX += run.widths[indexe];
					++indexe;
				}
	
				decentColor = decentColor | 0x80000000;
	
				if (((int) ((long) (color & 0x7000000000L) >> 36)) == 7) {
					drawer.fillRect(
						x,
						originalY + 1,
						endX,
						y + 2,
						decentColor
					);
				} else {
					drawer.fillRect(
						x,
						originalY - run.ascent,
						endX,
						y + run.descent,
						decentColor
					);
				}
			}
	
			if ((color & 0x4000L) != 0) {
				int markColor = lineOptions.colors[9];
	
				markColor = markColor | 0x80000000;
	
				int endX = x;
	
				int indexe = start + 0;
				while (indexe <= end + 0) {
					endX = endX + run.widths[indexe];
					++indexe;
				}
	
				drawer.fillRect(
					x,
					originalY - run.ascent,
					endX,
					y + run.descent,
					markColor
				);
	
			}
		}
	
		int yPositionReflection = 0;
	
		if ((color & 0x10L) != 0) {
			yPositionReflection = metrics.descent / 2;
		} else if ((color & 8L) != 0) {
			yPositionReflection = -metrics.ascent / 2;
		}
		y += yPositionReflection;
	
		// Decoration
		if ((color & 0x20L) != 0
		|| (color & 4L) != 0) {
	
			int endX;
			if ((end + 0) < (start + 0)) {
				endX = x;
			} else {
				endX = x;
				int widthIndex = start + 0;
				while (widthIndex <= (end + 0)) {
					endX = endX + run.widths[widthIndex];
					++widthIndex;
				}
			}
	
			float lineScale = 1.0f * options.scale;
	
			drawer.drawLine(
				x,
				y + 2,
				endX + 1,
				y + 2,
				metrics.underlineColor
			);
	
		}
		int curRunType = (int) (color & 0x100L);
		Paint mPaint = drawer.paint;
		Paint selfPaint = drawer.paint;
	
		if (curRunType != 0) {
	
			int target = start + 0;
	
			while (target <= end) {
				char[] targetCharset = null;
				
				targetCharset = run.chars;
	
				if ((color & 0x80000000L) != 0) {
					int originalColor = mPaint.getColor();
					selfPaint.setColor(lineOptions.colors[10] | 0xff000000);
	
					drawer.drawText(
						x + (int) (1.0f * options.scale),
						y + (int) (1.0f * options.scale),
						targetCharset,
						target,
						1
					);
	
					selfPaint.setColor(originalColor);
				}
	
				drawer.drawText(
					x,
					y,
					targetCharset,
					target,
					1
				);
	
				x += run.widths[target];
	
				++target;
			}
		} else {
	
			char[] targetCharset = null;
	
			targetCharset = run.chars;
	
			if ((color & 0x80000000L) != 0) {
				int originalColor = mPaint.getColor();
				selfPaint.setColor(0xff000000 | lineOptions.colors[10]);
	
				drawer.drawText(
					x + (int) (1.0f * options.scale),
					y + (int) (1.0f * options.scale),
					targetCharset,
					(start + 0),
					(end + 0) - (start + 0) + 1
				);
	
				selfPaint.setColor(originalColor);
			}
	
	
			drawer.drawText(
				x,
				y,
				targetCharset,
				(start + 0),
				(end + 0) - (start + 0) + 1
			);
	
			int target = start + 0;
	
			while (target <= (end + 0)) {
	
				x = x + run.widths[target];
				++target;
			}
		}
	
		return x;
	}

	public final void drawSelectionBitmaps() {
		switch (ListUtilHolder.ordinal(currentMode.mode)) {
			case 1:
			case 2:
				int it1_x = currentMode.startHandle.x;
				int it1_y = currentMode.startHandle.y;
				int it2_x = currentMode.endHandle.x;
				int it2_y = currentMode.endHandle.y;
				
				
				if (it1_x != -1 && it1_y != -1) {
					FontFace px1 = curPage;
					
					if (px1 != null) {
						drawer.drawBitmap(
							it1_x - (px1.width >> 1),
							it1_y - (px1.height >> 1),
							px1.width,
							px1.height,
							px1,
							true,
							false
						);
					}
				}
				
				if (it2_x != -1 && it2_y != -1) {
					FontFace px2 = nextPage;
					
					if (px2 != null) {
						drawer.drawBitmap(
							it2_x - (px2.width >> 1),
							it2_y + (currentMode.endHandle.height) - px2.height + (curPage.height >> 1),
							px2.width,
							px2.height,
							px2,
							true,
							false
						);
					}
				}
				
				break;
		}
	}

	public final void copyBitmapSlot(int src, int dst, int pageNumber) {
		if (currentMode.mode == 1) {
			if (bitmapSlots[dst].width == bitmapSlots[src].width
				&& bitmapSlots[dst].height == bitmapSlots[src].height) {
	
				int[] rgb = lineOptions.colors;
				drawer.attach(bitmapSlots[dst], rgb[1]);
				
				drawer.drawBitmap(
					0,
					0,
					bitmapSlots[src].width,
					bitmapSlots[src].height,
					bitmapSlots[src],
					false,
					false
				);
			
				bitmapSlots[dst].pageStart = bitmapSlots[src].pageStart;
				bitmapSlots[dst].pageEnd = bitmapSlots[src].pageEnd;
				bitmapSlots[dst].pageNumber = pageNumber;
				bitmapSlots[dst].pageInfo = bitmapSlots[src].pageInfo;
	
				drawer.target = null;
				boxGrid[dst][0].copyFrom(boxGrid[src][0]);
				
				if (lineOptions.dualPage) {
					boxGrid[dst][1].copyFrom(boxGrid[src][1]);
				}
			}
		}
	}

	public final synchronized int startLoad(String fileName) {
		if (options.busy) {
			return -1;
		}
		
		if (status.getState() != 3) {
			return -1;
		}
		
		status.lock();
		buffer.fileName = fileName;
		Throttle.post(buffer, 3);
		return 0;
	}

	public final synchronized DocumentInfo getPageData(boolean normalizePageNumbers) {
		if (status.getState() != 3) {
			return null;
		}
		leftBuffer.ranges = null;
		leftBuffer.current = 0;
		leftBuffer.title = null;
		
		leftBuffer.author = null;
		leftBuffer.coverImage = null;
		
		leftBuffer.title = book.title;
		leftBuffer.author = book.author;
		leftBuffer.publisher = book.publisher;
		
		leftBuffer.ranges = book.ranges;
		
		if (normalizePageNumbers && leftBuffer.ranges.size() > 0) {
			Iterator<ColorRange> iter = book.ranges.iterator();
			while (iter.hasNext()) {
				ColorRange cr = iter.next();
				cr.type = 0;
								
				switch (ListUtilHolder.ordinal(options.pageNumbering)) {
					case 1:
						if (cr.start < 0) {
							break;
						}
						cr.type = findPageIndex(cr.start) + 1;
						break;
					case 0:
					case 2:
						if (cr.start < 0) {
							break;
						}
						cr.type = 1 + cr.start / options.charsPerPage;
						break;
				}
			}
		}
		
		leftBuffer.current = book.progress.current;
		leftBuffer.coverImage = null;
		if (book.images != null) {
			ImageData toc_img = book.getImage("*");
			if (toc_img != null) {
				if (toc_img.needsLoad) {
					PdfDocumentHandle.loadImage(toc_img, book);
					bitmapCache.registerImage(toc_img);
				}
				
				if (toc_img.data != null) {
					leftBuffer.coverImage = toc_img.data;
				}
				
			}
		}
		return leftBuffer;
	}
}
