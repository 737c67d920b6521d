package unnamed;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public final class Paginator {
    public int overflowCount;
    public int currentPage;
    public long lastFlags;
    public final DualLockCounter lineState = new DualLockCounter(0, 2);
    public ViewState callback = null;
    public final DualLockCounter workState;
    public final AppDelegate settings;
    public AbstractTextDecoder bookText;
    public final PaginationTimer timer;
    public final BoxTracker lineBuilder;
    public final TextMeasurer glyphMetrics;
    public final CharBuffer glyphBuffers;
    public final QuotePositionUpdater[] bitmapHolders;
    public final TextShaper textShaper;
    public final LayoutMetrics layoutMetrics;
    public final IntRect pageBox;
    public final StackTraceTrimmer flowOptions;
    public final TokenContext stats;
    public final FieldWriter config;
    public final CleanupCallback styleTable;
    public final ArrayList pageList;
    public final DualLockCounter tempState;
    public final StyleParams styleParams;
    public final CharClassTable wordBuffer;
    public final CharClassTable lineSink;
    public final CharBuffer glyphBufferB;
    public final CharBuffer glyphBufferA;
    public final ParseState2[][] columns;
    public boolean calculating;
    public int calcCount;

    public Paginator() {
        DualLockCounter counter = new DualLockCounter(0);
        counter.count = 0;
        workState = counter;
        settings = new AppDelegate(3);
        bookText = null;
        PaginationTimer pageTimer = new PaginationTimer();
        pageTimer.running = false;
        pageTimer.paused = false;
        timer = pageTimer;
        lineBuilder = new BoxTracker();
        glyphMetrics = new TextMeasurer();
        glyphBuffers = new CharBuffer(1);
        bitmapHolders = new QuotePositionUpdater[]{
                new QuotePositionUpdater(0),
                new QuotePositionUpdater(0),
                new QuotePositionUpdater(0)
        };
        textShaper = new TextShaper();
        LayoutMetrics metrics = new LayoutMetrics();
        metrics.paragraphGap = 0;
        metrics.descent = 0;
        metrics.ascent = 0;
        metrics.spaceWidth = 0;
        metrics.margin = 0;
        metrics.maxAscent = 0;
        metrics.hyphenWidth = 0;
        metrics.kerning = 0;
        metrics.lineGap = 0;
        layoutMetrics = metrics;
        pageBox = new IntRect();
        flowOptions = new StackTraceTrimmer(0);
        stats = new TokenContext();
        config = new FieldWriter();
        styleTable = new CleanupCallback(4);
        pageList = new ArrayList<>(128);
        tempState = new DualLockCounter(0, 2);
        styleParams = new StyleParams();
        wordBuffer = new CharClassTable(0);
        lineSink = new CharClassTable(0);
        glyphBufferB = new CharBuffer(this, 7);
        glyphBufferA = new CharBuffer(this, 7);
        columns = new ParseState2[][]{
                {new ParseState2(), new ParseState2()},
                {new ParseState2(), new ParseState2()},
                {new ParseState2(), new ParseState2()}
        };
        new ArrayList<>();
        new ArrayList<>();
        synchronized (workState) {
            synchronized (DualLockCounter.firstLock) {
                workState.count = 0;
            }
        }
        timer.init();
        calculating = false;
        ParseState2.reset(columns[0][0]);
        ParseState2.reset(columns[0][1]);
        ParseState2.reset(columns[1][0]);
        ParseState2.reset(columns[1][1]);
        ParseState2.reset(columns[2][0]);
        ParseState2.reset(columns[2][1]);
        calcCount = 0;
    }

    public static void appendChar(LineSegment line, char c, int width, int position) {
        char[] chars = line.chars;
        int count = line.count;
        chars[count] = c;
        long[] flags = line.flags;
        long previous = flags[count - 1];
        flags[count] = previous;
        if ((0x800L & previous) != 0L) {
            flags[count] = previous & ~0x1f000000800L;
        }
        line.positions[count] = position;
        line.widths[count] = width;
        count++;
        line.count = count;
        if (count >= line.capacity) {
            LineSegment.grow(line);
        }
    }

    public static void appendRun(LineSegment line, CharClassTable word, int length) {
        for (int i = 0; i < length; i++) {
            long flags = word.longs[i];
            boolean counted = true;
            if ((0x800L & flags) != 0L) {
                if (line.spacingPending) {
                    int spacing = line.spacing;
                    if (spacing < 0) {
                        line.spaceBefore -= spacing;
                        line.spacingPending = false;
                    }
                }
                line.objectCount++;
                counted = false;
            }
            char[] chars = line.chars;
            int count = line.count;
            chars[count] = word.chars[i];
            line.flags[count] = flags;
            line.positions[count] = word.intsA[i];
            line.widths[count] = word.intsD[i];
            int maxAscent = line.maxAscent;
            int ascent = word.intsC[i];
            if (maxAscent < ascent) {
                line.maxAscent = ascent;
            }
            int maxDescent = line.maxDescent;
            int descent = word.intsB[i];
            if (maxDescent < descent) {
                line.maxDescent = descent;
            }
            if (counted && line.baseDescent < descent) {
                line.baseDescent = descent;
            }
            count++;
            line.count = count;
            if (count >= line.capacity) {
                LineSegment.grow(line);
            }
        }
    }

    public static void applyPadding(ParseState2 state, LineSegment line) {
        int delta = state.padding.anchor - state.offset;
        if (line == null) {
            for (int i = state.lineIndex - 1; i >= 0; i--) {
                ArrayList items = state.items;
                if (!((LineSegment) items.get(i)).inTable) {
                    ((LineSegment) items.get(i)).maxAscent += delta;
                    break;
                }
            }
        } else {
            line.maxAscent += delta;
        }
        state.offset += delta;
        state.height += delta;
        state.padding.active = false;
    }

    public final void layoutRange(int width, int maxHeight, ParseState2 state, int start, int end) {
        state.getClass();
        state.lineIndex = 0;
        ((LineSegment) state.items.get(0)).count = 0;
        state.maxHeight = maxHeight;
        state.padding.active = false;
        state.height = 0;
        state.offset = 0;
        state.rowStarted = false;
        state.rowGap = (int) (styleParams.lineHeights[0] * 0.6F);
        this.lineSink.anchor = 0;
        CharClassTable sink = this.lineSink;
        sink.chunkStart = 0;
        sink.bytes[0] = 48;
        boolean pendingBreak = false;
        boolean done;
        while (true) {
            done = true;
            if (start >= end) {
                break;
            }
            AbstractTextDecoder book = this.bookText;
            CharBuffer buffer = glyphBufferA;
            int stamp = this.lineState.count;
            TokenContext context = this.stats;
            int filled = book.fillCharBuffer(start, buffer, book.charFlags, stamp, context);
            for (int idx = start - (~0xffff & start); idx < filled && start < end; idx++, start++) {
                CharBuffer source = glyphBufferA;
                char ch = ((char[]) source.primary)[idx];
                if (ch != '\0') {
                    long flags = ((long[]) source.secondary)[idx];
                    if ((flags & 0x200L) == 0L) {
                        if ((flags & 0x8000L) != 0L) {
                            CharClassTable word = this.lineSink;
                            int length = word.chunkStart;
                            if (length > 0) {
                                long[] wordFlags = word.longs;
                                length--;
                                wordFlags[length] |= 0x40000000000000L;
                                if (breakLine(word, state, width, 3)) {
                                    return;
                                }
                                pendingBreak = true;
                            }
                            if (pendingBreak) {
                                if (breakLine(this.lineSink, state, width, 3)) {
                                    return;
                                }
                                pendingBreak = false;
                            }
                        }
                        if (ch == ' ') {
                            CharClassTable word = this.lineSink;
                            if (word.chunkStart == 0) {
                                continue;
                            }
                            if (breakLine(word, state, width, 3)) {
                                return;
                            }
                        } else {
                            if (ch == '\u00ad') {
                                CharClassTable word = this.lineSink;
                                word.bytes[word.chunkStart] = 45;
                                continue;
                            }
                            CharClassTable word = this.lineSink;
                            char[] chars = word.chars;
                            int length = word.chunkStart;
                            chars[length] = ch;
                            word.longs[length] = ((long[]) glyphBufferA.secondary)[idx];
                            word.intsA[length] = start;
                            int next = length + 1;
                            word.chunkStart = next;
                            word.bytes[next] = 48;
                            if (next < 384) {
                                continue;
                            }
                            word.anchor = word.anchor.intValue() | 2;
                            if (breakLine(this.lineSink, state, width, 3)) {
                                return;
                            }
                            CharClassTable again = this.lineSink;
                            again.anchor = again.anchor.intValue() & ~2;
                        }
                        pendingBreak = true;
                    }
                }
            }
        }
        CharClassTable word = this.lineSink;
        if (word.chunkStart != 0 ? !breakLine(word, state, width, 3) : done) {
            breakLine(this.lineSink, state, width, 3);
        }
        state.endPosition = end;
    }

    public final void finishLine(LineSegment line, ParseState2 state, int mode, int width) {
        if (line.count == 0) {
            return;
        }
        int startHeight = state.height;
        if (!state.padding.active) {
            this.stats.getClass();
            if (line.paragraphStart && !line.inTable) {
                int objects = line.objectCount;
                if (objects > 0 && line.count > objects && !state.padding.active
                        && line.maxDescent > line.baseDescent * 2) {
                    int leading = 0;
                    boolean atStart = true;
                    for (int i = 0; i < line.count; i++) {
                        char ch = line.chars[i];
                        int charWidth;
                        if (ch != '\u0003') {
                            if (ch != ' ' && ch != '\u00a0') {
                                atStart = false;
                                continue;
                            }
                            if (!atStart) {
                                continue;
                            }
                            charWidth = line.widths[i];
                        } else {
                            if (!atStart) {
                                leading = 0;
                                continue;
                            }
                            charWidth = line.widths[i];
                        }
                        leading += charWidth;
                    }
                    if (leading > 0) {
                        int rest = line.available - leading;
                        int margin = this.layoutMetrics.margin;
                        if (rest > margin << 4) {
                            Padding padding = state.padding;
                            padding.active = true;
                            int indented = line.leftPad + leading;
                            int bullet = line.bulletIndent;
                            int padWidth = padding.width = indented + bullet;
                            if (margin >= bullet) {
                                padding.width = padWidth + (margin << 1);
                            }
                            padding.anchor = 0;
                            int descent = line.maxDescent;
                            int base = line.baseDescent;
                            line.extraDescent = descent - base;
                            line.maxDescent = base;
                        }
                    }
                }
            }
        }
        int before = state.height;
        int spaceBefore = line.spaceBefore;
        int maxAscent = line.maxAscent;
        int height = spaceBefore + maxAscent + line.maxDescent + before;
        state.height = height;
        if (mode == 2) {
            boolean started = state.rowStarted;
            if (started) {
                int spacing = line.spacing;
                if (spacing < 0) {
                    state.height = height + spacing;
                }
            }
            if (!started) {
                state.height += state.rowGap;
            }
            state.rowStarted = true;
        } else {
            state.height = height + line.spacing;
        }
        if (line.objectCount > 0) {
            int spacing = line.spacing;
            if (spacing < 0) {
                int reduced = state.height - spacing;
                if (reduced < state.maxHeight) {
                    line.maxAscent = maxAscent - spacing;
                    state.height = reduced;
                }
            }
        }
        if (state.height - before < 5) {
            this.stats.getClass();
            int current = state.height;
            int extra = 5 - current + before;
            line.maxAscent += extra;
            state.height = current + extra;
        }
        boolean inTable = line.inTable;
        if (!inTable) {
            int offset = state.offset;
            state.offset = state.height - startHeight + offset;
        }
        Padding padding = state.padding;
        if (padding.active) {
            if (padding.anchor == 0) {
                padding.anchor = state.offset + line.extraDescent + line.maxAscent;
            }
            if (line.paragraphEnd && !inTable || padding.anchor <= state.offset) {
                int anchor = padding.anchor;
                int offset = state.offset;
                int extra = anchor - offset;
                if (extra > 0) {
                    line.maxAscent += extra;
                    state.offset = offset + extra;
                    state.height += extra;
                }
                padding.active = false;
            }
        }
        int lineIndex = state.lineIndex;
        if ((state.lineIndex = lineIndex + 1) >= state.capacity) {
            state.items.add(new LineSegment());
            state.capacity = state.items.size();
        }
        ((LineSegment) state.items.get(state.lineIndex)).count = 0;
        // Inline notes referenced from the finished line are laid out right below it
        if (mode == 1 && this.config.inlineNotes && this.bookText.linksEnabled()) {
            for (int i = 0; i < ((LineSegment) state.items.get(lineIndex)).count; i++) {
                if ((0x100000000000L & ((LineSegment) state.items.get(lineIndex)).flags[i]) != 0L) {
                    String id = this.bookText.readReference(((LineSegment) state.items.get(lineIndex)).positions[i], 1);
                    GroupEntry note;
                    lookup: {
                        if (id != null) {
                            ArrayList refs = this.bookText.refs;
                            if (refs != null) {
                                for (int n = 0; n < refs.size(); n++) {
                                    if (id.equalsIgnoreCase(((GroupEntry) refs.get(n)).id)) {
                                        note = (GroupEntry) refs.get(n);
                                        break lookup;
                                    }
                                }
                            }
                        }
                        note = null;
                    }
                    if (note != null && note.kind == 1) {
                        int noteEnd = note.end;
                        if (noteEnd != -1 && note.lastCalc != calcCount) {
                            int firstNoteLine = state.lineIndex;
                            overflowCount = 0;
                            int pos = note.start;
                            this.lineSink.anchor = 0;
                            CharClassTable sink = this.lineSink;
                            sink.chunkStart = 0;
                            sink.bytes[0] = 48;
                            while (true) {
                                boolean complete;
                                result: {
                                    overrun: {
                                        if (pos < noteEnd) {
                                            AbstractTextDecoder book = this.bookText;
                                            CharBuffer buffer = glyphBufferA;
                                            int stamp = this.lineState.count;
                                            TokenContext context = this.stats;
                                            int filled = book.fillCharBuffer(pos, buffer, book.charFlags, stamp, context);
                                            for (int idx = pos - (~0xffff & pos); idx < filled && pos < noteEnd; idx++, pos++) {
                                                CharBuffer source = glyphBufferA;
                                                char ch = ((char[]) source.primary)[idx];
                                                if (ch != '\0') {
                                                    if ((((long[]) source.secondary)[idx] & 0x8000L) != 0L) {
                                                        CharClassTable word = this.lineSink;
                                                        int length = word.chunkStart;
                                                        int extended = length + 3;
                                                        long[] wordFlags;
                                                        if (extended < 384 && length > 0
                                                                && ((wordFlags = word.longs)[length - 1] & 0x400000000000L) != 0L) {
                                                            char[] chars = word.chars;
                                                            chars[length] = '\u00a0';
                                                            int[] positions = word.intsA;
                                                            positions[length] = pos;
                                                            wordFlags[length] = 0L;
                                                            int next = length + 1;
                                                            chars[next] = '\u2022';
                                                            positions[next] = pos;
                                                            wordFlags[next] = 0L;
                                                            length += 2;
                                                            chars[length] = '\u00a0';
                                                            positions[length] = pos;
                                                            wordFlags[length] = 0L;
                                                            word.chunkStart = extended;
                                                        } else if (length != 0 && breakLine(word, state, width, 2)) {
                                                            break overrun;
                                                        }
                                                    }
                                                    if (ch != ' ' && ch != '\u3000') {
                                                        if ('\u00ad' == ch) {
                                                            CharClassTable word = this.lineSink;
                                                            word.bytes[word.chunkStart] = 45;
                                                        } else {
                                                            if ('\u0301' == ch && this.lineSink.chunkStart > 0) {
                                                                this.config.getClass();
                                                            }
                                                            CharClassTable word = this.lineSink;
                                                            char[] chars = word.chars;
                                                            int length = word.chunkStart;
                                                            CharBuffer current = glyphBufferA;
                                                            chars[length] = ((char[]) current.primary)[idx];
                                                            word.longs[length] = ((long[]) current.secondary)[idx];
                                                            word.intsA[length] = pos;
                                                            int next = length + 1;
                                                            word.chunkStart = next;
                                                            word.bytes[next] = 48;
                                                            if (next >= 384) {
                                                                word.anchor = word.anchor.intValue() | 2;
                                                                if (breakLine(this.lineSink, state, width, 2)) {
                                                                    break overrun;
                                                                }
                                                                CharClassTable again = this.lineSink;
                                                                again.anchor = again.anchor.intValue() & ~2;
                                                            }
                                                        }
                                                    } else {
                                                        CharClassTable word = this.lineSink;
                                                        if (word.chunkStart != 0 && breakLine(word, state, width, 2)) {
                                                            break overrun;
                                                        }
                                                    }
                                                }
                                            }
                                            continue;
                                        }
                                        CharClassTable word = this.lineSink;
                                        if ((word.chunkStart != 0 ? !breakLine(word, state, width, 2) : true)
                                                && !breakLine(this.lineSink, state, width, 2)) {
                                            complete = true;
                                            break result;
                                        }
                                    }
                                    complete = false;
                                }
                                if (this.config.noteLines == 1 && overflowCount == 0) {
                                    int lastLine = state.lineIndex;
                                    if (lastLine > 1) {
                                        lastLine--;
                                        for (; lastLine >= lineIndex; lastLine--) {
                                            LineSegment previous = (LineSegment) state.items.get(lineIndex - 1);
                                            int ascent = previous.maxAscent;
                                            previous.maxAscent = ((LineSegment) state.items.get(lastLine)).spaceBefore
                                                    + ((LineSegment) state.items.get(lastLine)).maxAscent
                                                    + ((LineSegment) state.items.get(lastLine)).maxDescent + ascent;
                                        }
                                        state.lineIndex = lineIndex;
                                        break;
                                    }
                                }
                                int lineCount = state.lineIndex;
                                if (firstNoteLine < lineCount) {
                                    note.lastCalc = calcCount;
                                    if (!complete) {
                                        // The note did not fit: end its last line with an ellipsis
                                        ArrayList items = state.items;
                                        lineCount--;
                                        LineSegment tail = (LineSegment) items.get(lineCount);
                                        int refPosition = ((LineSegment) state.items.get(lineIndex)).positions[i];
                                        int count = tail.count;
                                        int lastChar = count - 1;
                                        int spaceAt = 0;
                                        boolean hasCjk = false;
                                        int spaces = 0;
                                        for (int n = lastChar; n >= 0; n--) {
                                            char ch = tail.chars[n];
                                            if (ch == ' ') {
                                                if (spaceAt == 0) {
                                                    spaceAt = n;
                                                }
                                                spaces++;
                                            }
                                            if (CharClass.isCjk(ch)) {
                                                hasCjk = true;
                                            }
                                        }
                                        if (lastChar < 0) {
                                            tail.count = 1;
                                            tail.flags[0] = 0L;
                                        } else {
                                            count = lastChar;
                                        }
                                        if (count < 1) {
                                            tail.widths[count] *= 2;
                                        } else if (hasCjk && spaceAt > 0 && spaces > 2) {
                                            count = spaceAt + 1;
                                            int total = 0;
                                            for (int n = count; n < tail.count; n++) {
                                                int[] widths = tail.widths;
                                                total += widths[n];
                                                widths[n] = 0;
                                            }
                                            int limit = this.layoutMetrics.spaceWidth << 1;
                                            if (total > limit) {
                                                int[] widths = tail.widths;
                                                widths[count] = limit;
                                                widths[spaceAt] += total - limit;
                                            } else {
                                                tail.widths[count] = total;
                                            }
                                            spaceAt += 2;
                                            tail.count = spaceAt;
                                        } else {
                                            int prev = count - 1;
                                            int[] widths = tail.widths;
                                            widths[prev] += widths[count];
                                            tail.count--;
                                            count = prev;
                                        }
                                        long[] flags = tail.flags;
                                        flags[count] = (flags[count] & ~0x1f000000018L) | 0x3000000004L;
                                        tail.positions[count] = refPosition;
                                        tail.chars[count] = '\u2026';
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

    public final boolean breakLine(CharClassTable word, ParseState2 state, int width, int mode) {
        word.anchor = word.anchor.intValue() & ~1;
        word.textPtr = 0;
        boolean full = false;
        do {
            int start = word.textPtr;
            int length = word.chunkStart;
            if (start == length && length != 0) {
                word.textPtr = 0;
                full = fitLine(word, state, width, mode);
                if (full) {
                    word.chunkStart = 0;
                    return full;
                }
            } else {
                int[] descents = word.intsB;
                int[] ascents = word.intsC;
                char[] chars = word.chars;
                long[] flags = word.longs;
                if (start != 0) {
                    // Move the unconsumed tail of the word to the front
                    int target = 0;
                    int total;
                    int[] widths;
                    while (true) {
                        total = word.chunkStart;
                        widths = word.intsD;
                        if (start >= total) {
                            break;
                        }
                        chars[target] = chars[start];
                        flags[target] = flags[start];
                        int[] positions = word.intsA;
                        positions[target] = positions[start];
                        widths[target] = widths[start];
                        ascents[target] = ascents[start];
                        descents[target] = descents[start];
                        byte[] breaks = word.bytes;
                        breaks[target] = breaks[start];
                        start++;
                        target++;
                    }
                    word.chunkStart = total - word.textPtr;
                    word.textPtr = 0;
                    if (widths[0] == 0 && CharClass.isAlphanumeric(chars[0])) {
                        measureRun(word, state, width, mode, this.calculating);
                    }
                    if (CharClass.isBreakForbidden(chars[0]) && (word.anchor.intValue() & 2) != 0) {
                        return false;
                    }
                    full = fitLine(word, state, width, mode);
                    if (full) {
                        word.chunkStart = 0;
                        return full;
                    }
                    continue;
                }
                TokenContext context = this.stats;
                FieldWriter options = this.config;
                StyleParams style = this.styleParams;
                if (mode == 2) {
                    for (int i = 0; i < word.chunkStart; i++) {
                        long value = flags[i];
                        if ((value & 0x80L) != 0L) {
                            flags[i] = value & 0x400007000a7fL;
                            options.getClass();
                            flags[i] ^= style.tableFlags & ~0x7000000L;
                        } else if ((value & 0x200L) != 0L && (value & 0x8000000L) != 0L) {
                            flags[i] = value & 0x400007000a7fL;
                            options.getClass();
                            flags[i] ^= style.tableFlags & ~0x7000000L;
                        } else {
                            flags[i] = value & 0x400000000a7fL;
                            options.getClass();
                            flags[i] ^= style.tableFlags;
                        }
                        long masked = flags[i];
                        if ((4L & masked) != 0L) {
                            flags[i] = (masked & ~0x1f000000000L) | 0x3000000000L;
                        } else if ((0x400000000000L & masked) != 0L) {
                            flags[i] = (masked & ~0x1f000000003L) | style.tableSize + 1L;
                        }
                        long current = flags[i];
                        flags[i] = current | (0x7000000L & current) >> 8;
                    }
                } else {
                    for (int i = 0; i < word.chunkStart; i++) {
                        if ((flags[i] & 0x800000000L) != 0L) {
                            if (style.noteStyling && !CharClass.isAlphanumeric(chars[i])) {
                                context.getClass();
                            } else {
                                flags[i] = ((flags[i] | style.noteFlags) & ~3L) | style.noteSize;
                            }
                        }
                    }
                }
                if (word.chunkStart == 0) {
                    LineSegment line = (LineSegment) state.items.get(state.lineIndex);
                    line.paragraphEnd = true;
                    int count = line.count;
                    if (count == 0) {
                        return false;
                    }
                    int extra;
                    if (count == 1 && line.chars[0] == '\u000f') {
                        extra = expandColumn(state, line, false);
                    } else {
                        extra = 0;
                    }
                    if (mode != 2 || overflowCount < options.noteLines) {
                        int needed = state.height + line.spaceBefore + line.maxAscent + line.maxDescent;
                        int spacing = line.spacing;
                        if (spacing <= 0) {
                            spacing = 0;
                        }
                        int total = needed + spacing + (mode == 2 && !state.rowStarted ? state.rowGap : 0);
                        options.getClass();
                        style.getClass();
                        if (total <= state.maxHeight + extra || state.lineIndex == 0) {
                            if (extra > 0) {
                                expandColumn(state, line, true);
                            }
                            int index = state.lineIndex;
                            finishLine(line, state, mode, width);
                            if (((LineSegment) state.items.get(index)).inTable) {
                                overflowCount++;
                            }
                            continue;
                        }
                    }
                    if (line.inTable) {
                        line.count = 0;
                    } else {
                        state.endPosition = line.startOffset;
                    }
                    full = true;
                } else {
                    measureRun(word, state, width, mode, this.calculating);
                    if ((flags[0] & 0x800000000L) != 0L) {
                        context.getClass();
                        int ascent = ascents[0];
                        int cap = this.layoutMetrics.maxAscent;
                        if (ascent > cap) {
                            ascents[0] = cap;
                        }
                        for (int i = 1; i < word.chunkStart && (flags[i] & 0x800000000L) != 0L; i++) {
                            ascents[i] = ascents[0];
                            descents[i] = descents[0];
                        }
                    }
                    full = fitLine(word, state, width, mode);
                    if (full) {
                        word.chunkStart = 0;
                        return full;
                    }
                }
            }
        } while (word.textPtr != 0);
        word.chunkStart = 0;
        return full;
    }

    public final boolean fitLine(CharClassTable word, ParseState2 state, int width, int mode) {
        LineSegment line = (LineSegment) state.items.get(state.lineIndex);
        int idx = 0;
        int wordWidth = 0;
        int length;
        while (true) {
            length = word.chunkStart;
            if (idx >= length) {
                break;
            }
            wordWidth += word.intsD[idx];
            idx++;
        }
        int count = line.count;
        if (count == 0) {
            int index = state.lineIndex - 1;
            LineSegment previous;
            while (true) {
                if (index < 0) {
                    previous = null;
                    break;
                }
                if (!((LineSegment) state.items.get(index)).inTable) {
                    previous = (LineSegment) state.items.get(index);
                    break;
                }
                index--;
            }
            if (word.chunkStart == 1 && word.chars[0] == '\u000f') {
                word.longs[0] &= 0xfffffffffffffffL;
            }
            long flags = word.longs[0];
            int startPosition = word.intsA[0];
            boolean notFirst;
            if (state.lineIndex != 0) {
                notFirst = true;
            } else {
                notFirst = false;
            }
            this.stats.getClass();
            line.rowIndex = -1;
            line.tableIndex = -1;
            line.extraDescent = 0;
            line.available = width;
            line.usedWidth = 0;
            line.spaceBefore = 0;
            line.spacingPending = notFirst;
            line.objectCount = 0;
            line.paragraphStart = false;
            line.paragraphEnd = false;
            line.rightPad = 0;
            line.leftPad = 0;
            line.bulletIndent = 0;
            line.startOffset = startPosition;
            long align = flags & 0x300000000L;
            line.lineFlags = align;
            boolean cell;
            if (mode == 3) {
                cell = true;
            } else {
                cell = false;
            }
            StyleParams style = this.styleParams;
            int[] ascents = style.ascents;
            int styleIndex = (int) ((flags & 0x7000000L) >> 24);
            int ascent = line.maxAscent = ascents[styleIndex];
            int descent = line.maxDescent = style.descents[styleIndex];
            if (ascent < 2) {
                line.maxAscent = 2;
            }
            if (descent < 2) {
                line.maxDescent = 2;
            }
            line.baseDescent = line.maxDescent;
            line.inTable = false;
            int spacingKind = (int) (flags & 0x300000L);
            if (spacingKind != 0) {
                if (spacingKind != 1048576) {
                    if (spacingKind != 2097152) {
                        if (spacingKind == 3145728) {
                            line.spacing = style.spacings[styleIndex] * style.lineHeights[styleIndex] / 100;
                        }
                    } else {
                        line.spacing = style.spacings[3] * style.lineHeights[styleIndex] / 100;
                    }
                } else {
                    line.spacing = 0;
                }
            } else {
                line.spacing = style.spacings[0] * style.lineHeights[styleIndex] / 100;
            }
            if (cell && line.spacing > 0) {
                line.spacing = 0;
            }
            if (mode == 2) {
                line.lineFlags = 0L;
                line.inTable = true;
            } else {
                if ((flags & 0x8000L) != 0L) {
                    line.paragraphStart = true;
                    if ((flags & 0x400000L) != 0L && (flags & 0xf000000000000000L) == 0L) {
                        line.available = width - (line.bulletIndent = style.bulletIndent);
                    }
                    FieldWriter options = this.config;
                    if (!notFirst) {
                        options.getClass();
                    } else {
                        LayoutMetrics metrics = this.layoutMetrics;
                        if ((previous != null || (flags & 0x20000000000000L) == 0L) && !cell
                                && (previous == null || (flags & 0x20000000000000L) == 0L
                                || (previous.flags[0] & 0x20000000000000L) == 0L)) {
                            int percent = style.indentPercent;
                            if (percent != 10) {
                                if (percent != 20) {
                                    if (percent != 30) {
                                        if (percent != 40) {
                                            if (percent == 50) {
                                                line.spaceBefore = (int) (metrics.paragraphGap * 0.5F);
                                            }
                                        } else {
                                            line.spaceBefore = (int) (metrics.paragraphGap * 0.4F);
                                        }
                                    } else {
                                        line.spaceBefore = (int) (metrics.paragraphGap * 0.3F);
                                    }
                                } else {
                                    line.spaceBefore = (int) (metrics.paragraphGap * 0.2F);
                                }
                            } else {
                                line.spaceBefore = (int) (metrics.paragraphGap * 0.1F);
                            }
                        }
                        long indentBits = flags & 0x6000L;
                        if (indentBits == 24576L) {
                            if ((flags & 0x2000L) != 0L) {
                                line.spaceBefore += metrics.paragraphGap;
                            }
                        } else if (indentBits != 0L) {
                            line.spaceBefore += metrics.paragraphGap;
                        }
                        options.getClass();
                        if ((flags & 0x400L) != 0L) {
                            line.spaceBefore += 111111;
                        }
                        if (previous != null && previous.count == 1) {
                            long previousFlags = previous.flags[0];
                            if ((previousFlags & 0x800L) != 0L && (previousFlags & 0x200000000000L) != 0L) {
                                line.spaceBefore += 111111;
                            }
                        }
                    }
                } else if ((flags & 0x20000000000L) != 0L && (flags & 0x400000000000L) == 0L) {
                    if (align != 0L && align != 4294967296L) {
                        if (align == 8589934592L) {
                            line.lineFlags = 4294967296L;
                            line.available = width - (line.bulletIndent = style.bulletIndent);
                        }
                    } else {
                        line.lineFlags = 8589934592L;
                        line.available = width - (line.bulletIndent = style.bulletIndent);
                    }
                }
                long leftBits = flags & 0x3000000000000L;
                if (leftBits != 0L) {
                    if (leftBits == 281474976710656L) {
                        line.leftPad = style.marginSmall;
                    } else if (leftBits == 562949953421312L) {
                        line.leftPad = style.marginMedium;
                    } else {
                        line.leftPad = style.marginLarge;
                    }
                    line.available -= line.leftPad;
                }
                long rightBits = flags & 0xc0000000000L;
                if (rightBits != 0L) {
                    if (rightBits == 4398046511104L) {
                        line.rightPad = style.marginSmall;
                    } else if (rightBits == 8796093022208L) {
                        line.rightPad = style.marginMedium;
                    } else {
                        line.rightPad = style.marginLarge;
                    }
                    line.available -= line.rightPad;
                }
                int available = line.available;
                int minimum = width >> 3;
                if (available < minimum) {
                    int missing = minimum - available;
                    line.available = available + missing;
                    int right = line.rightPad;
                    int rest;
                    if (right > missing) {
                        line.rightPad = right - missing;
                        rest = 0;
                    } else {
                        rest = missing - right;
                        line.rightPad = 0;
                    }
                    if (rest != 0) {
                        int left = line.leftPad;
                        if (left > rest) {
                            line.leftPad = left - rest;
                        } else {
                            line.leftPad = 0;
                        }
                    }
                }
                if ((line.lineFlags & 0x200000000L) == 0L && (flags & 0xf000000000000000L) != 0L) {
                    int level = (int) (flags >> 60 & 0xfL);
                    if (level > 0) {
                        int indent = level * style.levelIndent;
                        int lineWidth;
                        while (true) {
                            lineWidth = line.available;
                            if (indent <= lineWidth / 2) {
                                break;
                            }
                            indent -= style.levelIndent;
                        }
                        line.leftPad += indent;
                        line.available = lineWidth - indent;
                    }
                }
                Padding padding = state.padding;
                if (padding.active && !line.inTable) {
                    int padWidth = padding.width;
                    line.available = line.available - padWidth + line.leftPad;
                    line.leftPad = padWidth;
                }
            }
            if (wordWidth > line.available) {
                int wordLength = word.chunkStart;
                if (wordLength != 1) {
                    if (wordLength > 3) {
                        if ((word.anchor.intValue() & 1) == 0) {
                            tempState.count = word.anchor;
                            if (bookText.altBreaks) {
                                this.textShaper.findBreaksAlt(word.chars, word.bytes, word.chunkStart, tempState);
                            } else if (word.chars[0] >= '\u3000' && (word.anchor.intValue() & 2) != 0) {
                                int end = word.chunkStart;
                                int remaining = wordWidth;
                                while (true) {
                                    int last = end - 1;
                                    if (last <= 8 || remaining <= line.available + (this.layoutMetrics.margin << 4)) {
                                        break;
                                    }
                                    word.bytes[last] = 56;
                                    remaining -= word.intsD[last];
                                    end = last;
                                }
                                this.textShaper.findBreaks(word.chars, word.bytes, end, tempState);
                            } else {
                                this.textShaper.findBreaks(word.chars, word.bytes, word.chunkStart, tempState);
                            }
                            word.anchor = tempState.count;
                        }
                        if (this.calculating) {
                            markBreaks(word);
                        }
                        word.textPtr = word.chunkStart;
                        int preferredWidth = wordWidth;
                        int preferredBreak;
                        do {
                            preferredBreak = word.textPtr - 1;
                            word.textPtr = preferredBreak;
                            preferredWidth -= word.intsD[preferredBreak];
                            if (preferredWidth <= line.available && word.bytes[preferredBreak] == 68) {
                                line.usedWidth += preferredWidth;
                                appendRun(line, word, preferredBreak);
                                int lineAvailable = line.available;
                                int lineUsed = line.usedWidth;
                                line.usedWidth = lineAvailable - lineUsed + lineUsed;
                                return false;
                            }
                        } while (preferredBreak != 1);
                        if ((0x400000000L & word.longs[0]) == 0L) {
                            word.textPtr = word.chunkStart;
                            int allowedWidth = wordWidth;
                            int allowedBreak;
                            do {
                                allowedBreak = word.textPtr - 1;
                                word.textPtr = allowedBreak;
                                allowedWidth -= word.intsD[allowedBreak];
                                if (allowedWidth <= line.available && word.bytes[allowedBreak] == 66) {
                                    line.usedWidth += allowedWidth;
                                    appendRun(line, word, allowedBreak);
                                    int lineAvailable = line.available;
                                    int lineUsed = line.usedWidth;
                                    line.usedWidth = lineAvailable - lineUsed + lineUsed;
                                    return false;
                                }
                            } while (allowedBreak != 1);
                            word.textPtr = word.chunkStart;
                            int hyphenWidth = wordWidth;
                            int hyphenBreak;
                            do {
                                hyphenBreak = word.textPtr - 1;
                                word.textPtr = hyphenBreak;
                                int charWidth = word.intsD[hyphenBreak];
                                hyphenWidth -= charWidth;
                                if (word.bytes[hyphenBreak] == 45 && charWidth != 0) {
                                    int withHyphen = this.layoutMetrics.hyphenWidth + hyphenWidth;
                                    if (withHyphen <= line.available) {
                                        line.usedWidth = withHyphen + line.usedWidth;
                                        appendRun(line, word, hyphenBreak);
                                        appendChar(line, '-', this.layoutMetrics.hyphenWidth, -2);
                                        int lineAvailable = line.available;
                                        int lineUsed = line.usedWidth;
                                        line.usedWidth = lineAvailable - lineUsed + lineUsed;
                                        return false;
                                    }
                                }
                            } while (hyphenBreak != 1);
                        } else {
                            word.textPtr = word.chunkStart;
                            int mixedWidth = wordWidth;
                            int mixedBreak;
                            do {
                                mixedBreak = word.textPtr - 1;
                                word.textPtr = mixedBreak;
                                int charWidth = word.intsD[mixedBreak];
                                mixedWidth -= charWidth;
                                int lineLimit = line.available;
                                if (mixedWidth <= lineLimit) {
                                    byte kind = word.bytes[mixedBreak];
                                    if (kind != 45) {
                                        if (kind == 66) {
                                            line.usedWidth += mixedWidth;
                                            appendRun(line, word, mixedBreak);
                                            int lineAvailable = line.available;
                                            int lineUsed = line.usedWidth;
                                            line.usedWidth = lineAvailable - lineUsed + lineUsed;
                                            return false;
                                        }
                                    } else if (charWidth != 0) {
                                        int withHyphen = this.layoutMetrics.hyphenWidth + mixedWidth;
                                        if (withHyphen <= lineLimit) {
                                            line.usedWidth = withHyphen + line.usedWidth;
                                            appendRun(line, word, mixedBreak);
                                            appendChar(line, '-', this.layoutMetrics.hyphenWidth, -2);
                                            int lineAvailable = line.available;
                                            int lineUsed = line.usedWidth;
                                            line.usedWidth = lineAvailable - lineUsed + lineUsed;
                                            return false;
                                        }
                                    }
                                }
                            } while (mixedBreak != 1);
                        }
                        word.textPtr = word.chunkStart;
                        int syllableWidth = wordWidth;
                        int syllableBreak;
                        do {
                            syllableBreak = word.textPtr - 1;
                            word.textPtr = syllableBreak;
                            syllableWidth -= word.intsD[syllableBreak];
                            if (word.bytes[syllableBreak] == 48) {
                                int withHyphen = this.layoutMetrics.hyphenWidth + syllableWidth;
                                if (withHyphen <= line.available) {
                                    line.usedWidth = withHyphen + line.usedWidth;
                                    appendRun(line, word, syllableBreak);
                                    appendChar(line, '-', this.layoutMetrics.hyphenWidth, -2);
                                    int lineAvailable = line.available;
                                    int lineUsed = line.usedWidth;
                                    line.usedWidth = lineAvailable - lineUsed + lineUsed;
                                    return false;
                                }
                            }
                        } while (syllableBreak != 1);
                    }
                    word.textPtr = word.chunkStart;
                    int cut;
                    int withHyphen;
                    do {
                        cut = word.textPtr - 1;
                        word.textPtr = cut;
                        wordWidth -= word.intsD[cut];
                        withHyphen = this.layoutMetrics.hyphenWidth + wordWidth;
                    } while (withHyphen > line.available && cut != 1);
                    line.usedWidth = withHyphen + line.usedWidth;
                    appendRun(line, word, cut);
                    appendChar(line, '-', this.layoutMetrics.hyphenWidth, -2);
                    int lineAvailable = line.available;
                    int lineUsed = line.usedWidth;
                    line.usedWidth = lineAvailable - lineUsed + lineUsed;
                    return false;
                }
            }
            line.usedWidth += wordWidth;
            appendRun(line, word, word.chunkStart);
            return false;
        }
        int gap = this.layoutMetrics.spaceWidth;
        if ((line.flags[count - 1] & 0x100L) != 0L) {
            gap += gap;
        }
        int used = line.usedWidth;
        int start = used + gap;
        int available = line.available;
        if (start + wordWidth > available) {
            if (start < available && length > 3) {
                if ((word.anchor.intValue() & 1) == 0) {
                    tempState.count = word.anchor;
                    if (bookText.altBreaks) {
                        this.textShaper.findBreaksAlt(word.chars, word.bytes, word.chunkStart, tempState);
                    } else {
                        this.textShaper.findBreaks(word.chars, word.bytes, word.chunkStart, tempState);
                    }
                    word.anchor = tempState.count;
                }
                if (this.calculating) {
                    markBreaks(word);
                }
                int end = word.chunkStart;
                int trimmedWidth;
                boolean tryBreaks;
                int stop;
                if ((word.longs[end - 1] & 0x40000000000000L) != 0L) {
                    int spaces = 0;
                    for (int n = 0; n < line.count; n++) {
                        if (line.chars[n] == ' ') {
                            spaces++;
                        }
                    }
                    for (int n = end; n > 0; n--) {
                        if (CharClass.isWordChar(word.chars[n - 1])) {
                            end = n;
                            break;
                        }
                    }
                    if (end < word.chunkStart) {
                        trimmedWidth = wordWidth;
                        for (int n = end; n < word.chunkStart; n++) {
                            trimmedWidth -= word.intsD[n];
                        }
                    } else {
                        trimmedWidth = wordWidth;
                    }
                    if (end < 6) {
                        if (spaces >= 2) {
                            tryBreaks = false;
                        } else {
                            tryBreaks = true;
                        }
                    } else {
                        for (int n = 0; n < 3; n++) {
                            end--;
                            trimmedWidth -= word.intsD[end];
                        }
                        tryBreaks = true;
                    }
                    if (2 >= end) {
                        tryBreaks = false;
                    }
                    stop = 2;
                } else {
                    trimmedWidth = wordWidth;
                    tryBreaks = true;
                    stop = 1;
                }
                if ((word.longs[0] & 0x400000000L) != 0L && tryBreaks) {
                    word.textPtr = end;
                    int preferredWidth = trimmedWidth;
                    int preferredBreak;
                    do {
                        preferredBreak = word.textPtr - 1;
                        word.textPtr = preferredBreak;
                        preferredWidth -= word.intsD[preferredBreak];
                        if (preferredBreak != word.chunkStart - 1 && word.bytes[preferredBreak] == 68) {
                            int usedNow = line.usedWidth;
                            if (usedNow + preferredWidth + gap <= line.available) {
                                line.usedWidth = preferredWidth + gap + usedNow;
                                appendChar(line, ' ', gap, -1);
                                appendRun(line, word, word.textPtr);
                                int lineAvailable = line.available;
                                int lineUsed = line.usedWidth;
                                line.usedWidth = lineAvailable - lineUsed + lineUsed;
                                return false;
                            }
                        }
                    } while (preferredBreak != stop);
                    word.textPtr = end;
                    int mixedBreak;
                    do {
                        mixedBreak = word.textPtr - 1;
                        word.textPtr = mixedBreak;
                        int charWidth = word.intsD[mixedBreak];
                        trimmedWidth -= charWidth;
                        byte kind = word.bytes[mixedBreak];
                        if (kind != 45) {
                            if (kind == 66 && mixedBreak != word.chunkStart - 1) {
                                int usedNow = line.usedWidth;
                                if (usedNow + trimmedWidth + gap <= line.available) {
                                    line.usedWidth = trimmedWidth + gap + usedNow;
                                    appendChar(line, ' ', gap, -1);
                                    appendRun(line, word, word.textPtr);
                                    int lineAvailable = line.available;
                                    int lineUsed = line.usedWidth;
                                    line.usedWidth = lineAvailable - lineUsed + lineUsed;
                                    return false;
                                }
                            }
                        } else if (charWidth != 0) {
                            int usedNow = line.usedWidth;
                            int hyphen = this.layoutMetrics.hyphenWidth;
                            if (usedNow + trimmedWidth + gap + hyphen <= line.available) {
                                line.usedWidth = trimmedWidth + gap + hyphen + usedNow;
                                appendChar(line, ' ', gap, -1);
                                appendRun(line, word, word.textPtr);
                                appendChar(line, '-', this.layoutMetrics.hyphenWidth, -2);
                                int lineAvailable = line.available;
                                int lineUsed = line.usedWidth;
                                line.usedWidth = lineAvailable - lineUsed + lineUsed;
                                return false;
                            }
                        }
                    } while (mixedBreak != stop);
                } else {
                    word.textPtr = word.chunkStart;
                    int preferredWidth = wordWidth;
                    int preferredBreak;
                    int total;
                    do {
                        preferredBreak = word.textPtr - 1;
                        word.textPtr = preferredBreak;
                        preferredWidth -= word.intsD[preferredBreak];
                        total = word.chunkStart;
                        if (preferredBreak != total - 1 && word.bytes[preferredBreak] == 68) {
                            int usedNow = line.usedWidth;
                            if (usedNow + preferredWidth + gap <= line.available) {
                                line.usedWidth = preferredWidth + gap + usedNow;
                                appendChar(line, ' ', gap, -1);
                                appendRun(line, word, word.textPtr);
                                int lineAvailable = line.available;
                                int lineUsed = line.usedWidth;
                                line.usedWidth = lineAvailable - lineUsed + lineUsed;
                                return false;
                            }
                        }
                    } while (preferredBreak != stop);
                    word.textPtr = total;
                    int allowedBreak;
                    do {
                        allowedBreak = word.textPtr - 1;
                        word.textPtr = allowedBreak;
                        wordWidth -= word.intsD[allowedBreak];
                        if (allowedBreak != word.chunkStart - 1 && word.bytes[allowedBreak] == 66) {
                            int usedNow = line.usedWidth;
                            if (usedNow + wordWidth + gap <= line.available) {
                                line.usedWidth = wordWidth + gap + usedNow;
                                appendChar(line, ' ', gap, -1);
                                appendRun(line, word, word.textPtr);
                                int lineAvailable = line.available;
                                int lineUsed = line.usedWidth;
                                line.usedWidth = lineAvailable - lineUsed + lineUsed;
                                return false;
                            }
                        }
                    } while (allowedBreak != stop);
                }
            }
            int extra;
            if (line.count == 1 && line.chars[0] == '\u000f') {
                extra = expandColumn(state, line, false);
            } else {
                extra = 0;
            }
            if (mode != 2 || overflowCount < this.config.noteLines) {
                int needed = state.height + line.spaceBefore + line.maxAscent + line.maxDescent;
                int spacing = line.spacing;
                int total = needed + (spacing <= 0 ? 0 : spacing) + (mode == 2 && !state.rowStarted ? state.rowGap : 0);
                this.config.getClass();
                this.styleParams.getClass();
                if (total <= state.maxHeight + extra || state.lineIndex == 0) {
                    if (extra > 0) {
                        expandColumn(state, line, true);
                    }
                    int index = state.lineIndex;
                    finishLine(line, state, mode, width);
                    if (((LineSegment) state.items.get(index)).inTable) {
                        overflowCount++;
                    }
                    word.textPtr = word.chunkStart;
                    return false;
                }
            }
            if (line.inTable) {
                line.count = 0;
            } else {
                state.endPosition = line.startOffset;
            }
            return true;
        }
        line.usedWidth = wordWidth + gap + used;
        appendChar(line, ' ', gap, -1);
        appendRun(line, word, word.chunkStart);
        return false;
    }

    @Override
    public final void finalize() throws Throwable {
        while (timer.isBusy()) {}
        closeDocument();
        this.callback.getClass();
        QuotePositionUpdater[] holders = this.bitmapHolders;
        ResourceUtils.release(holders[0], null);
        ResourceUtils.release(holders[1], null);
        ResourceUtils.release(holders[2], null);
        super.finalize();
    }

    public final void recalcPages() {
        this.bookText.calcTime = System.currentTimeMillis();
        ArrayList pages = this.pageList;
        pages.clear();
        AbstractTextDecoder book = this.bookText;
        int textLength = book.length;
        boolean reflowable = book.reflowable;
        TokenContext context = this.stats;
        int i = 0;
        if (!reflowable) {
            for (; i < this.bookText.fixedPageCount(); i++) {
                int start = this.bookText.fixedPageStart(i);
                Entry entry = new Entry();
                entry.start = start;
                pages.add(entry);
                context.getClass();
            }
            AbstractTextDecoder target = this.bookText;
            long now = System.currentTimeMillis();
            AbstractTextDecoder source = this.bookText;
            target.calcTime = now - source.calcTime;
            source.pageCount = pages.size();
            return;
        }
        CleanupCallback table = this.styleTable;
        long noteFlags = ((long[]) table.values)[11] & 0xc01f0f7800000L | 0x800000000L;
        StyleParams style = this.styleParams;
        style.noteFlags = noteFlags;
        context.getClass();
        long[] values = (long[]) table.values;
        style.noteSize = values[11] & 3L;
        style.tableFlags = values[12];
        style.tableSize = values[0] & 0x1f000000000L;
        style.noteStyling = true;
        style.marginLeft = context.marginLeft;
        style.marginRight = context.marginRight;
        style.marginTop = context.marginTop;
        style.marginBottom = context.marginBottom;
        FieldWriter options = this.config;
        options.getClass();
        int min = Math.min(0, 0);
        int left = style.marginLeft;
        if (left < 0) {
            style.marginLeft = left * -1 * min / 100;
        }
        int top = style.marginTop;
        if (top < 0) {
            style.marginTop = top * -1 * min / 100;
        }
        int right = style.marginRight;
        if (right < 0) {
            style.marginRight = right * -1 * min / 100;
        }
        int bottom = style.marginBottom;
        if (bottom < 0) {
            style.marginBottom = bottom * -1 * min / 100;
        }
        int styleIndex = 0;
        int[] lineHeights;
        int[] spacings;
        LayoutMetrics metrics;
        while (true) {
            lineHeights = style.lineHeights;
            spacings = style.spacings;
            metrics = this.layoutMetrics;
            if (styleIndex >= 7) {
                break;
            }
            this.lineBuilder.track(-1L, (long) styleIndex << 24, this.stats, false);
            spacings[styleIndex] = context.lineSpacings[styleIndex];
            int ascent = metrics.ascent;
            int descent = metrics.descent;
            lineHeights[styleIndex] = ascent + descent;
            style.ascents[styleIndex] = ascent;
            style.descents[styleIndex] = descent;
            styleIndex++;
        }
        this.lineBuilder.track(-1L, 0L, this.stats, false);
        this.lastFlags = 0L;
        if (options.wide) {
            while (true) {
                int marginLeft = style.marginLeft;
                int marginRight = style.marginRight;
                if ((style.pageWidth = 0 - marginLeft - marginRight - 1) % (metrics.margin * 2) < 2) {
                    break;
                }
                marginLeft++;
                style.marginLeft = marginLeft;
                marginRight++;
                style.marginRight = marginRight;
            }
        }
        style.pageWidth = 0 - style.marginLeft - style.marginRight - 1;
        style.pageHeight = 0 - style.marginTop - style.marginBottom - 3;
        metrics.getClass();
        style.indentPercent = 20;
        int margin = metrics.margin;
        float bullet = style.bulletIndent = 4 * margin;
        float limit = style.pageWidth * 0.1F;
        if (bullet > limit) {
            style.bulletIndent = (int) limit;
        }
        boolean wide = options.wide;
        if (wide) {
            style.bulletIndent *= 2;
        }
        style.levelIndent = margin * (wide ? 4 : 3);
        style.marginSmall = 0;
        style.marginSmall = 1;
        style.marginMedium = 0;
        style.marginMedium = 1;
        style.marginLarge = 0;
        style.marginLarge = 1;
        if (options.autoFit && options.fitPending) {
            int[] sampleWidths = new int[256];
            char[] sample = "\u0428 .\u0430\u043d\u0433\u0439".toCharArray();
            this.glyphMetrics.measureRun(sample, 0, 7, sampleWidths, true);
            for (int n = 1; n < 7; n++) {
                sampleWidths[0] += sampleWidths[n];
            }
            float average = (float) sampleWidths[0] / 7 + 0.5F;
            int lineHeight = lineHeights[0];
            int fullLine = spacings[0] * lineHeight / 100 + lineHeight;
            int rows = (0 - style.marginTop - style.marginBottom) / fullLine;
            int charsPerLine = (int) ((0 - style.marginLeft - style.marginRight) / average);
            if (charsPerLine < 1) {
                charsPerLine = 1;
            }
            if (charsPerLine > 37 && (charsPerLine > 37 && charsPerLine <= 93)) {
                Math.pow(charsPerLine / 80.0F, -0.6);
            }
            options.fitPending = false;
        }
        this.calculating = true;
        ParseState2[][] layouts;
        for (int position = 0; position < textLength; position = layouts[0][0].endPosition) {
            Entry entry = new Entry();
            entry.start = position;
            pages.add(entry);
            if (options.activePagingMode == 3 && pages.size() > 64) {
                break;
            }
            if (options.activePagingMode == 2) {
                long elapsed = System.currentTimeMillis() - this.bookText.calcTime;
                if (pages.size() > 512 && elapsed > 24000L) {
                    options.activePagingMode = 3;
                    Log.e("calc pages interrupted", Long.toString(elapsed) + "/" + Integer.toString(pages.size()));
                }
            }
            calcCount++;
            int pageWidth = 0 - style.marginRight - style.marginLeft;
            int pageHeight = 0 - style.marginBottom - style.marginTop;
            layouts = this.columns;
            ParseState2 state = layouts[0][0];
            state.getClass();
            state.lineIndex = 0;
            ((LineSegment) state.items.get(0)).count = 0;
            state.maxHeight = pageHeight;
            state.padding.active = false;
            this.config.getClass();
            state.height = 0;
            state.offset = 0;
            state.rowStarted = false;
            state.rowGap = (int) (this.styleParams.lineHeights[0] * 0.6F);
            this.wordBuffer.anchor = 0;
            CharClassTable buffer = this.wordBuffer;
            buffer.chunkStart = 0;
            buffer.bytes[0] = 48;
            int end = this.bookText.length;
            boolean pendingBreak = false;
            int filled = 0;
            page: while (true) {
                if (position < end) {
                    AbstractTextDecoder source = this.bookText;
                    CharBuffer chars = this.glyphBufferB;
                    int stamp = this.lineState.count;
                    TokenContext tokens = this.stats;
                    filled = source.fillCharBuffer(position, chars, source.layoutFlags, stamp, tokens);
                    int idx = position - (~0xffff & position);
                    while (idx < filled) {
                        CharBuffer current = this.glyphBufferB;
                        char ch = ((char[]) current.primary)[idx];
                        if (ch != '\0') {
                            long flags = ((long[]) current.secondary)[idx];
                            if ((flags & 0x80000000000200L) == 0L) {
                                if ((flags & 0x8000L) != 0L) {
                                    CharClassTable word = this.wordBuffer;
                                    int length = word.chunkStart;
                                    if (length > 0) {
                                        long[] wordFlags = word.longs;
                                        length--;
                                        wordFlags[length] |= 0x40000000000000L;
                                        if (breakLine(word, state, pageWidth, 1)) {
                                            break page;
                                        }
                                        pendingBreak = true;
                                    }
                                    if (pendingBreak) {
                                        if (breakLine(this.wordBuffer, state, pageWidth, 1)) {
                                            break page;
                                        }
                                        pendingBreak = false;
                                    }
                                }
                                if (ch == ' ') {
                                    CharClassTable word = this.wordBuffer;
                                    if (word.chunkStart != 0) {
                                        if (breakLine(word, state, pageWidth, 1)) {
                                            break page;
                                        }
                                        pendingBreak = true;
                                    }
                                } else if ('\u00ad' != ch) {
                                    if ('\u0301' == ch && this.wordBuffer.chunkStart > 0) {
                                        this.config.getClass();
                                    }
                                    CharClassTable word = this.wordBuffer;
                                    char[] wordChars = word.chars;
                                    int length = word.chunkStart;
                                    wordChars[length] = ch;
                                    word.longs[length] = ((long[]) this.glyphBufferB.secondary)[idx];
                                    word.intsA[length] = position;
                                    int next = length + 1;
                                    word.chunkStart = next;
                                    word.bytes[next] = 48;
                                    if (next >= 384) {
                                        word.anchor = word.anchor.intValue() | 2;
                                        if (breakLine(this.wordBuffer, state, pageWidth, 1)) {
                                            break page;
                                        }
                                        CharClassTable again = this.wordBuffer;
                                        again.anchor = again.anchor.intValue() & ~2;
                                        pendingBreak = true;
                                    }
                                } else {
                                    CharClassTable word = this.wordBuffer;
                                    word.bytes[word.chunkStart] = 45;
                                }
                            }
                        }
                        idx++;
                        position++;
                    }
                    continue;
                }
                CharClassTable word = this.wordBuffer;
                if (word.chunkStart > 0) {
                    breakLine(word, state, pageWidth, 1);
                }
                breakLine(this.wordBuffer, state, pageWidth, 1);
                int lineIndex = state.lineIndex;
                int lastPosition;
                if (lineIndex > 0) {
                    ArrayList items = state.items;
                    lineIndex--;
                    int n = ((LineSegment) items.get(lineIndex)).count;
                    lastPosition = -1;
                    while (true) {
                        int prev = n - 1;
                        if (n <= 0) {
                            break;
                        }
                        lastPosition = ((LineSegment) state.items.get(state.lineIndex - 1)).positions[prev];
                        if (lastPosition >= 0) {
                            break;
                        }
                        n = prev;
                    }
                } else {
                    lastPosition = -1;
                }
                if (lastPosition >= 0) {
                    int lastChar = end - 1;
                    while (--filled > 0) {
                        char ch = ((char[]) this.glyphBufferB.primary)[filled];
                        if (ch > ' ' || ch == '\u0003' || ch == '\u000f') {
                            break;
                        }
                        lastChar--;
                    }
                    if (lastChar == lastPosition) {
                        state.endPosition = end;
                        break;
                    }
                    lastPosition++;
                    state.endPosition = lastPosition;
                    break;
                }
                state.endPosition = end;
                break;
            }
        }
        if (options.activePagingMode == 3) {
            if (pages.size() < 4) {
                if (options.autoFit) {
                    options.fitPending = true;
                }
            } else {
                int average = (((Entry) StringUtils.getFromEnd(1, pages)).start - ((Entry) pages.get(1)).start)
                        / (pages.size() - 2);
            }
        }
        this.calculating = false;
        AbstractTextDecoder target = this.bookText;
        long now = System.currentTimeMillis();
        AbstractTextDecoder source = this.bookText;
        target.calcTime = now - source.calcTime;
        source.pageCount = pages.size();
        Log.e("last open/calc time", Long.toString(PagedFileReader.totalBytes + PagedFileReader.totalCount) + "/"
                + Long.toString(this.bookText.calcTime));
        int index = this.currentPage = mapPageIndex(this.currentPage);
        if (options.activePagingMode == 2) {
            this.currentPage = ((Entry) pages.get(index)).start;
        } else {
            pages.clear();
        }
    }

    public final void measureRun(CharClassTable word, ParseState2 state, int width, int mode, boolean hyphenate) {
        int i = 0;
        boolean inCjk = false;
        int cjkStart = 0;
        int cjkEnd = 0;
        boolean hasCjk = false;
        long[] flags;
        char[] chars;
        // Runs of CJK characters share the style of their first character
        while (true) {
            int length = word.chunkStart;
            flags = word.longs;
            chars = word.chars;
            if (i >= length) {
                break;
            }
            if (inCjk) {
                if (!CharClass.isCjk(chars[i])) {
                    cjkEnd = i - 1;
                } else if (i == word.chunkStart - 1) {
                    cjkEnd = i;
                }
                if (cjkStart != cjkEnd) {
                    for (int n = cjkStart + 1; n <= cjkEnd; n++) {
                        flags[n] = (flags[n] & ~0x1c01f8f788197fL) | flags[cjkStart] & 0x1c01f8f788197fL;
                    }
                    inCjk = false;
                }
            } else if (CharClass.isCjk(chars[i])) {
                cjkStart = i;
                cjkEnd = cjkStart;
                inCjk = true;
                hasCjk = true;
            }
            i++;
        }
        int runStart = 0;
        int last = 0;
        int index = 0;
        TextMeasurer measurer;
        IntRect box;
        int[] positions;
        int[] ascents;
        int[] widths;
        int[] descents;
        FieldWriter options;
        LayoutMetrics metrics;
        while (true) {
            int length = word.chunkStart;
            options = this.config;
            measurer = this.glyphMetrics;
            box = this.pageBox;
            metrics = this.layoutMetrics;
            positions = word.intsA;
            ascents = word.intsC;
            descents = word.intsB;
            widths = word.intsD;
            if (index >= length) {
                break;
            }
            long style = flags[index] & 0xc0008f780095bL;
            long previous = this.lastFlags;
            int current;
            if (style != (previous & 0xc0008f780095bL)) {
                if (last >= runStart && index != 0) {
                    if ((previous & 0x800L) != 0L) {
                        for (int n = 0; n < last - runStart + 1; n++) {
                            int at = runStart + n;
                            char ch = chars[at];
                            if (ch == '\u0003') {
                                int lineIndex = state.lineIndex;
                                placeImage(word, at, state, width, mode);
                                widths[at] = box.width;
                                descents[at] = box.height;
                                ascents[at] = 0;
                            } else if (ch == '\u000f') {
                                if (mode == 2) {
                                    widths[at] = 0;
                                    descents[at] = 2;
                                } else {
                                    widths[at] = width;
                                    descents[at] = resolveLink(positions[at], width);
                                }
                                ascents[at] = 2;
                            }
                        }
                        current = index;
                    } else {
                        current = index;
                        int runLength = last - runStart + 1;
                        if (hasCjk) {
                            measurer.measureComplexRun(word.chars, runStart, runLength, widths, hyphenate);
                        } else if (metrics.fontHandle == 0L) {
                            for (int n = 0; n < runLength; n++) {
                                int at = runStart + n;
                                char ch = chars[at];
                                char cached = measurer.widthCache[ch];
                                if (cached == '\uffff') {
                                    char[] single = measurer.charBuffer;
                                    single[0] = ch;
                                    Paint paint = measurer.paint;
                                    float[] result = measurer.widthBuffer;
                                    paint.getTextWidths(single, 0, 1, result);
                                    int measured = (int) result[0];
                                    measurer.widthCache[ch] = (char) measured;
                                    widths[at] = measured;
                                } else {
                                    widths[at] = cached;
                                }
                            }
                        } else {
                            measurer.measureRun(word.chars, runStart, runLength, widths, hyphenate);
                        }
                        long runFlags = this.lastFlags;
                        if ((runFlags & 0x800000L) != 0L && (flags[current] & 0x800000L) == 0L) {
                            widths[last] += options.imageZoom;
                        }
                        if ((runFlags & 0x100L) != 0L) {
                            for (int n = 0; n < runLength; n++) {
                                int at = runStart + n;
                                ascents[at] = metrics.ascent;
                                descents[at] = metrics.descent;
                                widths[at] += metrics.spaceWidth;
                            }
                        } else {
                            for (int n = 0; n < runLength; n++) {
                                int at = runStart + n;
                                ascents[at] = metrics.ascent;
                                descents[at] = metrics.descent;
                            }
                        }
                    }
                } else {
                    current = index;
                }
                int kerning = metrics.kerning;
                long trackedFlags = this.lastFlags;
                long nextFlags = flags[current];
                this.lineBuilder.track(trackedFlags, nextFlags, this.stats, true);
                this.lastFlags = flags[current];
                if (current != 0 && kerning != 0 && metrics.kerning != 0) {
                    widths[last] += kerning;
                }
                runStart = current;
            } else {
                current = index;
            }
            index = current + 1;
            last = current;
        }
        if (last >= runStart) {
            if ((this.lastFlags & 0x800L) != 0L) {
                for (int n = 0; n < last - runStart + 1; n++) {
                    int at = runStart + n;
                    char ch = chars[at];
                    if (ch == '\u0003') {
                        int lineIndex = state.lineIndex;
                        placeImage(word, at, state, width, mode);
                        widths[at] = box.width;
                        descents[at] = box.height;
                        ascents[at] = 0;
                    } else if (ch == '\u000f') {
                        if (mode == 2) {
                            widths[at] = 0;
                            descents[at] = 2;
                        } else {
                            widths[at] = width;
                            descents[at] = resolveLink(positions[at], width);
                        }
                        ascents[at] = 2;
                    }
                }
            } else {
                int runLength = last - runStart + 1;
                if (hasCjk) {
                    measurer.measureComplexRun(word.chars, runStart, runLength, widths, hyphenate);
                } else if (metrics.fontHandle == 0L) {
                    for (int n = 0; n < runLength; n++) {
                        int at = runStart + n;
                        char ch = chars[at];
                        char cached = measurer.widthCache[ch];
                        if (cached == '\uffff') {
                            char[] single = measurer.charBuffer;
                            single[0] = ch;
                            Paint paint = measurer.paint;
                            float[] result = measurer.widthBuffer;
                            paint.getTextWidths(single, 0, 1, result);
                            int measured = (int) result[0];
                            measurer.widthCache[ch] = (char) measured;
                            widths[at] = measured;
                        } else {
                            widths[at] = cached;
                        }
                    }
                } else {
                    measurer.measureRun(word.chars, runStart, runLength, widths, hyphenate);
                }
                if ((this.lastFlags & 0x100L) != 0L) {
                    for (int n = 0; n < runLength; n++) {
                        int at = runStart + n;
                        ascents[at] = metrics.ascent;
                        descents[at] = metrics.descent;
                        widths[at] += metrics.spaceWidth;
                    }
                } else {
                    for (int n = 0; n < runLength; n++) {
                        int at = runStart + n;
                        ascents[at] = metrics.ascent;
                        descents[at] = metrics.descent;
                    }
                }
            }
            int kerning = metrics.kerning;
            if (kerning != 0 && (word.chunkStart != 1 || chars[0] >= ' ')) {
                widths[last] += kerning;
            }
            if ((this.lastFlags & 0x800000L) != 0L) {
                widths[last] += options.imageZoom;
            }
        }
    }

    public final void closeDocument() {
        config.getClass();
        if (workState.getCount() != 3) {
            return;
        }
        releaseResources();
        timer.sendEvent(1, 1);
    }

    public final void releaseResources() {
        DualLockCounter counter;
        while (true) {
            counter = this.workState;
            if (counter.getCount() >= 3) {
                break;
            }
            counter.increment();
        }
        while (counter.getCount() > 3) {
            counter.decrement();
        }
        counter.decrement();
        counter.decrement();
        bookText = null;
        CharBuffer holders = this.glyphBuffers;
        QuotePositionUpdater[] images = (QuotePositionUpdater[]) holders.secondary;
        Bitmap first = (Bitmap) images[0].bitmap;
        if (first != null || images[1].bitmap != null) {
            if (first != null) {
                first.recycle();
            }
            images[0].bitmap = null;
            Bitmap second = (Bitmap) images[1].bitmap;
            if (second != null) {
                second.recycle();
            }
            images[1].bitmap = null;
            System.gc();
        }
        String[] names = (String[]) holders.primary;
        names[1] = null;
        names[0] = null;
        counter.decrement();
    }

    public final int saveDebugDump(String name) {
        AbstractTextDecoder book = this.bookText;
        int found = book.source.indexOfName(name);
        int result = 2;
        int status;
        if (found < 0) {
            status = 2;
        } else {
            status = 1;
        }
        if (status != 2) {
            TempFileWriter file = new TempFileWriter(0);
            if (file.open(1, name + "_taldeb.f") == 0) {
                String header = "\ufeff" + book.source.describe() + "\n\r";
                byte[] bytes;
                try {
                    bytes = header.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    bytes = null;
                }
                file.write(bytes);
                String dump = book.source.toString() + book.toString();
                try {
                    bytes = dump.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                file.write(bytes);
                String timeLine = "\n\rCalculation page time: " + book.calcTime;
                try {
                    bytes = timeLine.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                file.write(bytes);
                String countLine = "\n\rCalculation page count: " + book.pageCount;
                try {
                    bytes = countLine.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                file.write(bytes);
                if (book.title != null) {
                    String titleLine = StringJoin.join(new StringBuilder("\n\rTitle: \""), book.title, "\"");
                    try {
                        bytes = titleLine.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    file.write(bytes);
                }
                ArrayList authors = book.tokens;
                if (authors.size() > 0) {
                    String authorLine = "\n\rAuthors: ";
                    for (int n = 0; n < authors.size(); n++) {
                        authorLine = StringJoin.join(FragmentHelper.builderOf(authorLine, "\""), (String) authors.get(n), "\" ");
                    }
                    try {
                        bytes = authorLine.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    file.write(bytes);
                }
                ArrayList genres = book.markers;
                if (genres.size() > 0) {
                    String genreLine = "\n\rGenres: ";
                    for (int n = 0; n < genres.size(); n++) {
                        genreLine = StringJoin.join(FragmentHelper.builderOf(genreLine, "\""), (String) genres.get(n), "\" ");
                    }
                    try {
                        bytes = genreLine.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    file.write(bytes);
                }
                ArrayList series = book.stack;
                if (series.size() > 0) {
                    String seriesLine = "\n\rSeries: ";
                    for (int n = 0; n < series.size(); n++) {
                        seriesLine = StringJoin.join(FragmentHelper.builderOf(seriesLine, "\""), (String) series.get(n), "\" ");
                    }
                    String seriesText = StringUtils.trimTail(seriesLine, "\n\r");
                    try {
                        bytes = seriesText.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    file.write(bytes);
                }
                ArrayList refs = book.refs;
                if (refs.size() > 0) {
                    try {
                        bytes = "\n\rLinks:".getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    file.write(bytes);
                    for (int n = 0; n < refs.size(); n++) {
                        String linkLine = "\n\r" + ((GroupEntry) refs.get(n)).toString();
                        try {
                            bytes = linkLine.getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        file.write(bytes);
                    }
                }
                ArrayList images = book.namedRefs;
                if (images.size() > 0) {
                    try {
                        bytes = "\n\r\n\rImages:".getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    file.write(bytes);
                    for (int n = 0; n < images.size(); n++) {
                        String imageLine = "\n\r" + ((NamedRef) images.get(n)).toString();
                        try {
                            bytes = imageLine.getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        file.write(bytes);
                    }
                }
                ArrayList tables = book.frames;
                if (tables.size() > 0) {
                    try {
                        bytes = "\n\r\n\rTables:".getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    file.write(bytes);
                    for (int n = 0; n < tables.size(); n++) {
                        String tableLine = "\n\r" + ((FrameState) tables.get(n)).toString();
                        try {
                            bytes = tableLine.getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        file.write(bytes);
                    }
                }
                ArrayList contents = book.runs;
                if (contents.size() > 0) {
                    try {
                        bytes = "\n\r\n\rContent:".getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    file.write(bytes);
                    for (int n = 0; n < contents.size(); n++) {
                        String contentLine = "\n\r" + ((ContentEntry) contents.get(n)).toString();
                        try {
                            bytes = contentLine.getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        file.write(bytes);
                    }
                }
                int n = 0;
                while (true) {
                    ArrayList lines = book.lines;
                    if (n >= lines.size()) {
                        break;
                    }
                    String elementLine = "\n\r\n\r" + ((ElementInfo) lines.get(n)).toString() + "\n\r";
                    try {
                        bytes = elementLine.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    file.write(bytes);
                    book.loadLine((ElementInfo) lines.get(n));
                    String elementText = String.copyValueOf((char[]) book.buffer.data, 0,
                            ((ElementInfo) lines.get(n)).textLength);
                    try {
                        bytes = elementText.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    file.write(bytes);
                    n++;
                }
                file.close();
                result = status;
            }
            status = result;
        }
        workState.decrement();
        return status;
    }

    public final int searchText(String query) {
        AbstractTextDecoder book = this.bookText;
        ArrayList results = book.pending;
        results.clear();
        int result;
        if (query == null || book.length < 1) {
            result = 1;
        } else {
            StringBuilder pattern = new StringBuilder(query);
            int patternLength = pattern.length();
            result = 2;
            if (patternLength < 32) {
                int offset = 0;
                int significant = 0;
                for (int i = 0; i < pattern.length(); i++) {
                    char ch = pattern.charAt(i);
                    if (ch == '?') {
                        pattern.setCharAt(i, '\b');
                    } else {
                        if (CharClass.isWordChar(ch)) {
                            pattern.setCharAt(i, Character.toLowerCase(ch));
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
                                    pattern.setCharAt(i, '.');
                                    break;
                                default:
                                    pattern.setCharAt(i, ' ');
                                    continue;
                            }
                        }
                        significant++;
                    }
                }
                if (significant >= 2) {
                    int last = pattern.length() - 1;
                    char lastChar = pattern.charAt(last);
                    char[] ring = new char[32];
                    int[] positions = new int[32];
                    int lineIndex = book.findLineIndex(0);
                    ArrayList lines = book.lines;
                    ElementInfo element = (ElementInfo) lines.get(lineIndex);
                    book.loadLine(element);
                    int skip = 0 - element.textOffset;
                    boolean hidden = false;
                    TextBuffer buffer;
                    while (true) {
                        buffer = book.buffer;
                        if (offset >= skip) {
                            break;
                        }
                        char c = ((char[]) buffer.data)[offset];
                        if (c < ' ') {
                            if (c != '\u0001' && c != '\u0002') {
                                if (c != '\u0003' && c != '\u0004') {
                                    if (c == '\u000e') {
                                        hidden = true;
                                    } else if (c == '\u000f') {
                                        hidden = false;
                                    }
                                } else {
                                    hidden = false;
                                }
                            } else {
                                hidden = true;
                            }
                        }
                        offset++;
                    }
                    result = 2;
                    int written = 0;
                    while (true) {
                        if (offset == 0 && Character.getType(ring[written - 1 & 0x1f]) != 12) {
                            int slot = written & 0x1f;
                            ring[slot] = ' ';
                            positions[slot] = element.textOffset + offset;
                            written++;
                        }
                        for (; offset < buffer.length; offset++) {
                            char c = ((char[]) buffer.data)[offset];
                            if (c < ' ') {
                                if (c == '\u0001' || c == '\u0002') {
                                    hidden = true;
                                    continue;
                                }
                                if (c == '\u0003' || c == '\u0004') {
                                    hidden = false;
                                    continue;
                                }
                                if (c != '\u0007') {
                                    if (c != '\u000b') {
                                        if (c == '\f') {
                                            hidden = false;
                                            continue;
                                        }
                                        if (c != '\u000e') {
                                            if (c != '\u000f') {
                                                continue;
                                            }
                                            hidden = false;
                                            continue;
                                        }
                                    }
                                    hidden = true;
                                    continue;
                                }
                                c = ' ';
                            } else if ((c & 0xfc00) == 58368 || hidden) {
                                continue;
                            }
                            char folded;
                            if (CharClass.isAlphanumeric(c)) {
                                folded = Character.toLowerCase(c);
                            } else {
                                switch (Character.getType((int) c)) {
                                    case 20:
                                    case 21:
                                    case 22:
                                    case 24:
                                    case 25:
                                    case 26:
                                    case 29:
                                    case 30:
                                        folded = '.';
                                        break;
                                    default:
                                        if (Character.getType(c) != 12 || Character.getType(ring[written - 1 & 0x1f]) == 12) {
                                            continue;
                                        }
                                        folded = ' ';
                                        break;
                                }
                            }
                            int slot = written & 0x1f;
                            ring[slot] = folded;
                            positions[slot] = element.textOffset + offset;
                            if (folded == lastChar) {
                                for (int back = 1; back <= last; back++) {
                                    int from = written - back & 0x1f;
                                    char seen = ring[from];
                                    int at = last - back;
                                    if (seen != pattern.charAt(at) && pattern.charAt(at) != '\b') {
                                        break;
                                    }
                                    if (back == last) {
                                        SpanRange span = new SpanRange(1);
                                        int spanStart = positions[from];
                                        span.position = spanStart;
                                        span.end = positions[slot];
                                        int base = element.textOffset;
                                        if (spanStart >= base) {
                                            book.breakLines(span, base, lineIndex, lineIndex);
                                        } else {
                                            book.breakLines(span, 0, book.findLineIndex(spanStart), lineIndex);
                                        }
                                        results.add(span);
                                        result = 1;
                                    }
                                }
                            }
                            written++;
                        }
                        lineIndex++;
                        if (lineIndex == lines.size()) {
                            break;
                        }
                        element = (ElementInfo) lines.get(lineIndex);
                        book.loadLine(element);
                        offset = 0;
                    }
                }
            }
        }
        lineState.count++;
        workState.decrement();
        return result;
    }

    public final int mapPageIndex(int position) {
        if (config.activePagingMode == 2) {
            int fallback = 0;
            int i = 0;
            ArrayList pages;
            while (true) {
                pages = this.pageList;
                if (i >= pages.size()) {
                    break;
                }
                if (((Entry) pages.get(i)).start == position) {
                    return i;
                }
                if (((Entry) pages.get(i)).start > position) {
                    return i > 0 ? i - 1 : fallback;
                }
                i++;
            }
            position = pages.size() - 1;
            return position;
        }
        return position;
    }

    public final void placeImage(CharClassTable word, int index, ParseState2 state, int width, int mode) {
        int position = word.intsA[index];
        StyleParams style = this.styleParams;
        int[] ascents = style.ascents;
        long[] flags = word.longs;
        long value = flags[index];
        int ascent = ascents[(int) ((0x7000000L & value) >> 24)];
        int minimum = ascent < 2 ? 2 : ascent;
        int maxHeight = style.pageHeight - minimum;
        int maxWidth = style.pageWidth;
        if (maxWidth > width) {
            maxWidth = width;
        }
        if (mode == 2) {
            maxHeight >>= 4;
        }
        flags[index] = value & ~0x1f000800000L;
        String id = this.bookText.readReference(position, 2);
        NamedRef image;
        if (id != null && !":".contentEquals(id)) {
            image = this.bookText.getNamedRef(id);
        } else {
            image = null;
        }
        IntRect box = this.pageBox;
        if (image != null && image.state != 255) {
            if (image.needsLoad) {
                AbstractTextDecoder book = this.bookText;
                CharBuffer holders = this.glyphBuffers;
                holders.getClass();
                CharBuffer.applyStyle(image, book);
                AbstractTextDecoder current = this.bookText;
                boolean reflowable = current.reflowable;
                ArrayList images = current.namedRefs;
                if (reflowable) {
                    holders.setPropertyList(6, images);
                } else {
                    holders.setPropertyList(2, images);
                }
                holders.attachHeader(image);
            }
            if (image.width != -1) {
                image.lastUsed = System.currentTimeMillis();
                box.srcHeight = image.height;
                box.srcWidth = image.width;
                flags[index] |= 0x800000L;
            }
        }
        if ((0x800000L & flags[index]) != 0L) {
            box.height = box.srcHeight;
            box.width = box.srcWidth;
            int shift = 0;
            while (true) {
                int height = box.height;
                if (height <= maxHeight && box.width <= maxWidth || shift >= 31) {
                    if ((flags[index] & 0x200000000000L) != 0L) {
                        while (true) {
                            int currentHeight = box.height;
                            if (currentHeight >= maxHeight) {
                                break;
                            }
                            int currentWidth = box.width;
                            if (currentWidth >= maxWidth) {
                                break;
                            }
                            box.height = currentHeight << 1;
                            box.width = currentWidth << 1;
                            if (shift > 0) {
                                shift--;
                            }
                        }
                    } else {
                        int zoom = this.config.imageZoom;
                        if (zoom > 1) {
                            int steps = zoom - 1;
                            while (true) {
                                int currentHeight = box.height;
                                if (currentHeight >= maxHeight) {
                                    break;
                                }
                                int currentWidth = box.width;
                                if (currentWidth >= maxWidth || steps <= 0) {
                                    break;
                                }
                                box.height = currentHeight << 1;
                                box.width = currentWidth << 1;
                                if (shift > 0) {
                                    shift--;
                                }
                                steps--;
                            }
                        }
                    }
                    int scaledHeight = box.height;
                    if (scaledHeight > maxHeight || box.width > maxWidth || shift > 0) {
                        float scale = Math.min((float) maxHeight / scaledHeight, (float) maxWidth / box.width);
                        box.height = (int) (box.height * scale);
                        box.width = (int) (box.width * scale);
                    }
                    if (shift <= 30) {
                        flags[index] = (long) shift << 36 | flags[index];
                        Padding padding = state.padding;
                        if (padding.active && mode == 1 && padding.width + box.width >= width) {
                            LineSegment line = (LineSegment) state.items.get(state.lineIndex);
                            if (line.count > 0) {
                                applyPadding(state, line);
                            } else {
                                applyPadding(state, null);
                            }
                        }
                        return;
                    }
                    flags[index] &= ~0x800000L;
                    break;
                }
                box.height = height >> 1;
                box.width >>= 1;
                shift++;
            }
        }
        box.height = 16;
        box.width = 16;
    }

    public final synchronized int getPageStart(int index) {
        if (workState.getCount() == 3 && index >= 0 && index < bookText.lines.size()) {
            return ((ElementInfo) bookText.lines.get(index)).firstPage;
        }
        return -1;
    }

    public final synchronized int getPageEnd(int index) {
        if (workState.getCount() == 3 && index >= 0 && index < bookText.lines.size()) {
            return ((ElementInfo) bookText.lines.get(index)).textOffset;
        }
        return -1;
    }

    public final int resolveLink(int position, int width) {
        String ref = bookText.readReference(position, 4);
        if (ref == null) {
            return 3;
        }
        int colon = ref.indexOf(58);
        if (colon == -1) {
            return 3;
        }
        String rowPart = ref.substring(colon + 1);
        int cell = 0;
        int tableIndex = ColorResources.parseIntRadix(10, ref.substring(0, colon));
        int rowIndex = ColorResources.parseIntRadix(10, rowPart);
        FrameState table = bookText.findFrame(tableIndex);
        int maxHeight = this.styleParams.pageHeight - 2;
        if (table != null) {
            if (((TableRow) table.rows.get(rowIndex)).stamp != lineState.count) {
                ((TableRow) table.rows.get(rowIndex)).cellCount = ((TableRow) table.rows.get(rowIndex)).cells.size();
                if (((TableRow) table.rows.get(rowIndex)).layouts == null) {
                    TableRow row = (TableRow) table.rows.get(rowIndex);
                    ArrayList cells = row.cells;
                    row.layouts = new ParseState2[row.layoutCount = cells.size()];
                    for (int i = 0; i < row.layoutCount; i++) {
                        if (((TableCell) cells.get(i)).start >= 0) {
                            row.layouts[i] = new ParseState2();
                            ParseState2.reset(row.layouts[i]);
                        }
                    }
                }
                ((TableRow) table.rows.get(rowIndex)).height = 2;
                int remaining = width - (((TableRow) table.rows.get(rowIndex)).cells.size()
                        - ((TableRow) table.rows.get(rowIndex)).cellCount) * 3;
                ((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(0)).getClass();
                // Share the width evenly; spanned cells give theirs to the cell on the left
                for (int i = 0; i < ((TableRow) table.rows.get(rowIndex)).cellCount; i++) {
                    ((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(i)).width =
                            remaining / (((TableRow) table.rows.get(rowIndex)).cellCount - i);
                    ((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(i)).getClass();
                    int cellWidth = ((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(i)).width;
                    remaining -= ((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(i)).width;
                    if (((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(i)).start == -1) {
                        for (int j = i - 1; j >= 0; j--) {
                            if (((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(j)).start != -1) {
                                ((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(j)).width +=
                                        ((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(i)).width;
                                break;
                            }
                        }
                        ((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(i)).width = 0;
                        ((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(i)).getClass();
                    }
                }
                for (; cell < ((TableRow) table.rows.get(rowIndex)).cellCount; cell++) {
                    if (((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(cell)).start != -1) {
                        if (((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(cell)).start < 0) {
                            ((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(cell)).height = 2;
                        } else {
                            TableCell current = (TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(cell);
                            layoutRange(((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(cell)).width
                                            - (layoutMetrics.margin << 1), maxHeight,
                                    ((TableRow) table.rows.get(rowIndex)).layouts[cell],
                                    ((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(cell)).start,
                                    ((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(cell)).end);
                            current.getClass();
                            ((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(cell)).height =
                                    ((TableRow) table.rows.get(rowIndex)).layouts[cell].height;
                        }
                        if (((TableRow) table.rows.get(rowIndex)).height
                                < ((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(cell)).height) {
                            ((TableRow) table.rows.get(rowIndex)).height =
                                    ((TableCell) ((TableRow) table.rows.get(rowIndex)).cells.get(cell)).height;
                        }
                    }
                }
                ((TableRow) table.rows.get(rowIndex)).stamp = lineState.count;
            }
            return ((TableRow) table.rows.get(rowIndex)).height;
        }
        return 3;
    }

    public final int openBook(String path, ScrollSettings scrollSettings) {
        String current = path;
        int separator = path.indexOf(1);
        String rest;
        if (separator == -1) {
            rest = "";
        } else {
            current = path.substring(0, separator);
            rest = path.substring(separator + 1);
        }
        scrollSettings.getClass();
        FileArchiveSource archive = new FileArchiveSource();
        PagedFileReader reader = archive;
        archive.file = null;
        PagedFileReader.totalBytes = System.currentTimeMillis();
        int error = archive.setup(current, null, null);
        while (reader.length >= 1 && error == 0) {
            int dot = current.lastIndexOf(46);
            String extension;
            if (dot == -1) {
                extension = null;
            } else {
                extension = current.substring(dot);
                if (reader.label.contentEquals("decrypt")) {
                    FragmentHelper.assertNullObject(reader);
                    throw null;
                }
            }
            int nextSeparator = rest.indexOf(1);
            if (nextSeparator == -1) {
                current = rest;
                rest = "";
            } else {
                current = rest.substring(0, nextSeparator);
                rest = rest.substring(nextSeparator + 1);
            }
            ArrayList entries = new ArrayList<>(0);
            entries.clear();
            int size = reader.length;
            byte[] entryName = new byte[256];
            int i = 0;
            while (true) {
                int kind;
                if (i < 16) {
                    if (reader.getByte(i) != 80 || reader.getByte(i + 1) != 75) {
                        i++;
                        continue;
                    }
                    byte[] central = new byte[46];
                    byte[] local = new byte[30];
                    byte[] extra = new byte[20];
                    if (size >= 16) {
                        int window = 65551;
                        if (size < 65551) {
                            window = size;
                        }
                        int limit = size - window;
                        size -= 16;
                        int directory;
                        // Look for the end of central directory record
                        while (true) {
                            if (size <= limit) {
                                directory = -1;
                                break;
                            }
                            if (reader.getByte(size) == 80 && reader.getByte(size + 1) == 75
                                    && reader.getByte(size + 2) == 5 && reader.getByte(size + 3) == 6) {
                                directory = reader.getByte(size + 16) & 0xff | (reader.getByte(size + 17) & 0xff) << 8
                                        | (reader.getByte(size + 18) & 0xff) << 16
                                        | (reader.getByte(size + 19) & 0xff) << 24;
                                limit = size;
                                break;
                            }
                            size--;
                        }
                        if (directory != -1) {
                            reader.position = directory;
                            kind = 2;
                            int found = 0;
                            while (true) {
                                int position = reader.position;
                                if (position < limit) {
                                    reader.readRange(central, position, 46);
                                    int nameStart = reader.position + 46;
                                    reader.position = nameStart;
                                    long signature = (central[0] & 0xff) + ((central[1] & 0xff) << 8)
                                            + ((central[2] & 0xff) << 16) + ((central[3] & 0xff) << 24);
                                    char generalFlags = (char) ((central[8] & 0xff) + ((central[9] & 0xff) << 8));
                                    char method = (char) ((central[10] & 0xff) + ((central[11] & 0xff) << 8));
                                    long compressed = (central[20] & 0xff) + ((central[21] & 0xff) << 8)
                                            + ((central[22] & 0xff) << 16) + ((central[23] & 0xff) << 24);
                                    long uncompressed = (central[24] & 0xff) + ((central[25] & 0xff) << 8)
                                            + ((central[26] & 0xff) << 16) + ((central[27] & 0xff) << 24);
                                    char nameLength = (char) ((central[28] & 0xff) + ((central[29] & 0xff) << 8));
                                    char extraLength = (char) ((central[30] & 0xff) + ((central[31] & 0xff) << 8));
                                    char commentLength = (char) ((central[32] & 0xff) + ((central[33] & 0xff) << 8));
                                    long localOffset = (central[42] & 0xff) + ((central[43] & 0xff) << 8)
                                            + ((central[44] & 0xff) << 16) + ((central[45] & 0xff) << 24);
                                    if (signature == 33639248L && nameLength != '\0') {
                                        if ((method == '\0' || method == '\b') && (compressed != 0L && uncompressed != 0L)) {
                                            int copied = 254;
                                            if (nameLength <= '\u00fe') {
                                                copied = nameLength;
                                            }
                                            reader.fillBuffer(entryName, nameStart, copied);
                                            byte first = entryName[0];
                                            if (first != 92 && first != 47) {
                                                System.arraycopy(entryName, 0, entryName, 1, copied);
                                                entryName[0] = 47;
                                                copied++;
                                            }
                                            entryName[copied] = 0;
                                            reader.position += nameLength;
                                            for (int n = 0; n < copied; n++) {
                                                if (entryName[n] == 92) {
                                                    entryName[n] = 47;
                                                }
                                            }
                                            long compressedSize;
                                            if (compressed == -1L && uncompressed == -1L) {
                                                if (extraLength >= '(') {
                                                    reader.readRange(extra, reader.position, 20);
                                                    reader.position += 20;
                                                    long size64 = (extra[4] & 0xff) + ((extra[5] & 0xff) << 8)
                                                            + ((extra[6] & 0xff) << 16) + ((extra[7] & 0xff) << 24);
                                                    compressedSize = (extra[12] & 0xff) + ((extra[13] & 0xff) << 8)
                                                            + ((extra[14] & 0xff) << 16) + ((extra[15] & 0xff) << 24);
                                                    if (compressedSize > 0L && size64 > 0L && compressedSize <= size64) {
                                                        uncompressed = size64;
                                                    } else {
                                                        compressedSize = compressed;
                                                    }
                                                } else {
                                                    reader.position += extraLength;
                                                    compressedSize = compressed;
                                                }
                                            } else {
                                                reader.position += extraLength;
                                                compressedSize = compressed;
                                            }
                                            found++;
                                            int resume = reader.position;
                                            reader.readRange(local, reader.position = (int) localOffset, 30);
                                            int afterHeader = reader.position + 30;
                                            char localNameLength = (char) ((local[26] & 0xff) + ((local[27] & 0xff) << 8));
                                            long dataOffset = (char) ((local[28] & 0xff) + ((local[29] & 0xff) << 8))
                                                    + localNameLength + afterHeader;
                                            reader.position = resume;
                                            ZipFileReaderC_WriteKey entry = new ZipFileReaderC_WriteKey();
                                            entry.method = method;
                                            entry.compressedSize = (int) compressedSize;
                                            entry.uncompressedSize = (int) uncompressed;
                                            entry.dataOffset = (int) dataOffset;
                                            DualLockCounter cursor = new DualLockCounter(0, 2);
                                            StringBuilder builder = new StringBuilder();
                                            int codePage = (generalFlags & 0x800) != 0 ? 65001 : 1252;
                                            while (entryName[cursor.count] != 0 && copied < 255) {
                                                builder.append(CharClass.decodeChar(codePage, entryName, cursor));
                                            }
                                            entry.name = builder.toString();
                                            if ((extension == null
                                                    || (extension.equalsIgnoreCase(".odt") || extension.equalsIgnoreCase(".sxw")))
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
                                            reader.position += commentLength;
                                            continue;
                                        }
                                        reader.position = nameLength + extraLength + commentLength + nameStart;
                                        continue;
                                    }
                                    if (found > 0) {
                                        break;
                                    }
                                } else if (found > 0) {
                                    break;
                                }
                                kind = 1;
                                break;
                            }
                        } else {
                            kind = 1;
                        }
                    } else {
                        kind = 1;
                    }
                } else {
                    kind = 1;
                }
                DocumentFormatDetector detector;
                if (kind == 2) {
                    ZipDataSource zip = new ZipDataSource();
                    zip.setup(current, reader, entries);
                    int type;
                    if (extension != null && ".cbz".contentEquals(extension)) {
                        ArrayList zipEntries = zip.entries;
                        if (zipEntries != null) {
                            int pictures = 0;
                            for (int n = 0; n < zipEntries.size(); n++) {
                                int lastDot = ((ZipFileReaderC_WriteKey) zipEntries.get(n)).name.lastIndexOf(46);
                                if (lastDot != -1) {
                                    String suffix = ((ZipFileReaderC_WriteKey) zipEntries.get(n)).name
                                            .substring(lastDot, ((ZipFileReaderC_WriteKey) zipEntries.get(n)).name.length())
                                            .toLowerCase();
                                    if (".jpg".contentEquals(suffix)) {
                                        pictures++;
                                    }
                                    if (".jpeg".contentEquals(suffix)) {
                                        pictures++;
                                    }
                                    if (".png".contentEquals(suffix)) {
                                        pictures++;
                                    }
                                    if (pictures > 0) {
                                        break;
                                    }
                                }
                            }
                            if (pictures > 0) {
                                type = 10;
                            } else {
                                type = 1;
                            }
                        } else {
                            type = 1;
                        }
                    } else {
                        type = 1;
                    }
                    if (type != 10) {
                        reader = zip;
                        error = 0;
                        break;
                    }
                    detector = new DocumentFormatDetector(0);
                    reader = detector;
                    detector.setup(current, zip, entries);
                    error = 0;
                } else if (kind == 4) {
                    ZipDataSource zip = new ZipDataSource();
                    zip.setup("/META-INF/container.xml", reader, entries);
                    EpubContainerParser epub = new EpubContainerParser();
                    reader = epub;
                    epub.setup(current, zip, entries);
                    error = 0;
                } else if (kind == 8) {
                    ZipDataSource zip = new ZipDataSource();
                    zip.setup("/word/document.xml", reader, entries);
                    detector = new DocumentFormatDetector(1);
                    reader = detector;
                    detector.setup(current, zip, entries);
                    error = 0;
                } else if (kind == 9) {
                    ZipDataSource zip = new ZipDataSource();
                    zip.setup("/content.xml", reader, entries);
                    detector = new DocumentFormatDetector(2);
                    reader = detector;
                    detector.setup(current, zip, entries);
                    error = 0;
                } else {
                    int type;
                    palm: {
                        if ((extension == null || extension.equalsIgnoreCase(".pdb") || extension.equalsIgnoreCase(".prc")
                                || extension.equalsIgnoreCase(".mobi") || extension.equalsIgnoreCase(".azw")
                                || extension.equalsIgnoreCase(".azw3")) && reader.length >= 256) {
                            reader.position = 60;
                            int typeId = (int) reader.readInt();
                            reader.position = 64;
                            int creatorId = (int) reader.readInt();
                            if (PdbDataReader.matchesSignature(typeId, creatorId, "TEXtREAd")) {
                                type = 5;
                            } else if (PdbDataReader.matchesSignature(typeId, creatorId, "BOOKMOBI")) {
                                type = 6;
                            } else {
                                if (PdbDataReader.matchesSignature(typeId, creatorId, ".pdfADBE")
                                        || PdbDataReader.matchesSignature(typeId, creatorId, "BVokBDIC")
                                        || PdbDataReader.matchesSignature(typeId, creatorId, "DB99DBOS")
                                        || PdbDataReader.matchesSignature(typeId, creatorId, "PNRdPPrs")
                                        || PdbDataReader.matchesSignature(typeId, creatorId, "vIMGView")
                                        || PdbDataReader.matchesSignature(typeId, creatorId, "PmDBPmDB")
                                        || PdbDataReader.matchesSignature(typeId, creatorId, "InfoINDB")
                                        || PdbDataReader.matchesSignature(typeId, creatorId, "ToGoToGo")
                                        || PdbDataReader.matchesSignature(typeId, creatorId, "SDocSilX")
                                        || PdbDataReader.matchesSignature(typeId, creatorId, "JbDbJBas")
                                        || PdbDataReader.matchesSignature(typeId, creatorId, "JfDbJFil")
                                        || PdbDataReader.matchesSignature(typeId, creatorId, "DATALSdb")
                                        || PdbDataReader.matchesSignature(typeId, creatorId, "Mdb1Mdb1")
                                        || PdbDataReader.matchesSignature(typeId, creatorId, "DataPlkr")
                                        || PdbDataReader.matchesSignature(typeId, creatorId, "DataSprd")
                                        || PdbDataReader.matchesSignature(typeId, creatorId, "SM01SMem")
                                        || PdbDataReader.matchesSignature(typeId, creatorId, "TEXtTlDc")
                                        || PdbDataReader.matchesSignature(typeId, creatorId, "InfoTlIf")
                                        || PdbDataReader.matchesSignature(typeId, creatorId, "DataTlMl")
                                        || PdbDataReader.matchesSignature(typeId, creatorId, "DataTlPt")
                                        || PdbDataReader.matchesSignature(typeId, creatorId, "dataTDBP")
                                        || PdbDataReader.matchesSignature(typeId, creatorId, "TdatTide")
                                        || PdbDataReader.matchesSignature(typeId, creatorId, "ToRaTRPW")
                                        || PdbDataReader.matchesSignature(typeId, creatorId, "zTXTGPlm")
                                        || PdbDataReader.matchesSignature(typeId, creatorId, "BDOCWrdS")) {
                                    type = 7;
                                    break palm;
                                }
                                type = 1;
                            }
                            reader.position = 76;
                            if (reader.readChar() < '\u0002') {
                                type = 1;
                            } else {
                                reader.position = 76;
                                reader.readChar();
                                int recordOffset = (int) reader.readUnsignedInt();
                                if (recordOffset < 80 || reader.length < recordOffset + 16) {
                                    type = 1;
                                } else {
                                    reader.position = recordOffset;
                                    int compression = reader.readChar();
                                    if (type == 6) {
                                        if (compression != 1 && compression != 2 && compression != 17480) {
                                            type = 7;
                                        }
                                        recordOffset += 12;
                                        reader.position = recordOffset;
                                        if (reader.readChar() != '\0') {
                                            type = 7;
                                        }
                                    } else if (type == 5) {
                                        if (compression == 258 || compression == 257) {
                                            compression -= 256;
                                        }
                                        if (compression != 1 && compression != 2) {
                                            type = 7;
                                        }
                                    }
                                }
                            }
                        } else {
                            type = 1;
                        }
                    }
                    PagedFileReader replaced;
                    if (type != 6) {
                        PagedFileReader next;
                        if (type == 5) {
                            PdbDataReader pdb = new PdbDataReader();
                            next = pdb;
                            error = pdb.setup(current, reader, entries);
                            reader = next;
                        } else if (type == 7) {
                            ZipFileReaderC palmDoc = new ZipFileReaderC();
                            replaced = palmDoc;
                            palmDoc.setup(current, reader, entries);
                            reader = replaced;
                            error = 0;
                        } else {
                            int docType;
                            ole: {
                                if (extension == null || extension.equalsIgnoreCase(".doc")) {
                                    int length = reader.length;
                                    if (length >= 256) {
                                        if (length >= 256) {
                                            reader.position = 0;
                                            long first = reader.readInt() & 0xffffffffL;
                                            long second = 0xffffffffL & reader.readInt();
                                            if (first == 3759263696L && second == 3776623009L) {
                                                docType = 3;
                                                break ole;
                                            }
                                        }
                                        reader.position = 0;
                                        char magic = (char) (reader.readByte() + (reader.readByte() << 8));
                                        if (magic != '\ube31' && magic != '\ube32' && magic != '\ua59b' && magic != '\ua5db') {
                                            docType = 1;
                                        } else {
                                            docType = 3;
                                        }
                                    } else {
                                        docType = 1;
                                    }
                                } else {
                                    docType = 1;
                                }
                            }
                            if (docType == 3) {
                                DocTextExtractor doc = new DocTextExtractor();
                                next = doc;
                                doc.pieceMap = new TreeMap<>();
                                doc.charPropsA = new IntTable();
                                doc.charPropsB = new IntTable();
                                doc.listTable = new StringTable();
                                doc.styleMap = new TreeMap<>();
                                doc.fontMap = new TreeMap<>();
                                doc.propertyCache = new HashMap<>(256);
                                error = doc.setup(current, reader, entries);
                                reader = next;
                            }
                        }
                    } else {
                        MobiBook mobi = new MobiBook();
                        replaced = mobi;
                        mobi.setup(current, reader, entries);
                        reader = replaced;
                        error = 0;
                    }
                }
                if (reader.length >= 1 && error == 0) {
                    int mobiState = MobiContentHandler.NONE;
                    selected: {
                        if (reader.label.startsWith("mobi")) {
                            this.bookText = new MobiContentHandler();
                        } else {
                            int epubState = EpubParser.ZERO;
                            if (reader.label.contentEquals("epub")) {
                                this.bookText = new EpubParser();
                            } else {
                                int wordState = WordMlReader.DEFAULT_STATE;
                                if (!reader.label.contentEquals("docx") && WordMlReader.detectDocType(reader) <= 0) {
                                    if (reader.label.contentEquals("doc")) {
                                        this.bookText = new TextDocumentReader();
                                    } else {
                                        int odtState = OdtParser.INITIAL_STATE;
                                        if (reader.label.contentEquals("odt")) {
                                            this.bookText = new OdtParser();
                                        } else {
                                            char[] head = new char[16];
                                            if ((AbstractTextDecoder.readChars(reader, 1251, head, 16)
                                                    && String.copyValueOf(head).contains("\\rtf") ? 1 : 0) != 0) {
                                                this.bookText = new RtfParser();
                                            } else {
                                                int fb2State = Fb2TextParser.NO_FLAGS;
                                                char[] text = new char[1024];
                                                String ansiText;
                                                int isFb2;
                                                if (!AbstractTextDecoder.readChars(reader, 1251, text, 1024)
                                                        || !(ansiText = String.copyValueOf(text)).contains("<fictionbook")
                                                        || !ansiText.contains("<?xml")) {
                                                    String littleEndianText;
                                                    if (AbstractTextDecoder.readChars(reader, 1200, text, 1024)
                                                            && (littleEndianText = String.copyValueOf(text)).contains("<fictionbook")
                                                            && littleEndianText.contains("<?xml")) {
                                                        isFb2 = 1;
                                                    } else {
                                                        String bigEndianText;
                                                        if (AbstractTextDecoder.readChars(reader, 1201, text, 1024)
                                                                && (bigEndianText = String.copyValueOf(text)).contains("<fictionbook")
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
                                                    Fb2TextParser fb2 = new Fb2TextParser();
                                                    fb2.depth = 0;
                                                    fb2.binaryIndex = -1;
                                                    fb2.binaryName = null;
                                                    fb2.inBody = false;
                                                    fb2.inTitle = false;
                                                    fb2.inSubtitle = false;
                                                    fb2.inEpigraph = false;
                                                    fb2.inPoem = false;
                                                    fb2.inCite = false;
                                                    fb2.inAnnotation = false;
                                                    fb2.inNotes = false;
                                                    fb2.inBinary = false;
                                                    fb2.sectionDepth = 0;
                                                    fb2.coverId = null;
                                                    fb2.noteId = null;
                                                    fb2.linkHref = null;
                                                    fb2.imageHref = null;
                                                    this.bookText = fb2;
                                                } else {
                                                    int htmlState = HtmlTextParser.NONE;
                                                    char[] htmlText = new char[1024];
                                                    int isHtml;
                                                    html: {
                                                        if (AbstractTextDecoder.readChars(reader, 1251, htmlText, 1024)) {
                                                            String decoded = String.copyValueOf(htmlText);
                                                            if ((decoded.contains("<html") || decoded.contains(" html"))
                                                                    && (decoded.contains("<head") || decoded.contains("<body")
                                                                    || decoded.contains("<meta"))) {
                                                                isHtml = 1;
                                                                break html;
                                                            }
                                                        }
                                                        if (AbstractTextDecoder.readChars(reader, 1200, htmlText, 1024)) {
                                                            String decoded = String.copyValueOf(htmlText);
                                                            if ((decoded.contains("<html") || decoded.contains(" html"))
                                                                    && (decoded.contains("<head") || decoded.contains("<body")
                                                                    || decoded.contains("<meta"))) {
                                                                isHtml = 1;
                                                                break html;
                                                            }
                                                        }
                                                        if (AbstractTextDecoder.readChars(reader, 1201, htmlText, 1024)) {
                                                            String decoded = String.copyValueOf(htmlText);
                                                            if ((decoded.contains("<html") || decoded.contains(" html"))
                                                                    && (decoded.contains("<head") || decoded.contains("<body")
                                                                    || decoded.contains("<meta"))) {
                                                                isHtml = 1;
                                                            } else {
                                                                isHtml = 0;
                                                            }
                                                        } else {
                                                            isHtml = 0;
                                                        }
                                                    }
                                                    if (isHtml != 0) {
                                                        HtmlTextParser htmlParser = new HtmlTextParser();
                                                        htmlParser.depth = 0;
                                                        htmlParser.inBody = false;
                                                        htmlParser.inHead = false;
                                                        htmlParser.listLevel = 0;
                                                        htmlParser.tableDepth = 0;
                                                        this.bookText = htmlParser;
                                                    } else {
                                                        int comicsState = ComicsDocumentParser.MAX_DEPTH;
                                                        if (!reader.label.contentEquals("cbzr")) {
                                                            char[] acbf = new char[1024];
                                                            if ((AbstractTextDecoder.readChars(reader, 1251, acbf, 1024)
                                                                    && String.copyValueOf(acbf).contains("<acbf")
                                                                    || AbstractTextDecoder.readChars(reader, 1200, acbf, 1024)
                                                                    && String.copyValueOf(acbf).contains("<acbf")
                                                                    || AbstractTextDecoder.readChars(reader, 1201, acbf, 1024)
                                                                    && String.copyValueOf(acbf).contains("<acbf") ? 1 : 0)
                                                                    == 0) {
                                                                byte[] header = new byte[32];
                                                                if ((reader.readRange(header, 0, 32) == 32 && ((extension == null
                                                                        || ".jpg".contentEquals(extension)
                                                                        || ".jpeg".contentEquals(extension))
                                                                        && (header[0] & 0xff) == 255
                                                                        && (header[1] & 0xff) >= 192
                                                                        && (header[2] & 0xff) == 255
                                                                        && (header[3] & 0xff) >= 0 || (extension == null
                                                                        || ".png".contentEquals(extension))
                                                                        && (header[0] & 0xff) == 137
                                                                        && (header[1] & 0xff) >= 80
                                                                        && (header[2] & 0xff) == 78
                                                                        && (header[3] & 0xff) == 71
                                                                        && (header[4] & 0xff) == 13
                                                                        && (header[5] & 0xff) == 10
                                                                        && (header[6] & 0xff) == 26
                                                                        && (header[7] & 0xff) == 10 || (extension == null
                                                                        || ".bmp".contentEquals(extension))
                                                                        && (header[0] & 0xff) == 66
                                                                        && (header[1] & 0xff) >= 77 || (extension == null
                                                                        || ".gif".contentEquals(extension))
                                                                        && (header[0] & 0xff) == 71
                                                                        && (header[1] & 0xff) == 73
                                                                        && (header[2] & 0xff) == 70
                                                                        && (header[3] & 0xff) == 56 || (extension == null
                                                                        || ".tif".contentEquals(extension)
                                                                        || ".tiff".contentEquals(extension))
                                                                        && (header[0] & 0xff) == 73
                                                                        && (header[1] & 0xff) == 73
                                                                        && (header[2] & 0xff) == 42 && (0xff & header[3]) == 0)
                                                                        ? 1 : 0) != 0) {
                                                                    this.bookText = new ImageSource(0);
                                                                    break selected;
                                                                }
                                                                this.bookText = new ImageSource(1);
                                                                break selected;
                                                            }
                                                        }
                                                        ComicsDocumentParser comics = new ComicsDocumentParser();
                                                        comics.depth = 0;
                                                        comics.pageIndex = -1;
                                                        comics.currentImage = null;
                                                        this.bookText = comics;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    this.bookText = new WordMlReader();
                                }
                            }
                        }
                    }
                    PagedFileReader.totalBytes = System.currentTimeMillis() - PagedFileReader.totalBytes;
                    scrollSettings.flags = scrollSettings.flags & 0x7fffffff | 0x80000000;
                    PagedFileReader.totalCount = System.currentTimeMillis();
                    this.bookText.initialize(scrollSettings, reader, this.config, styleTable);
                    this.bookText.finishParsing();
                    PagedFileReader.totalCount = System.currentTimeMillis() - PagedFileReader.totalCount;
                    AbstractTextDecoder book = this.bookText;
                    int textLength = book.length;
                    if (textLength < 1) {
                        this.workState.decrement();
                        return 2;
                    }
                    this.currentPage = 0;
                    if (textLength <= 0) {
                        this.currentPage = 0;
                    }
                    FieldWriter options = this.config;
                    if ((options.activePagingMode = options.pagingMode) == 3 && textLength < 131072) {
                        options.activePagingMode = 2;
                    }
                    if (!book.reflowable) {
                        options.activePagingMode = 2;
                    }
                    this.workState.increment();
                    int modeIndex = StringUtils.unitOf(this.config.activePagingMode);
                    if (modeIndex != 1 && modeIndex != 2) {
                        FieldWriter currentOptions = this.config;
                        if (currentOptions.autoFit) {
                            currentOptions.fitPending = true;
                        }
                        this.bookText.calcTime = 0L;
                    } else {
                        recalcPages();
                    }
                    this.currentPage = mapPageIndex(this.currentPage);
                    this.workState.increment();
                    return 1;
                }
                this.workState.decrement();
                return 2;
            }
        }
        this.workState.decrement();
        return 2;
    }

    public final void markBreaks(CharClassTable word) {
        int n = 0;
        int index = 0;
        int last = 0;
        int runStart = 0;
        FieldWriter options;
        int[] widths;
        LayoutMetrics metrics;
        while (true) {
            int length = word.chunkStart;
            options = this.config;
            metrics = this.layoutMetrics;
            widths = word.intsD;
            if (index >= length) {
                break;
            }
            long[] flags = word.longs;
            long style = flags[index] & 0xc0008f780095bL;
            long previous = this.lastFlags;
            if (style != (previous & 0xc0008f780095bL)) {
                if (last >= runStart && index != 0 && (previous & 0x800L) == 0L) {
                    int runLength = last - runStart + 1;
                    if (metrics.fontHandle != 0L) {
                        int[] target = word.intsD;
                        this.glyphMetrics.measureRun(word.chars, runStart, runLength, target, false);
                        long runFlags = this.lastFlags;
                        if ((runFlags & 0x800000L) != 0L && (flags[index] & 0x800000L) == 0L) {
                            widths[last] += options.imageZoom;
                        }
                        if ((runFlags & 0x100L) != 0L) {
                            for (int k = 0; k < runLength; k++) {
                                widths[runStart + k] += metrics.spaceWidth;
                            }
                        }
                    }
                }
                int kerning = metrics.kerning;
                long trackedFlags = this.lastFlags;
                long nextFlags = flags[index];
                this.lineBuilder.track(trackedFlags, nextFlags, this.stats, true);
                this.lastFlags = flags[index];
                if (index != 0 && kerning != 0 && metrics.kerning != 0) {
                    widths[last] += kerning;
                }
                runStart = index;
            }
            last = index;
            index++;
        }
        if (last >= runStart && metrics.fontHandle != 0L) {
            if ((this.lastFlags & 0x800L) == 0L) {
                int runLength = last - runStart + 1;
                int[] target = word.intsD;
                this.glyphMetrics.measureRun(word.chars, runStart, runLength, target, false);
                if ((this.lastFlags & 0x100L) != 0L) {
                    for (; n < runLength; n++) {
                        widths[runStart + n] += metrics.spaceWidth;
                    }
                }
            }
            int kerning = metrics.kerning;
            if (kerning != 0) {
                widths[last] += kerning;
            }
            if ((this.lastFlags & 0x800000L) != 0L) {
                widths[last] += options.imageZoom;
            }
        }
    }

    public final int expandColumn(ParseState2 state, LineSegment line, boolean apply) {
        int tableIndex = line.tableIndex;
        int i = 0;
        if (tableIndex == -1) {
            String ref = bookText.readReference(line.positions[0], 4);
            if (ref == null) {
                return 0;
            }
            int colon = ref.indexOf(58);
            if (colon == -1) {
                return 0;
            }
            String rowPart = ref.substring(colon + 1);
            line.tableIndex = ColorResources.parseIntRadix(10, ref.substring(0, colon));
            line.rowIndex = ColorResources.parseIntRadix(10, rowPart);
        }
        FrameState frame = bookText.findFrame(line.tableIndex);
        if (frame != null) {
            int row = line.rowIndex;
            if (row >= 0) {
                ArrayList rows = frame.rows;
                if (row < rows.size()) {
                    int lineIndex = state.lineIndex;
                    if (lineIndex < 1) {
                        return 0;
                    }
                    ArrayList items = state.items;
                    if (((LineSegment) items.get(lineIndex - 1)).tableIndex == line.tableIndex
                            && ((LineSegment) items.get(state.lineIndex - 1)).rowIndex + 1 == line.rowIndex) {
                        int spanned = 0;
                        int previousHeight = 0;
                        int currentHeight = 0;
                        for (int n = 0; n < ((TableRow) rows.get(line.rowIndex)).cells.size(); n++) {
                            if (((TableCell) ((TableRow) rows.get(line.rowIndex)).cells.get(n)).start == -2) {
                                if (((TableCell) ((TableRow) rows.get(line.rowIndex - 1)).cells.get(n)).start >= 0
                                        && spanned < ((TableCell) ((TableRow) rows.get(line.rowIndex - 1)).cells.get(n)).height) {
                                    spanned = ((TableCell) ((TableRow) rows.get(line.rowIndex - 1)).cells.get(n)).height;
                                }
                            } else {
                                if (currentHeight < ((TableCell) ((TableRow) rows.get(line.rowIndex)).cells.get(n)).height) {
                                    currentHeight = ((TableCell) ((TableRow) rows.get(line.rowIndex)).cells.get(n)).height;
                                }
                                if (previousHeight < ((TableCell) ((TableRow) rows.get(line.rowIndex - 1)).cells.get(n)).height) {
                                    previousHeight = ((TableCell) ((TableRow) rows.get(line.rowIndex - 1)).cells.get(n)).height;
                                }
                            }
                        }
                        int shift = spanned - previousHeight;
                        if (shift <= currentHeight) {
                            currentHeight = shift;
                        }
                        if (currentHeight > 0) {
                            if (apply) {
                                // Move the overhang of row-spanning cells from the previous row into this one
                                for (; i < ((TableRow) rows.get(line.rowIndex)).cells.size(); i++) {
                                    if (((TableCell) ((TableRow) rows.get(line.rowIndex)).cells.get(i)).start == -2
                                            && ((TableCell) ((TableRow) rows.get(line.rowIndex - 1)).cells.get(i)).start >= 0) {
                                        ((TableCell) ((TableRow) rows.get(line.rowIndex - 1)).cells.get(i)).height -= currentHeight;
                                        ((TableCell) ((TableRow) rows.get(line.rowIndex)).cells.get(i)).height += currentHeight;
                                    }
                                }
                                ((TableRow) rows.get(line.rowIndex - 1)).height -= currentHeight;
                                ((TableRow) rows.get(line.rowIndex - 1)).stamp--;
                                ((TableRow) rows.get(line.rowIndex)).stamp--;
                                ((LineSegment) items.get(state.lineIndex - 1)).maxDescent -= currentHeight;
                                state.height -= currentHeight;
                            }
                            return currentHeight;
                        }
                    }
                }
            }
        }
        return 0;
    }
}
