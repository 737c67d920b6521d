package unnamed;
import java.util.ArrayList;

public final class LineLayout {

    public WordTextReader reader;
    public long position;
    public final ByteRange generation = new ByteRange(0, 3);
    public ReaderCallbacks activeLine = null;
    public final ClassCache classCache;
    public final Painter drawer;
    public final PdfDocumentHandle document;
    public final CacheStore cacheStore;
    public final PaintMetrics metrics;
    public final ListStateHolder listState;
    public CharSink bufferPool;
    public final DocumentInfo primaryInfo;
    public final DocumentInfo secondaryInfo;
    public final RenderState lineOptions;
    public final ParseOptions2 options;
    public final ByteRange margin;
    public final LayoutConfig2 config;
    public final GlyphCache lineBuffer;
    public final CharSink charSink;
    public int hitCount;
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
}
