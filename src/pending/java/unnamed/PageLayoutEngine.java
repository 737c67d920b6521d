package unnamed;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public final class PageLayoutEngine {
    public int breakCount;
    public int currentPage;
    public long previousFlags;
    public final GrowableArray generation = new GrowableArray(0, 2);
    public RenderSink renderSink = null;
    public final GrowableArray lock;
    public final LayoutExtras extras;
    public AbstractRtfParser book;
    public final LayoutGate gate;
    public final RunCache runCache;
    public final TextMeasurer textMeasurer;
    public final JustifyBuffer bitmapCache;
    public final BitmapSlot[] bitmaps;
    public final Hyphenator hyphenator;
    public final PageMetrics pageMetrics;
    public final SpanBox lineSpan;
    public final LayoutCounter counter;
    public final ParseState3 parameters;
    public final ParserCallback2 config;
    public final DispatchHolder layoutTable;
    public final ArrayList pages;
    public final GrowableArray tempBuffer;
    public final LayoutWeights layoutWeights;
    public final GlyphCache lineBuffer;
    public final GlyphCache hyphenBuffer;
    public final JustifyBuffer textBuffer;
    public final JustifyBuffer scratchBuffer;
    public final ColumnState[][] columns;
    public boolean calculating;
    public int passId;

    public PageLayoutEngine() {
        GrowableArray lockState = new GrowableArray(0);
        lockState.value = 0;
        lock = lockState;
        extras = new LayoutExtras();
        book = null;
        LayoutGate layoutGate = new LayoutGate();
        layoutGate.pending = false;
        layoutGate.stopped = false;
        gate = layoutGate;
        runCache = new RunCache();
        textMeasurer = new TextMeasurer();
        bitmapCache = new JustifyBuffer(1);
        bitmaps = new BitmapSlot[]{new BitmapSlot(0), new BitmapSlot(0), new BitmapSlot(0)};
        hyphenator = new Hyphenator();
        PageMetrics metrics = new PageMetrics();
        metrics.indentUnit = 0;
        metrics.ascent = 0;
        metrics.descent = 0;
        metrics.spaceWidth = 0;
        metrics.baseUnit = 0;
        metrics.anchorDescent = 0;
        metrics.hyphenWidth = 0;
        metrics.runPadding = 0;
        metrics.j = 0;
        pageMetrics = metrics;
        lineSpan = new SpanBox();
        LayoutCounter layoutCounter = new LayoutCounter();
        layoutCounter.value = 0;
        counter = layoutCounter;
        parameters = new ParseState3();
        config = new ParserCallback2();
        layoutTable = new DispatchHolder(5);
        pages = new ArrayList<>(128);
        tempBuffer = new GrowableArray(0, 2);
        layoutWeights = new LayoutWeights();
        lineBuffer = new GlyphCache(0);
        hyphenBuffer = new GlyphCache(0);
        textBuffer = new JustifyBuffer(this, 6);
        scratchBuffer = new JustifyBuffer(this, 6);
        columns = new ColumnState[][]{{new ColumnState(), new ColumnState()}, {new ColumnState(), new ColumnState()},
                {new ColumnState(), new ColumnState()}};
        new ArrayList<>();
        new ArrayList<>();
        synchronized (lock) {
            synchronized (GrowableArray.LOCK) {
                lock.value = 0;
            }
        }
        gate.reset();
        calculating = false;
        ColumnState.reset(columns[0][0]);
        ColumnState.reset(columns[0][1]);
        ColumnState.reset(columns[1][0]);
        ColumnState.reset(columns[1][1]);
        ColumnState.reset(columns[2][0]);
        ColumnState.reset(columns[2][1]);
        passId = 0;
    }

    public static void appendChar(TokenBuffer line, char ch, int width, int index) {
        char[] chars = line.chars;
        int length = line.length;
        chars[length] = ch;
        long[] styles = line.longValues;
        long previous = styles[length - 1];
        styles[length] = previous;
        if ((0x800L & previous) != 0L) {
            styles[length] = previous & ~0x1f000000800L;
        }
        line.intValues[length] = index;
        line.widths[length] = width;
        length++;
        line.length = length;
        if (length >= line.capacity) {
            TokenBuffer.grow(line);
        }
    }

    public static void appendRun(TokenBuffer line, GlyphCache run, int count) {
        for (int i = 0; i < count; i++) {
            long style = run.styles[i];
            int counted = 1;
            if ((0x800L & style) != 0L) {
                if (line.trailing) {
                    int spacing = line.spacing;
                    if (spacing < 0) {
                        line.leftPad -= spacing;
                        line.trailing = false;
                    }
                }
                line.hyphenCount++;
                counted = 0;
            }
            char[] chars = line.chars;
            int length = line.length;
            chars[length] = run.chars[i];
            line.longValues[length] = style;
            line.intValues[length] = run.indexes[i];
            line.widths[length] = run.widths[i];
            int topPad = line.topPad;
            int descent = run.descents[i];
            if (topPad < descent) {
                line.topPad = descent;
            }
            int rightPad = line.rightPad;
            int ascent = run.ascents[i];
            if (rightPad < ascent) {
                line.rightPad = ascent;
            }
            if (counted != 0 && line.minPad < ascent) {
                line.minPad = ascent;
            }
            length++;
            line.length = length;
            if (length >= line.capacity) {
                TokenBuffer.grow(line);
            }
        }
    }

    public static void applyOffset(ColumnState column, TokenBuffer line) {
        BreakState breakState = column.breakState;
        ArrayList lines = column.lines;
        int offset = breakState.target - column.lineStart;
        if (line == null) {
            for (int i = column.count - 1; i >= 0; i--) {
                if (!((TokenBuffer) lines.get(i)).flushed) {
                    ((TokenBuffer) lines.get(i)).topPad += offset;
                    break;
                }
            }
        } else {
            line.topPad += offset;
        }
        column.lineStart += offset;
        column.cursor += offset;
        column.breakState.active = false;
    }

    public final void commitLine(TokenBuffer line, ColumnState column, int mode, int width) {
        if (line.length != 0) {
            int startCursor = column.cursor;
            if (!column.breakState.active) {
                if (line.breakable && !line.flushed) {
                    int objects = line.hyphenCount;
                    if (objects > 0 && line.length > objects && !column.breakState.active
                            && line.rightPad > line.minPad * 2) {
                        int hangWidth = 0;
                        int leading = 1;
                        for (int i = 0; i < line.length; i++) {
                            char ch = line.chars[i];
                            int charWidth;
                            if (ch != '\u0003') {
                                if (ch != ' ' && ch != '\u00a0') {
                                    leading = 0;
                                    continue;
                                }
                                if (leading == 0) {
                                    continue;
                                }
                                charWidth = line.widths[i];
                            } else {
                                if (leading == 0) {
                                    hangWidth = 0;
                                    continue;
                                }
                                charWidth = line.widths[i];
                            }
                            hangWidth += charWidth;
                        }
                        if (hangWidth > 0) {
                            int remaining = line.availWidth - hangWidth;
                            int unit = this.pageMetrics.baseUnit;
                            if (remaining > unit << 4) {
                                BreakState hanging = column.breakState;
                                hanging.active = true;
                                int indent = line.indentStart + hangWidth;
                                int first = line.indentFirst;
                                int total = hanging.indent = indent + first;
                                if (unit >= first) {
                                    hanging.indent = total + (unit << 1);
                                }
                                hanging.target = 0;
                                int rightPad = line.rightPad;
                                int minPad = line.minPad;
                                line.savedPad = rightPad - minPad;
                                line.rightPad = minPad;
                            }
                        }
                    }
                }
            }
            int before = column.cursor;
            int lineLeft = line.leftPad;
            int lineTop = line.topPad;
            int cursor = lineLeft + lineTop + line.rightPad + before;
            column.cursor = cursor;
            if (mode == 2) {
                boolean firstLine = column.firstLine;
                if (firstLine) {
                    int spacing = line.spacing;
                    if (spacing < 0) {
                        column.cursor = cursor + spacing;
                    }
                }
                if (!firstLine) {
                    column.cursor += column.firstGap;
                }
                column.firstLine = true;
            } else {
                column.cursor = cursor + line.spacing;
            }
            if (line.hyphenCount > 0) {
                int spacing = line.spacing;
                if (spacing < 0) {
                    int probe = column.cursor - spacing;
                    if (probe < column.limit) {
                        line.topPad = lineTop - spacing;
                        column.cursor = probe;
                    }
                }
            }
            if (column.cursor - before < 5) {
                int current = column.cursor;
                int extra = 5 - current + before;
                line.topPad += extra;
                column.cursor = current + extra;
            }
            boolean flushed = line.flushed;
            if (!flushed) {
                int lineStart = column.lineStart;
                column.lineStart = column.cursor - startCursor + lineStart;
            }
            BreakState breakState = column.breakState;
            if (breakState.active) {
                if (breakState.target == 0) {
                    breakState.target = column.lineStart + line.savedPad + line.topPad;
                }
                if (line.complete && !flushed || breakState.target <= column.lineStart) {
                    int target = breakState.target;
                    int lineStart = column.lineStart;
                    int shift = target - lineStart;
                    if (shift > 0) {
                        line.topPad += shift;
                        column.lineStart = lineStart + shift;
                        column.cursor += shift;
                    }
                    breakState.active = false;
                }
            }
            int lineIndex = column.count;
            if ((column.count = lineIndex + 1) >= column.capacity) {
                column.lines.add(new TokenBuffer());
                column.capacity = column.lines.size();
            }
            ((TokenBuffer) column.lines.get(column.count)).length = 0;
            // appends the text of linked notes right after the line that refers to them
            if (mode == 1 && this.config.markNotes && this.book.isActive()) {
                for (int i = 0; i < ((TokenBuffer) column.lines.get(lineIndex)).length; i++) {
                    if ((0x100000000000L & ((TokenBuffer) column.lines.get(lineIndex)).longValues[i]) != 0L) {
                        String name = this.book.stringAt(((TokenBuffer) column.lines.get(lineIndex)).intValues[i], 1);
                        LinkTarget target;
                        found: {
                            if (name != null) {
                                ArrayList links = this.book.links;
                                if (links != null) {
                                    for (int j = 0; j < links.size(); j++) {
                                        if (name.equalsIgnoreCase(((LinkTarget) links.get(j)).name)) {
                                            target = (LinkTarget) links.get(j);
                                            break found;
                                        }
                                    }
                                }
                            }
                            target = null;
                        }
                        if (target != null && target.kind == 1) {
                            int end = target.end;
                            if (end != -1 && target.lastPass != passId) {
                                int linesBefore = column.count;
                                breakCount = 0;
                                int pos = target.start;
                                this.hyphenBuffer.flags = 0;
                                GlyphCache buffer = this.hyphenBuffer;
                                buffer.count = 0;
                                buffer.marks[0] = 48;
                                while (true) {
                                    int fitted;
                                    finished: {
                                        stopped: {
                                            if (pos < end) {
                                                AbstractRtfParser source = this.book;
                                                JustifyBuffer scratch = scratchBuffer;
                                                int pass = this.generation.value;
                                                ParseState3 params = this.parameters;
                                                int filled = source.fillRange(pos, scratch, source.cellAttrs, pass, params);
                                                for (int k = pos - (pos & ~0xffff); k < filled && pos < end; k++, pos++) {
                                                    JustifyBuffer chunk = scratchBuffer;
                                                    char ch = ((char[]) chunk.primary)[k];
                                                    if (ch != '\0') {
                                                        if ((((long[]) chunk.secondary)[k] & 0x8000L) != 0L) {
                                                            GlyphCache pending = this.hyphenBuffer;
                                                            int count = pending.count;
                                                            int withBullet = count + 3;
                                                            long[] styles;
                                                            if (withBullet < 384 && count > 0
                                                                    && ((styles = pending.styles)[count - 1] & 0x400000000000L) != 0L) {
                                                                char[] chars = pending.chars;
                                                                chars[count] = '\u00a0';
                                                                int[] indexes = pending.indexes;
                                                                indexes[count] = pos;
                                                                styles[count] = 0L;
                                                                int bullet = count + 1;
                                                                pending.count = bullet;
                                                                chars[bullet] = '\u2022';
                                                                indexes[bullet] = pos;
                                                                styles[bullet] = 0L;
                                                                count += 2;
                                                                pending.count = count;
                                                                chars[count] = '\u00a0';
                                                                indexes[count] = pos;
                                                                styles[count] = 0L;
                                                                pending.count = withBullet;
                                                            } else if (count != 0 && fitBuffer(pending, column, width, 2)) {
                                                                break stopped;
                                                            }
                                                        }
                                                        if (ch != ' ' && ch != '\u3000') {
                                                            if ('\u00ad' == ch) {
                                                                GlyphCache pending = this.hyphenBuffer;
                                                                pending.marks[pending.count] = 45;
                                                            } else {
                                                                GlyphCache pending = this.hyphenBuffer;
                                                                char[] chars = pending.chars;
                                                                int count = pending.count;
                                                                JustifyBuffer current = scratchBuffer;
                                                                chars[count] = ((char[]) current.primary)[k];
                                                                pending.styles[count] = ((long[]) current.secondary)[k];
                                                                pending.indexes[count] = pos;
                                                                int next = count + 1;
                                                                pending.count = next;
                                                                pending.marks[next] = 48;
                                                                if (next >= 384) {
                                                                    pending.flags = pending.flags.intValue() | 2;
                                                                    if (fitBuffer(this.hyphenBuffer, column, width, 2)) {
                                                                        break stopped;
                                                                    }
                                                                    GlyphCache again = this.hyphenBuffer;
                                                                    again.flags = again.flags.intValue() & ~2;
                                                                }
                                                            }
                                                        } else {
                                                            GlyphCache pending = this.hyphenBuffer;
                                                            if (pending.count != 0 && fitBuffer(pending, column, width, 2)) {
                                                                break stopped;
                                                            }
                                                        }
                                                    }
                                                }
                                                continue;
                                            }
                                            GlyphCache pending = this.hyphenBuffer;
                                            if ((pending.count != 0 ? !fitBuffer(pending, column, width, 2) : true)
                                                    && !fitBuffer(this.hyphenBuffer, column, width, 2)) {
                                                fitted = 1;
                                                break finished;
                                            }
                                        }
                                        fitted = 0;
                                    }
                                    if (this.config.pageLimit == 1 && breakCount == 0) {
                                        int trailing = column.count;
                                        if (trailing > 1) {
                                            trailing--;
                                            for (; trailing >= lineIndex; trailing--) {
                                                TokenBuffer previous = (TokenBuffer) column.lines.get(lineIndex - 1);
                                                int previousTop = previous.topPad;
                                                previous.topPad = ((TokenBuffer) column.lines.get(trailing)).leftPad
                                                        + ((TokenBuffer) column.lines.get(trailing)).topPad
                                                        + ((TokenBuffer) column.lines.get(trailing)).rightPad + previousTop;
                                            }
                                            column.count = lineIndex;
                                            break;
                                        }
                                    }
                                    int lastLine = column.count;
                                    if (linesBefore < lastLine) {
                                        target.lastPass = passId;
                                        if (fitted == 0) {
                                            ArrayList lines = column.lines;
                                            lastLine--;
                                            TokenBuffer tail = (TokenBuffer) lines.get(lastLine);
                                            int noteIndex = ((TokenBuffer) column.lines.get(lineIndex)).intValues[i];
                                            int at = tail.length;
                                            int lastIndex = at - 1;
                                            int lastSpace = 0;
                                            int joined = 0;
                                            int spaces = 0;
                                            for (int k = lastIndex; k >= 0; k--) {
                                                char ch = tail.chars[k];
                                                if (ch == ' ') {
                                                    if (lastSpace == 0) {
                                                        lastSpace = k;
                                                    }
                                                    spaces++;
                                                }
                                                if (CodePages.isJoinedScript(ch)) {
                                                    joined = 1;
                                                }
                                            }
                                            if (lastIndex < 0) {
                                                tail.length = 1;
                                                tail.longValues[0] = 0L;
                                            } else {
                                                at = lastIndex;
                                            }
                                            if (at < 1) {
                                                tail.widths[at] *= 2;
                                            } else if (joined != 0 && lastSpace > 0 && spaces > 2) {
                                                at = lastSpace + 1;
                                                int cut = 0;
                                                for (int k = at; k < tail.length; k++) {
                                                    int[] widths = tail.widths;
                                                    cut += widths[k];
                                                    widths[k] = 0;
                                                }
                                                int ellipsisWidth = this.pageMetrics.spaceWidth << 1;
                                                if (cut > ellipsisWidth) {
                                                    int[] widths = tail.widths;
                                                    widths[at] = ellipsisWidth;
                                                    widths[lastSpace] += cut - ellipsisWidth;
                                                } else {
                                                    tail.widths[at] = cut;
                                                }
                                                lastSpace += 2;
                                                tail.length = lastSpace;
                                            } else {
                                                int previousAt = at - 1;
                                                int[] widths = tail.widths;
                                                widths[previousAt] += widths[at];
                                                tail.length--;
                                                at = previousAt;
                                            }
                                            long[] styles = tail.longValues;
                                            styles[at] = (styles[at] &= ~0x1f000000018L) | 0x3000000004L;
                                            tail.intValues[at] = noteIndex;
                                            tail.chars[at] = '\u2026';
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
    }

    public final boolean fitBuffer(GlyphCache run, ColumnState column, int width, int mode) {
        Integer flags = run.flags;
        int[] ascents = run.ascents;
        int[] widths = run.widths;
        int[] descents = run.descents;
        char[] chars = run.chars;
        long[] styles = run.styles;
        run.flags = flags.intValue() & ~1;
        run.start = 0;
        boolean overflow = false;
        do {
            int start = run.start;
            int count = run.count;
            if (start != count || count == 0) {
                if (start != 0) {
                    // moves the unconsumed tail of the run to its beginning
                    int to = 0;
                    int total;
                    while (true) {
                        total = run.count;
                        if (start >= total) {
                            break;
                        }
                        chars[to] = chars[start];
                        styles[to] = styles[start];
                        int[] indexes = run.indexes;
                        indexes[to] = indexes[start];
                        widths[to] = widths[start];
                        descents[to] = descents[start];
                        ascents[to] = ascents[start];
                        byte[] marks = run.marks;
                        marks[to] = marks[start];
                        start++;
                        to++;
                    }
                    run.count = total - run.start;
                    run.start = 0;
                    if (widths[0] == 0 && CodePages.isLetter(chars[0])) {
                        measureWidths(run, column, width, mode, this.calculating);
                    }
                    if (CodePages.isUnbreakable(chars[0]) && (run.flags.intValue() & 2) != 0) {
                        return false;
                    }
                    overflow = flushSegment(run, column, width, mode);
                    if (overflow) {
                        run.count = 0;
                        return overflow;
                    }
                    continue;
                }
                ParserCallback2 config = this.config;
                LayoutWeights weights = this.layoutWeights;
                if (mode == 2) {
                    for (int i = 0; i < run.count; i++) {
                        long style = styles[i];
                        if ((style & 0x80L) != 0L) {
                            styles[i] = style & 0x400007000a7fL;
                            styles[i] ^= weights.baseLong & ~0x7000000L;
                        } else if ((style & 0x200L) != 0L && (style & 0x8000000L) != 0L) {
                            styles[i] = style & 0x400007000a7fL;
                            long masked = styles[i];
                            styles[i] = weights.baseLong & ~0x7000000L ^ masked;
                        } else {
                            styles[i] = style & 0x400000000a7fL;
                            styles[i] ^= weights.baseLong;
                        }
                        long current = styles[i];
                        if ((4L & current) != 0L) {
                            styles[i] = (styles[i] = current & ~0x1f000000000L) | 0x3000000000L;
                        } else if ((0x400000000000L & current) != 0L) {
                            styles[i] = (styles[i] = current & ~0x1f000000003L) | weights.baseShift + 1L;
                        }
                        long updated = styles[i];
                        styles[i] = updated | (0x7000000L & updated) >> 8;
                    }
                } else {
                    for (int i = 0; i < run.count; i++) {
                        if ((styles[i] & 0x800000000L) != 0L) {
                            if (!weights.flagA || CodePages.isLetter(chars[i])) {
                                long style = styles[i];
                                styles[i] = (styles[i] = (styles[i] = weights.flagMask | style) & ~3L) | weights.baseMask;
                            }
                        }
                    }
                }
                if (run.count != 0) {
                    measureWidths(run, column, width, mode, this.calculating);
                    if ((styles[0] & 0x800000000L) != 0L) {
                        int descent = descents[0];
                        int limit = this.pageMetrics.anchorDescent;
                        if (descent > limit) {
                            descents[0] = limit;
                        }
                        for (int i = 1; i < run.count && (styles[i] & 0x800000000L) != 0L; i++) {
                            descents[i] = descents[0];
                            ascents[i] = ascents[0];
                        }
                    }
                    overflow = flushSegment(run, column, width, mode);
                    if (overflow) {
                        run.count = 0;
                        return overflow;
                    }
                    continue;
                }
                TokenBuffer line = (TokenBuffer) column.lines.get(column.count);
                line.complete = true;
                int length = line.length;
                if (length != 0) {
                    int tableShift;
                    if (length == 1 && line.chars[0] == '\u000f') {
                        tableShift = adjustSpacing(column, line, false);
                    } else {
                        tableShift = 0;
                    }
                    if (mode != 2 || breakCount < config.pageLimit) {
                        int height = column.cursor + line.leftPad + line.topPad + line.rightPad;
                        int spacing = line.spacing;
                        if (spacing <= 0) {
                            spacing = 0;
                        }
                        int next = height + spacing + (mode == 2 && !column.firstLine ? column.firstGap : 0);
                        if (next <= column.limit + tableShift || column.count == 0) {
                            if (tableShift > 0) {
                                adjustSpacing(column, line, true);
                            }
                            int index = column.count;
                            commitLine(line, column, mode, width);
                            if (((TokenBuffer) column.lines.get(index)).flushed) {
                                breakCount++;
                            }
                            continue;
                        }
                    }
                    if (line.flushed) {
                        line.length = 0;
                    } else {
                        column.target = line.startIndex;
                    }
                    overflow = true;
                    continue;
                }
                return false;
            }
            run.start = 0;
            overflow = flushSegment(run, column, width, mode);
            if (overflow) {
                run.count = 0;
                return overflow;
            }
        } while (run.start != 0);
        run.count = 0;
        return overflow;
    }

    public final boolean flushSegment(GlyphCache run, ColumnState column, int width, int mode) {
        TokenBuffer line = (TokenBuffer) column.lines.get(column.count);
        int i = 0;
        int total = 0;
        int count;
        while (true) {
            count = run.count;
            if (i >= count) {
                break;
            }
            total += run.widths[i];
            i++;
        }
        int length = line.length;
        if (length == 0) {
            int previousIndex = column.count - 1;
            TokenBuffer previous;
            while (true) {
                if (previousIndex < 0) {
                    previous = null;
                    break;
                }
                if (!((TokenBuffer) column.lines.get(previousIndex)).flushed) {
                    previous = (TokenBuffer) column.lines.get(previousIndex);
                    break;
                }
                previousIndex--;
            }
            if (run.count == 1 && run.chars[0] == '\u000f') {
                run.styles[0] &= 0xfffffffffffffffL;
            }
            long style = run.styles[0];
            int startIndex = run.indexes[0];
            boolean continued;
            if (column.count != 0) {
                continued = true;
            } else {
                continued = false;
            }
            PageMetrics metrics = this.pageMetrics;
            LayoutWeights weights = this.layoutWeights;
            line.rowIndex = -1;
            line.tableId = -1;
            line.savedPad = 0;
            line.availWidth = width;
            line.usedWidth = 0;
            line.leftPad = 0;
            line.trailing = continued;
            line.hyphenCount = 0;
            line.breakable = false;
            line.complete = false;
            line.indentEnd = 0;
            line.indentStart = 0;
            line.indentFirst = 0;
            line.startIndex = startIndex;
            long align = line.alignFlags = style & 0x300000000L;
            int tableMode;
            if (mode == 3) {
                tableMode = 1;
            } else {
                tableMode = 0;
            }
            int[] slotLeft = weights.slotLeft;
            int slot = (int) ((style & 0x7000000L) >> 24);
            int top = line.topPad = slotLeft[slot];
            int right = line.rightPad = weights.slotRight[slot];
            if (top < 2) {
                line.topPad = 2;
            }
            if (right < 2) {
                line.rightPad = 2;
            }
            line.minPad = line.rightPad;
            line.flushed = false;
            int spacingMode = (int) (style & 0x300000L);
            if (spacingMode != 0) {
                if (spacingMode != 1048576) {
                    if (spacingMode != 2097152) {
                        if (spacingMode == 3145728) {
                            line.spacing = weights.slotWeights[slot] * weights.slotSizes[slot] / 100;
                        }
                    } else {
                        line.spacing = weights.slotWeights[3] * weights.slotSizes[slot] / 100;
                    }
                } else {
                    line.spacing = 0;
                }
            } else {
                line.spacing = weights.slotWeights[0] * weights.slotSizes[slot] / 100;
            }
            if (tableMode != 0 && line.spacing > 0) {
                line.spacing = 0;
            }
            if (mode == 2) {
                line.alignFlags = 0L;
                line.flushed = true;
            } else {
                if ((style & 0x8000L) != 0L) {
                    line.breakable = true;
                    if ((style & 0x400000L) != 0L && (style & 0xf000000000000000L) == 0L) {
                        line.availWidth = width - (line.indentFirst = weights.indent);
                    }
                    if (continued) {
                        if ((previous != null || (style & 0x20000000000000L) == 0L) && tableMode == 0 && (previous == null
                                || (style & 0x20000000000000L) == 0L || (previous.longValues[0] & 0x20000000000000L) == 0L)) {
                            int indentMode = weights.mode;
                            if (indentMode != 10) {
                                if (indentMode != 20) {
                                    if (indentMode != 30) {
                                        if (indentMode != 40) {
                                            if (indentMode == 50) {
                                                line.leftPad = (int) (metrics.indentUnit * 0.5F + 0);
                                            }
                                        } else {
                                            line.leftPad = (int) (metrics.indentUnit * 0.4F + 0);
                                        }
                                    } else {
                                        line.leftPad = (int) (metrics.indentUnit * 0.3F + 0);
                                    }
                                } else {
                                    line.leftPad = (int) (metrics.indentUnit * 0.2F + 0);
                                }
                            } else {
                                line.leftPad = (int) (metrics.indentUnit * 0.1F + 0);
                            }
                        }
                        long indentKind = style & 0x6000L;
                        if (indentKind == 24576L) {
                            if ((style & 0x2000L) != 0L) {
                                line.leftPad += metrics.indentUnit;
                            }
                        } else if (indentKind != 0L) {
                            line.leftPad += metrics.indentUnit;
                        }
                        if ((style & 0x400L) != 0L) {
                            line.leftPad += 111111;
                        }
                        if (previous != null && previous.length == 1) {
                            long previousStyle = previous.longValues[0];
                            if ((0x800L & previousStyle) != 0L && (0x200000000000L & previousStyle) != 0L) {
                                line.leftPad += 111111;
                            }
                        }
                    }
                } else if ((style & 0x20000000000L) != 0L && (style & 0x400000000000L) == 0L) {
                    if (align != 0L && align != 4294967296L) {
                        if (align == 8589934592L) {
                            line.alignFlags = 4294967296L;
                            line.availWidth = width - (line.indentFirst = weights.indent);
                        }
                    } else {
                        line.alignFlags = 8589934592L;
                        line.availWidth = width - (line.indentFirst = weights.indent);
                    }
                }
                long leftMargin = style & 0x3000000000000L;
                if (leftMargin != 0L) {
                    if (leftMargin == 281474976710656L) {
                        line.indentStart = weights.startOffsetA;
                    } else if (leftMargin == 562949953421312L) {
                        line.indentStart = weights.startOffsetB;
                    } else {
                        line.indentStart = weights.startOffsetC;
                    }
                    line.availWidth -= line.indentStart;
                }
                long rightMargin = style & 0xc0000000000L;
                if (rightMargin != 0L) {
                    if (rightMargin == 4398046511104L) {
                        line.indentEnd = weights.startOffsetA;
                    } else if (rightMargin == 8796093022208L) {
                        line.indentEnd = weights.startOffsetB;
                    } else {
                        line.indentEnd = weights.startOffsetC;
                    }
                    line.availWidth -= line.indentEnd;
                }
                int available = line.availWidth;
                int minimum = width >> 3;
                if (available < minimum) {
                    int missing = minimum - available;
                    line.availWidth = available + missing;
                    int end = line.indentEnd;
                    int rest;
                    if (end > missing) {
                        line.indentEnd = end - missing;
                        rest = 0;
                    } else {
                        rest = missing - end;
                        line.indentEnd = 0;
                    }
                    if (rest != 0) {
                        int start = line.indentStart;
                        if (start > rest) {
                            line.indentStart = start - rest;
                        } else {
                            line.indentStart = 0;
                        }
                    }
                }
                if ((line.alignFlags & 0x200000000L) == 0L && (style & 0xf000000000000000L) != 0L) {
                    int level = (int) (style >> 60 & 0xfL);
                    if (level > 0) {
                        int indent = level * weights.pageStep;
                        int avail;
                        while (true) {
                            avail = line.availWidth;
                            if (indent <= avail / 2) {
                                break;
                            }
                            indent -= weights.pageStep;
                        }
                        line.indentStart += indent;
                        line.availWidth = avail - indent;
                    }
                }
                BreakState breakState = column.breakState;
                if (breakState.active && !line.flushed) {
                    int indent = breakState.indent;
                    line.availWidth = line.availWidth - indent + line.indentStart;
                    line.indentStart = indent;
                }
            }
            if (total > line.availWidth) {
                int runCount = run.count;
                if (runCount != 1) {
                    if (runCount > 3) {
                        if ((run.flags.intValue() & 1) == 0) {
                            this.tempBuffer.value = run.flags;
                            if (this.book.complex) {
                                this.hyphenator.markBreaksComplex(run.chars, run.marks, run.count, this.tempBuffer);
                            } else if (run.chars[0] >= '\u3000' && (run.flags.intValue() & 2) != 0) {
                                int end = run.count;
                                int remaining = total;
                                while (true) {
                                    int last = end - 1;
                                    if (last <= 8 || remaining <= line.availWidth + (this.pageMetrics.baseUnit << 4)) {
                                        break;
                                    }
                                    run.marks[last] = 56;
                                    remaining -= run.widths[last];
                                    end = last;
                                }
                                this.hyphenator.markBreaks(run.chars, run.marks, end, this.tempBuffer);
                            } else {
                                this.hyphenator.markBreaks(run.chars, run.marks, run.count, this.tempBuffer);
                            }
                            run.flags = this.tempBuffer.value;
                        }
                        if (this.calculating) {
                            remeasureRun(run);
                        }
                        run.start = run.count;
                        int remaining = total;
                        int pos;
                        do {
                            pos = run.start - 1;
                            run.start = pos;
                            remaining -= run.widths[pos];
                            if (remaining <= line.availWidth && run.marks[pos] == 68) {
                                line.usedWidth += remaining;
                                appendRun(line, run, pos);
                                int avail = line.availWidth;
                                int used = line.usedWidth;
                                line.usedWidth = avail - used + used;
                                return false;
                            }
                        } while (pos != 1);
                        if ((run.styles[0] & 0x400000000L) != 0L) {
                            run.start = run.count;
                            int rest = total;
                            int at;
                            do {
                                at = run.start - 1;
                                run.start = at;
                                int charWidth = run.widths[at];
                                rest -= charWidth;
                                int avail = line.availWidth;
                                if (rest <= avail) {
                                    byte mark = run.marks[at];
                                    if (mark != 45) {
                                        if (mark == 66) {
                                            line.usedWidth += rest;
                                            appendRun(line, run, at);
                                            int avail2 = line.availWidth;
                                            int used = line.usedWidth;
                                            line.usedWidth = avail2 - used + used;
                                            return false;
                                        }
                                    } else if (charWidth != 0) {
                                        int withHyphen = this.pageMetrics.hyphenWidth + rest;
                                        if (withHyphen <= avail) {
                                            line.usedWidth = withHyphen + line.usedWidth;
                                            appendRun(line, run, at);
                                            appendChar(line, '-', this.pageMetrics.hyphenWidth, -2);
                                            int avail2 = line.availWidth;
                                            int used = line.usedWidth;
                                            line.usedWidth = avail2 - used + used;
                                            return false;
                                        }
                                    }
                                }
                            } while (at != 1);
                        } else {
                            run.start = run.count;
                            int rest = total;
                            int at;
                            do {
                                at = run.start - 1;
                                run.start = at;
                                rest -= run.widths[at];
                                if (rest <= line.availWidth && run.marks[at] == 66) {
                                    line.usedWidth += rest;
                                    appendRun(line, run, at);
                                    int avail = line.availWidth;
                                    int used = line.usedWidth;
                                    line.usedWidth = avail - used + used;
                                    return false;
                                }
                            } while (at != 1);
                            run.start = run.count;
                            int restHyphen = total;
                            int hyphenAt;
                            do {
                                hyphenAt = run.start - 1;
                                run.start = hyphenAt;
                                int charWidth = run.widths[hyphenAt];
                                restHyphen -= charWidth;
                                if (run.marks[hyphenAt] == 45 && charWidth != 0) {
                                    int withHyphen = this.pageMetrics.hyphenWidth + restHyphen;
                                    if (withHyphen <= line.availWidth) {
                                        line.usedWidth = withHyphen + line.usedWidth;
                                        appendRun(line, run, hyphenAt);
                                        appendChar(line, '-', this.pageMetrics.hyphenWidth, -2);
                                        int avail = line.availWidth;
                                        int used = line.usedWidth;
                                        line.usedWidth = avail - used + used;
                                        return false;
                                    }
                                }
                            } while (hyphenAt != 1);
                        }
                        run.start = run.count;
                        int restSyllable = total;
                        int syllableAt;
                        do {
                            syllableAt = run.start - 1;
                            run.start = syllableAt;
                            restSyllable -= run.widths[syllableAt];
                            if (run.marks[syllableAt] == 48) {
                                int withHyphen = this.pageMetrics.hyphenWidth + restSyllable;
                                if (withHyphen <= line.availWidth) {
                                    line.usedWidth = withHyphen + line.usedWidth;
                                    appendRun(line, run, syllableAt);
                                    appendChar(line, '-', this.pageMetrics.hyphenWidth, -2);
                                    int avail = line.availWidth;
                                    int used = line.usedWidth;
                                    line.usedWidth = avail - used + used;
                                    return false;
                                }
                            }
                        } while (syllableAt != 1);
                    }
                    run.start = run.count;
                    int pos;
                    int needed;
                    do {
                        pos = run.start - 1;
                        run.start = pos;
                        total -= run.widths[pos];
                        needed = this.pageMetrics.hyphenWidth + total;
                    } while (needed > line.availWidth && pos != 1);
                    line.usedWidth = needed + line.usedWidth;
                    appendRun(line, run, pos);
                    appendChar(line, '-', this.pageMetrics.hyphenWidth, -2);
                    int avail = line.availWidth;
                    int used = line.usedWidth;
                    line.usedWidth = avail - used + used;
                    return false;
                }
            }
            line.usedWidth += total;
            appendRun(line, run, run.count);
            return false;
        }
        int space = this.pageMetrics.spaceWidth;
        long[] lineStyles = line.longValues;
        length--;
        if ((lineStyles[length] & 0x100L) != 0L) {
            space += space;
        }
        int used = line.usedWidth;
        int withSpace = used + space;
        int available = line.availWidth;
        if (withSpace + total <= available) {
            line.usedWidth = total + space + used;
            appendChar(line, ' ', space, -1);
            appendRun(line, run, run.count);
            return false;
        }
        if (withSpace < available && count > 3) {
            if ((run.flags.intValue() & 1) == 0) {
                this.tempBuffer.value = run.flags;
                if (this.book.complex) {
                    this.hyphenator.markBreaksComplex(run.chars, run.marks, run.count, this.tempBuffer);
                } else {
                    this.hyphenator.markBreaks(run.chars, run.marks, run.count, this.tempBuffer);
                }
                run.flags = this.tempBuffer.value;
            }
            if (this.calculating) {
                remeasureRun(run);
            }
            int end = run.count;
            int partWidth;
            int tryBreaks;
            int lowest;
            if ((run.styles[end - 1] & 0x40000000000000L) != 0L) {
                int spaces = 0;
                for (int k = 0; k < line.length; k++) {
                    if (line.chars[k] == ' ') {
                        spaces++;
                    }
                }
                for (int k = end; k > 0; k--) {
                    if (CodePages.isWordChar(run.chars[k - 1])) {
                        end = k;
                        break;
                    }
                }
                if (end < run.count) {
                    partWidth = total;
                    for (int k = end; k < run.count; k++) {
                        partWidth -= run.widths[k];
                    }
                } else {
                    partWidth = total;
                }
                if (end < 6) {
                    if (spaces >= 2) {
                        tryBreaks = 0;
                    } else {
                        tryBreaks = 1;
                    }
                } else {
                    for (int k = 0; k < 3; k++) {
                        end--;
                        partWidth -= run.widths[end];
                    }
                    tryBreaks = 1;
                }
                if (2 >= end) {
                    tryBreaks = 0;
                }
                lowest = 2;
            } else {
                partWidth = total;
                tryBreaks = 1;
                lowest = 1;
            }
            if ((run.styles[0] & 0x400000000L) != 0L && tryBreaks != 0) {
                run.start = end;
                int remaining = partWidth;
                int pos;
                do {
                    pos = run.start - 1;
                    run.start = pos;
                    remaining -= run.widths[pos];
                    if (pos != run.count - 1 && run.marks[pos] == 68) {
                        int lineUsed = line.usedWidth;
                        if (lineUsed + remaining + space <= line.availWidth) {
                            line.usedWidth = remaining + space + lineUsed;
                            appendChar(line, ' ', space, -1);
                            appendRun(line, run, run.start);
                            int avail = line.availWidth;
                            int filled = line.usedWidth;
                            line.usedWidth = avail - filled + filled;
                            return false;
                        }
                    }
                } while (pos != lowest);
                run.start = end;
                int at;
                do {
                    at = run.start - 1;
                    run.start = at;
                    int charWidth = run.widths[at];
                    partWidth -= charWidth;
                    byte mark = run.marks[at];
                    if (mark != 45) {
                        if (mark == 66 && at != run.count - 1) {
                            int lineUsed = line.usedWidth;
                            if (lineUsed + partWidth + space <= line.availWidth) {
                                line.usedWidth = partWidth + space + lineUsed;
                                appendChar(line, ' ', space, -1);
                                appendRun(line, run, run.start);
                                int avail = line.availWidth;
                                int filled = line.usedWidth;
                                line.usedWidth = avail - filled + filled;
                                return false;
                            }
                        }
                    } else if (charWidth != 0) {
                        int lineUsed = line.usedWidth;
                        int hyphen = this.pageMetrics.hyphenWidth;
                        if (lineUsed + partWidth + space + hyphen <= line.availWidth) {
                            line.usedWidth = partWidth + space + hyphen + lineUsed;
                            appendChar(line, ' ', space, -1);
                            appendRun(line, run, run.start);
                            appendChar(line, '-', this.pageMetrics.hyphenWidth, -2);
                            int avail = line.availWidth;
                            int filled = line.usedWidth;
                            line.usedWidth = avail - filled + filled;
                            return false;
                        }
                    }
                } while (at != lowest);
            } else {
                run.start = run.count;
                int remaining = total;
                int pos;
                int runLength;
                do {
                    pos = run.start - 1;
                    run.start = pos;
                    remaining -= run.widths[pos];
                    runLength = run.count;
                    if (pos != runLength - 1 && run.marks[pos] == 68) {
                        int lineUsed = line.usedWidth;
                        if (lineUsed + remaining + space <= line.availWidth) {
                            line.usedWidth = remaining + space + lineUsed;
                            appendChar(line, ' ', space, -1);
                            appendRun(line, run, run.start);
                            int avail = line.availWidth;
                            int filled = line.usedWidth;
                            line.usedWidth = avail - filled + filled;
                            return false;
                        }
                    }
                } while (pos != lowest);
                run.start = runLength;
                int at;
                do {
                    at = run.start - 1;
                    run.start = at;
                    total -= run.widths[at];
                    if (at != run.count - 1 && run.marks[at] == 66) {
                        int lineUsed = line.usedWidth;
                        if (lineUsed + total + space <= line.availWidth) {
                            line.usedWidth = total + space + lineUsed;
                            appendChar(line, ' ', space, -1);
                            appendRun(line, run, run.start);
                            int avail = line.availWidth;
                            int filled = line.usedWidth;
                            line.usedWidth = avail - filled + filled;
                            return false;
                        }
                    }
                } while (at != lowest);
            }
        }
        int tableShift;
        if (line.length == 1 && line.chars[0] == '\u000f') {
            tableShift = adjustSpacing(column, line, false);
        } else {
            tableShift = 0;
        }
        if (mode != 2 || breakCount < this.config.pageLimit) {
            int height = column.cursor + line.leftPad + line.topPad + line.rightPad;
            int spacing = line.spacing;
            int next = height + (spacing <= 0 ? 0 : spacing) + (mode == 2 && !column.firstLine ? column.firstGap : 0);
            if (next <= column.limit + tableShift || column.count == 0) {
                if (tableShift > 0) {
                    adjustSpacing(column, line, true);
                }
                int index = column.count;
                commitLine(line, column, mode, width);
                if (((TokenBuffer) column.lines.get(index)).flushed) {
                    breakCount++;
                }
                run.start = run.count;
                return false;
            }
        }
        if (line.flushed) {
            line.length = 0;
            return true;
        }
        column.target = line.startIndex;
        return true;
    }

    public final void calculatePages() {
        ColumnState[][] columnSets = columns;
        LayoutWeights weights = this.layoutWeights;
        ParseState3 params = this.parameters;
        ParserCallback2 config = this.config;
        this.book.calcTime = System.currentTimeMillis();
        ArrayList pages = this.pages;
        pages.clear();
        AbstractRtfParser source = this.book;
        int length = source.length;
        boolean paginated = source.paginated;
        int i = 0;
        if (!paginated) {
            for (; i < this.book.fieldCount(); i++) {
                int code = this.book.fieldCode(i);
                PageEntry entry = new PageEntry();
                entry.start = code;
                pages.add(entry);
            }
            AbstractRtfParser current = this.book;
            long currentTimeMillis = System.currentTimeMillis();
            AbstractRtfParser same = this.book;
            current.calcTime = currentTimeMillis - same.calcTime;
            same.calcPages = pages.size();
            return;
        }
        PageMetrics metrics = this.pageMetrics;
        DispatchHolder table = this.layoutTable;
        weights.flagMask = ((long[]) table.values)[11] & 0xc01f0f7800000L | 0x800000000L;
        int[] slotSizes = weights.slotSizes;
        int[] slotWeights = weights.slotWeights;
        long[] values = (long[]) table.values;
        weights.baseMask = values[11] & 3L;
        weights.baseLong = values[12];
        weights.baseShift = values[0] & 0x1f000000000L;
        weights.flagA = true;
        weights.marginLeft = params.depth;
        weights.marginRight = params.end;
        weights.marginTop = params.count;
        weights.marginBottom = params.start;
        int min = Math.min(0, 0);
        int left = weights.marginLeft;
        if (left < 0) {
            weights.marginLeft = left * -1 * min / 100;
        }
        int top = weights.marginTop;
        if (top < 0) {
            weights.marginTop = top * -1 * min / 100;
        }
        int right = weights.marginRight;
        if (right < 0) {
            weights.marginRight = right * -1 * min / 100;
        }
        int bottom = weights.marginBottom;
        if (bottom < 0) {
            weights.marginBottom = bottom * -1 * min / 100;
        }
        for (int slot = 0; slot < 7; slot++) {
            this.runCache.apply(-1L, (long) slot << 24, this.parameters, false);
            slotWeights[slot] = params.widths[slot];
            int descent = metrics.descent;
            int ascent = metrics.ascent;
            slotSizes[slot] = descent + ascent;
            weights.slotLeft[slot] = descent;
            weights.slotRight[slot] = ascent;
        }
        this.runCache.apply(-1L, 0L, this.parameters, false);
        this.previousFlags = 0L;
        if (config.wideMode) {
            while (true) {
                int marginLeft = weights.marginLeft;
                int marginRight = weights.marginRight;
                if ((weights.slotGap = 0 - marginLeft - marginRight - 1) % (metrics.baseUnit * 2) < 2) {
                    break;
                }
                marginLeft++;
                weights.marginLeft = marginLeft;
                marginRight++;
                weights.marginRight = marginRight;
            }
        }
        weights.slotGap = 0 - weights.marginLeft - weights.marginRight - 1;
        weights.pageHeight = 0 - weights.marginTop - weights.marginBottom - 3;
        weights.mode = 20;
        int unit = metrics.baseUnit;
        float indentWidth = weights.indent = 4 * unit;
        float indentCap = weights.slotGap * 0.1F;
        if (indentWidth > indentCap) {
            weights.indent = (int) indentCap;
        }
        boolean wide = config.wideMode;
        if (wide) {
            weights.indent *= 2;
        }
        weights.pageStep = unit * (wide ? 4 : 3);
        weights.startOffsetA = 0;
        weights.startOffsetA = 1;
        weights.startOffsetB = 0;
        weights.startOffsetB = 1;
        weights.startOffsetC = 0;
        weights.startOffsetC = 1;
        if (config.autoFont && config.autoFontPending) {
            int[] glyphWidths = new int[256];
            this.textMeasurer.measure("\u0428 .\u0430\u043d\u0433\u0439".toCharArray(), 0, 7, glyphWidths, true);
            for (int k = 1; k < 7; k++) {
                glyphWidths[0] += glyphWidths[k];
            }
            float averageWidth = (float) glyphWidths[0] / 7 + 0.5F;
            int size = slotSizes[0];
            int lineHeight = slotWeights[0] * size / 100 + size;
            int rows = (0 - weights.marginTop - weights.marginBottom) / lineHeight;
            int charsPerLine = (int) ((0 - weights.marginLeft - weights.marginRight) / averageWidth);
            if (charsPerLine < 1) {
                charsPerLine = 1;
            }
            if (charsPerLine > 37 && (charsPerLine > 37 && charsPerLine <= 93)) {
                Math.pow(charsPerLine / 80.0F, -0.6);
            }
            config.autoFontPending = false;
        }
        calculating = true;
        for (int start = 0; start < length; start = columnSets[0][0].target) {
            PageEntry entry = new PageEntry();
            entry.start = start;
            pages.add(entry);
            if (config.pageMode == 3 && pages.size() > 64) {
                break;
            }
            if (config.pageMode == 2) {
                long elapsed = System.currentTimeMillis() - this.book.calcTime;
                if (pages.size() > 512 && elapsed > 24000L) {
                    config.pageMode = 3;
                    Log.e("calc pages interrupted", Long.toString(elapsed) + "/" + Integer.toString(pages.size()));
                }
            }
            passId++;
            int pageWidth = 0 - weights.marginRight - weights.marginLeft;
            int pageHeight = 0 - weights.marginBottom - weights.marginTop;
            ColumnState column = columnSets[0][0];
            column.count = 0;
            ((TokenBuffer) column.lines.get(0)).length = 0;
            column.limit = pageHeight;
            column.breakState.active = false;
            column.cursor = 0;
            column.lineStart = 0;
            column.firstLine = false;
            column.firstGap = (int) (this.layoutWeights.slotSizes[0] * 0.6F);
            this.lineBuffer.flags = 0;
            GlyphCache buffer = this.lineBuffer;
            buffer.count = 0;
            buffer.marks[0] = 48;
            int end = this.book.length;
            int pendingBreak = 0;
            int filled = 0;
            scan: while (true) {
                if (start < end) {
                    AbstractRtfParser text = this.book;
                    JustifyBuffer chunk = this.textBuffer;
                    int pass = this.generation.value;
                    ParseState3 state = this.parameters;
                    filled = text.fillRange(start, chunk, text.textAttrs, pass, state);
                    int k = start - (start & ~0xffff);
                    while (k < filled) {
                        JustifyBuffer current = this.textBuffer;
                        char ch = ((char[]) current.primary)[k];
                        if (ch != '\0') {
                            long style = ((long[]) current.secondary)[k];
                            if ((style & 0x80000000000200L) == 0L) {
                                if ((style & 0x8000L) != 0L) {
                                    GlyphCache pending = this.lineBuffer;
                                    int count = pending.count;
                                    if (count > 0) {
                                        long[] styles = pending.styles;
                                        count--;
                                        styles[count] |= 0x40000000000000L;
                                        if (fitBuffer(pending, column, pageWidth, 1)) {
                                            break scan;
                                        }
                                        pendingBreak = 1;
                                    }
                                    if (pendingBreak != 0) {
                                        if (fitBuffer(this.lineBuffer, column, pageWidth, 1)) {
                                            break scan;
                                        }
                                        pendingBreak = 0;
                                    }
                                }
                                if (ch == ' ') {
                                    GlyphCache pending = this.lineBuffer;
                                    if (pending.count != 0) {
                                        if (fitBuffer(pending, column, pageWidth, 1)) {
                                            break scan;
                                        }
                                        pendingBreak = 1;
                                    }
                                } else if ('\u00ad' == ch) {
                                    GlyphCache pending = this.lineBuffer;
                                    pending.marks[pending.count] = 45;
                                } else {
                                    GlyphCache pending = this.lineBuffer;
                                    char[] chars = pending.chars;
                                    int count = pending.count;
                                    chars[count] = ch;
                                    pending.styles[count] = ((long[]) this.textBuffer.secondary)[k];
                                    pending.indexes[count] = start;
                                    int next = count + 1;
                                    pending.count = next;
                                    pending.marks[next] = 48;
                                    if (next >= 384) {
                                        pending.flags = pending.flags.intValue() | 2;
                                        if (fitBuffer(this.lineBuffer, column, pageWidth, 1)) {
                                            break scan;
                                        }
                                        GlyphCache again = this.lineBuffer;
                                        again.flags = again.flags.intValue() & ~2;
                                        pendingBreak = 1;
                                    }
                                }
                            }
                        }
                        k++;
                        start++;
                    }
                    continue;
                }
                GlyphCache pending = this.lineBuffer;
                if (pending.count > 0) {
                    fitBuffer(pending, column, pageWidth, 1);
                }
                fitBuffer(this.lineBuffer, column, pageWidth, 1);
                int lineCount = column.count;
                int lastIndex;
                if (lineCount > 0) {
                    ArrayList lines = column.lines;
                    lineCount--;
                    int remaining = ((TokenBuffer) lines.get(lineCount)).length;
                    lastIndex = -1;
                    while (true) {
                        int previous = remaining - 1;
                        if (remaining <= 0) {
                            break;
                        }
                        lastIndex = ((TokenBuffer) column.lines.get(column.count - 1)).intValues[previous];
                        if (lastIndex >= 0) {
                            break;
                        }
                        remaining = previous;
                    }
                } else {
                    lastIndex = -1;
                }
                if (lastIndex >= 0) {
                    int lastVisible = end - 1;
                    while (--filled > 0) {
                        char ch = ((char[]) this.textBuffer.primary)[filled];
                        if (ch > ' ' || ch == '\u0003' || ch == '\u000f') {
                            break;
                        }
                        lastVisible--;
                    }
                    if (lastVisible == lastIndex) {
                        column.target = end;
                        break;
                    }
                    lastIndex++;
                    column.target = lastIndex;
                    break;
                }
                column.target = end;
                break;
            }
        }
        if (config.pageMode == 3) {
            if (pages.size() < 4) {
                if (config.autoFont) {
                    config.autoFontPending = true;
                }
            } else {
                int averagePage = (((PageEntry) ListUtil.at(1, pages)).start - ((PageEntry) pages.get(1)).start)
                        / (pages.size() - 2);
            }
        }
        calculating = false;
        AbstractRtfParser current = this.book;
        long currentTimeMillis = System.currentTimeMillis();
        AbstractRtfParser same = this.book;
        current.calcTime = currentTimeMillis - same.calcTime;
        same.calcPages = pages.size();
        Log.e("last open/calc time", Long.toString(ByteSource.openMillis + ByteSource.layoutMillis) + "/"
                + Long.toString(this.book.calcTime));
        int index = this.currentPage = findPageIndex(this.currentPage);
        if (config.pageMode == 2) {
            this.currentPage = ((PageEntry) pages.get(index)).start;
            return;
        }
        pages.clear();
    }

    @Override
    public final void finalize() throws Throwable {
        while (gate.isBusy()) {}
        close();
        this.renderSink.getClass();
        BitmapSlot[] slots = this.bitmaps;
        FormatProbe.release(slots[0], null);
        FormatProbe.release(slots[1], null);
        FormatProbe.release(slots[2], null);
        super.finalize();
    }

    public final void measureWidths(GlyphCache run, ColumnState column, int width, int mode, boolean cached) {
        int i = 0;
        int inJoined = 0;
        int joinStart = 0;
        int joinEnd = 0;
        int hasJoined = 0;
        int[] widths;
        long[] styles;
        char[] chars;
        int[] indexes;
        int[] descents;
        int[] ascents;
        while (true) {
            int count = run.count;
            widths = run.widths;
            chars = run.chars;
            indexes = run.indexes;
            styles = run.styles;
            descents = run.descents;
            ascents = run.ascents;
            if (i >= count) {
                break;
            }
            if (inJoined != 0) {
                if (!CodePages.isJoinedScript(chars[i])) {
                    joinEnd = i - 1;
                } else if (i == run.count - 1) {
                    joinEnd = i;
                }
                if (joinStart != joinEnd) {
                    for (int k = joinStart + 1; k <= joinEnd; k++) {
                        styles[k] = (styles[k] &= ~0x1c01f8f788197fL) | styles[joinStart] & 0x1c01f8f788197fL;
                    }
                    inJoined = 0;
                }
            } else if (CodePages.isJoinedScript(chars[i])) {
                joinStart = i;
                joinEnd = joinStart;
                inJoined = 1;
                hasJoined = 1;
            }
            i++;
        }
        int last = 0;
        int k = 0;
        int runStart = 0;
        TextMeasurer measurer;
        SpanBox span;
        PageMetrics metrics;
        ParserCallback2 config;
        while (true) {
            int count = run.count;
            config = this.config;
            measurer = this.textMeasurer;
            span = this.lineSpan;
            metrics = this.pageMetrics;
            if (k >= count) {
                break;
            }
            long style = styles[k] & 0xc0008f780095bL;
            long previous = this.previousFlags;
            int index;
            if (style != (previous & 0xc0008f780095bL)) {
                if (last >= runStart && k != 0) {
                    if ((previous & 0x800L) == 0L) {
                        int runLength = last - runStart + 1;
                        if (hasJoined != 0) {
                            this.textMeasurer.measureJoined(chars, runStart, runLength, widths, cached);
                            index = k;
                        } else {
                            index = k;
                            if (metrics.fontFeatures == 0L) {
                                for (int n = 0; n < runLength; n++) {
                                    int at = runStart + n;
                                    char ch = chars[at];
                                    char cachedWidth = measurer.widthCache[ch];
                                    if (cachedWidth == '\uffff') {
                                        char[] oneChar = measurer.oneChar;
                                        oneChar[0] = ch;
                                        Paint paint = measurer.paint;
                                        float[] oneWidth = measurer.oneWidth;
                                        paint.getTextWidths(oneChar, 0, 1, oneWidth);
                                        char[] widthCache = measurer.widthCache;
                                        int measured = (int) oneWidth[0];
                                        widthCache[ch] = (char) measured;
                                        widths[at] = measured;
                                    } else {
                                        widths[at] = cachedWidth;
                                    }
                                }
                            } else {
                                this.textMeasurer.measure(chars, runStart, runLength, widths, cached);
                            }
                        }
                        long current = this.previousFlags;
                        if ((current & 0x800000L) != 0L && (styles[index] & 0x800000L) == 0L) {
                            widths[last] += config.imageZoom;
                        }
                        if ((current & 0x100L) != 0L) {
                            for (int n = 0; n < runLength; n++) {
                                int at = runStart + n;
                                descents[at] = metrics.descent;
                                ascents[at] = metrics.ascent;
                                widths[at] += metrics.spaceWidth;
                            }
                        } else {
                            for (int n = 0; n < runLength; n++) {
                                int at = runStart + n;
                                descents[at] = metrics.descent;
                                ascents[at] = metrics.ascent;
                            }
                        }
                    } else {
                        for (int n = 0; n < last - runStart + 1; n++) {
                            int at = runStart + n;
                            char ch = chars[at];
                            if (ch == '\u0003') {
                                int lineIndex = column.count;
                                layoutAnchor(run, at, column, width, mode);
                                widths[at] = span.width;
                                ascents[at] = span.height;
                                descents[at] = 0;
                            } else if (ch == '\u000f') {
                                if (mode == 2) {
                                    widths[at] = 0;
                                    ascents[at] = 2;
                                } else {
                                    widths[at] = width;
                                    ascents[at] = resolveLinkPage(indexes[at], width);
                                }
                                descents[at] = 2;
                            }
                        }
                        index = k;
                    }
                } else {
                    index = k;
                }
                int padding = metrics.runPadding;
                long previousStyle = this.previousFlags;
                long nextStyle = styles[index];
                ParseState3 params = this.parameters;
                this.runCache.apply(previousStyle, nextStyle, params, true);
                this.previousFlags = styles[index];
                if (index != 0 && padding != 0 && metrics.runPadding != 0) {
                    widths[last] += padding;
                }
                runStart = index;
            } else {
                index = k;
            }
            k = index + 1;
            last = index;
        }
        if (last >= runStart) {
            if ((this.previousFlags & 0x800L) != 0L) {
                for (int n = 0; n < last - runStart + 1; n++) {
                    int at = runStart + n;
                    char ch = chars[at];
                    if (ch == '\u0003') {
                        int lineIndex = column.count;
                        layoutAnchor(run, at, column, width, mode);
                        widths[at] = span.width;
                        ascents[at] = span.height;
                        descents[at] = 0;
                    } else if (ch == '\u000f') {
                        if (mode == 2) {
                            widths[at] = 0;
                            ascents[at] = 2;
                        } else {
                            widths[at] = width;
                            ascents[at] = resolveLinkPage(indexes[at], width);
                        }
                        descents[at] = 2;
                    }
                }
            } else {
                int runLength = last - runStart + 1;
                if (hasJoined != 0) {
                    this.textMeasurer.measureJoined(chars, runStart, runLength, widths, cached);
                } else if (metrics.fontFeatures == 0L) {
                    for (int n = 0; n < runLength; n++) {
                        int at = runStart + n;
                        char ch = chars[at];
                        char cachedWidth = measurer.widthCache[ch];
                        if (cachedWidth == '\uffff') {
                            char[] oneChar = measurer.oneChar;
                            oneChar[0] = ch;
                            Paint paint = measurer.paint;
                            float[] oneWidth = measurer.oneWidth;
                            paint.getTextWidths(oneChar, 0, 1, oneWidth);
                            char[] widthCache = measurer.widthCache;
                            int measured = (int) oneWidth[0];
                            widthCache[ch] = (char) measured;
                            widths[at] = measured;
                        } else {
                            widths[at] = cachedWidth;
                        }
                    }
                } else {
                    this.textMeasurer.measure(chars, runStart, runLength, widths, cached);
                }
                if ((this.previousFlags & 0x100L) != 0L) {
                    for (int n = 0; n < runLength; n++) {
                        int at = runStart + n;
                        descents[at] = metrics.descent;
                        ascents[at] = metrics.ascent;
                        widths[at] += metrics.spaceWidth;
                    }
                } else {
                    for (int n = 0; n < runLength; n++) {
                        int at = runStart + n;
                        descents[at] = metrics.descent;
                        ascents[at] = metrics.ascent;
                    }
                }
            }
            int padding = metrics.runPadding;
            if (padding != 0 && (run.count != 1 || chars[0] >= ' ')) {
                widths[last] += padding;
            }
            if ((this.previousFlags & 0x800000L) != 0L) {
                widths[last] += config.imageZoom;
            }
        }
    }

    public final void close() {
        if (lock.level() != 3) {
            return;
        }
        unload();
        gate.signal(1, 1);
    }

    public final void unload() {
        GrowableArray state;
        while (true) {
            state = this.lock;
            if (state.level() >= 3) {
                break;
            }
            state.raise();
        }
        while (state.level() > 3) {
            state.lower();
        }
        state.lower();
        state.lower();
        book = null;
        JustifyBuffer cache = this.bitmapCache;
        BitmapSlot[] slots = (BitmapSlot[]) cache.secondary;
        Bitmap first = (Bitmap) slots[0].bitmap;
        if (first != null || (Bitmap) slots[1].bitmap != null) {
            if (first != null) {
                first.recycle();
            }
            slots[0].bitmap = null;
            Bitmap second = (Bitmap) slots[1].bitmap;
            if (second != null) {
                second.recycle();
            }
            slots[1].bitmap = null;
            System.gc();
        }
        String[] names = (String[]) cache.primary;
        names[1] = null;
        names[0] = null;
        state.lower();
    }

    public final int dumpBook(String path) {
        AbstractRtfParser book = this.book;
        ArrayList contents = book.contents;
        ArrayList tables = book.tables;
        ArrayList images = book.images;
        ArrayList links = book.links;
        ArrayList series = book.series;
        ArrayList genres = book.genres;
        ArrayList authors = book.authors;
        ArrayList chapters = book.chapters;
        int result;
        if (book.meta.prepare(path) < 0) {
            result = 2;
        } else {
            result = 1;
        }
        if (result != 2) {
            DumpFile dump = new DumpFile(0);
            if (dump.open(1, path + "_taldeb.f") == 0) {
                String header = "\ufeff" + book.meta.header() + "\n\r";
                byte[] bytes;
                try {
                    bytes = header.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    bytes = null;
                }
                dump.write(bytes);
                String description = book.meta.toString() + book.toString();
                try {
                    bytes = description.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                dump.write(bytes);
                String time = "\n\rCalculation page time: " + book.calcTime;
                try {
                    bytes = time.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                dump.write(bytes);
                String pageCount = "\n\rCalculation page count: " + book.calcPages;
                try {
                    bytes = pageCount.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                dump.write(bytes);
                if (book.title != null) {
                    String title = StringHelper.finish(new StringBuilder("\n\rTitle: \""), book.title, "\"");
                    try {
                        bytes = title.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    dump.write(bytes);
                }
                if (authors.size() > 0) {
                    String text = "\n\rAuthors: ";
                    for (int i = 0; i < authors.size(); i++) {
                        text = StringHelper.finish(BuilderHelper.of(text, "\""), (String) authors.get(i), "\" ");
                    }
                    try {
                        bytes = text.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    dump.write(bytes);
                }
                if (genres.size() > 0) {
                    String text = "\n\rGenres: ";
                    for (int i = 0; i < genres.size(); i++) {
                        text = StringHelper.finish(BuilderHelper.of(text, "\""), (String) genres.get(i), "\" ");
                    }
                    try {
                        bytes = text.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    dump.write(bytes);
                }
                if (series.size() > 0) {
                    String text = "\n\rSeries: ";
                    for (int i = 0; i < series.size(); i++) {
                        text = StringHelper.finish(BuilderHelper.of(text, "\""), (String) series.get(i), "\" ");
                    }
                    String ended = ListUtil.concat(text, "\n\r");
                    try {
                        bytes = ended.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    dump.write(bytes);
                }
                if (links.size() > 0) {
                    try {
                        bytes = "\n\rLinks:".getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    dump.write(bytes);
                    for (int i = 0; i < links.size(); i++) {
                        String text = "\n\r" + ((LinkTarget) links.get(i)).toString();
                        try {
                            bytes = text.getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        dump.write(bytes);
                    }
                }
                if (images.size() > 0) {
                    try {
                        bytes = "\n\r\n\rImages:".getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    dump.write(bytes);
                    for (int i = 0; i < images.size(); i++) {
                        String text = "\n\r" + ((ImageRef) images.get(i)).toString();
                        try {
                            bytes = text.getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        dump.write(bytes);
                    }
                }
                if (tables.size() > 0) {
                    try {
                        bytes = "\n\r\n\rTables:".getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    dump.write(bytes);
                    for (int i = 0; i < tables.size(); i++) {
                        String text = "\n\r" + ((TableInfo) tables.get(i)).toString();
                        try {
                            bytes = text.getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        dump.write(bytes);
                    }
                }
                if (contents.size() > 0) {
                    try {
                        bytes = "\n\r\n\rContent:".getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    dump.write(bytes);
                    for (int i = 0; i < contents.size(); i++) {
                        String text = "\n\r" + ((ContentEntry) contents.get(i)).toString();
                        try {
                            bytes = text.getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        dump.write(bytes);
                    }
                }
                for (int i = 0; i < chapters.size(); i++) {
                    String text = "\n\r\n\r" + ((Chapter) chapters.get(i)).toString() + "\n\r";
                    try {
                        bytes = text.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    dump.write(bytes);
                    book.loadChapter((Chapter) chapters.get(i));
                    String chapterText = String.copyValueOf((char[]) book.textBuffer.chars, 0, ((Chapter) chapters.get(i)).length);
                    try {
                        bytes = chapterText.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    dump.write(bytes);
                }
                dump.close();
            } else {
                result = 2;
            }
        }
        lock.lower();
        return result;
    }

    public final int search(String query) {
        AbstractRtfParser book = this.book;
        TextStore store = book.textBuffer;
        ArrayList chapters = book.chapters;
        ArrayList results = book.searchResults;
        results.clear();
        int result;
        if (query == null || book.length < 1) {
            result = 1;
        } else {
            StringBuilder builder = new StringBuilder(query);
            int length = builder.length();
            result = 2;
            if (length < 32) {
                int letters = 0;
                for (int i = 0; i < builder.length(); i++) {
                    char ch = builder.charAt(i);
                    if (ch == '?') {
                        builder.setCharAt(i, '\b');
                    } else {
                        if (CodePages.isWordChar(ch)) {
                            builder.setCharAt(i, Character.toLowerCase(ch));
                        } else if (9 != Character.getType((int) ch)) {
                            switch (Character.getType((int) ch)) {
                                case 20:
                                case 21:
                                case 22:
                                case 24:
                                case 25:
                                case 26:
                                case 29:
                                case 30:
                                    builder.setCharAt(i, '.');
                                    break;
                                default:
                                    builder.setCharAt(i, ' ');
                                    continue;
                            }
                        }
                        letters++;
                    }
                }
                if (letters >= 2) {
                    int lastPos = builder.length() - 1;
                    char lastChar = builder.charAt(lastPos);
                    char[] ring = new char[32];
                    int[] positions = new int[32];
                    int chapterIndex = book.chapterIndexAt(0);
                    Chapter chapter = (Chapter) chapters.get(chapterIndex);
                    book.loadChapter(chapter);
                    int skip = 0 - chapter.offset;
                    int pos = 0;
                    int hidden = 0;
                    for (; pos < skip; pos++) {
                        char ch = ((char[]) store.chars)[pos];
                        if (ch < ' ') {
                            if (ch != '\u0001' && ch != '\u0002') {
                                if (ch == '\u0003' || ch == '\u0004') {
                                    hidden = 0;
                                    continue;
                                }
                                if (ch != '\u000e') {
                                    if (ch != '\u000f') {
                                        continue;
                                    }
                                    hidden = 0;
                                    continue;
                                }
                            }
                            hidden = 1;
                        }
                    }
                    int ringCount = 0;
                    result = 2;
                    while (true) {
                        if (pos == 0 && Character.getType(ring[ringCount - 1 & 0x1f]) != 12) {
                            int slot = ringCount & 0x1f;
                            ring[slot] = ' ';
                            positions[slot] = chapter.offset + pos;
                            ringCount++;
                        }
                        for (; pos < store.length; pos++) {
                            char ch = ((char[]) store.chars)[pos];
                            if (ch < ' ') {
                                if (ch == '\u0001' || ch == '\u0002') {
                                    hidden = 1;
                                    continue;
                                }
                                if (ch == '\u0003' || ch == '\u0004') {
                                    hidden = 0;
                                    continue;
                                }
                                if (ch != '\u0007') {
                                    if (ch != '\u000b') {
                                        if (ch == '\f') {
                                            hidden = 0;
                                            continue;
                                        }
                                        if (ch != '\u000e') {
                                            if (ch != '\u000f') {
                                                continue;
                                            }
                                            hidden = 0;
                                            continue;
                                        }
                                    }
                                    hidden = 1;
                                    continue;
                                }
                                ch = ' ';
                            } else if ((ch & 0xfc00) == 58368 || hidden != 0) {
                                continue;
                            }
                            char lower;
                            if (CodePages.isLetter(ch)) {
                                lower = Character.toLowerCase(ch);
                            } else {
                                switch (Character.getType((int) ch)) {
                                    case 20:
                                    case 21:
                                    case 22:
                                    case 24:
                                    case 25:
                                    case 26:
                                    case 29:
                                    case 30:
                                        lower = '.';
                                        break;
                                    default:
                                        if (Character.getType(ch) != 12 || Character.getType(ring[ringCount - 1 & 0x1f]) == 12) {
                                            continue;
                                        }
                                        lower = ' ';
                                        break;
                                }
                            }
                            int slot = ringCount & 0x1f;
                            ring[slot] = lower;
                            positions[slot] = chapter.offset + pos;
                            if (lower == lastChar) {
                                for (int back = 1; back <= lastPos; back++) {
                                    int at = ringCount - back & 0x1f;
                                    char seen = ring[at];
                                    int queryIndex = lastPos - back;
                                    if (seen != builder.charAt(queryIndex) && builder.charAt(queryIndex) != '\b') {
                                        break;
                                    }
                                    if (back == lastPos) {
                                        SearchMatch match = new SearchMatch(1);
                                        int from = positions[at];
                                        match.start = from;
                                        match.end = positions[slot];
                                        int offset = chapter.offset;
                                        if (from >= offset) {
                                            book.locateMatch(match, offset, chapterIndex, chapterIndex);
                                        } else {
                                            book.locateMatch(match, 0, book.chapterIndexAt(from), chapterIndex);
                                        }
                                        results.add(match);
                                        result = 1;
                                    }
                                }
                            }
                            ringCount++;
                        }
                        pos = 0;
                        chapterIndex++;
                        if (chapterIndex == chapters.size()) {
                            break;
                        }
                        chapter = (Chapter) chapters.get(chapterIndex);
                        book.loadChapter(chapter);
                    }
                }
            }
        }
        generation.value++;
        lock.lower();
        return result;
    }

    public final int findPageIndex(int offset) {
        if (this.config.pageMode != 2) {
            return offset;
        }
        for (int index = 0; index < this.pages.size(); index++) {
            if (((PageEntry) this.pages.get(index)).start == offset) {
                return index;
            }
            if (((PageEntry) this.pages.get(index)).start > offset) {
                return index > 0 ? index - 1 : 0;
            }
        }
        return this.pages.size() - 1;
    }

    public final void layoutAnchor(GlyphCache run, int index, ColumnState column, int width, int mode) {
        int textIndex = run.indexes[index];
        LayoutWeights weights = this.layoutWeights;
        int[] slotLeft = weights.slotLeft;
        long[] styles = run.styles;
        long style = styles[index];
        int slotHeight = slotLeft[(int) ((0x7000000L & style) >> 24)];
        int usableHeight = slotHeight < 2 ? 2 : slotHeight;
        int maxHeight = weights.pageHeight - usableHeight;
        int maxWidth = weights.slotGap;
        if (maxWidth > width) {
            maxWidth = width;
        }
        if (mode == 2) {
            maxHeight >>= 4;
        }
        styles[index] = style & ~0x1f000800000L;
        String name = this.book.stringAt(textIndex, 2);
        ImageRef image;
        if (name != null && !":".contentEquals(name)) {
            image = this.book.lookupImage(name);
        } else {
            image = null;
        }
        SpanBox span = this.lineSpan;
        if (image != null && image.state != 255) {
            if (image.pending) {
                AbstractRtfParser source = this.book;
                JustifyBuffer cache = this.bitmapCache;
                JustifyBuffer.setImage(image, source);
                AbstractRtfParser current = this.book;
                boolean paginated = current.paginated;
                ArrayList images = current.images;
                if (paginated) {
                    cache.setMode(6, images);
                } else {
                    cache.setMode(2, images);
                }
                cache.addNote(image);
            }
            if (image.width != -1) {
                image.lastUsed = System.currentTimeMillis();
                span.sourceHeight = image.height;
                span.sourceWidth = image.width;
                styles[index] |= 0x800000L;
            }
        }
        if ((0x800000L & styles[index]) != 0L) {
            span.height = span.sourceHeight;
            span.width = span.sourceWidth;
            int steps = 0;
            while (true) {
                int height = span.height;
                if (height <= maxHeight && span.width <= maxWidth || steps >= 31) {
                    if ((styles[index] & 0x200000000000L) != 0L) {
                        while (true) {
                            int grownHeight = span.height;
                            if (grownHeight >= maxHeight) {
                                break;
                            }
                            int grownWidth = span.width;
                            if (grownWidth >= maxWidth) {
                                break;
                            }
                            span.height = grownHeight << 1;
                            span.width = grownWidth << 1;
                            if (steps > 0) {
                                steps--;
                            }
                        }
                    } else {
                        int zoom = this.config.imageZoom;
                        if (zoom > 1) {
                            int left = zoom - 1;
                            while (true) {
                                int grownHeight = span.height;
                                if (grownHeight >= maxHeight) {
                                    break;
                                }
                                int grownWidth = span.width;
                                if (grownWidth >= maxWidth || left <= 0) {
                                    break;
                                }
                                span.height = grownHeight << 1;
                                span.width = grownWidth << 1;
                                if (steps > 0) {
                                    steps--;
                                }
                                left--;
                            }
                        }
                    }
                    int finalHeight = span.height;
                    if (finalHeight > maxHeight || span.width > maxWidth || steps > 0) {
                        float scale = Math.min((float) maxHeight / finalHeight, (float) maxWidth / span.width);
                        span.height = (int) (span.height * scale);
                        span.width = (int) (span.width * scale);
                    }
                    if (steps <= 30) {
                        styles[index] = (long) steps << 36 | styles[index];
                        BreakState breakState = column.breakState;
                        if (breakState.active && mode == 1 && breakState.indent + span.width >= width) {
                            TokenBuffer line = (TokenBuffer) column.lines.get(column.count);
                            if (line.length > 0) {
                                applyOffset(column, line);
                                return;
                            }
                            applyOffset(column, null);
                        }
                        return;
                    }
                    styles[index] &= ~0x800000L;
                    break;
                }
                span.height = height >> 1;
                span.width >>= 1;
                steps++;
            }
        }
        span.height = 16;
        span.width = 16;
    }

    public final synchronized int chapterId(int index) {
        if (lock.level() == 3 && index >= 0 && index < book.chapters.size()) {
            return ((Chapter) book.chapters.get(index)).id;
        }
        return -1;
    }

    public final synchronized int chapterOffset(int index) {
        if (lock.level() == 3 && index >= 0 && index < book.chapters.size()) {
            return ((Chapter) book.chapters.get(index)).offset;
        }
        return -1;
    }

    public final int resolveLinkPage(int textIndex, int width) {
        String key = this.book.stringAt(textIndex, 4);
        if (key != null) {
            int colon = key.indexOf(58);
            if (colon != -1) {
                String rowText = key.substring(colon + 1);
                int cell = 0;
                String tableText = key.substring(0, colon);
                int tableId = -1;
                try {
                    tableId = Integer.parseInt(tableText, 10);
                } catch (NumberFormatException e) {}
                int rowIndex = -1;
                try {
                    rowIndex = Integer.parseInt(rowText, 10);
                } catch (NumberFormatException e) {}
                TableInfo table = this.book.findTable(tableId);
                int maxHeight = layoutWeights.pageHeight - 2;
                if (table != null && rowIndex >= 0 && rowIndex < table.rows.size()) {
                    if (((TableRow) table.rows.get(rowIndex)).lastPass != this.generation.value) {
                        ((TableRow) table.rows.get(rowIndex)).cellCount = ((TableRow) table.rows.get(rowIndex)).cells.size();
                        if (((TableRow) table.rows.get(rowIndex)).layouts == null) {
                            TableRow row = (TableRow) table.rows.get(rowIndex);
                            ArrayList cells = row.cells;
                            row.layouts = new ColumnState[row.columnCount = cells.size()];
                            for (int k = 0; k < row.columnCount; k++) {
                                if (((TableCell) cells.get(k)).start >= 0) {
                                    row.layouts[k] = new ColumnState();
                                    ColumnState.reset(row.layouts[k]);
                                }
                            }
                        }
                        ((TableRow) table.rows.get(rowIndex)).height = 2;
                        int remaining = width - (((TableRow) table.rows.get(rowIndex)).cells.size()
                                - ((TableRow) table.rows.get(rowIndex)).cellCount) * 3;
                        ((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(0)).getClass();
                        for (int k = 0; k < ((TableRow) table.rows.get(rowIndex)).cellCount; k++) {
                            ((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(k)).width = remaining
                                    / (((TableRow) table.rows.get(rowIndex)).cellCount - k);
                            int assigned = ((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(k)).width;
                            remaining -= ((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(k)).width;
                            if (((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(k)).start == -1) {
                                for (int back = k - 1; back >= 0; back--) {
                                    if (((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(back)).start != -1) {
                                        ((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(back)).width
                                                += ((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(k)).width;
                                        break;
                                    }
                                }
                                ((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(k)).width = 0;
                            }
                        }
                        for (; cell < ((TableRow) table.rows.get(rowIndex)).cellCount; cell++) {
                            if (((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(cell)).start != -1) {
                                if (((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(cell)).start >= 0) {
                                    int cellWidth = ((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(cell)).width
                                            - (pageMetrics.baseUnit << 1);
                                    ColumnState layout = ((TableRow) table.rows.get(rowIndex)).layouts[cell];
                                    int pos = ((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(cell)).start;
                                    int end = ((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(cell)).end;
                                    layout.count = 0;
                                    ((TokenBuffer) layout.lines.get(0)).length = 0;
                                    layout.limit = maxHeight;
                                    layout.breakState.active = false;
                                    layout.cursor = 0;
                                    layout.lineStart = 0;
                                    layout.firstLine = false;
                                    layout.firstGap = (int) (layoutWeights.slotSizes[0] * 0.6F);
                                    this.hyphenBuffer.flags = 0;
                                    GlyphCache buffer = this.hyphenBuffer;
                                    buffer.count = 0;
                                    buffer.marks[0] = 48;
                                    int pendingBreak = 0;
                                    fill: while (true) {
                                        boolean flushPending = true;
                                        if (pos < end) {
                                            AbstractRtfParser source = this.book;
                                            JustifyBuffer scratch = scratchBuffer;
                                            int pass = this.generation.value;
                                            ParseState3 params = this.parameters;
                                            int filled = source.fillRange(pos, scratch, source.cellAttrs, pass, params);
                                            for (int k = pos - (pos & ~0xffff); k < filled && pos < end; k++, pos++) {
                                                JustifyBuffer chunk = scratchBuffer;
                                                char ch = ((char[]) chunk.primary)[k];
                                                if (ch != '\0') {
                                                    long style = ((long[]) chunk.secondary)[k];
                                                    if ((style & 0x200L) == 0L) {
                                                        if ((style & 0x8000L) != 0L) {
                                                            GlyphCache pending = this.hyphenBuffer;
                                                            int count = pending.count;
                                                            if (count > 0) {
                                                                long[] styles = pending.styles;
                                                                count--;
                                                                styles[count] |= 0x40000000000000L;
                                                                if (fitBuffer(pending, layout, cellWidth, 3)) {
                                                                    break fill;
                                                                }
                                                                pendingBreak = 1;
                                                            }
                                                            if (pendingBreak != 0) {
                                                                if (fitBuffer(this.hyphenBuffer, layout, cellWidth, 3)) {
                                                                    break fill;
                                                                }
                                                                pendingBreak = 0;
                                                            }
                                                        }
                                                        if (ch == ' ') {
                                                            GlyphCache pending = this.hyphenBuffer;
                                                            if (pending.count == 0) {
                                                                continue;
                                                            }
                                                            if (fitBuffer(pending, layout, cellWidth, 3)) {
                                                                break fill;
                                                            }
                                                        } else {
                                                            if (ch == '\u00ad') {
                                                                GlyphCache pending = this.hyphenBuffer;
                                                                pending.marks[pending.count] = 45;
                                                                continue;
                                                            }
                                                            GlyphCache pending = this.hyphenBuffer;
                                                            char[] chars = pending.chars;
                                                            int count = pending.count;
                                                            chars[count] = ch;
                                                            pending.styles[count] = ((long[]) scratchBuffer.secondary)[k];
                                                            pending.indexes[count] = pos;
                                                            int next = count + 1;
                                                            pending.count = next;
                                                            pending.marks[next] = 48;
                                                            if (next < 384) {
                                                                continue;
                                                            }
                                                            pending.flags = pending.flags.intValue() | 2;
                                                            if (fitBuffer(this.hyphenBuffer, layout, cellWidth, 3)) {
                                                                break fill;
                                                            }
                                                            GlyphCache again = this.hyphenBuffer;
                                                            again.flags = again.flags.intValue() & ~2;
                                                        }
                                                        pendingBreak = 1;
                                                    }
                                                }
                                            }
                                            continue;
                                        }
                                        GlyphCache pending = this.hyphenBuffer;
                                        if (pending.count != 0) {
                                            flushPending = !fitBuffer(pending, layout, cellWidth, 3);
                                        }
                                        if (flushPending) {
                                            fitBuffer(this.hyphenBuffer, layout, cellWidth, 3);
                                        }
                                        layout.target = end;
                                        break;
                                    }
                                    ((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(cell)).height
                                            = ((TableRow) table.rows.get(rowIndex)).layouts[cell].cursor;
                                } else {
                                    ((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(cell)).height = 2;
                                }
                                if (((TableRow) table.rows.get(rowIndex)).height
                                        < ((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(cell)).height) {
                                    ((TableRow) table.rows.get(rowIndex)).height
                                            = ((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(cell)).height;
                                }
                            }
                        }
                        ((TableRow) table.rows.get(rowIndex)).lastPass = this.generation.value;
                    }
                    return ((TableRow) table.rows.get(rowIndex)).height;
                }
            }
        }
        return 3;
    }

    public final int openBook(String path, ParseOptions options) {
        String current = path;
        int separator = path.indexOf(1);
        String rest;
        if (separator == -1) {
            rest = "";
        } else {
            current = path.substring(0, separator);
            rest = path.substring(separator + 1);
        }
        FileSource file = new FileSource();
        ByteSource source = file;
        file.local = null;
        ByteSource.openMillis = System.currentTimeMillis();
        int status = file.open(current, null, null);
        while (source.length >= 1 && status == 0) {
            int dot = current.lastIndexOf(46);
            String extension;
            if (dot == -1) {
                extension = null;
            } else {
                extension = current.substring(dot);
                if (source.format.contentEquals("decrypt")) {
                    StringHelper.unsupported(source);
                    throw null;
                }
            }
            int nextSeparator = rest.indexOf(1);
            if (nextSeparator == -1) {
                current = rest;
                rest = "";
            } else {
                current = rest.substring(0, nextSeparator);
                nextSeparator++;
                rest = rest.substring(nextSeparator);
            }
            ArrayList entries = new ArrayList<>(0);
            entries.clear();
            int cursor = source.length;
            byte[] nameBytes = new byte[256];
            int scan = 0;
            while (true) {
                int kind;
                zipCheck: {
                    if (scan < 16) {
                        if (source.byteAt(scan) != 80 || source.byteAt(scan + 1) != 75) {
                            scan++;
                            continue;
                        }
                        byte[] central = new byte[46];
                        byte[] local = new byte[30];
                        byte[] extra = new byte[20];
                        if (cursor >= 16) {
                            int searchWindow = 65551;
                            if (cursor < 65551) {
                                searchWindow = cursor;
                            }
                            int limit = cursor - searchWindow;
                            cursor -= 16;
                            int directory;
                            // looks for the end of central directory record
                            while (true) {
                                if (cursor <= limit) {
                                    directory = -1;
                                    break;
                                }
                                if (source.byteAt(cursor) == 80 && source.byteAt(cursor + 1) == 75 && source.byteAt(cursor + 2) == 5
                                        && source.byteAt(cursor + 3) == 6) {
                                    directory = source.byteAt(cursor + 16) & 0xff | (source.byteAt(cursor + 17) & 0xff) << 8
                                            | (source.byteAt(cursor + 18) & 0xff) << 16 | (source.byteAt(cursor + 19) & 0xff) << 24;
                                    limit = cursor;
                                    break;
                                }
                                cursor--;
                            }
                            directoryCheck: {
                                if (directory != -1) {
                                    source.position = directory;
                                    kind = 2;
                                    int found = 0;
                                    while (true) {
                                        int position = source.position;
                                        if (position >= limit) {
                                            if (found <= 0) {
                                                break directoryCheck;
                                            }
                                            break zipCheck;
                                        }
                                        source.read(central, position, 46);
                                        int next = source.position + 46;
                                        source.position = next;
                                        int signature = (central[0] & 0xff) + ((central[1] & 0xff) << 8) + ((central[2] & 0xff) << 16)
                                                + ((central[3] & 0xff) << 24);
                                        char entryFlags = (char) ((central[8] & 0xff) + ((central[9] & 0xff) << 8));
                                        char method = (char) ((central[10] & 0xff) + ((central[11] & 0xff) << 8));
                                        int compressed = (central[20] & 0xff) + ((central[21] & 0xff) << 8) + ((central[22] & 0xff) << 16)
                                                + ((central[23] & 0xff) << 24);
                                        int uncompressed = (central[24] & 0xff) + ((central[25] & 0xff) << 8)
                                                + ((central[26] & 0xff) << 16) + ((central[27] & 0xff) << 24);
                                        byte nameLow = central[28];
                                        long sizeLong = uncompressed;
                                        char nameLength = (char) ((nameLow & 0xff) + ((central[29] & 0xff) << 8));
                                        char extraLength = (char) ((central[30] & 0xff) + ((central[31] & 0xff) << 8));
                                        long compressedLong = compressed;
                                        char commentLength = (char) ((central[32] & 0xff) + ((central[33] & 0xff) << 8));
                                        long localOffset = (central[42] & 0xff) + ((central[43] & 0xff) << 8)
                                                + ((central[44] & 0xff) << 16) + ((central[45] & 0xff) << 24);
                                        if (signature != 33639248L || nameLength == '\0') {
                                            break;
                                        }
                                        if (method != '\0' && method != '\b' || compressedLong == 0L || sizeLong == 0L) {
                                            source.position = nameLength + extraLength + commentLength + next;
                                        } else {
                                            int copied = 254;
                                            int skip;
                                            if (nameLength > '\u00fe') {
                                                skip = nameLength;
                                            } else {
                                                copied = nameLength;
                                                skip = copied;
                                            }
                                            source.copy(nameBytes, next, copied);
                                            byte firstByte = nameBytes[0];
                                            if (firstByte != 92 && firstByte != 47) {
                                                System.arraycopy(nameBytes, 0, nameBytes, 1, copied);
                                                nameBytes[0] = 47;
                                                copied++;
                                            }
                                            nameBytes[copied] = 0;
                                            source.position += skip;
                                            for (int k = 0; k < copied; k++) {
                                                if (nameBytes[k] == 92) {
                                                    nameBytes[k] = 47;
                                                }
                                            }
                                            long packed;
                                            long unpacked;
                                            if (compressedLong == -1L && sizeLong == -1L) {
                                                if (extraLength >= '(') {
                                                    source.read(extra, source.position, 20);
                                                    source.position += 20;
                                                    int unpacked64 = (extra[4] & 0xff) + ((extra[5] & 0xff) << 8)
                                                            + ((extra[6] & 0xff) << 16) + ((extra[7] & 0xff) << 24);
                                                    int packed64 = (extra[12] & 0xff) + ((extra[13] & 0xff) << 8)
                                                            + ((extra[14] & 0xff) << 16) + ((extra[15] & 0xff) << 24);
                                                    unpacked = unpacked64;
                                                    packed = packed64;
                                                    if (packed <= 0L || unpacked <= 0L || packed > unpacked) {
                                                        unpacked = sizeLong;
                                                        packed = compressedLong;
                                                    }
                                                } else {
                                                    source.position += extraLength;
                                                    unpacked = sizeLong;
                                                    packed = compressedLong;
                                                }
                                            } else {
                                                source.position += extraLength;
                                                unpacked = sizeLong;
                                                packed = compressedLong;
                                            }
                                            found++;
                                            int saved = source.position;
                                            source.read(local, source.position = (int) localOffset, 30);
                                            int localEnd = source.position + 30;
                                            char localNameLength = (char) ((local[26] & 0xff) + ((local[27] & 0xff) << 8));
                                            long dataOffset = (char) ((local[28] & 0xff) + ((local[29] & 0xff) << 8)) + localNameLength
                                                    + localEnd;
                                            source.position = saved;
                                            ZipEntryInfo entry = new ZipEntryInfo();
                                            entry.method = method;
                                            entry.compressedSize = (int) packed;
                                            entry.size = (int) unpacked;
                                            entry.dataOffset = (int) dataOffset;
                                            GrowableArray cursorState = new GrowableArray(0, 2);
                                            StringBuilder builder = new StringBuilder();
                                            int codePage = (entryFlags & 0x800) != 0 ? 65001 : 1252;
                                            while (nameBytes[cursorState.value] != 0 && copied < 255) {
                                                builder.append(CodePages.decodeChar(codePage, nameBytes, cursorState));
                                            }
                                            entry.name = builder.toString();
                                            if ((extension == null || extension.equalsIgnoreCase(".odt")
                                                    || extension.equalsIgnoreCase(".sxw"))
                                                    && entry.name.equalsIgnoreCase("/content.xml")) {
                                                kind = 9;
                                            }
                                            if ((extension == null || extension.equalsIgnoreCase(".docx"))
                                                    && entry.name.equalsIgnoreCase("/word/document.xml")) {
                                                kind = 8;
                                            }
                                            if ((extension == null || extension.equalsIgnoreCase(".epub"))
                                                    && entry.name.equalsIgnoreCase("/META-INF/container.xml")) {
                                                kind = 4;
                                            }
                                            entries.add(entry);
                                            source.position += commentLength;
                                        }
                                    }
                                    if (found > 0) {
                                        break zipCheck;
                                    }
                                }
                            }
                        }
                    }
                    kind = 1;
                }
                ArchiveContentSource archive;
                if (kind == 2) {
                    ZipSource zip = new ZipSource();
                    zip.open(current, source, entries);
                    int archiveKind;
                    if (extension != null && ".cbz".contentEquals(extension)) {
                        ArrayList zipEntries = zip.entries;
                        if (zipEntries != null) {
                            int images = 0;
                            for (int k = 0; k < zipEntries.size(); k++) {
                                int entryDot = ((ZipEntryInfo) zipEntries.get(k)).name.lastIndexOf(46);
                                if (entryDot != -1) {
                                    String entryExtension = ((ZipEntryInfo) zipEntries.get(k)).name
                                            .substring(entryDot, ((ZipEntryInfo) zipEntries.get(k)).name.length()).toLowerCase();
                                    if (".jpg".contentEquals(entryExtension)) {
                                        images++;
                                    }
                                    if (".jpeg".contentEquals(entryExtension)) {
                                        images++;
                                    }
                                    if (".png".contentEquals(entryExtension)) {
                                        images++;
                                    }
                                    if (images > 0) {
                                        break;
                                    }
                                }
                            }
                            if (images > 0) {
                                archiveKind = 10;
                            } else {
                                archiveKind = 1;
                            }
                        } else {
                            archiveKind = 1;
                        }
                    } else {
                        archiveKind = 1;
                    }
                    if (archiveKind != 10) {
                        source = zip;
                        status = 0;
                        break;
                    }
                    archive = new ArchiveContentSource(0);
                    source = archive;
                    archive.open(current, zip, entries);
                    status = 0;
                } else if (kind == 4) {
                    ZipSource zip = new ZipSource();
                    zip.open("/META-INF/container.xml", source, entries);
                    EpubSource epub = new EpubSource();
                    source = epub;
                    epub.open(current, zip, entries);
                    status = 0;
                } else if (kind == 8) {
                    ZipSource zip = new ZipSource();
                    zip.open("/word/document.xml", source, entries);
                    archive = new ArchiveContentSource(1);
                    source = archive;
                    archive.open(current, zip, entries);
                    status = 0;
                } else if (kind == 9) {
                    ZipSource zip = new ZipSource();
                    zip.open("/content.xml", source, entries);
                    archive = new ArchiveContentSource(2);
                    source = archive;
                    archive.open(current, zip, entries);
                    status = 0;
                } else {
                    int palmKind;
                    palmCheck: {
                        if ((extension == null || extension.equalsIgnoreCase(".pdb") || extension.equalsIgnoreCase(".prc")
                                || extension.equalsIgnoreCase(".mobi") || extension.equalsIgnoreCase(".azw")
                                || extension.equalsIgnoreCase(".azw3")) && source.length >= 256) {
                            source.position = 60;
                            int type = (int) source.readInt();
                            source.position = 64;
                            int creator = (int) source.readInt();
                            if (PalmDocSource.matchesType(type, creator, "TEXtREAd")) {
                                palmKind = 5;
                            } else if (PalmDocSource.matchesType(type, creator, "BOOKMOBI")) {
                                palmKind = 6;
                            } else {
                                if (PalmDocSource.matchesType(type, creator, ".pdfADBE")
                                        || PalmDocSource.matchesType(type, creator, "BVokBDIC")
                                        || PalmDocSource.matchesType(type, creator, "DB99DBOS")
                                        || PalmDocSource.matchesType(type, creator, "PNRdPPrs")
                                        || PalmDocSource.matchesType(type, creator, "vIMGView")
                                        || PalmDocSource.matchesType(type, creator, "PmDBPmDB")
                                        || PalmDocSource.matchesType(type, creator, "InfoINDB")
                                        || PalmDocSource.matchesType(type, creator, "ToGoToGo")
                                        || PalmDocSource.matchesType(type, creator, "SDocSilX")
                                        || PalmDocSource.matchesType(type, creator, "JbDbJBas")
                                        || PalmDocSource.matchesType(type, creator, "JfDbJFil")
                                        || PalmDocSource.matchesType(type, creator, "DATALSdb")
                                        || PalmDocSource.matchesType(type, creator, "Mdb1Mdb1")
                                        || PalmDocSource.matchesType(type, creator, "DataPlkr")
                                        || PalmDocSource.matchesType(type, creator, "DataSprd")
                                        || PalmDocSource.matchesType(type, creator, "SM01SMem")
                                        || PalmDocSource.matchesType(type, creator, "TEXtTlDc")
                                        || PalmDocSource.matchesType(type, creator, "InfoTlIf")
                                        || PalmDocSource.matchesType(type, creator, "DataTlMl")
                                        || PalmDocSource.matchesType(type, creator, "DataTlPt")
                                        || PalmDocSource.matchesType(type, creator, "dataTDBP")
                                        || PalmDocSource.matchesType(type, creator, "TdatTide")
                                        || PalmDocSource.matchesType(type, creator, "ToRaTRPW")
                                        || PalmDocSource.matchesType(type, creator, "zTXTGPlm")
                                        || PalmDocSource.matchesType(type, creator, "BDOCWrdS")) {
                                    palmKind = 7;
                                    break palmCheck;
                                }
                                palmKind = 1;
                            }
                            source.position = 76;
                            if (source.readShort() < '\u0002') {
                                palmKind = 1;
                            } else {
                                source.position = 76;
                                source.readShort();
                                int recordOffset = (int) source.readUnsignedInt();
                                if (recordOffset < 80 || source.length < recordOffset + 16) {
                                    palmKind = 1;
                                } else {
                                    source.position = recordOffset;
                                    int version = source.readShort();
                                    if (palmKind == 6) {
                                        if (version != 1 && version != 2 && version != 17480) {
                                            palmKind = 7;
                                        }
                                        recordOffset += 12;
                                        source.position = recordOffset;
                                        if (source.readShort() != '\0') {
                                            palmKind = 7;
                                        }
                                    } else if (palmKind == 5) {
                                        if (version == 258 || version == 257) {
                                            version -= 256;
                                        }
                                        if (version != 1 && version != 2) {
                                            palmKind = 7;
                                        }
                                    }
                                }
                            }
                        } else {
                            palmKind = 1;
                        }
                    }
                    ByteSource parsed;
                    if (palmKind != 6) {
                        ByteSource palmSource;
                        if (palmKind == 5) {
                            PalmDocSource palmDoc = new PalmDocSource();
                            palmSource = palmDoc;
                            status = palmDoc.open(current, source, entries);
                            source = palmSource;
                        } else if (palmKind == 7) {
                            PalmDbSource palmDb = new PalmDbSource();
                            parsed = palmDb;
                            palmDb.open(current, source, entries);
                            source = parsed;
                            status = 0;
                        } else {
                            int docKind;
                            docCheck: {
                                if (extension == null || extension.equalsIgnoreCase(".doc")) {
                                    int docSize = source.length;
                                    if (docSize >= 256) {
                                        if (docSize >= 256) {
                                            source.position = 0;
                                            long first = source.readInt() & 0xffffffffL;
                                            long second = 0xffffffffL & source.readInt();
                                            if (first == 3759263696L && second == 3776623009L) {
                                                docKind = 3;
                                                break docCheck;
                                            }
                                        }
                                        source.position = 0;
                                        char magic = (char) (source.readByte() + (source.readByte() << 8));
                                        if (magic != '\ube31' && magic != '\ube32' && magic != '\ua59b' && magic != '\ua5db') {
                                            docKind = 1;
                                        } else {
                                            docKind = 3;
                                        }
                                    } else {
                                        docKind = 1;
                                    }
                                } else {
                                    docKind = 1;
                                }
                            }
                            if (docKind == 3) {
                                DocSource doc = new DocSource();
                                palmSource = doc;
                                doc.sections = new TreeMap<>();
                                doc.pieces = new OffsetTable();
                                doc.formats = new OffsetTable();
                                doc.styles = new StyleSheet();
                                doc.fieldStarts = new TreeMap<>();
                                doc.fieldEnds = new TreeMap<>();
                                doc.cache = new HashMap<>(256);
                                status = doc.open(current, source, entries);
                                source = palmSource;
                            }
                        }
                    } else {
                        MobiSource mobi = new MobiSource();
                        parsed = mobi;
                        mobi.open(current, source, entries);
                        source = parsed;
                        status = 0;
                    }
                }
                if (source.length >= 1 && status == 0) {
                    int mobiId = KindleMobiParser.TYPE_ID;
                    detected: {
                        if (source.format.startsWith("mobi")) {
                            this.book = new KindleMobiParser();
                        } else {
                            int epubId = EpubParser.TYPE_ID;
                            if (source.format.contentEquals("epub")) {
                                this.book = new EpubParser();
                            } else {
                                int docxId = DocxParser.TYPE_ID;
                                if (!source.format.contentEquals("docx") && DocxParser.detect(source) <= 0) {
                                    if (source.format.contentEquals("doc")) {
                                        this.book = new DocumentTextParser();
                                    } else {
                                        int odtId = OdtParser.TYPE_ID;
                                        if (source.format.contentEquals("odt")) {
                                            this.book = new OdtParser();
                                        } else {
                                            char[] head = new char[16];
                                            if ((AbstractRtfParser.readPrefix(source, 1251, head, 16)
                                                    && String.copyValueOf(head).contains("\\rtf") ? 1 : 0) != 0) {
                                                this.book = new RtfParser();
                                            } else {
                                                int fb2Id = Fb2Parser.TYPE_ID;
                                                char[] xmlHead = new char[1024];
                                                String ansiText;
                                                int isFb2;
                                                if (!AbstractRtfParser.readPrefix(source, 1251, xmlHead, 1024)
                                                        || !(ansiText = String.copyValueOf(xmlHead)).contains("<fictionbook")
                                                        || !ansiText.contains("<?xml")) {
                                                    String littleEndianText;
                                                    if (AbstractRtfParser.readPrefix(source, 1200, xmlHead, 1024)
                                                            && (littleEndianText = String.copyValueOf(xmlHead)).contains("<fictionbook")
                                                            && littleEndianText.contains("<?xml")) {
                                                        isFb2 = 1;
                                                    } else {
                                                        String bigEndianText;
                                                        if (AbstractRtfParser.readPrefix(source, 1201, xmlHead, 1024)
                                                                && (bigEndianText = String.copyValueOf(xmlHead)).contains("<fictionbook")
                                                                && bigEndianText.contains("<?xml")) {
                                                            isFb2 = 1;
                                                        } else {
                                                            isFb2 = 0;
                                                        }
                                                    }
                                                } else {
                                                    isFb2 = 1;
                                                }
                                                if (isFb2 != 0) {
                                                    Fb2Parser fb2 = new Fb2Parser();
                                                    fb2.level = 0;
                                                    fb2.lastIndex = -1;
                                                    fb2.currentName = null;
                                                    fb2.inBody = false;
                                                    fb2.inTitle = false;
                                                    fb2.inSection = false;
                                                    fb2.inParagraph = false;
                                                    fb2.inEmphasis = false;
                                                    fb2.inStrong = false;
                                                    fb2.inTable = false;
                                                    fb2.inBinary = false;
                                                    fb2.inNotes = false;
                                                    fb2.tagDepth = 0;
                                                    fb2.titleText = null;
                                                    fb2.authorText = null;
                                                    fb2.coverName = null;
                                                    fb2.binaryId = null;
                                                    this.book = fb2;
                                                } else {
                                                    int htmlId = HtmlParser.TYPE_ID;
                                                    char[] htmlHead = new char[1024];
                                                    int isHtml;
                                                    htmlCheck: {
                                                        if (AbstractRtfParser.readPrefix(source, 1251, htmlHead, 1024)) {
                                                            String text = String.copyValueOf(htmlHead);
                                                            if ((text.contains("<html") || text.contains(" html"))
                                                                    && (text.contains("<head") || text.contains("<body")
                                                                    || text.contains("<meta"))) {
                                                                isHtml = 1;
                                                                break htmlCheck;
                                                            }
                                                        }
                                                        if (AbstractRtfParser.readPrefix(source, 1200, htmlHead, 1024)) {
                                                            String text = String.copyValueOf(htmlHead);
                                                            if ((text.contains("<html") || text.contains(" html"))
                                                                    && (text.contains("<head") || text.contains("<body")
                                                                    || text.contains("<meta"))) {
                                                                isHtml = 1;
                                                                break htmlCheck;
                                                            }
                                                        }
                                                        if (AbstractRtfParser.readPrefix(source, 1201, htmlHead, 1024)) {
                                                            String text = String.copyValueOf(htmlHead);
                                                            if ((text.contains("<html") || text.contains(" html"))
                                                                    && (text.contains("<head") || text.contains("<body")
                                                                    || text.contains("<meta"))) {
                                                                isHtml = 1;
                                                            } else {
                                                                isHtml = 0;
                                                            }
                                                        } else {
                                                            isHtml = 0;
                                                        }
                                                    }
                                                    if (isHtml != 0) {
                                                        HtmlParser html = new HtmlParser();
                                                        html.level = 0;
                                                        html.inBody = false;
                                                        html.inScript = false;
                                                        html.tagDepth = 0;
                                                        html.tableDepth = 0;
                                                        this.book = html;
                                                    } else {
                                                        int comicId = ComicParser.TYPE_ID;
                                                        if (!source.format.contentEquals("cbzr")) {
                                                            char[] comicHead = new char[1024];
                                                            if ((AbstractRtfParser.readPrefix(source, 1251, comicHead, 1024)
                                                                    && String.copyValueOf(comicHead).contains("<acbf")
                                                                    || AbstractRtfParser.readPrefix(source, 1200, comicHead, 1024)
                                                                    && String.copyValueOf(comicHead).contains("<acbf")
                                                                    || AbstractRtfParser.readPrefix(source, 1201, comicHead, 1024)
                                                                    && String.copyValueOf(comicHead).contains("<acbf") ? 1 : 0)
                                                                    == 0) {
                                                                byte[] magicBytes = new byte[32];
                                                                if ((source.read(magicBytes, 0, 32) == 32 && ((extension == null
                                                                        || ".jpg".contentEquals(extension)
                                                                        || ".jpeg".contentEquals(extension))
                                                                        && (magicBytes[0] & 0xff) == 255
                                                                        && (magicBytes[1] & 0xff) >= 192
                                                                        && (magicBytes[2] & 0xff) == 255
                                                                        && (magicBytes[3] & 0xff) >= 0 || (extension == null
                                                                        || ".png".contentEquals(extension))
                                                                        && (magicBytes[0] & 0xff) == 137
                                                                        && (magicBytes[1] & 0xff) >= 80
                                                                        && (magicBytes[2] & 0xff) == 78
                                                                        && (magicBytes[3] & 0xff) == 71
                                                                        && (magicBytes[4] & 0xff) == 13
                                                                        && (magicBytes[5] & 0xff) == 10
                                                                        && (magicBytes[6] & 0xff) == 26
                                                                        && (magicBytes[7] & 0xff) == 10 || (extension == null
                                                                        || ".bmp".contentEquals(extension))
                                                                        && (magicBytes[0] & 0xff) == 66
                                                                        && (magicBytes[1] & 0xff) >= 77 || (extension == null
                                                                        || ".gif".contentEquals(extension))
                                                                        && (magicBytes[0] & 0xff) == 71
                                                                        && (magicBytes[1] & 0xff) == 73
                                                                        && (magicBytes[2] & 0xff) == 70
                                                                        && (magicBytes[3] & 0xff) == 56 || (extension == null
                                                                        || ".tif".contentEquals(extension)
                                                                        || ".tiff".contentEquals(extension))
                                                                        && (magicBytes[0] & 0xff) == 73
                                                                        && (magicBytes[1] & 0xff) == 73
                                                                        && (magicBytes[2] & 0xff) == 42 && (magicBytes[3] & 0xff) == 0)
                                                                        ? 1 : 0) != 0) {
                                                                    this.book = new ImageParser(0);
                                                                    break detected;
                                                                }
                                                                this.book = new ImageParser(1);
                                                                break detected;
                                                            }
                                                        }
                                                        ComicParser comic = new ComicParser();
                                                        comic.level = 0;
                                                        comic.lastIndex = -1;
                                                        comic.currentName = null;
                                                        this.book = comic;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    this.book = new DocxParser();
                                }
                            }
                        }
                    }
                    ByteSource.openMillis = System.currentTimeMillis() - ByteSource.openMillis;
                    options.flags = options.flags & 0x7fffffff | 0x80000000;
                    ByteSource.layoutMillis = System.currentTimeMillis();
                    this.book.parse(options, source, this.config, layoutTable);
                    this.book.finishParse();
                    ByteSource.layoutMillis = System.currentTimeMillis() - ByteSource.layoutMillis;
                    AbstractRtfParser opened = this.book;
                    int length = opened.length;
                    if (length < 1) {
                        this.lock.lower();
                        return 2;
                    }
                    this.currentPage = 0;
                    if (length <= 0) {
                        this.currentPage = 0;
                    }
                    ParserCallback2 settings = this.config;
                    if ((settings.pageMode = settings.defaultPageMode) == 3 && length < 131072) {
                        settings.pageMode = 2;
                    }
                    if (!opened.paginated) {
                        settings.pageMode = 2;
                    }
                    this.lock.raise();
                    int modeIndex = ListUtil.modeIndex(this.config.pageMode);
                    if (modeIndex != 1 && modeIndex != 2) {
                        ParserCallback2 current2 = this.config;
                        if (current2.autoFont) {
                            current2.autoFontPending = true;
                        }
                        this.book.calcTime = 0L;
                    } else {
                        calculatePages();
                    }
                    this.currentPage = findPageIndex(this.currentPage);
                    this.lock.raise();
                    return 1;
                }
                this.lock.lower();
                return 2;
            }
        }
        this.lock.lower();
        return 2;
    }

    public final void remeasureRun(GlyphCache run) {
        int i = 0;
        int last = 0;
        int runStart = 0;
        char[] chars;
        int[] widths;
        ParserCallback2 config;
        PageMetrics metrics;
        while (true) {
            int count = run.count;
            chars = run.chars;
            long[] styles = run.styles;
            widths = run.widths;
            config = this.config;
            metrics = this.pageMetrics;
            if (i >= count) {
                break;
            }
            long style = styles[i] & 0xc0008f780095bL;
            int index = i;
            long previous = this.previousFlags;
            if (style != (previous & 0xc0008f780095bL)) {
                if (last >= runStart && index != 0 && (previous & 0x800L) == 0L) {
                    int runLength = last - runStart + 1;
                    if (metrics.fontFeatures != 0L) {
                        this.textMeasurer.measure(chars, runStart, runLength, widths, false);
                        long current = this.previousFlags;
                        if ((current & 0x800000L) != 0L && (styles[index] & 0x800000L) == 0L) {
                            widths[last] += config.imageZoom;
                        }
                        if ((current & 0x100L) != 0L) {
                            for (int k = 0; k < runLength; k++) {
                                widths[runStart + k] += metrics.spaceWidth;
                            }
                        }
                    }
                }
                int padding = metrics.runPadding;
                long previousStyle = this.previousFlags;
                long nextStyle = styles[index];
                ParseState3 params = this.parameters;
                this.runCache.apply(previousStyle, nextStyle, params, true);
                this.previousFlags = styles[index];
                if (index != 0 && padding != 0 && metrics.runPadding != 0) {
                    widths[last] += padding;
                }
                runStart = index;
            }
            i = index + 1;
            last = index;
        }
        if (last >= runStart && metrics.fontFeatures != 0L) {
            if ((this.previousFlags & 0x800L) == 0L) {
                int runLength = last - runStart + 1;
                this.textMeasurer.measure(chars, runStart, runLength, widths, false);
                if ((this.previousFlags & 0x100L) != 0L) {
                    for (int k = 0; k < runLength; k++) {
                        widths[runStart + k] += metrics.spaceWidth;
                    }
                }
            }
            int padding = metrics.runPadding;
            if (padding != 0) {
                widths[last] += padding;
            }
            if ((this.previousFlags & 0x800000L) != 0L) {
                widths[last] += config.imageZoom;
            }
        }
    }

    public final int adjustSpacing(ColumnState column, TokenBuffer line, boolean commit) {
        int tableId = line.tableId;
        int i = 0;
        int rowIndex = -1;
        if (tableId == -1) {
            String key = this.book.stringAt(line.intValues[0], 4);
            if (key == null) {
                return 0;
            }
            int colon = key.indexOf(58);
            if (colon == -1) {
                return 0;
            }
            String rowText = key.substring(colon + 1);
            String tableText = key.substring(0, colon);
            int parsedTable = -1;
            try {
                parsedTable = Integer.parseInt(tableText, 10);
            } catch (NumberFormatException e) {}
            line.tableId = parsedTable;
            try {
                rowIndex = Integer.parseInt(rowText, 10);
            } catch (NumberFormatException e) {}
            line.rowIndex = rowIndex;
        }
        TableInfo table = this.book.findTable(line.tableId);
        if (table != null) {
            ArrayList rows = table.rows;
            int row = line.rowIndex;
            if (row >= 0 && row < rows.size()) {
                int count = column.count;
                ArrayList lines = column.lines;
                if (row >= 1 && count >= 1 && ((TokenBuffer) lines.get(count - 1)).tableId == line.tableId
                        && ((TokenBuffer) lines.get(column.count - 1)).rowIndex + 1 == line.rowIndex) {
                    int spanned = 0;
                    int previousMax = 0;
                    int nextMax = 0;
                    for (int k = 0; k < ((TableRow) rows.get(line.rowIndex)).cells.size(); k++) {
                        if (((TableCell) ((TableRow) rows.get(line.rowIndex)).cells.get(k)).start == -2) {
                            if (((TableCell) ((TableRow) rows.get(line.rowIndex - 1)).cells.get(k)).start >= 0
                                    && spanned < ((TableCell) ((TableRow) rows.get(line.rowIndex - 1)).cells.get(k)).height) {
                                spanned = ((TableCell) ((TableRow) rows.get(line.rowIndex - 1)).cells.get(k)).height;
                            }
                        } else {
                            if (nextMax < ((TableCell) ((TableRow) rows.get(line.rowIndex)).cells.get(k)).height) {
                                nextMax = ((TableCell) ((TableRow) rows.get(line.rowIndex)).cells.get(k)).height;
                            }
                            if (previousMax < ((TableCell) ((TableRow) rows.get(line.rowIndex - 1)).cells.get(k)).height) {
                                previousMax = ((TableCell) ((TableRow) rows.get(line.rowIndex - 1)).cells.get(k)).height;
                            }
                        }
                    }
                    int overlap = spanned - previousMax;
                    if (overlap <= nextMax) {
                        nextMax = overlap;
                    }
                    if (nextMax > 0) {
                        if (commit) {
                            for (; i < ((TableRow) rows.get(line.rowIndex)).cells.size(); i++) {
                                if (((TableCell) ((TableRow) rows.get(line.rowIndex)).cells.get(i)).start == -2
                                        && ((TableCell) ((TableRow) rows.get(line.rowIndex - 1)).cells.get(i)).start >= 0) {
                                    ((TableCell) ((TableRow) rows.get(line.rowIndex - 1)).cells.get(i)).height -= nextMax;
                                    ((TableCell) ((TableRow) rows.get(line.rowIndex)).cells.get(i)).height += nextMax;
                                }
                            }
                            ((TableRow) rows.get(line.rowIndex - 1)).height -= nextMax;
                            ((TableRow) rows.get(line.rowIndex - 1)).lastPass--;
                            ((TableRow) rows.get(line.rowIndex)).lastPass--;
                            ((TokenBuffer) lines.get(column.count - 1)).rightPad -= nextMax;
                            column.cursor -= nextMax;
                        }
                        return nextMax;
                    }
                }
            }
        }
        return 0;
    }
}
