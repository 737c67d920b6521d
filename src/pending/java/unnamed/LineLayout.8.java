package unnamed;

import android.util.Log;
import java.util.ArrayList;

public final class LineLayout {
    public int pendingCount;
    public BookState bookInfo;
    public long styleFlags;
    public final GrowableArray generation = new GrowableArray(0, 3);
    public ReaderCallbacks activeLine = null;
    public final GrowableArray leftBuffer;
    public final DocumentInfo documentInfo;
    public BookState book;
    public final Throttle buffer;
    public final StyleApplier bitmapSource;
    public final TextMeasurer drawer;
    public final CacheStore cacheStore;
    public final PageSlot[] bitmapSlots;
    public final PdfDocumentHandle bitmapCache;
    public final PaintMetrics metrics;
    public final ListStateHolder canvas;
    public final ClassCache renderer;
    public final RenderState lineOptions;
    public final ParseOptions2 options;
    public final ArrayList pages;
    public final LayoutConfig2 config;
    public final GlyphCache lineBuffer;
    public final LineSpacing lineSpacing;
    public final LineBox[][] boxGrid;
    public final CharSink bufferPool;
    public int columnCount2;
    public int columnCount;
    public boolean dirty;
    public int drawCount;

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
}
