package unnamed;
import java.util.ArrayList;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public final class BookLoader {
    public int lastLine;
    public int globalIndex;
    public long styleFlags;
    public final GrowableArray pageBackupIndices = new GrowableArray(0, 3);
    public CursorOverlay overlay = null;
    public final GrowableArray pageIndices;
    public final PageCache pageCache;
    public Book book;
    public final TaskQueue taskQueue;
    public final FontOptions fontOpt;
    public final GlyphDrawer drawer;
    public final BitmapSlot[] bitmapSlots;
    public final CacheStore cacheStore;
    public final FontMetricsCache fontMetrics;
    public final TextBuffer textBuffer;
    public final StyleSheet styleSheet;
    public final RenderState lineOptions;
    public final LayoutConfig lastStyleBits;
    public final GrowableArray penaltyHolder;
    public final Margins margins;
    public final ImageLoader imageLoader;
    public int cacheIndex;
    public int currentIndex;
    public boolean isDirty;

    /**
     * Attempts to place the next glyph run on the current text run of a line.
     *
     * @param run            glyphs to place
     * @param line           line being filled
     * @param remainingWidth width available on the line
     * @param jisaiLevel     placement mode; 2 hides the run, 3 clears its style bits
     * @return true if the line is complete and the run has to go to the next line
     */
    public final boolean fitLine(GlyphCache run, LineBox line, int remainingWidth, int jisaiLevel) {
        TextRun prev = (TextRun) line.runs.get(line.runCount);
        int runWidth = 0;
        for (int i = 0; i < run.count; ++i) {
            runWidth += run.widths[i];
        }

        if (prev.count == 0) {
            TextRun prevRunSkippingHidden = null;
            for (int i = line.runCount - 1; i >= 0; --i) {
                if (!((TextRun) line.runs.get(i)).hidden) {
                    prevRunSkippingHidden = (TextRun) line.runs.get(i);
                    break;
                }
            }

            long runFlags = run.flags[0];
            int runStyleIndex = run.style[0];
            boolean expanded = line.runCount != 0;
            LayoutConfig config = this.lastStyleBits;
            FontMetricsCache metrics = this.fontMetrics;
            RenderState options = this.lineOptions;
            if (options.compact) {
                expanded = true;
            }
            int runGroup2 = (int) ((runFlags & 0x7fffff0000000000L) >> 40);

            // reset the text run for the new glyph run
            prev.rangeStart = -1;
            prev.rangeEnd = -1;
            prev.isBreak = jisaiLevel == 3;
            if (prev.isBreak) {
                prev.styleBits = 0L;
            } else if (jisaiLevel == 2) {
                prev.styleBits = config.defaults.styleBits;
            } else {
                Node node = (Node) ((ArrayList) this.book.symbols.entries).get(runGroup2);
                prev.styleBits = node.value;
                if (node.marker != -1) {
                    prev.styleBits = 0L;
                }
            }
            prev.gapCount = 0;
            prev.remaining = remainingWidth;
            prev.position = 0;
            prev.padStart = 0;
            prev.padEnd = 0;
            prev.expanded = expanded;
            prev.fixed = 0;
            prev.hasPad = false;
            prev.newline = false;
            prev.gapBefore = 0;
            prev.startOffset = 0;
            prev.spanWidth = 0;
            prev.startIndex = runStyleIndex;
            long styles = prev.styleBits;
            prev.fontBits = styles & 0xc000000000000L;
            prev.pending = false;
            prev.breakIndex = -1;
            prev.tabWidth = 0;
            prev.weightA = 2;
            prev.weightB = 2;
            prev.weightC = 2;
            prev.weightD = 2;
            prev.weightE = 2;
            prev.hidden = false;
            prev.mark = false;
            prev.carry = 0;
            prev.extraSpace = 0;

            // handle padding, indent and gaps
            boolean padded = (runFlags & 0x8000L) != 0L;
            if (padded) {
                prev.hasPad = true;
                long padUnits = (0x1fc000L & styles) >> 14;
                if (padUnits != 0L) {
                    long pad = (int) (metrics.emWidth * padUnits / 2L);
                    long maxPad = metrics.indentUnit * 2;
                    if (pad > maxPad) {
                        pad = maxPad;
                    }
                    prev.padStart = (int) (0 + pad);
                    prev.padEnd = (int) pad;
                }

                if (expanded || config.noWrap || options.compact) {
                    if ((0x10000000000000L & styles) != 0L) {
                        prev.padStart += metrics.indentUnit;
                    }

                    if (!config.noWrap && !options.compact) {
                        if (config.kerned && (0x20000000000000L & styles) != 0L) {
                            prev.padStart += 111111;
                        }

                        if (prevRunSkippingHidden != null && prevRunSkippingHidden.count == 1) {
                            long prevFlags = prevRunSkippingHidden.flags[0];
                            if ((0x800L & prevFlags) != 0L && (prevFlags & 0x100000000L) != 0L) {
                                prev.padStart += 111111;
                            }
                        }
                    }
                }
            } else if (options.justify && prevRunSkippingHidden != null && prevRunSkippingHidden.count > 0 && (prevRunSkippingHidden.flags[0] & 0x800000000L) != 0L) {
                int span = prev.spanWidth = prevRunSkippingHidden.spanWidth + prevRunSkippingHidden.widths[0];
                prev.remaining = remainingWidth - ((prev.startOffset = prevRunSkippingHidden.startOffset) + span);
                int indent = metrics.indentUnit;
                prev.padStart = 0 - (options.kernings[0] * indent / 100 + indent);

                for (int i = 1; i < prevRunSkippingHidden.count && (prevRunSkippingHidden.flags[i] & 0x800000000L) != 0L; i++) {
                    int width = prevRunSkippingHidden.widths[i];
                    prev.spanWidth += width;
                    prev.remaining -= width;
                }
            }

            // start offset, capped at 80% of the remaining width
            long startPercent = 0x7fL & styles;
            long startEm = (0x7f0000000L & styles) >> 28;
            if (startPercent != 0L || startEm != 0L) {
                double offset = prev.startOffset = (int) (metrics.emWidth * startEm / 2L) + (int) ((double) remainingWidth * startPercent / 100.0);
                int remaining = prev.remaining;
                double limit = remaining * 0.8;
                if (offset > limit) {
                    prev.startOffset = (int) limit;
                }
                prev.remaining = remaining - prev.startOffset;
            }

            if (padded) {
                long spanEm;
                long spanPercent;
                if ((0x2000000000000L & styles) != 0L) {
                    spanEm = (0x1fc0000000000L & styles) >> 42;
                    spanPercent = 0L;
                } else {
                    spanPercent = (0x3fc0000000000L & styles) >> 42;
                    spanEm = 0L;
                }

                if (spanEm > 0L || spanPercent > 0L) {
                    // values above 90 stand for negative spans
                    if (spanEm > 90L) {
                        spanEm = 90L - spanEm;
                    }
                    if (spanPercent > 90L) {
                        spanPercent = 90L - spanPercent;
                    }

                    if (!options.justify || (runFlags & 0x800000000L) == 0L) {
                        int span = (int) (metrics.emWidth * spanEm / 2L) + (int) ((double) remainingWidth * spanPercent / 100.0);
                        prev.spanWidth = span;
                        if (span < 0) {
                            int minSpan = -prev.startOffset;
                            if (span < minSpan) {
                                prev.spanWidth = minSpan;
                            }
                        } else {
                            double limit = prev.remaining * 0.8;
                            if (span > limit) {
                                prev.spanWidth = (int) limit;
                            }
                        }
                        prev.remaining -= prev.spanWidth;
                    }
                }
            }

            long gapPercent = (0x3f80L & styles) >> 7;
            long gapEm = (0x3f800000000L & styles) >> 35;
            if (gapPercent != 0L || gapEm != 0L) {
                double gap = prev.gapBefore = (int) (metrics.emWidth * gapEm / 2L) + (int) ((double) remainingWidth * gapPercent / 100.0);
                int remaining = prev.remaining;
                double limit = remaining * 0.8;
                if (gap > limit) {
                    prev.gapBefore = (int) limit;
                }
                prev.remaining = remaining - prev.gapBefore;
            }

            if (jisaiLevel == 2) {
                prev.fontBits = 0L;
                prev.hidden = true;
                if (prev.extraSpace > 0) {
                    prev.extraSpace = 0;
                }
            } else {
                // keep at least an eighth of the line width available
                int remaining = prev.remaining;
                int minRemaining = remainingWidth >> 3;
                if (remaining < minRemaining) {
                    int shortfall = minRemaining - remaining;
                    prev.remaining = remaining + shortfall;
                    int gapBefore = prev.gapBefore;
                    int rest;
                    if (gapBefore > shortfall) {
                        prev.gapBefore = gapBefore - shortfall;
                        rest = 0;
                    } else {
                        rest = shortfall - gapBefore;
                        prev.gapBefore = 0;
                    }

                    if (rest != 0) {
                        int offset = prev.startOffset;
                        if (offset > rest) {
                            prev.startOffset = offset - rest;
                        } else {
                            prev.startOffset = 0;
                        }
                    }
                }

                if ((prev.fontBits & 0x8000000000000L) == 0L) {
                    long tabBits = styles & 0xf00000000000000L;
                    if (tabBits != 0L) {
                        int tabs = (int) (tabBits >> 56);
                        if (tabs > 0) {
                            int tabSpan = tabs * (prev.tabWidth = Math.max(prev.spanWidth, metrics.emWidth * 2));
                            prev.remaining -= prev.spanWidth;
                            prev.spanWidth = 0;

                            while (tabSpan > prev.remaining / 2) {
                                tabSpan -= prev.tabWidth;
                            }

                            prev.startOffset += tabSpan;
                            prev.remaining -= tabSpan;
                        }
                    }
                }

                LineBreakInfo breakInfo = line.breakInfo;
                if (breakInfo.enabled && !prev.hidden) {
                    int shift = breakInfo.limit - prev.startOffset;
                    prev.remaining -= shift;
                    prev.startOffset += shift;
                }
            }

            if (runWidth > prev.remaining) {
                if (run.count != 1) {
                    if (run.count > 3) {
                        // line break rules
                        if ((run.penalty.intValue() & 1) == 0) {
                            this.penaltyHolder.value = run.penalty;
                            if (this.book.collapsing) {
                                this.cacheStore.analyzeCollapsed(run.chars, run.charsOut, run.count, this.penaltyHolder);
                            } else if (run.chars[0] >= '\u3000' && (run.penalty.intValue() & 2) != 0) {
                                // drop break candidates lying far beyond the available width
                                int end;
                                int tailWidth = runWidth;
                                for (end = run.count; end - 1 > 8 && tailWidth > prev.remaining
                                        + (prev.remaining >> 1) + (this.fontMetrics.charSpacing << 4); --end) {
                                    run.charsOut[end - 1] = 56;
                                    tailWidth -= run.widths[end - 1];
                                }
                                this.cacheStore.analyze(run.chars, run.charsOut, end, this.penaltyHolder);
                            } else {
                                this.cacheStore.analyze(run.chars, run.charsOut, run.count, this.penaltyHolder);
                            }

                            run.penalty = this.penaltyHolder.value;
                        }
                        if (this.isDirty) {
                            this.adjustSpecialGroups(run);
                        }

                        run.breakIndex = run.count;
                        int width = runWidth;
                        do {
                            run.breakIndex -= 1;
                            width -= run.widths[run.breakIndex];
                            if (width <= prev.remaining && run.charsOut[run.breakIndex] == 68) {
                                prev.position += width;
                                appendRun(prev, run, run.breakIndex);
                                prev.position += prev.carry = prev.remaining - prev.position;
                                return false;
                            }
                        } while (run.breakIndex != 1);

                        if ((run.flags[0] & 0x2000L) == 0L) {
                            run.breakIndex = run.count;
                            width = runWidth;
                            do {
                                run.breakIndex -= 1;
                                width -= run.widths[run.breakIndex];
                                if (width <= prev.remaining) {
                                    switch (run.charsOut[run.breakIndex]) {
                                        case 45:
                                            if (run.widths[run.breakIndex] != 0 && width + this.fontMetrics.hyphenWidth <= prev.remaining) {
                                                prev.position += width + this.fontMetrics.hyphenWidth;
                                                appendRun(prev, run, run.breakIndex);
                                                appendChar(prev, '-', this.fontMetrics.hyphenWidth, -2);
                                                prev.position += prev.carry = prev.remaining - prev.position;
                                                return false;
                                            }
                                            break;
                                        case 66:
                                            prev.position += width;
                                            appendRun(prev, run, run.breakIndex);
                                            prev.position += prev.carry = prev.remaining - prev.position;
                                            return false;
                                    }
                                }
                            } while (run.breakIndex != 1);
                        } else {
                            run.breakIndex = run.count;
                            width = runWidth;
                            do {
                                run.breakIndex -= 1;
                                width -= run.widths[run.breakIndex];
                                if (width <= prev.remaining && run.charsOut[run.breakIndex] == 66) {
                                    prev.position += width;
                                    appendRun(prev, run, run.breakIndex);
                                    prev.position += prev.carry = prev.remaining - prev.position;
                                    return false;
                                }
                            } while (run.breakIndex != 1);

                            run.breakIndex = run.count;
                            width = runWidth;
                            do {
                                run.breakIndex -= 1;
                                width -= run.widths[run.breakIndex];
                                if (run.charsOut[run.breakIndex] == 45 && run.widths[run.breakIndex] != 0 && width + this.fontMetrics.hyphenWidth <= prev.remaining) {
                                    prev.position += width + this.fontMetrics.hyphenWidth;
                                    appendRun(prev, run, run.breakIndex);
                                    appendChar(prev, '-', this.fontMetrics.hyphenWidth, -2);
                                    prev.position += prev.carry = prev.remaining - prev.position;
                                    return false;
                                }
                            } while (run.breakIndex != 1);
                        }

                        run.breakIndex = run.count;
                        width = runWidth;
                        do {
                            run.breakIndex -= 1;
                            width -= run.widths[run.breakIndex];
                            if (run.charsOut[run.breakIndex] == 48 && width + this.fontMetrics.hyphenWidth <= prev.remaining) {
                                prev.position += width + this.fontMetrics.hyphenWidth;
                                appendRun(prev, run, run.breakIndex);
                                appendChar(prev, '-', this.fontMetrics.hyphenWidth, -2);
                                prev.position += prev.carry = prev.remaining - prev.position;
                                return false;
                            }
                        } while (run.breakIndex != 1);
                    }

                    // no break candidate fits: cut the run and hyphenate
                    run.breakIndex = run.count;

                    do {
                        run.breakIndex -= 1;
                        runWidth -= run.widths[run.breakIndex];
                    } while (runWidth + this.fontMetrics.hyphenWidth > prev.remaining && run.breakIndex != 1);

                    if (run.chars[run.breakIndex - 1] == '\u0003') {
                        prev.position += runWidth;
                        appendRun(prev, run, run.breakIndex);
                    } else {
                        prev.position += runWidth + this.fontMetrics.hyphenWidth;
                        appendRun(prev, run, run.breakIndex);
                        appendChar(prev, '-', this.fontMetrics.hyphenWidth, -2);
                    }

                    prev.position += prev.carry = prev.remaining - prev.position;
                    return false;
                }
            }

            prev.position += runWidth;
            appendRun(prev, run, run.count);
            return false;
        } else {
            // the text run already holds glyphs: separate the new run with a space
            int gap = this.fontMetrics.spaceGap;
            if ((prev.flags[prev.count - 1] & 0x100L) != 0L) {
                gap += gap;
            }

            int position = prev.position;
            int gapEnd = position + gap;
            int remaining = prev.remaining;
            if (gapEnd + runWidth <= remaining) {
                prev.position = runWidth + gap + position;
                appendChar(prev, ' ', gap, -1);
                appendRun(prev, run, run.count);
                return false;
            }

            if (gapEnd < remaining && run.count > 3) {
                if ((run.penalty.intValue() & 1) == 0) {
                    this.penaltyHolder.value = run.penalty;
                    if (this.book.collapsing) {
                        this.cacheStore.analyzeCollapsed(run.chars, run.charsOut, run.count, this.penaltyHolder);
                    } else {
                        this.cacheStore.analyze(run.chars, run.charsOut, run.count, this.penaltyHolder);
                    }

                    run.penalty = this.penaltyHolder.value;
                }

                if (this.isDirty) {
                    this.adjustSpecialGroups(run);
                }

                int count = run.count;
                if ((run.flags[0] & 0x2000L) == 0L) {
                    run.breakIndex = count;
                    int width = runWidth;
                    do {
                        run.breakIndex -= 1;
                        width -= run.widths[run.breakIndex];
                        if (run.breakIndex != run.count - 1 && run.charsOut[run.breakIndex] == 68 && prev.position + width + gap <= prev.remaining) {
                            prev.position += width + gap;
                            appendChar(prev, ' ', gap, -1);
                            appendRun(prev, run, run.breakIndex);
                            prev.position += prev.carry = prev.remaining - prev.position;
                            return false;
                        }
                    } while (run.breakIndex != 1);

                    run.breakIndex = count;

                    do {
                        run.breakIndex -= 1;
                        runWidth -= run.widths[run.breakIndex];
                        switch (run.charsOut[run.breakIndex]) {
                            case 45:
                                if (run.widths[run.breakIndex] != 0 && prev.position + runWidth + gap + this.fontMetrics.hyphenWidth <= prev.remaining) {
                                    prev.position += runWidth + gap + this.fontMetrics.hyphenWidth;
                                    appendChar(prev, ' ', gap, -1);
                                    appendRun(prev, run, run.breakIndex);
                                    appendChar(prev, '-', this.fontMetrics.hyphenWidth, -2);
                                    prev.position += prev.carry = prev.remaining - prev.position;
                                    return false;
                                }
                                break;
                            case 66:
                                if (run.breakIndex != run.count - 1 && prev.position + runWidth + gap <= prev.remaining) {
                                    prev.position += runWidth + gap;
                                    appendChar(prev, ' ', gap, -1);
                                    appendRun(prev, run, run.breakIndex);
                                    prev.position += prev.carry = prev.remaining - prev.position;
                                    return false;
                                }
                        }
                    } while (run.breakIndex != 1);
                } else {
                    run.breakIndex = count;
                    int width = runWidth;
                    do {
                        run.breakIndex -= 1;
                        width -= run.widths[run.breakIndex];
                        if (run.breakIndex != run.count - 1 && run.charsOut[run.breakIndex] == 68 && prev.position + width + gap <= prev.remaining) {
                            prev.position += width + gap;
                            appendChar(prev, ' ', gap, -1);
                            appendRun(prev, run, run.breakIndex);
                            prev.position += prev.carry = prev.remaining - prev.position;
                            return false;
                        }
                    } while (run.breakIndex != 1);

                    run.breakIndex = run.count;

                    do {
                        run.breakIndex -= 1;
                        runWidth -= run.widths[run.breakIndex];
                        if (run.breakIndex != run.count - 1 && run.charsOut[run.breakIndex] == 66 && prev.position + runWidth + gap <= prev.remaining) {
                            prev.position += runWidth + gap;
                            appendChar(prev, ' ', gap, -1);
                            appendRun(prev, run, run.breakIndex);
                            prev.position += prev.carry = prev.remaining - prev.position;
                            return false;
                        }
                    } while (run.breakIndex != 1);
                }
            }

            int overrideWidth;
            if (prev.count == 1 && prev.chars[0] == '\u000f') {
                overrideWidth = this.measureOverride(line, prev, false);
            } else {
                overrideWidth = 0;
            }

            this.measureRun(prev, line);
            if (jisaiLevel != 2 || this.lastLine < this.lastStyleBits.limit) {
                int extent = line.extent + prev.padStart + prev.weightA + prev.weightB;
                int extraSpace = prev.extraSpace;
                if (extent + (extraSpace <= 0 ? 0 : extraSpace) + (jisaiLevel == 2 && !line.endsBreak ? line.trailing : 0)
                        - (this.lastStyleBits.noWrap ? 0 : this.margins.right) <= line.eat + overrideWidth
                        || line.runCount == 0) {
                    if (overrideWidth > 0) {
                        this.measureOverride(line, prev, true);
                    }

                    int runIndex = line.runCount;
                    this.addSegment(prev, line, jisaiLevel, remainingWidth);

                    TextRun check = (TextRun) line.runs.get(runIndex);

                    if (check.hidden) {
                        this.lastLine += 1;
                    }

                    run.breakIndex = run.count;
                    return false;
                }
            }

            if (prev.hidden) {
                prev.count = 0;
                return true;
            } else {
                line.carry = prev.startIndex;
                return true;
            }
        }
    }

    /**
     * Adjusts glyph widths of a run for each group of glyphs sharing the same style.
     *
     * @param cache glyph run to adjust
     */
    public final void adjustSpecialGroups(GlyphCache cache) {
        char[] chars = cache.chars;
        int runStart = 0;
        int runEnd = 0;
        long[] flags = cache.flags;
        int[] widths = cache.widths;
        LayoutConfig config = this.lastStyleBits;
        FontMetricsCache metrics = this.fontMetrics;

        for (int index = 0; index < cache.count; ++index) {
            long styleKey = flags[index] & 0x88fff09dbL;
            if (styleKey != (this.styleFlags & 0x88fff09dbL)) {
                // style changes: finish the previous group unless it is the first or a tab
                if (runEnd >= runStart && index != 0 && (this.styleFlags & 0x800L) == 0L) {
                    int length = runEnd - runStart + 1;
                    if (metrics.letterSpacing != 0L) {
                        this.drawer.measure(chars, runStart, length, widths, false);
                        if ((this.styleFlags & 0x80000000L) != 0L && (flags[index] & 0x80000000L) == 0L) {
                            widths[runEnd] = (int) (widths[runEnd] + config.extraGap);
                        }

                        if ((this.styleFlags & 0x100L) != 0L) {
                            for (int k = 0; k < length; k++) {
                                widths[runStart + k] += metrics.spaceGap;
                            }
                        }
                    }
                }

                int endPad = metrics.endPad;
                this.fontOpt.applyStyleChange(this.styleFlags, flags[index], this.lineOptions, true);
                this.styleFlags = flags[index];
                if (index != 0 && endPad != 0 && metrics.endPad != 0) {
                    widths[runEnd] += endPad;
                }

                runStart = index;
            }
            runEnd = index;
        }

        if (runEnd >= runStart && metrics.letterSpacing != 0L) {
            if ((this.styleFlags & 0x800L) == 0L) {
                int length = runEnd - runStart + 1;
                this.drawer.measure(chars, runStart, length, widths, false);
                if ((this.styleFlags & 0x100L) != 0L) {
                    for (int k = 0; k < length; k++) {
                        widths[runStart + k] += metrics.spaceGap;
                    }
                }
            }

            int endPad = metrics.endPad;
            if (endPad != 0) {
                widths[runEnd] += endPad;
            }

            if ((this.styleFlags & 0x80000000L) != 0L) {
                widths[runEnd] = (int) (widths[runEnd] + config.extraGap);
            }
        }
    }

    @Override
    public final void finalize() throws Throwable {
        while (this.taskQueue.cancelPending()) {
        }

        synchronized (this.imageLoader) {
            while (this.taskQueue.completePending()) {
            }

            this.tryLayout();
            ShiftJisDecoder.release(this.bitmapSlots[0], 0, 0, null);
            ShiftJisDecoder.release(this.bitmapSlots[1], 0, 0, null);
            ShiftJisDecoder.release(this.bitmapSlots[2], 0, 0, null);
        }

        super.finalize();
    }

    // Piece 2 of this class.
    public int _curPos;
    // Style bits currently applied to the painter
    public long _styleState;
    public ActiveLine _activeLine = null;
    public final DecodedTextBuffer _buffer;
    public WordTextReader _reader;
    public final Throttle _bufferState;
    public final ListStateHolder _bookPainter;
    public final Painter _drawer;
    public final PdfDocumentHandle _pageRenderer;
    public final PageSlot[] _pageBuffers;
    public final TokenStream _tokens;
    public final PaintMetrics _metrics;
    public final StyleApplier _styleApplier;
    public CacheStore _bookCache;
    public final DocumentInfo _lastCoord1;
    public final DocumentInfo _lastCoord2;
    public final RenderState _renderState;
    public final ParseOptions2 _parseOpts;
    public final ArrayList _pages;
    public final LayoutConfig2 _layoutConfig;
    public final LineBox[][] _lineGrid;
    public final LineStates _lineStates;
    public int _columnCount2;
    public int _columnCount;
    public int _drawCount;

    public final void resetBuffers()
    {
        _pageBuffers[2].status = 0;
        _pageBuffers[1].status = 0;
        _pages.clear();
    }


    /**
     * Returns 0 only when no load is in progress and the buffer depth is exactly 3. In that case
     * resources are released and the layout is finished. Otherwise returns -1.
     */
    public final int tryLayout()
    {
        // Spins without sleeping until the throttle is no longer busy. This wait happens before
        // taking the lock on this object.
        while (_bufferState.isBusy()) {;}

        synchronized (this)
        {
            // The pending check is repeated under the lock, so releaseResources and finishLayout
            // never start while the throttle reports pending.
            while (_bufferState.isPending()) {;}

            if (!_parseOpts.loading)
            {
                if (_buffer.depth() != 3)
                    return -1;

                releaseResources();
                finishLayout();
                return 0;
            }
        }
        return -1;
    }


    public final void releaseResources()
    {
        // These two loops leave depth() at exactly 1, whatever it was on entry. The final pop at
        // the end of this method relies on that starting point.
        while (_buffer.depth() < 1) {_buffer.push();}
        while (_buffer.depth() > 1) {_buffer.pop();}

        _reader = null;

        PageSlot[] slots = (PageSlot[]) _pageRenderer.slots;
        Bitmap first = slots[0].bitmap;
        // System.gc is requested only when at least one slot bitmap was present. Each bitmap is
        // recycled before its reference is cleared, so it is not released twice.
        if (first != null || slots[1].bitmap != null)
        {
            if (first != null)
                first.recycle();
            slots[0].bitmap = null;

            Bitmap second = slots[1].bitmap;
            if (second != null)
                second.recycle();
            slots[1].bitmap = null;

            System.gc();
        }

        // Both slot names are cleared together with the bitmaps, so a name is never left pointing
        // at a recycled slot.
        String[] slotNames = (String[]) _pageRenderer.slotNames;
        slotNames[1] = null;
        slotNames[0] = null;

        _buffer.pop();
    }

    // Writes a debug dump of the book's metadata and contents to "<params>_taldeb.f".
    // Returns 1 when written, 2 when the source is unknown or the file cannot be opened.
    public final int loadMetadata(String params)
    {
        ArrayList bookmarks = this._reader.bookmarks;
        ArrayList tableOf = this._reader.fieldRecords;
        ArrayList images = this._reader.fontNames;
        ArrayList annotations = this._reader.pendingFieldStates;
        ArrayList forms = this._reader.fieldStack;
        ArrayList footnotes = this._reader.annotations;
        ArrayList mediaBlocks = this._reader.pendingNotes;
        Cursor2 cursor = this._reader.symbols;

        // A negative result from find means the source does not know params. The dump is then
        // skipped, and only the pop at the end runs.
        int result = (this._reader.source.find(params) < 0) ? 2 : 1;

        byte[] bytes = null;

        if (result != 2)
        {
            DebugWriter fileStream = new DebugWriter(1);
            String debugFileName = params + "_taldeb.f";
            ArrayList nodes = (ArrayList) cursor.entries;

            if (fileStream.open(1, debugFileName) == 0)
            {
                // The file starts with a byte order mark. Every section is separated by "\n\r",
                // not "\r\n".
                String line = "\uFEFF" + this._reader.source.header() + "\n\r";
                try
                {
                    bytes = line.getBytes("UTF-8");
                }
                catch (java.io.UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }

                fileStream.write((bytes));

                line = this._reader.source.toString() + this._reader.toString();
                try
                {
                    bytes = line.getBytes("UTF-8");
                }
                catch (java.io.UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }

                fileStream.write((bytes));

                line = "\n\rCalculation page time: " + this._reader.lastLength;
                try
                {
                    bytes = line.getBytes("UTF-8");
                }
                catch (java.io.UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }

                fileStream.write((bytes));


                line = "\n\rCalculation page count: " + this._reader.lastOffset;
                try
                {
                    bytes = line.getBytes("UTF-8");
                }
                catch (java.io.UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }

                fileStream.write((bytes));

                if (this._reader.lastToken != null)
                {
                    line = "\n\rTitle: \"" + this._reader.lastToken + "\"";
                    try
                    {
                        bytes = line.getBytes("UTF-8");
                    }
                    catch (java.io.UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }

                    fileStream.write((bytes));
                }

                if (bookmarks.size() > 0)
                {
                    line = "\n\rAuthors: ";
                    for (int i = 0; i < bookmarks.size(); i++)
                        line = line + "\"" + (String) bookmarks.get(i) + "\" ";

                    try
                    {
                        bytes = line.getBytes("UTF-8");
                    }
                    catch (java.io.UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }

                    fileStream.write((bytes));
                }

                if (this._reader.defaultName != null)
                {
                    line = "\n\rCover: \"" + this._reader.defaultName + "\"";
                    try
                    {
                        bytes = line.getBytes("UTF-8");
                    }
                    catch (java.io.UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }

                    fileStream.write((bytes));
                }

                if (forms.size() > 0)
                {
                    line = "\n\rGenres: ";
                    for (int i = 0; i < forms.size(); i++)
                        line = line + "\"" + (String) forms.get(i) + "\" ";

                    try
                    {
                        bytes = line.getBytes("UTF-8");
                    }
                    catch (java.io.UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }

                    fileStream.write((bytes));
                }

                if (this._reader.baseName != null)
                {
                    line = "\n\rLang: \"" + this._reader.baseName + "\"";
                    try
                    {
                        bytes = line.getBytes("UTF-8");
                    }
                    catch (java.io.UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }

                    fileStream.write((bytes));
                }

                if (footnotes.size() > 0)
                {
                    line = "\n\rSeries: ";
                    for (int i = 0; i < footnotes.size(); i++)
                        line = line + "\"" + (String) footnotes.get(i) + "\" ";

                    line += "\n\r";
                    try
                    {
                        bytes = line.getBytes("UTF-8");
                    }
                    catch (java.io.UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }

                    fileStream.write((bytes));
                }

                if (annotations.size() > 0)
                {
                    line = "\n\rLinks:";
                    try
                    {
                        bytes = line.getBytes("UTF-8");
                    }
                    catch (java.io.UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }

                    fileStream.write((bytes));
                    for (int i = 0; i < annotations.size(); i++)
                    {
                        line = "\n\r" + annotations.get(i).toString();
                        try
                        {
                            bytes = line.getBytes("UTF-8");
                        }
                        catch (java.io.UnsupportedEncodingException e)
                        {
                            e.printStackTrace();
                        }

                        fileStream.write((bytes));
                    }
                }

                if (images.size() > 0)
                {
                    line = "\n\r\n\rImages:";
                    try
                    {
                        bytes = line.getBytes("UTF-8");
                    }
                    catch (java.io.UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }

                    fileStream.write((bytes));

                    for (int i = 0; i < images.size(); i++)
                    {
                        line = "\n\r" + images.get(i).toString();
                        try
                        {
                            bytes = line.getBytes("UTF-8");
                        }
                        catch (java.io.UnsupportedEncodingException e)
                        {
                            e.printStackTrace();
                        }

                        fileStream.write((bytes));
                    }
                }

                if (tableOf.size() > 0)
                {
                    line = "\n\r\n\rTables:";
                    try
                    {
                        bytes = line.getBytes("UTF-8");
                    }
                    catch (java.io.UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }

                    fileStream.write((bytes));

                    for (int i = 0; i < tableOf.size(); i++)
                    {
                        line = "\n\r" + tableOf.get(i).toString();
                        try
                        {
                            bytes = line.getBytes("UTF-8");
                        }
                        catch (java.io.UnsupportedEncodingException e)
                        {
                            e.printStackTrace();
                        }
                        fileStream.write((bytes));
                    }
                }

                if (mediaBlocks.size() > 0)
                {
                    line = "\n\r\n\rContent:";
                    try
                    {
                        bytes = line.getBytes("UTF-8");
                    }
                    catch (java.io.UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }

                    fileStream.write((bytes));

                    for (int i = 0; i < mediaBlocks.size(); i++)
                    {
                        line = "\n\r" + mediaBlocks.get(i).toString();
                        try
                        {
                            bytes = line.getBytes("UTF-8");
                        }
                        catch (java.io.UnsupportedEncodingException e)
                        {
                            e.printStackTrace();
                        }
                        fileStream.write((bytes));
                    }
                }

                // The reader's own dump comes after the metadata sections and before the per-node
                // text.
                this._reader.dumpTo(fileStream);

                for (int i = 0; i < nodes.size(); i++)
                {
                    line = "\n\r\n\r" + nodes.get(i).toString() + "\n\r";
                    try
                    {
                        bytes = line.getBytes("UTF-8");
                    }
                    catch (java.io.UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }

                    fileStream.write((bytes));

                    // The node's text is loaded into the reader's text buffer first. Only the
                    // first length chars of that buffer belong to this node.
                    this._reader.loadNode((Node) nodes.get(i));
                    line = String.copyValueOf((char[]) this._reader.textBuffer.data, 0, ((Node) nodes.get(i)).length);
                    try
                    {
                        bytes = line.getBytes("UTF-8");
                    }
                    catch (java.io.UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }

                    fileStream.write((bytes));
                }

                fileStream.close();
            }
            else
            {
                result = 2;
            }
        }

        // The pop runs on every path, including an unknown source and a failed open.
        _buffer.pop();
        return result;
    }

    /**
     * Draws one column box at (baseX, baseY). Main runs are drawn top-down first. Footnote runs
     * follow, below a separator pushed to the bottom of the box.
     */
    public final void drawRow(LineBox b, int baseX, int baseY)
    {
        int cnt = b.runCount;
        ArrayList b1 = b.runs;
        boolean loading = _parseOpts.loading;
        RenderState s = this._renderState;

        // Optionally include the run just past the box end
        if (loading || s.scrollMode && !s.twoPages)
        {
            // This reads runs.get(runCount), so runs must hold at least runCount + 1 entries when
            // this branch is taken. That run is added only if it is non-empty, starts at or past
            // endPos, and is allowed to show partially.
            TextRun currentRun = (TextRun) b1.get(cnt);
            if (currentRun.length > 0 && currentRun.positions[0] >= b.endPos &&
                    (s.showPartialLine || currentRun.forceVisible || (currentRun.styles[0] & 0x800000000L) == 0L))
            {
                cnt += 1;
            }
        }

        int curY = baseY + b.topOffset;

        // True until the separator line above the footnote runs has been drawn
        boolean isPrev = true;

        // First pass draws the main runs, second pass the footnote runs
        for (int pass = 0; pass < 2; pass++)
        {
            for (int idx = 0; idx < cnt; idx++)
            {
                TextRun currentRun = (TextRun) b1.get(idx);
                if (pass == 0)
                {
                    if (currentRun.footnote)
                        continue;
                }
                else
                {
                    if (!currentRun.footnote)
                        continue;

                    if (isPrev)
                    {
                        // The free height below the main runs is skipped, so footnotes sit at the
                        // bottom. The separator is drawn halfway into separatorGap. Example:
                        // maxHeight 1000, usedHeight 800, topOffset 20 and separatorGap 30 move
                        // curY down by 210, and the line sits 15 above the new curY. A lineWidth
                        // of 400 ends the line at baseX + 300.
                        int gap = b.maxHeight - b.usedHeight - b.topOffset;
                        int separatorGap = b.separatorGap;
                        curY += gap + separatorGap;
                        int lineY = curY - separatorGap / 2;
                        int lineEnd = currentRun.lineWidth * 3 / 4 + baseX;
                        this._drawer.drawLine(baseX + 7, lineY, lineEnd, lineY, s.colors[0]);
                        isPrev = false;
                    }
                }

                // Adding 0.5 before the truncating cast rounds a non-negative x to the nearest
                // pixel.
                int currentX = (int) (baseX + currentRun.indent + currentRun.offsetX + 0.5F);
                int currentY = currentRun.spaceBefore + currentRun.ascent + curY;

                // Stores the baseline on the run: its top, plus spaceBefore, plus ascent.
                currentRun.baselineY = currentY;

                if (currentRun.length > 0)
                {
                    long curState;
                    // A bullet is drawn only for list items where blockStyle bit 51 is clear and
                    // bits 56-59 of paragraphStyle are non-zero.
                    if (currentRun.isListItem && (currentRun.blockStyle & 0x8000000000000L) == 0L &&
                            (curState = currentRun.paragraphStyle & 0xf00000000000000L) != 0L)
                    {
                        // The low 10 style bits are cleared before the run's first style is
                        // applied. The else branch does the same, so both branches start from
                        // equal painter state.
                        long curState1 = currentRun.styles[0] & ~0x3ffL;
                        this._bookPainter.switchStyle(this._styleState, curState1, this._renderState, true);
                        this._styleState = curState1;

                        // List bullet: white bullet, small square or bullet
                        int curChar;
                        // Bits 56-59 give kinds 1 to 15, and the kind modulo 3 picks the glyph.
                        // Example: kinds 5 and 14 give 2, the white bullet. Kind 9 gives 0, the
                        // small square. Kind 7 gives 1, the bullet.
                        switch ((int) (curState >> 56))
                        {
                            case 2:
                            case 5:
                            case 8:
                            case 11:
                            case 14:
                                curChar = 9702;
                                break;
                            case 3:
                            case 6:
                            case 9:
                            case 12:
                            case 15:
                                curChar = 9642;
                                break;
                            default:
                                curChar = 8226;
                                break;
                        }

                        // The bullet sits bulletOffset to the left of the run on the same
                        // baseline. It is skipped when text drawing is suppressed or there is no
                        // canvas.
                        int bulletX = currentX - currentRun.bulletOffset;
                        Painter painter = this._drawer;
                        if (!painter.config.suppressText)
                        {
                            Canvas canvas = painter.canvas;
                            if (canvas != null)
                            {
                                char[] charBuffer = painter.charBuffer;
                                charBuffer[0] = (char) curChar;
                                canvas.drawText(charBuffer, 0, 1, bulletX, currentY, painter.textPaint);
                            }
                        }
                    }
                    else
                    {
                        long curState1 = currentRun.styles[0] & ~0x3ffL;
                        this._bookPainter.switchStyle(this._styleState, curState1, this._renderState, true);
                        this._styleState = curState1;
                    }

                    // i is the last position handled and j is the start of the pending segment.
                    // The segment is flushed whenever a space or a style change ends it.
                    int i = 0;
                    int j = 0;

                    for (int pos = 0; pos < currentRun.length; pos++)
                    {
                        char[] chars = currentRun.chars;
                        if (chars[pos] == ' ')
                        {
                            if (i >= j)
                            {
                                currentX = drawLine(j, i, this._styleState, currentX, currentY, currentRun, b);
                            }

                            long state = this._styleState;
                            PaintMetrics metrics = this._metrics;
                            // The line under a space is drawn only when the next char carries the
                            // same bit, so decorations join across words but never trail off a
                            // word. Bit 0x20 is tested first, so at most one of the two lines is
                            // drawn per space.
                            if ((state & 0x20L) != 0L &&
                                    (pos + 1) < currentRun.length &&
                                    (currentRun.styles[pos + 1] & 0x20L) != 0L)
                            {
                                int lineY;
                                // A subscript moves the line down by half the subscript shift, and
                                // a superscript moves it up by half the superscript shift. It is
                                // always drawn 2 px below that y. The +1 width closes the gap to
                                // the next glyph.
                                if ((state & 0x10L) != 0L)
                                    lineY = metrics.subscriptShift / 2 + currentY;
                                else
                                    lineY = currentY;

                                if ((state & 8L) != 0L)
                                    lineY -= metrics.superscriptShift / 2;

                                this._drawer.drawLine(
                                        currentX, lineY + 2,
                                        currentX + currentRun.advances[pos] + 1, lineY + 2,
                                        metrics.decorationColor);
                            }
                            else
                            {
                                long state1 = this._styleState;
                                if ((state1 & 4L) != 0L &&
                                        (pos + 1) < currentRun.length &&
                                        (currentRun.styles[pos + 1] & 4L) != 0L)
                                {
                                    int lineY;
                                    if ((state1 & 0x10L) != 0L)
                                        lineY = metrics.subscriptShift / 2 + currentY;
                                    else
                                        lineY = currentY;

                                    if ((state1 & 8L) != 0L)
                                        lineY -= metrics.superscriptShift / 2;

                                    this._drawer.drawLine(
                                            currentX, lineY + 2,
                                            currentX + currentRun.advances[pos] + 1, lineY + 2,
                                            metrics.decorationColor);
                                }
                            }

                            // Keep highlight backgrounds continuous across the space
                            long state2 = this._styleState;
                            // Bits 0x1000 and 0x4000 are the two background kinds. A space is
                            // filled only when the char after it also has one of them.
                            if ((state2 & 0x5000L) != 0L && (pos + 1) < currentRun.length)
                            {
                                long nextStyle = currentRun.styles[pos + 1];
                                if ((nextStyle & 0x5000L) != 0L)
                                {
                                    long restore;
                                    if ((0x1000L & state2) != 0L)
                                    {
                                        // Bits 36-38 select the mark colour. Example: 0x3000000000
                                        // gives mark 3, which uses colors[12]. Mark 0 falls back
                                        // to colors[1].
                                        int mark = (int) ((state2 & 0x7000000000L) >> 36);
                                        // When the next char carries a mark, the painter is
                                        // switched to that char's style after the fill. -1 means
                                        // no switch.
                                        restore = (int) ((nextStyle & 0x7000000000L) >> 36) != 0 ? nextStyle : -1L;

                                        int curColor;
                                        switch (mark)
                                        {
                                            case 1:
                                                curColor = s.colors[8];
                                                break;
                                            case 2:
                                                curColor = s.colors[11];
                                                break;
                                            case 3:
                                                curColor = s.colors[12];
                                                break;
                                            case 4:
                                                curColor = s.colors[13];
                                                break;
                                            case 5:
                                                curColor = s.colors[14];
                                                break;
                                            case 6:
                                                curColor = s.colors[15];
                                                break;
                                            case 7:
                                                curColor = s.colors[16];
                                                break;
                                            default:
                                                curColor = s.colors[1];
                                                break;
                                        }

                                        // Setting bit 31 forces the ARGB alpha to at least 0x80.
                                        curColor = (curColor | 0x80000000);

                                        // Mark 7 is drawn as a 1 px strip just below the baseline.
                                        // All other marks fill from ascent to descent.
                                        if (mark == 7)
                                        {
                                            this._drawer.fillRect(
                                                    currentX, currentY + 1,
                                                    currentX + currentRun.advances[pos],
                                                    currentY + 2,
                                                    curColor);
                                        }
                                        else
                                        {
                                            this._drawer.fillRect(
                                                    currentX, currentY - currentRun.ascent,
                                                    currentX + currentRun.advances[pos],
                                                    currentY + currentRun.descent,
                                                    curColor);
                                        }
                                    }
                                    else
                                    {
                                        restore = -1L;
                                    }

                                    // The 0x4000 fill is drawn after the mark fill, so it lies on
                                    // top of it.
                                    if ((this._styleState & 0x4000L) != 0L)
                                    {
                                        int curColor = s.colors[9] | 0x80000000;
                                        this._drawer.fillRect(
                                                currentX, currentY - currentRun.ascent,
                                                currentX + currentRun.advances[pos], currentY + currentRun.descent,
                                                curColor);
                                    }

                                    if (restore != -1L)
                                    {
                                        this._bookPainter.switchStyle(this._styleState, restore, this._renderState, true);
                                        this._styleState = restore;
                                    }
                                }
                            }

                            currentX = (currentX + currentRun.advances[pos]);
                            j = pos + 1;
                        }
                        else
                        {
                            // Only bits in this mask end a segment. Changes only in other bits,
                            // such as the mark bits 36-38, keep chars in the same drawLine call.
                            long curState1 = currentRun.styles[pos] & 0x80000008ffff59ffL;
                            long state = this._styleState;
                            if (curState1 != (state & 0x80000008ffff59ffL))
                            {
                                if (i > j)
                                {
                                    currentX = drawLine(j, i, state, currentX, currentY, currentRun, b);
                                }
                                else if (i == j && pos != 0 && chars[j] != ' ')
                                {
                                    currentX = drawLine(j, i, state, currentX, currentY, currentRun, b);
                                }

                                // The full unmasked style is applied, so bits ignored by the
                                // comparison still reach the painter.
                                this._bookPainter.switchStyle(this._styleState, currentRun.styles[pos], this._renderState, true);

                                this._styleState = currentRun.styles[pos];

                                j = pos;
                            }
                        }

                        i = pos;
                    }

                    // Flushes the tail of the run. The returned x is dropped because nothing later
                    // on this line uses it.
                    if (i >= j)
                    {
                        drawLine(j, i, this._styleState, currentX, currentY, currentRun, b);
                    }
                }

                // The next run's top is this baseline, plus descent, plus spaceAfter.
                curY = (currentY + currentRun.descent + currentRun.spaceAfter);
            }
        }
    }

    /**
     * Lays out and draws one page into the given slot. When notMax is false, layout is skipped and
     * the boxes already in the grid are reused.
     */
    public final void drawPage(int start, int slotIndex, boolean notMax)
    {
        final LayoutConfig2 cfg;
        LineStates ds;
        PageSlot pageBuf;
        LineBox[][] board;
        RenderState s;

        LineBox b3;

        s = this._renderState;
        this._drawer.beginPage(this._columnCount, this._columnCount2, s.colors[1], s.backgroundStyle);

        pageBuf = this._pageBuffers[slotIndex];

        this._drawCount += 1;

        cfg = this._layoutConfig;
        ds = this._lineStates;

        board = this._lineGrid;

        if (s.twoPages)
        {
            if (notMax)
            {
                // The two columns share the width. Example: columnCount 1200 with 40 px side
                // margins gives each column 540. The left column spans 40 to 580 and the right
                // column 620 to 1160, so the gap between them equals marginRight.
                layoutParagraph(
                        (this._columnCount >> 1)
                                - cfg.marginRight / 2
                                - cfg.marginLeft,
                        this._columnCount2 - cfg.marginBottom - cfg.marginTop,
                        board[slotIndex][0],
                        start);

                justifyLine(board[slotIndex][0]);

                // The right column continues from the left column's endPos, so the left column
                // must be laid out first.
                layoutParagraph(
                        (this._columnCount >> 1)
                                - cfg.marginRight
                                - cfg.marginLeft / 2,
                        this._columnCount2 - cfg.marginBottom - cfg.marginTop,
                        board[slotIndex][1],
                        board[slotIndex][0].endPos);

                justifyLine(board[slotIndex][1]);
            }

            applyHighlights(board[slotIndex][0]);

            applyHighlights(board[slotIndex][1]);

            // Selection marks are cleared before drawing, and selection bitmaps are drawn after
            // drawing, only for slot 0.
            if (slotIndex == 0)
            {
                ds.startMark.line = -1;
                ds.startMark.run = -1;
                ds.startMark.offset = -1;

                ds.endMark.line = -1;
                ds.endMark.run = -1;
                ds.endMark.offset = -1;
            }

            drawRow(board[slotIndex][0], cfg.marginLeft, cfg.marginTop);

            drawRow(board[slotIndex][1], (this._columnCount >> 1) +
                    cfg.marginRight / 2, cfg.marginTop);

            if (slotIndex == 0)
            {
                drawSelectionBitmaps();
            }

            pageBuf.bottomGap = 0;
        }
        else
        {
            if (notMax)
            {
                layoutParagraph(
                        this._columnCount - cfg.marginRight - cfg.marginLeft,
                        this._columnCount2 - cfg.marginBottom - cfg.marginTop,
                        board[slotIndex][0],
                        start);

                justifyLine(board[slotIndex][0]);
            }

            applyHighlights(board[slotIndex][0]);

            if (slotIndex == 0)
            {
                ds.startMark.line = -1;
                ds.startMark.run = -1;
                ds.startMark.offset = -1;

                ds.endMark.line = -1;
                ds.endMark.run = -1;
                ds.endMark.offset = -1;
            }

            drawRow(board[slotIndex][0], cfg.marginLeft, cfg.marginTop);

            if (slotIndex == 0)
            {
                drawSelectionBitmaps();
            }

            if (s.scrollMode)
            {
                b3 = board[slotIndex][0];
                // In scroll mode the unused height below the text is kept. It drops to 0 when the
                // box overflows, is the last one, or any vertical margin is set.
                pageBuf.bottomGap = b3.maxHeight - b3.usedHeight;

                if (pageBuf.bottomGap < 0 ||
                        b3.isLast ||
                        cfg.marginTop != 0 ||
                        cfg.marginBottom != 0)
                {
                    pageBuf.bottomGap = 0;
                }
            }
            else
            {
                pageBuf.bottomGap = 0;
            }
        }

        // Mode 5 lasts for a single page draw and then turns into mode 1.
        if (ds.mode == 5)
        {
            ds.mode = 1;
        }
    }
}
