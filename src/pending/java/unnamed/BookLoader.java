package unnamed;
import java.util.ArrayList;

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
}
