package unnamed;
import java.util.ArrayList;
import java.util.HashMap;

public final class LineBreaker {
    public int lineCount;
    public int insertStyle;
    public long timestamp;
    public final DualLockCounter state = new DualLockCounter(0, 3);
    public Callback callback = null;
    public final DualLockCounter readiness;
    public final ResourceHolder resources;
    public TextLayoutEngine layoutView;
    public final PageCache pageCache;
    public final LayoutCache layoutCache;
    public final MeasureHelper measureHelper;
    public final FontCache fontCache;
    public final Marker[] markers;
    public final EventSink eventSink;
    public final LineMetrics lineMetrics;
    public CharBuffer bitmapBuffer1;
    public final Painter primaryPainter;
    public final Painter secondaryPainter;
    public final FilterInfo filterState;
    public final LayoutInfo options;
    public final StyleTable styleTable;
    public final ArrayList paintList;
    public Marker pendingStart;
    public Marker startMarker;
    public Marker pendingEnd;
    public Marker endMarker;
    public Marker anchorMarker;
    public final LayoutState layoutState;
    public final CharClassTable charClassTable;
    public final CharBuffer bitmapBuffer;
    public final Chunk[][] fitTargets;
    public final Selection selection;
    public ArrayList sqStorage;
    public final DocumentInfo documentInfo;
    public int cursorLayer;
    public int cursorOffset;
    public boolean busy;
    public int highlightSet;

    // Appends a finished line to the chunk and advances its heights
    public final void appendSegment(Cell cell, Chunk chunk, int fitMode, int mode) {
        int length = cell.length;
        if (length == 0) {
            return;
        }
        int chunkStart = chunk.usedHeight;
        boolean indentActive = chunk.indent.active;
        if (!indentActive && !this.filterState.indentDetectionOff && cell.canHang && !cell.hidden) {
            int threshold = cell.indentThreshold;
            if (threshold > 0 && length > threshold && !indentActive && cell.height > cell.lineHeight * 2) {
                // Width of the blanks at the start of the line
                int spaceWidth = 0;
                boolean leadingOnly = true;
                for (int j = 0; j < cell.length; j++) {
                    char ch = cell.chars[j];
                    int charWidth;
                    if (ch != '\u0003') {
                        if (ch != ' ' && ch != '\u00a0') {
                            leadingOnly = false;
                            continue;
                        }
                        if (!leadingOnly) {
                            continue;
                        }
                        charWidth = cell.widths[j];
                    } else {
                        if (!leadingOnly) {
                            spaceWidth = 0;
                            continue;
                        }
                        charWidth = cell.widths[j];
                    }
                    spaceWidth += charWidth;
                }
                if (spaceWidth > 0) {
                    int remaining = cell.width - spaceWidth;
                    int unit = this.lineMetrics.indentUnit;
                    if (remaining > unit << 4) {
                        IndentState indent = chunk.indent;
                        indent.active = true;
                        int base = cell.offset + spaceWidth;
                        int firstIndent = cell.firstIndent;
                        int indentOffset = indent.offset = base + firstIndent;
                        if (unit >= firstIndent) {
                            indent.offset = indentOffset + (unit << 1);
                        }
                        indent.targetHeight = 0;
                        int height = cell.height;
                        int lineHeight = cell.lineHeight;
                        cell.pendingHeight = height - lineHeight;
                        cell.height = lineHeight;
                    }
                }
            }
        }
        int paragraphStart = chunk.usedHeight;
        int newHeight = cell.spaceAbove + cell.padding + cell.height + paragraphStart;
        chunk.usedHeight = newHeight;
        if (fitMode == 2) {
            boolean placed = chunk.firstLinePlaced;
            if (placed) {
                int below = cell.spaceBelow;
                if (below < 0) {
                    chunk.usedHeight = newHeight + below;
                }
            }
            if (!placed) {
                chunk.usedHeight += chunk.firstLineOffset;
            }
            chunk.firstLinePlaced = true;
        } else {
            chunk.usedHeight = newHeight + cell.spaceBelow;
        }
        // Every line takes at least 5 units, unless it follows a drop cap line
        int previousIndex;
        if (chunk.usedHeight - paragraphStart < 5 && (!this.filterState.dropCapEnabled || (previousIndex = chunk.lineIndex) <= 0
                || (((Cell) chunk.lines.get(previousIndex - 1)).flags[0] & 0x800000000L) == 0L)) {
            int height = chunk.usedHeight;
            int extra = 5 - height + paragraphStart;
            cell.padding += extra;
            chunk.usedHeight = height + extra;
        }
        boolean hidden = cell.hidden;
        if (!hidden) {
            int contentHeight = chunk.contentHeight;
            chunk.contentHeight = chunk.usedHeight - chunkStart + contentHeight;
        }
        IndentState indent = chunk.indent;
        if (indent.active) {
            if (indent.targetHeight == 0) {
                indent.targetHeight = chunk.contentHeight + cell.pendingHeight + cell.padding;
            }
            if (cell.paragraphEnd && !hidden || indent.targetHeight <= chunk.contentHeight) {
                int target = indent.targetHeight;
                int contentHeight = chunk.contentHeight;
                int gap = target - contentHeight;
                if (gap > 0) {
                    cell.padding += gap;
                    chunk.contentHeight = contentHeight + gap;
                    chunk.usedHeight += gap;
                }
                indent.active = false;
            }
        }
        int finishedLine = chunk.lineIndex;
        if ((chunk.lineIndex = finishedLine + 1) >= chunk.capacity) {
            chunk.lines.add(new Cell());
            chunk.capacity = chunk.lines.size();
        }
        ((Cell) chunk.lines.get(chunk.lineIndex)).length = 0;
        // Lay out linked segments inline after the finished line
        if (fitMode == 1 && this.options.expandLinks && this.layoutView.hasLinks()) {
            for (int k = 0; k < ((Cell) chunk.lines.get(finishedLine)).length; k++) {
                if ((((Cell) chunk.lines.get(finishedLine)).flags[k] & 0x8000000000L) != 0L) {
                    String target = this.layoutView.getLinkTarget(((Cell) chunk.lines.get(finishedLine)).positions[k], 1);
                    SegmentInfo segmentInfo;
                    if (target != null) {
                        segmentInfo = this.layoutView.findSegment(target);
                    } else {
                        segmentInfo = null;
                    }
                    if (segmentInfo != null && segmentInfo.type == 1) {
                        int markPos = segmentInfo.end;
                        if (markPos != -1 && segmentInfo.stamp != highlightSet) {
                            int currentIndex = chunk.lineIndex;
                            lineCount = 0;
                            int mark = segmentInfo.start;
                            charClassTable.status = 0;
                            CharClassTable table = charClassTable;
                            table.count = 0;
                            table.breakMarks[0] = 48;
                            while (true) {
                                boolean completed;
                                finish: {
                                    interrupted: {
                                        if (mark < markPos) {
                                            TextLayoutEngine layoutView = this.layoutView;
                                            CharBuffer buffer = bitmapBuffer;
                                            int generation = this.state.generation;
                                            FilterInfo filterState = this.filterState;
                                            int left = layoutView.loadText(mark, buffer, layoutView.secondCache, generation, filterState);
                                            for (int charIndex = mark - (~0xffff & mark); charIndex < left && mark < markPos; charIndex++, mark++) {
                                                CharBuffer source = bitmapBuffer;
                                                char ch = ((char[]) source.chars)[charIndex];
                                                if (ch != '\0') {
                                                    if ((((long[]) source.attributes)[charIndex] & 0x8000L) != 0L) {
                                                        CharClassTable word = charClassTable;
                                                        if (word.count != 0 && breakLine(word, chunk, mode, 2)) {
                                                            break interrupted;
                                                        }
                                                    }
                                                    if (ch == ' ') {
                                                        CharClassTable word = charClassTable;
                                                        if (word.count != 0 && breakLine(word, chunk, mode, 2)) {
                                                            break interrupted;
                                                        }
                                                    } else if ('\u00ad' == ch) {
                                                        // Soft hyphen marks a possible break
                                                        CharClassTable word = charClassTable;
                                                        word.breakMarks[word.count] = 45;
                                                    } else {
                                                        if ('\u0301' == ch && charClassTable.count > 0) {
                                                            this.options.getClass();
                                                        }
                                                        CharClassTable word = charClassTable;
                                                        char[] chars = word.chars;
                                                        int count = word.count;
                                                        CharBuffer copySource = bitmapBuffer;
                                                        chars[count] = ((char[]) copySource.chars)[charIndex];
                                                        word.flags[count] = ((long[]) copySource.attributes)[charIndex];
                                                        word.positions[count] = mark;
                                                        int newCount = count + 1;
                                                        word.count = newCount;
                                                        word.breakMarks[newCount] = 48;
                                                        if (newCount < 384) {
                                                            if (newCount < 24 || ch < '\u3000') {
                                                                continue;
                                                            }
                                                            HashMap punctuation = CharTypes.punctuation;
                                                            // Long CJK runs break after punctuation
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
                                                                            continue;
                                                                    }
                                                                    break;
                                                            }
                                                        }
                                                        word.status = word.status.intValue() | 2;
                                                        if (breakLine(charClassTable, chunk, mode, 2)) {
                                                            break interrupted;
                                                        }
                                                        CharClassTable pending = charClassTable;
                                                        pending.status = pending.status.intValue() & ~2;
                                                    }
                                                }
                                            }
                                            continue;
                                        }
                                        CharClassTable word = charClassTable;
                                        if ((word.count != 0 ? !breakLine(word, chunk, mode, 2) : true) && !breakLine(charClassTable, chunk, mode, 2)) {
                                            completed = true;
                                            break finish;
                                        }
                                    }
                                    completed = false;
                                }
                                if (this.options.hiddenLineLimit == 1 && lineCount == 0) {
                                    int lastIndex = chunk.lineIndex;
                                    if (lastIndex > 1) {
                                        // Fold the added lines' heights into the line before
                                        for (int index = lastIndex - 1; index >= finishedLine; index--) {
                                            Cell previous = (Cell) chunk.lines.get(finishedLine - 1);
                                            int padding = previous.padding;
                                            previous.padding = ((Cell) chunk.lines.get(index)).spaceAbove + ((Cell) chunk.lines.get(index)).padding + ((Cell) chunk.lines.get(index)).height
                                                    + padding;
                                        }
                                        chunk.lineIndex = finishedLine;
                                        break;
                                    }
                                }
                                int lastIndex = chunk.lineIndex;
                                if (currentIndex < lastIndex) {
                                    segmentInfo.stamp = highlightSet;
                                    if (!completed) {
                                        // The segment did not fit: end its last line with an ellipsis
                                        Cell lastLine = (Cell) chunk.lines.get(lastIndex - 1);
                                        int unicode = ((Cell) chunk.lines.get(finishedLine)).positions[k];
                                        int ellipsisIndex = lastLine.length;
                                        int lastChar = ellipsisIndex - 1;
                                        int lastSpace = 0;
                                        int spaceCount = 0;
                                        boolean hasVisibleContent = false;
                                        for (int j = lastChar; j >= 0; j--) {
                                            char ch = lastLine.chars[j];
                                            if (ch == ' ') {
                                                if (lastSpace == 0) {
                                                    lastSpace = j;
                                                }
                                                spaceCount++;
                                            }
                                            if (CharTypes.isWordChar(ch)) {
                                                hasVisibleContent = true;
                                            }
                                        }
                                        if (lastChar < 0) {
                                            lastLine.length = 1;
                                            lastLine.flags[0] = 0L;
                                        } else {
                                            ellipsisIndex = lastChar;
                                        }
                                        if (ellipsisIndex < 1) {
                                            lastLine.widths[ellipsisIndex] *= 2;
                                        } else if (hasVisibleContent && lastSpace > 0 && spaceCount > 2) {
                                            ellipsisIndex = lastSpace + 1;
                                            int totalExtraWidth = 0;
                                            for (int j = ellipsisIndex; j < lastLine.length; j++) {
                                                int[] widths = lastLine.widths;
                                                totalExtraWidth += widths[j];
                                                widths[j] = 0;
                                            }
                                            int maxWidth = this.lineMetrics.ellipsisWidth << 1;
                                            if (totalExtraWidth > maxWidth) {
                                                int[] widths = lastLine.widths;
                                                widths[ellipsisIndex] = maxWidth;
                                                widths[lastSpace] += totalExtraWidth - maxWidth;
                                            } else {
                                                lastLine.widths[ellipsisIndex] = totalExtraWidth;
                                            }
                                            lastLine.length = lastSpace + 2;
                                        } else {
                                            int previousChar = ellipsisIndex - 1;
                                            int[] widths = lastLine.widths;
                                            widths[previousChar] += widths[ellipsisIndex];
                                            lastLine.length--;
                                            ellipsisIndex = previousChar;
                                        }
                                        long[] flags = lastLine.flags;
                                        flags[ellipsisIndex] = (flags[ellipsisIndex] &= ~0x70000018L) | 0x20000004L;
                                        lastLine.positions[ellipsisIndex] = unicode;
                                        lastLine.chars[ellipsisIndex] = '\u2026';
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    public final synchronized int changeSelectionMode(int mode) {
        if (options.suspended) {
            return currentSelectionMode();
        }
        if (readiness.getState() == 3) {
            if (mode == 5) {
                mode = 1;
            }
            if (mode == 1) {
                this.state.generation++;
            }
            int current = selection.mode;
            if (mode == current) {
                return current;
            }
            if (mode == 1 && current == 5) {
                return 1;
            }
            int currentKind = SelectionModes.kindOf(current);
            if (currentKind == 0) {
                int requestedKind = SelectionModes.kindOf(mode);
                int index = 0;
                if (requestedKind != 1 && requestedKind != 2) {
                    if (requestedKind == 3) {
                        Chunk chunk = fitTargets[0][0];
                        int start = chunk.startPosition;
                        int lineIndex = chunk.lineIndex;
                        Cell line = null;
                        if (lineIndex > 0 && ((Cell) chunk.lines.get(0)).length == 1 && ((Cell) fitTargets[0][0].lines.get(0)).chars[0] == '\u000f') {
                            int tableId = ((Cell) fitTargets[0][0].lines.get(0)).tableId;
                            if (tableId != -1) {
                                Table table = layoutView.getTable(tableId);
                                if (table != null) {
                                    int rowStart = ((TableRow) table.rows.get(((Cell) fitTargets[0][0].lines.get(0)).rowIndex)).start;
                                    if (rowStart < start) {
                                        // Use the first non-empty cell of the following rows
                                        int rowIndex = ((Cell) fitTargets[0][0].lines.get(0)).rowIndex;
                                        boolean found = false;
                                        for (; rowIndex < table.rows.size() && !found; rowIndex++) {
                                            for (int column = 0; column < ((TableRow) table.rows.get(rowIndex)).columns.size(); column++) {
                                                if (((TableColumn) ((TableRow) table.rows.get(rowIndex)).columns.get(column)).index >= 0
                                                        && ((TableRow) table.rows.get(rowIndex)).cells[column].lineIndex >= 0
                                                        && ((Cell) ((TableRow) table.rows.get(rowIndex)).cells[column].lines.get(0)).length > 0) {
                                                    line = (Cell) ((TableRow) table.rows.get(rowIndex)).cells[column].lines.get(0);
                                                    found = true;
                                                    break;
                                                }
                                            }
                                        }
                                        start = rowStart;
                                    }
                                }
                            }
                        }
                        if (line == null) {
                            line = (Cell) fitTargets[0][0].lines.get(0);
                        }
                        int end = start;
                        for (; index < line.length && line.chars[index] != ' '; index++) {
                            int position = line.positions[index];
                            if (position >= 0) {
                                if (start > position) {
                                    start = position;
                                }
                                if (end < position) {
                                    end = position;
                                }
                            }
                        }
                        select(mode, start, end);
                    }
                } else {
                    Chunk chunk = fitTargets[0][0];
                    int start = chunk.startPosition;
                    if (start < ((Cell) chunk.lines.get(0)).positions[0]) {
                        start = ((Cell) fitTargets[0][0].lines.get(0)).positions[0];
                    }
                    Chunk first = fitTargets[0][0];
                    if (first.lineIndex > 0 && ((Cell) first.lines.get(0)).length == 1 && ((Cell) fitTargets[0][0].lines.get(0)).chars[0] == '\u000f') {
                        int tableId = ((Cell) fitTargets[0][0].lines.get(0)).tableId;
                        if (tableId != -1) {
                            Table table = layoutView.getTable(tableId);
                            if (table != null) {
                                int rowStart = ((TableRow) table.rows.get(((Cell) fitTargets[0][0].lines.get(0)).rowIndex)).start;
                                if (rowStart < start) {
                                    start = rowStart;
                                }
                            }
                        }
                    }
                    select(mode, start, documentInfo.length);
                }
                return selection.mode;
            }
            if (currentKind == 1 || currentKind == 2) {
                int requestedKind = SelectionModes.kindOf(mode);
                if (requestedKind != 0) {
                    if (requestedKind == 1 || requestedKind == 2) {
                        Range range = selection.range;
                        select(mode, range.start, range.end);
                    }
                    return selection.mode;
                }
                select(5, -100, -100);
                return 1;
            }
            if (currentKind == 3) {
                if (SelectionModes.kindOf(mode) != 0) {
                    return selection.mode;
                }
                select(5, -100, -100);
                return 1;
            }
        }
        return 1;
    }

    public final synchronized void setMarkers(Marker start, Marker end, Marker anchor) {
        if (options.suspended) {
            return;
        }
        pendingStart = null;
        pendingEnd = null;
        startMarker = start;
        endMarker = end;
        anchorMarker = anchor;
    }

    // Fits the buffered word into the chunk, starting new lines as needed
    public final boolean breakLine(CharClassTable input, Chunk chunk, int layoutMode, int overflowAllowed) {
        input.status = input.status.intValue() & ~1;
        input.consumed = 0;
        boolean fit = false;
        do {
            int start = input.consumed;
            int count = input.count;
            if (start == count && count != 0) {
                input.consumed = 0;
                fit = fitLine(input, chunk, layoutMode, overflowAllowed);
                if (fit) {
                    input.count = 0;
                    return fit;
                }
            } else {
                int[] unitsBefore = input.unitsBefore;
                int[] unitsAfter = input.unitsAfter;
                char[] unicodeChars = input.chars;
                long[] attributes = input.flags;
                if (start != 0) {
                    // Move the unconsumed rest to the front
                    int i = 0;
                    int remaining;
                    int[] offsets;
                    while (true) {
                        remaining = input.count;
                        offsets = input.offsets;
                        if (start >= remaining) {
                            break;
                        }
                        unicodeChars[i] = unicodeChars[start];
                        attributes[i] = attributes[start];
                        int[] positions = input.positions;
                        positions[i] = positions[start];
                        offsets[i] = offsets[start];
                        unitsAfter[i] = unitsAfter[start];
                        unitsBefore[i] = unitsBefore[start];
                        byte[] breakMarks = input.breakMarks;
                        breakMarks[i] = breakMarks[start];
                        start++;
                        i++;
                    }
                    input.count = remaining - input.consumed;
                    input.consumed = 0;
                    if (offsets[0] == 0 && CharTypes.isOpening(unicodeChars[0])) {
                        layoutTile(input, chunk, layoutMode, overflowAllowed, busy);
                    }
                    if (CharTypes.isClosing(unicodeChars[0]) && (input.status.intValue() & 2) != 0) {
                        return false;
                    }
                    fit = fitLine(input, chunk, layoutMode, overflowAllowed);
                    if (fit) {
                        input.count = 0;
                        return fit;
                    }
                    continue;
                }
                LayoutState layoutState = this.layoutState;
                FilterInfo filterState = this.filterState;
                if (overflowAllowed == 2) {
                    for (int k = 0; k < input.count; k++) {
                        long value = attributes[k];
                        if ((value & 0x80L) == 0L) {
                            attributes[k] = value & 0x7c008bffL;
                        } else {
                            attributes[k] = value & 0x70008bffL;
                        }
                        attributes[k] |= (long) filterState.styleParams[4] << 16;
                    }
                } else {
                    for (int k = 0; k < input.count; k++) {
                        if ((attributes[k] & 0x800000000L) != 0L && overflowAllowed == 1) {
                            if (!CharTypes.isOpening(unicodeChars[k]) && Character.getType(unicodeChars[k]) != 6) {
                                if (filterState.dropCapEnabled) {
                                    long value = attributes[k] &= ~0x8dff0083L;
                                    attributes[k] = layoutState.styleBits & 0xdff0000L | value;
                                }
                            } else {
                                attributes[k] = (attributes[k] = (attributes[k] = (attributes[k] &= ~0x8dff0083L) | layoutState.styleBits) & ~3L) | layoutState.extraBits;
                            }
                        }
                    }
                }
                if (input.count == 0) {
                    // Nothing buffered: close the current line
                    Cell line = (Cell) chunk.lines.get(chunk.lineIndex);
                    line.paragraphEnd = true;
                    int length = line.length;
                    if (length == 0) {
                        return false;
                    }
                    int spacing;
                    if (length == 1 && line.chars[0] == '\u000f') {
                        spacing = shiftSpacing(chunk, line, false);
                    } else {
                        spacing = 0;
                    }
                    measureLine(line, chunk);
                    LayoutInfo options = this.options;
                    if (overflowAllowed != 2 || lineCount < options.hiddenLineLimit) {
                        int height = chunk.usedHeight + line.spaceAbove + line.padding + line.height;
                        int below = line.spaceBelow;
                        if (below <= 0) {
                            below = 0;
                        }
                        if (height + below + (overflowAllowed == 2 && !chunk.firstLinePlaced ? chunk.firstLineOffset : 0) - (options.suspended ? 0 : layoutState.bottomInset) <= chunk.maxHeight + spacing || chunk.lineIndex == 0) {
                            if (spacing > 0) {
                                shiftSpacing(chunk, line, true);
                            }
                            int lineIndex = chunk.lineIndex;
                            appendSegment(line, chunk, overflowAllowed, layoutMode);
                            if (((Cell) chunk.lines.get(lineIndex)).hidden) {
                                lineCount++;
                            }
                            continue;
                        }
                    }
                    if (line.hidden) {
                        line.length = 0;
                    } else {
                        chunk.endPosition = line.startPosition;
                    }
                    fit = true;
                } else {
                    layoutTile(input, chunk, layoutMode, overflowAllowed, busy);
                    if ((attributes[0] & 0x800000000L) != 0L) {
                        boolean dropCap = filterState.dropCapEnabled;
                        LineMetrics metrics = this.lineMetrics;
                        if (dropCap) {
                            unitsAfter[0] = metrics.maxDescent;
                            int size = metrics.fontSize;
                            unitsBefore[0] = size - metrics.ascent;
                            int after = unitsAfter[0];
                            unitsAfter[0] = filterState.percentages[0] * size / 100 + size + after;
                        } else {
                            int after = unitsAfter[0];
                            int maxDescent = metrics.maxDescent;
                            if (after > maxDescent) {
                                unitsAfter[0] = maxDescent;
                            }
                        }
                        for (int k = 1; k < input.count && (attributes[k] & 0x800000000L) != 0L; k++) {
                            unitsAfter[k] = unitsAfter[0];
                            unitsBefore[k] = unitsBefore[0];
                        }
                    }
                    fit = fitLine(input, chunk, layoutMode, overflowAllowed);
                    if (fit) {
                        input.count = 0;
                        return fit;
                    }
                }
            }
        } while (input.consumed != 0);
        input.count = 0;
        return fit;
    }

    public final synchronized void applyColors(ColorScheme scheme, int event) {
        if (options.suspended) {
            return;
        }
        if (scheme == null) {
            resetColors();
        } else {
            int[] values = styleTable.values;
            int textColor = values[9] = scheme.textColor;
            int backgroundColor = values[8] = scheme.backgroundColor;
            values[11] = 13458524;
            int linkColor = values[12] = scheme.linkColor;
            int selectionColor = values[13] = scheme.selectionColor;
            values[14] = 64154;
            int highlightColor = values[15] = scheme.highlightColor;
            values[16] = 65535;
            int[] styleValues = filterState.styleValues;
            styleValues[9] = textColor;
            styleValues[8] = backgroundColor;
            styleValues[11] = 13458524;
            styleValues[12] = linkColor;
            styleValues[13] = selectionColor;
            styleValues[14] = 64154;
            styleValues[15] = highlightColor;
            styleValues[16] = 65535;
        }
        invalidate();
        if (event != 0) {
            eventSink.send(event);
        }
        state.generation++;
        relayout();
    }
}
