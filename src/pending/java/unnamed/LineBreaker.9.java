package unnamed;

import android.graphics.Paint;
import android.util.Log;
import java.util.ArrayList;

// Computes page breaks and lays out text lines.
public final class LineBreaker {
    public int position;
    public Document backup;
    public long styleBits;
    public final DualLockCounter counter = new DualLockCounter(0, 3);
    public PageInfo cache2 = null;
    public final DualLockCounter handler;
    public final BookOpenTask busyGate;
    public Document document;
    public final Callback2 callback;
    public final FormatTable cache;
    public final Measurer painter;
    public final Callback3 callback2;
    public final PageBitmap2[] slots;
    public final GlyphWriter bounds2;
    public final Cache metrics;
    public final Sink2 lines;
    public final Breaker bitmapCache;
    public final DisplayInfo settings;
    public final Attributes3 options;
    public final ArrayList lines2;
    public PageBitmap2 activeSegment;
    public final Bounds2 bounds;
    public final CharClassTable cursor;
    public final Chunk[][] lineGrid;
    public int pageIndex;
    public int viewHeight;
    public int lineIndex;
    public boolean busy;
    public int breakMark;

    public final void calculatePages()
    {
        document.endOffset = System.currentTimeMillis();

        reset();

        int bookLength = document.lineStore.size;

        if (!document.ready) {

            for (int i = 0; i < document.getDefaultCodePage(); i++) {
                int levelOffset = document.getLevel(i);
                LineEntry line = new LineEntry();
                line.offset = levelOffset;
                line.flags = 0;
                lines2.add(line);
                if (settings.twoColumn) {
                    i++;
                }
            }

            long end = System.currentTimeMillis();

            document.endOffset = end - document.endOffset;
            document.offset = lines2.size();

            return;
        }

        setupLayout();

        busy = true;

        int indent = 0;

        while (indent < bookLength) {

            LineEntry line = new LineEntry();
            line.offset = indent;
            line.flags = 0;
            lines2.add(line);

            // in quick mode only the first pages are laid out
            if (options.state == 0x3 && lines2.size() > 0x40) {
                break;
            }

            if (options.state == 0x2) {

                long timeSpent = System.currentTimeMillis() - document.endOffset;

                // switch to quick mode when a long book takes too long
                if (lines2.size() > 0x200 && timeSpent > 0x5dc0L) {

                    options.state = 0x3;

                    Log.e("calc pages interrupted", Long.toString(timeSpent) + "/" + Integer.toString(lines2.size()));

                }
            }

            breakMark++;

            if (settings.twoColumn) {

                int x = (lineIndex >> 1) - bounds.marginRight / 2 - bounds.marginLeft;

                int y = viewHeight - bounds.marginBottom - bounds.marginTop;

                layoutLine(x, y, lineGrid[0][0], indent);

                x = (lineIndex >> 1) - bounds.marginRight - bounds.marginLeft / 2;

                y = viewHeight - bounds.marginBottom - bounds.marginTop;

                layoutLine(x, y, lineGrid[0][1], lineGrid[0][0].endOffset);

                indent = lineGrid[0][1].endOffset;

                continue;
            }

            int x = lineIndex - bounds.marginRight - bounds.marginLeft;

            int y = viewHeight - bounds.marginBottom - bounds.marginTop;

            layoutLine(x, y, lineGrid[0][0], indent);

            indent = lineGrid[0][0].endOffset;
        }

        if (options.state == 0x3) {
            if (lines2.size() < 4) {

                if (options.pending) {
                    options.hyphenatePending = true;
                }

                options.spacing = 0x400;

            } else {
                // average number of characters per page
                options.spacing = (((LineEntry) StringUtils.getFromEnd(1, lines2)).offset - ((LineEntry) lines2.get(1)).offset) / (lines2.size() - 2);

                if (options.spacing < 1) {

                    options.spacing = 1;

                }
            }
        }

        busy = false;

        long end = System.currentTimeMillis();

        document.endOffset = end - document.endOffset;
        document.offset = lines2.size();

        Log.e("last open/calc time", Long.toString(ArchiveContents.readCount + ArchiveContents.writeCount) + "/" + Long.toString(document.endOffset));

        int pageEntry = position = findPageEntry(position);

        if (options.state == 0x2) {
            position = ((LineEntry) lines2.get(pageEntry)).offset;
        } else {
            reset();
        }
    }

    public final int shiftSpacing(Chunk chunk, Cell cell, boolean flag)
    {
        int result;
        int last;
        int x;
        int z;

        result = 0;

        if (cell.sectionIndex == (-1)) {

            String str = document.getPrecedingWord(cell.positions[0], 4);

            if (str == null) {
                return result;
            }

            last = str.indexOf(':');

            if (last == (-1)) {
                return result;
            }

            String rowPart = str.substring(last + 1);

            cell.sectionIndex = NumberParser.parseDigits(0xa, str.substring(0, last));
            cell.rowIndex = NumberParser.parseDigits(0xa, rowPart);
        }

        ImageState table = document.findSectionById(cell.sectionIndex);

        if (table == null || cell.rowIndex < 0) {
            return result;
        } else {
            ArrayList rows = table.nodes;

            if (cell.rowIndex >= rows.size() || chunk.cellCount < 1) {
                return result;
            } else {
                ArrayList cells = chunk.cells;

                if (((Cell) cells.get(chunk.cellCount - 1)).sectionIndex != cell.sectionIndex || ((Cell) cells.get(chunk.cellCount - 1)).rowIndex + 1 != cell.rowIndex) {
                    return result;
                }

                int i = 0;

                int j = 0;

                int k = 0;

                int l = 0;

                while (k < (((NodeState) rows.get(cell.rowIndex)).children.size())) {
                    if (((Run) ((NodeState) rows.get(cell.rowIndex)).children.get(k)).kind == (-2)) {
                        if (((Run) ((NodeState) rows.get(cell.rowIndex - 1)).children.get(k)).kind >= 0 && i < ((Run) ((NodeState) rows.get(cell.rowIndex - 1)).children.get(k)).width) {
                            i = ((Run) ((NodeState) rows.get(cell.rowIndex - 1)).children.get(k)).width;
                        }
                    } else {
                        if (j < ((Run) ((NodeState) rows.get(cell.rowIndex)).children.get(k)).width) {
                            j = ((Run) ((NodeState) rows.get(cell.rowIndex)).children.get(k)).width;
                        }
                        if (l < ((Run) ((NodeState) rows.get(cell.rowIndex - 1)).children.get(k)).width) {
                            l = ((Run) ((NodeState) rows.get(cell.rowIndex - 1)).children.get(k)).width;
                        }
                    }

                    k++;
                }

                x = i - l;

                if (x <= j)
                    j = x;

                if (j > 0) {
                    if (flag) {

                        for (z = 0; z < (((NodeState) rows.get(cell.rowIndex)).children.size()); z++) {

                            if (((Run) ((NodeState) rows.get(cell.rowIndex)).children.get(z)).kind == (-2) && ((Run) ((NodeState) rows.get(cell.rowIndex - 1)).children.get(z)).kind >= 0) {

                                x = ((Run) ((NodeState) rows.get(cell.rowIndex - 1)).children.get(z)).width;

                                ((Run) ((NodeState) rows.get(cell.rowIndex - 1)).children.get(z)).width = x - j;

                                x = ((Run) ((NodeState) rows.get(cell.rowIndex)).children.get(z)).width;

                                ((Run) ((NodeState) rows.get(cell.rowIndex)).children.get(z)).width = x + j;

                            }
                        }

                        last = ((NodeState) rows.get(cell.rowIndex - 1)).end;
                        ((NodeState) rows.get(cell.rowIndex - 1)).end = last - j;

                        last = ((NodeState) rows.get(cell.rowIndex - 1)).index;
                        ((NodeState) rows.get(cell.rowIndex - 1)).index = last - 1;

                        last = ((NodeState) rows.get(cell.rowIndex)).index;
                        ((NodeState) rows.get(cell.rowIndex)).index = last - 1;

                        x = ((Cell) cells.get(chunk.cellCount - 1)).width - j;
                        ((Cell) cells.get(chunk.cellCount - 1)).width = x;

                        last = chunk.overflow;
                        chunk.overflow = last - j;

                    }
                    return j;
                } else {
                    return result;
                }
            }
        }
    }

    public final void measureLine(Cell cell, Chunk chunk)
    {
        int[] styleMask = new int[4];

        styleMask[3] = 0;
        styleMask[2] = 0;
        styleMask[1] = 0;
        styleMask[0] = 0;

        long t1 = cell.baseFlags & 0xc0000000000000L;

        if (t1 != 0L && cell.hasStyle && !cell.endOfLine) {

            cell.extFlags = t1 >> 54 << 50;

        }

        if (!cell.wrapped) {

            int i = 0;
            int m0;

            // count the characters of each style class
            while (true) {
                m0 = cell.flagCount;

                if (i >= m0) {
                    break;
                }

                long word = cell.flagWords[i];

                if ((0x80L & word) != 0L) {
                    styleMask[1]++;
                } else {
                    styleMask[(int) ((word & 0xc000000L) >> 26)]++;
                }

                i++;
            }

            int pos;

            if (styleMask[0] > 0) {
                pos = settings.scales[0];
                cell.bandWidth = (cell.leftSpace + cell.rightSpace) * pos / 0x64;
            } else if (styleMask[1] > 0) {
                pos = settings.scales[1];
                cell.bandWidth = (cell.leftSpace + cell.rightSpace) * pos / 0x64;
            } else if (styleMask[2] > 0) {
                pos = settings.scales[2];
                cell.bandWidth = (cell.leftSpace + cell.rightSpace) * pos / 0x64;
            } else {
                pos = settings.scales[3];
                cell.bandWidth = (cell.leftSpace + cell.rightSpace) * pos / 0x64;
            }

            if (chunk.cellCount <= 0 && !options.compact && !settings.noMargins || !cell.endOfLine || styleMask[1] == m0) {
                return;
            }

            int tmpIndent = cell.indent;

            cell.indent = settings.indentScale * metrics.gridUnit / 0x64 + tmpIndent;

            return;
        }

        if ((styleMask[0] = settings.scales[0]) > 0) {
            styleMask[0] = 0;
        }

        int v0 = styleMask[0];

        cell.bandWidth = (cell.leftSpace + cell.rightSpace) * v0 / 0x64;
    }

    public final int findPreviousBreak(int x, int y, Chunk chunk, int offset)
    {
        int runIndex = document.lineStore.findLineIndex(offset);

        LineStore store = document.lineStore;

        int lastStart = store.size - 1;

        int scanOffset = ((GlyphRun) store.lines.get(runIndex)).offset;

        if (scanOffset == offset) {

            if (runIndex == 0) {

                layoutLine(x, y, chunk, 0);

                return 0;

            }

            runIndex--;

            scanOffset = ((GlyphRun) document.lineStore.lines.get(runIndex)).offset;
        }

        while (true) {

            layoutLine(x, y, chunk, scanOffset);

            int limit = chunk.limit;
            int cellCount = chunk.cellCount;

            if (limit > cellCount) {

                ArrayList cells = chunk.cells;

                if (((Cell) cells.get(cellCount)).positions[0] >= chunk.endOffset) {

                    int startOffset = getStart((Cell) cells.get(chunk.cellCount));

                    if (getEnd((Cell) cells.get(chunk.cellCount)) <= offset) {

                        if (startOffset >= offset) {
                            return scanOffset;
                        }

                        while (true) {

                            int endLimit;

                            // skip the wrapped cells at the start of the chunk
                            for (endLimit = 1; ((Cell) cells.get(endLimit)).wrapped && endLimit < chunk.cellCount; endLimit++) {
                            }

                            int nextOffset = ((Cell) cells.get(endLimit)).offset;

                            if (nextOffset == offset) {
                                return scanOffset;
                            }

                            layoutLine(x, y, chunk, nextOffset);

                            if (offset >= lastStart) {
                                if (chunk.endOffset >= lastStart) {
                                    return nextOffset;
                                }
                            } else {
                                int nextLimit = chunk.limit;
                                int nextCount = chunk.cellCount;

                                startOffset = nextLimit > nextCount && ((Cell) cells.get(nextCount)).positions[0] >= chunk.endOffset
                                        ? getStart((Cell) cells.get(chunk.cellCount))
                                        : getStart((Cell) cells.get(chunk.cellCount - 1));
                            }

                            if (startOffset >= offset) {
                                return nextOffset;
                            }

                            scanOffset = nextOffset;
                        }
                    }
                }
            }

            if (runIndex == 0) {
                return 0;
            }

            long flags = ((GlyphRun) document.lineStore.lines.get(runIndex)).flagsLong;

            if ((flags & 0x20000000000000L) != 0L && options.hyphenate) {

                return scanOffset;

            }

            runIndex--;

            scanOffset = ((GlyphRun) document.lineStore.lines.get(runIndex)).offset;
        }
    }

    public final void setupLayout()
    {
        boolean cjk;

        if (!options.forced) {
            if (document != null) {
                String language = document.footer;

                if (language != null && "zh".contentEquals(language)) {
                    cjk = true;
                } else {
                    cjk = false;
                }
            } else {
                cjk = false;
            }
        } else {
            cjk = true;
        }

        options.cjk = cjk;
        cache.cjkMode = options.cjk;

        long styleFlags = options.textStyle.flags;

        Bounds2 bo = bounds;

        bo.flagsLow = 0x800000000L | styleFlags;
        bo.flagsMask = styleFlags & 0x3L;
        bo.marginLeft = -settings.marginLeft;
        bo.marginRight = -settings.marginRight;
        bo.marginTop = -settings.marginTop;
        bo.marginBottom = -settings.marginBottom;

        if (settings.noMargins) {
            bo.marginTop = 0;
            bo.marginBottom = 0;
        }

        cache.applyState(-1L, 0x640000L, settings, false);

        styleBits = 0L;

        if (options.cjk) {
            // adjust the margins until the text width fits the character grid
            while (true) {
                int width = lineIndex >> (settings.twoColumn ? 1 : 0);

                int left = bo.marginLeft;
                int right = bo.marginRight;

                if ((bo.columnGap = width - left - right - 1) % (metrics.glyphWidth * 2) < 2) {
                    break;
                }

                left++;
                bo.marginLeft = left;

                right++;
                bo.marginRight = right;
            }
        }

        bo.columnGap = (lineIndex >> (settings.twoColumn ? 1 : 0)) - bo.marginLeft - bo.marginRight - 1;

        bo.bodyHeight = viewHeight - bo.marginTop - bo.marginBottom - 3;

        bo.lineLimit = (int) (0 * options.scaleFactor);

        if (settings.justify && !options.cjk) {

            int left = bo.marginLeft;

            int baseSize = metrics.baseSize;

            bo.indentStart = (int) ((left > baseSize / 2.5 ? baseSize / 2.5 : left) + 0.5);

            int right = bo.marginRight;

            bo.indentEnd = (int) ((right > baseSize / 2.5 ? baseSize / 2.5 : right) + 0.5);

        } else {
            bo.indentStart = 0;
            bo.indentEnd = 0;
        }

        if (options.compact) {
            bo.marginBottom = 0;
            bo.marginTop = 0;
        }

        if (options.pending && options.hyphenatePending) {

            // estimate how many characters fit on a page from the width of a sample text
            int[] offsets = new int[256];

            char[] sample = "\u0428 .\u0430\u043d\u0433\u0439".toCharArray();

            painter.measureChars(sample, 0, 7, offsets, true);

            for (int i = 1; i < 7; i++) {
                offsets[0] += offsets[i];
            }

            float charWidth = (float) offsets[0] / 7 + .5f;

            int spacingBase = metrics.spacingBase;

            int lineHeight = settings.scales[0] * spacingBase / 100 + spacingBase;

            int lineCount = (viewHeight - bo.marginTop - bo.marginBottom) / lineHeight;

            if (lineCount < 1) {
                lineCount = 1;
            }

            int charsPerLine = (int) (((settings.twoColumn ? lineIndex >> 1 : lineIndex) - bo.marginLeft - bo.marginRight / 2) / charWidth);

            if (charsPerLine < 1) {
                charsPerLine = 1;
            }

            float fillPercent = charsPerLine <= 0x25 ? 87.0F
                    : charsPerLine > 0x25 && charsPerLine <= 0x5d ? (float) (Math.pow(charsPerLine / 80.0F, -0.6) * 30.0 + 37.0 + 0.0F)
                    : charsPerLine > 0x5d && charsPerLine < 0xc1 ? (90.0F - charsPerLine) / 5.3F + 64.5F + 0.0F
                    : charsPerLine >= 0xc1 ? 45.0F : 0.0F;

            options.spacing = (int) (charsPerLine * lineCount * fillPercent * (settings.twoColumn ? 2 : 1) / 100.0F);

            if (options.spacing < 1) {
                options.spacing = 1;
            }

            options.hyphenatePending = false;
        }
    }

    public final int nextPageStart(int offset)
    {
        int mode = StringUtils.getMode(options.state);

        if (mode != 0) {
            if (mode == 1) {
                int i = findPageEntry(position);

                if (i < lines2.size() - 1) {
                    return ((LineEntry) lines2.get(i + 1)).offset;
                }

                return offset;
            }

            if (mode != 2) {
                return offset;
            }
        }

        int next;

        if (settings.twoColumn) {
            next = lineGrid[0][1].endOffset;

            int first = lineGrid[0][0].endOffset;

            if (first >= document.lineStore.size) {
                next = first;
            }
        } else {
            next = lineGrid[0][0].endOffset;
        }

        if (next < document.lineStore.size) {
            return next;
        }

        return offset;
    }

    public final int findLineStart(int offset)
    {
        int pos = 1;

        busy = true;

        setupLayout();

        int width = settings.twoColumn ? lineIndex >> 1 : lineIndex;

        Bounds2 bo = bounds;

        int x = width - bo.marginRight - bo.marginLeft;

        int y = viewHeight - bo.marginBottom - bo.marginTop;

        Chunk chunk = lineGrid[2][0];

        int lastBreak = document.lineStore.findLineIndex(offset);

        int scanOffset = ((GlyphRun) document.lineStore.lines.get(lastBreak)).offset;

        int depth = 0;

        while (true) {
            depth += 1;

            if (scanOffset == offset) {

                if (lastBreak == 0) {
                    offset = 0;
                    break;
                }

                // step back to the previous run whose tag is -1
                do {
                    if (lastBreak <= 0) {
                        break;
                    }

                    lastBreak--;

                    scanOffset = ((GlyphRun) document.lineStore.lines.get(lastBreak)).offset;
                } while (((GlyphRun) document.lineStore.lines.get(lastBreak)).tag != (-1));
            }

            do {
                layoutLine(x, y, chunk, scanOffset);

                scanOffset = chunk.endOffset;
            } while (scanOffset < offset);

            if (chunk.cellCount == 0) {
                break;
            }

            ArrayList cells = chunk.cells;

            int lineStart = ((Cell) cells.get(0)).offset;

            if (lineStart >= offset && depth < 0x12) {
                scanOffset = offset;
                continue;
            }

            for (; pos < chunk.cellCount; pos++) {

                if (!((Cell) cells.get(pos)).wrapped) {

                    if (offset <= ((Cell) cells.get(pos)).offset) {
                        break;
                    }

                    lineStart = ((Cell) cells.get(pos)).offset;
                }
            }

            offset = lineStart;

            break;
        }

        busy = false;

        return offset;
    }

    public final int findBreakAfter(int offset)
    {
        busy = true;

        setupLayout();

        breakMark++;

        int result;

        if (settings.twoColumn) {

            int first = findPreviousBreak((lineIndex >> 0x1) - bounds.marginRight / 2 - bounds.marginLeft, viewHeight - bounds.marginBottom - bounds.marginTop, lineGrid[0x2][0x0], offset);

            result = findPreviousBreak((lineIndex >> 0x1) - bounds.marginRight - bounds.marginLeft / 2, viewHeight - bounds.marginBottom - bounds.marginTop, lineGrid[0x2][0x0], first);
        } else {

            result = findPreviousBreak(lineIndex - bounds.marginRight - bounds.marginLeft, viewHeight - bounds.marginBottom - bounds.marginTop, lineGrid[0x2][0x0], offset);
        }

        busy = false;

        return result;
    }

    public final void layoutText(CharClassTable table, Chunk chunk, int startPos, int state, boolean measure)
    {
        boolean isWord = false;

        int i = 0;
        int startIdx = 0;
        int endIdx = 0;
        boolean hasWord = false;

        long[] styles = table.longs;
        char[] chars = table.chars;

        // give every character of a word the style of its first character
        while (i < table.chunkStart) {

            if (isWord) {
                if (!CharTypes.isWordChar(chars[i])) {

                    endIdx = i - 0x1;

                } else if (i == table.chunkStart - 0x1) {

                    endIdx = i;

                }

                if (startIdx != endIdx) {

                    for (int wordPos = startIdx + 0x1; wordPos <= endIdx; wordPos++) {

                        long f0 = styles[wordPos] & 0x7ffffff70000a600L;

                        long f1 = styles[startIdx] & 0x80000008ffff59ffL;

                        styles[wordPos] = f0 | f1;
                    }

                    isWord = false;

                }
            } else if (CharTypes.isWordChar(chars[i])) {

                startIdx = i;

                endIdx = startIdx;

                isWord = true;

                hasWord = true;

            }

            i++;
        }

        int runStart = 0;
        int runEnd = 0;
        int index = 0;

        int[] intsA;
        int[] intsB;
        int[] intsC;
        int[] intsD;

        // measure the text run by run, a run ending where the style changes
        while (true) {

            intsA = table.intsA;
            intsC = table.intsC;
            intsB = table.intsB;
            intsD = table.intsD;

            if (index >= table.chunkStart) {
                break;
            }

            long previousBits = styleBits;

            if ((styles[index] & 0x88fff09dbL) != (previousBits & 0x88fff09dbL)) {

                if (runEnd >= runStart && index != 0) {

                    if ((previousBits & 0x800L) != 0L) {

                        // characters 3 and 15 stand for embedded objects
                        for (int kIndex = 0; kIndex < runEnd - runStart + 1; kIndex++) {

                            int pos = runStart + kIndex;
                            char c = chars[pos];

                            if (c == '\u0003') {

                                breakLine(table, pos, chunk, startPos, state);

                                intsD[pos] = lines.width;
                                intsB[pos] = lines.style;
                                intsC[pos] = 0;

                            } else if (c == '\u000f') {

                                if (state == 0x2) {
                                    intsD[pos] = 0;
                                    intsB[pos] = 0x2;
                                } else {
                                    intsD[pos] = startPos;
                                    intsB[pos] = wrapRange(intsA[pos], startPos);
                                }
                                intsC[pos] = 0x2;
                            }
                        }
                    } else {
                        int length = runEnd - runStart + 1;

                        if (hasWord) {
                            painter.measureRun(table.chars, runStart, length, intsD, measure);
                        } else if (metrics.flagMask == 0L) {

                            for (int k = 0; k < length; k++) {
                                int k1 = runStart + k;
                                char ch = chars[k1];
                                char c = painter.widthCache[ch];

                                // 0xffff marks a width that is not cached yet
                                if (c == '\uffff') {
                                    char[] cBufferTmp = painter.charBuffer;
                                    cBufferTmp[0] = ch;
                                    Paint paint = painter.paint;
                                    float[] widths = painter.widths;
                                    paint.getTextWidths(cBufferTmp, 0, 1, widths);

                                    int w = (int) widths[0];

                                    painter.widthCache[ch] = (char) w;
                                    intsD[k1] = w;
                                } else {
                                    intsD[k1] = c;
                                }
                            }

                        } else {
                            painter.measureChars(table.chars, runStart, length, intsD, measure);
                        }

                        long bits = styleBits;

                        if ((bits & 0x80000000L) != 0L && (styles[index] & 0x80000000L) == 0L) {
                            intsD[runEnd] = (int) (intsD[runEnd] + options.scaleFactor);
                        }

                        if ((bits & 0x100L) != 0L) {
                            for (int q = 0; q < length; q++) {
                                int k = runStart + q;
                                intsC[k] = metrics.defaultFlag;
                                intsB[k] = metrics.defaultStyle;
                                intsD[k] += metrics.extraIndent;
                            }
                        } else {
                            for (int q = 0; q < length; q++) {
                                int k = runStart + q;
                                intsC[k] = metrics.defaultFlag;
                                intsB[k] = metrics.defaultStyle;
                            }
                        }
                    }
                }

                int trailing = metrics.trailingSpace;

                cache.applyState(styleBits, styles[index], settings, true);

                this.styleBits = styles[index];

                if (index != 0 && trailing != 0 && metrics.trailingSpace != 0) {
                    intsD[runEnd] += trailing;
                }

                runStart = index;
            }

            runEnd = index;

            index++;
        }

        if (runEnd >= runStart) {

            if ((styleBits & 0x800L) != 0L) {

                for (int kIndex = 0; kIndex < runEnd - runStart + 1; kIndex++) {

                    int pos = runStart + kIndex;
                    char c = chars[pos];

                    if (c == '\u0003') {

                        breakLine(table, pos, chunk, startPos, state);

                        intsD[pos] = lines.width;
                        intsB[pos] = lines.style;
                        intsC[pos] = 0;

                    } else if (c == '\u000f') {

                        if (state == 0x2) {
                            intsD[pos] = 0;
                            intsB[pos] = 0x2;
                        } else {
                            intsD[pos] = startPos;
                            intsB[pos] = wrapRange(intsA[pos], startPos);
                        }
                        intsC[pos] = 0x2;
                    }
                }
            } else {

                int length = runEnd - runStart + 1;

                if (hasWord) {

                    painter.measureRun(table.chars, runStart, length, intsD, measure);

                } else if (metrics.flagMask == 0L) {

                    for (int k = 0; k < length; k++) {

                        int k1 = runStart + k;

                        char ch = chars[k1];

                        char c = painter.widthCache[ch];

                        if (c == '\uffff') {

                            char[] cBufferTmp = painter.charBuffer;

                            cBufferTmp[0] = ch;

                            Paint paint = painter.paint;

                            float[] widths = painter.widths;

                            paint.getTextWidths(cBufferTmp, 0, 1, widths);

                            int w = (int) widths[0];

                            painter.widthCache[ch] = (char) w;
                            intsD[k1] = w;
                        } else {
                            intsD[k1] = c;
                        }
                    }
                } else {

                    painter.measureChars(table.chars, runStart, length, intsD, measure);
                }

                if ((styleBits & 0x100L) != 0L) {

                    for (int q = 0; q < length; q++) {
                        int k = runStart + q;
                        intsC[k] = metrics.defaultFlag;
                        intsB[k] = metrics.defaultStyle;
                        intsD[k] += metrics.extraIndent;
                    }
                } else {

                    for (int q = 0; q < length; q++) {
                        int k = runStart + q;
                        intsC[k] = metrics.defaultFlag;
                        intsB[k] = metrics.defaultStyle;
                    }
                }
            }

            int trailing = metrics.trailingSpace;

            if (trailing != 0 && (table.chunkStart != 0x1 || chars[0] >= ' ')) {

                intsD[runEnd] += trailing;

            }

            if ((styleBits & 0x80000000L) != 0L) {
                intsD[runEnd] = (int) (intsD[runEnd] + options.scaleFactor);
            }
        }
    }
}
