package unnamed;
import java.util.ArrayList;
import java.util.HashMap;

public final class LineBreaker {
    public int mode;
    public Document secondaryDocument;
    public long timestamp;
    public final Counter counter = new Counter(0, 3);
    public LayoutCallback callback = null;
    public final Counter handler;
    public final TaskRunner executor;
    public Document document;
    public final BookOpenTask busyGate;
    public final LineCache lineCache;
    public final ImageLoader imageLoader;
    public final TextMetrics metrics;
    public CharStore secondaryCharMap;
    public final DisplayInfo settings;
    public final LayoutOptions options;
    public final ByteTable palette;
    public final PageBounds bounds;
    public final WordBuffer lineBuf;
    public final CharStore charMap;
    public final Selection cursor2;
    public int pageCount;
    public final PageMap pageMap;
    public final LayoutListener listener;
    public ArrayList<Highlight> highlights;
    public final FontCache fontCache;
    public int startIndex;
    public int endIndex;

    public final int wrapRange(int page, int sub) {
        String src = document.getPrecedingWord(page, 4);
        if (src == null) {
            return 3;
        }

        // 58 is ':'. The word must have the form "<id>:<index>" split at its first colon; with no
        // colon the fallback height 3 is returned.
        int splitIdx = src.indexOf(58);
        if (splitIdx == -1) return 3;

        String token = src.substring(splitIdx + 1);
        int reqId = Preconditions.parseInt(10, src.substring(0, splitIdx));
        int subIndex = Preconditions.parseInt(10, token);

        ImageState source = document.findSectionById(reqId);

        // Layout space for text, excluding margins
        final int textWidth = bounds.width - 2;

        if (source != null) {

            // Rebuild only if the cached layout is out of date
            if (source.nodes.get(subIndex).generation != counter.value) {

                // Number of drawers in this row
                source.nodes.get(subIndex).drawerCount = source.nodes.get(subIndex).glyphs.size();
                // Create drawers if they don't exist
                if (source.nodes.get(subIndex).chunks == null) {
                    NodeState parent = source.nodes.get(subIndex);
                    ArrayList<Glyph> all_images2 = parent.glyphs;
                    parent.chunkCount = all_images2.size();
                    parent.chunks = new Chunk[parent.chunkCount];
                    for (int k = 0; k < parent.chunkCount; k++) {
                        // Only create layout for images
                        if (all_images2.get(k).start >= 0) {
                            parent.chunks[k] = new Chunk();
                            Chunk.init(parent.chunks[k], 3);
                        }
                    }
                }

                // Initialise total drawer height
                source.nodes.get(subIndex).height = 2;

                // Remaining height available for images
                int adjustedTextSectionHeight = sub - (source.nodes.get(subIndex).glyphs.size() - source.nodes.get(subIndex).drawerCount) * 3;

                // Assign drawer locations.
                source.nodes.get(subIndex).glyphs.get(0).offset = 0;
                // Loop through each image <-> drawer pair and determine drawer height
                int textSectionPos = 0;
                for (int k = 0; k < source.nodes.get(subIndex).drawerCount; k++) {
                    // Integer division by the drawers still left hands the remainder to the later
                    // drawers, so the sizes always add up to sub. For example, sub 10 over 3
                    // drawers gives 10/3=3, 7/2=3 and 4/1=4, with offsets 0, 3 and 6.
                    source.nodes.get(subIndex).glyphs.get(k).size =
                            adjustedTextSectionHeight / (source.nodes.get(subIndex).drawerCount - k);
                    source.nodes.get(subIndex).glyphs.get(k).offset = textSectionPos;
                    textSectionPos += source.nodes.get(subIndex).glyphs.get(k).size;
                    adjustedTextSectionHeight -= source.nodes.get(subIndex).glyphs.get(k).size;

                    // Scrap the ghost drawer if found, returning area to previous image
                    if (source.nodes.get(subIndex).glyphs.get(k).start == -1) {
                        for (int l = k - 1; l >= 0; l--) {
                            if (source.nodes.get(subIndex).glyphs.get(l).start != -1) {
                                source.nodes.get(subIndex).glyphs.get(l).size += source.nodes.get(subIndex).glyphs.get(k).size;
                                break;
                            }
                        }
                        // Set this height to zero to stop a drawer being drawn
                        source.nodes.get(subIndex).glyphs.get(k).size = 0;
                        // Move the ghost out of view
                        source.nodes.get(subIndex).glyphs.get(k).offset = -1000;
                    }
                }

                // Generate drawers
                for (int k = 0; k < source.nodes.get(subIndex).drawerCount; k++) {
                    // Generate the layout for the drawer - or, if no such resource loaded, return pixel height of 2
                    if (source.nodes.get(subIndex).glyphs.get(k).start != -1) {
                        if (source.nodes.get(subIndex).glyphs.get(k).start >= 0) {

                            Glyph th = source.nodes.get(subIndex).glyphs.get(k);

                            // margin << 1 is both side margins. For example, size 300 with margin
                            // 10 leaves 280.
                            final int localWidth = source.nodes.get(subIndex).glyphs.get(k).size - (metrics.margin << 1);
                            final Chunk localLayout = source.nodes.get(subIndex).chunks[k];
                            final int localStart = source.nodes.get(subIndex).glyphs.get(k).start;
                            final int localEnd = source.nodes.get(subIndex).glyphs.get(k).end;

                            localLayout.start = localStart;
                            localLayout.cellCount = 0;
                            // Clear the first cell
                            localLayout.cells.get(0).length = 0;
                            localLayout.width = textWidth;
                            localLayout.lineState.active = false;
                            localLayout.extraHeight = 0;
                            localLayout.contentHeight = 0;
                            localLayout.lineCount = 0;
                            localLayout.truncated = false;

                            // The cast truncates; fontSize 21 gives 25.
                            localLayout.lineHeight = (int) (metrics.fontSize * 1.2f);

                            lineBuf.breakFlags = 0;
                            lineBuf.length = 0;
                            lineBuf.classes[0] = 48;

                            boolean spacePending = false;
                            // Current character position
                            int localIterator = localStart;

                            int lim;
                            char ch;
                            long flags;

                            boolean prevWord;

                            wrap:
                            while (true) {

                                // At the end of the range, flush what is left and stop
                                if (!(localIterator < localEnd)) {
                                    // breakLine returns true when the text does not fit. If the
                                    // buffer is empty, only the second call runs; otherwise the
                                    // second call is skipped when the first overflows. prevWord is
                                    // true only if every call fitted.
                                    prevWord = ((lineBuf.length != 0) ? !breakLine(lineBuf, localLayout, localWidth, 3) : true)
                                            && !breakLine(lineBuf, localLayout, localWidth, 3);
                                    // end is set only when the whole range was laid out. After
                                    // break wrap it keeps its previous value, which
                                    // applyHighlights later reads.
                                    localLayout.end = localEnd;
                                    break;
                                }

                                // Fetch the relevant cache slot
                                lim = document.buildCharLayers(localIterator, charMap, document.secondCache, counter.value, settings);

                                // Start at the position's index within the cached block
                                for (int m = localIterator - (~0xFFFF & localIterator); m < lim && localIterator < localEnd; m++, localIterator++) {
                                    // Load the character
                                    ch = ((char[]) charMap.chars)[m];
                                    // Skipped characters still advance localIterator through the
                                    // for-update, so positions stay in document coordinates.
                                    if (ch == 0) continue;

                                    // Load penalty flag for this character
                                    flags = ((long[]) charMap.flags)[m];
                                    // Characters with this flag are left out of the layout
                                    // entirely, including the forced-break check below.
                                    if ((flags & 0x200L) != 0L) continue;

                                    overflow:
                                    {
                                        // Particular newline characters can force a compulsory line break
                                        if ((flags & 0x8000L) != 0L) {

                                            // Flush any previously-processed string to line.
                                            if (lineBuf.length > 0) {

                                                // Flush the string. If it's too long to fit, stop.
                                                if (breakLine(lineBuf, localLayout, localWidth, 3)) {
                                                    break overflow;
                                                }

                                                // The word is flushed, so the pending space is
                                                // pushed out by the next block straight away.
                                                spacePending = true;
                                            }

                                            // Flush any space to the line if possible
                                            if (spacePending) {

                                                if (breakLine(lineBuf, localLayout, localWidth, 3)) {
                                                    break overflow;
                                                }

                                                spacePending = false;
                                            }
                                        }

                                        // A space ends the current word
                                        if (ch == ' ') {

                                            // Leading and repeated spaces are dropped;
                                            // spacePending is not set for them.
                                            if (lineBuf.length == 0) continue;

                                            // New word so try to flush the previous one
                                            if (!breakLine(lineBuf, localLayout, localWidth, 3)) {
                                                spacePending = true;
                                                continue;
                                            }

                                            break overflow;
                                        }

                                        // Soft hyphen: reset the class at the current position
                                        if (ch == '\u00AD') {
                                            // The soft hyphen itself is never stored. Only the
                                            // class at the next free position is reset.
                                            lineBuf.classes[lineBuf.length] = 48;
                                            continue;
                                        }

                                        char[] chars = lineBuf.chars;
                                        int pos = lineBuf.length;
                                        chars[pos] = ch;
                                        lineBuf.charFlags[pos] = ((long[]) charMap.flags)[m];
                                        lineBuf.positions[pos] = localIterator;
                                        int length = pos + 1;
                                        lineBuf.length = length;
                                        lineBuf.classes[length] = 48;

                                        // A word that reaches 384 characters skips the checks
                                        // below and is flushed at once, so a run without spaces is
                                        // still cut. Shorter buffers under 24 characters, or
                                        // characters below U+3000, keep accumulating.
                                        if (length < 384) {
                                            if (length < 24 || ch < '\u3000') {
                                                continue;
                                            }
                                            HashMap punctuation = PunctuationTable.map;
                                            // Break only where a CJK character follows closing punctuation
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
                                                    switch (chars[pos - 1]) {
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

                                        // Try to flush the word to output
                                        lineBuf.breakFlags = lineBuf.breakFlags | 2;
                                        if (breakLine(lineBuf, localLayout, localWidth, 3)) {
                                            break overflow;
                                        }
                                        lineBuf.breakFlags = lineBuf.breakFlags & ~2;
                                        spacePending = true;
                                        continue;
                                    }

                                    // The layout is full
                                    prevWord = false;
                                    break wrap;
                                }

                            }

                            th.fits = prevWord;

                            // Extra height for the first row
                            if (subIndex == 0)
                                source.nodes.get(subIndex).chunks[k].extraHeight =
                                        (int) (metrics.fontSize * 0.6);
                            // Determine total drawing height
                            source.nodes.get(subIndex).glyphs.get(k).height =
                                    source.nodes.get(subIndex).chunks[k].contentHeight +
                                            source.nodes.get(subIndex).chunks[k].extraHeight;
                        } else {
                            source.nodes.get(subIndex).glyphs.get(k).height = 2;
                        }

                        // Keep the highest drawer as the total height
                        if (source.nodes.get(subIndex).height < source.nodes.get(subIndex).glyphs.get(k).height) {
                            source.nodes.get(subIndex).height =
                                    source.nodes.get(subIndex).glyphs.get(k).height;
                        }
                    }
                }

                // Stamping the generation after the rebuild lets later calls with the same counter
                // value return the cached height.
                source.nodes.get(subIndex).generation = counter.value;
            }

            // Return the total height of the row
            return source.nodes.get(subIndex).height;

        } else {
            // Null was returned, so no image exists
            return 3;
        }
    }

    /**
     * Gets plain text from the document for the specified character range.
     *
     * @param char0 Start offset.
     * @param char1 End offset.
     * @return The text within the requested range, or null if the handler is not ready.
     */
    public final synchronized String getText(int char0, int char1) {
        if (handler.getCount() != 3) return null;

        return document.getPlainText(char0, char1);

    }

    /**
     * Resets the display settings to their defaults and reapplies the style.
     */
    public final void applyDefaults() {

        DisplayInfo info = settings;
        info.bold[0] = false;
        info.italic[0] = false;
        info.typefaces[0] = "Serif";
        info.textSizes[0] = 21.0f;

        info.scales[0] = 100;
        info.letterSpacings[0] = 0;
        info.wordSpacings[0] = (0);

        info.lineSpacing = 1.0f;
        info.antiAlias = true;
        info.dither = false;
        info.subpixel = true;

        info.alignment = 3;
        info.hyphenation = true;

        info.marginLeft = (-5);
        info.marginTop = (-5);
        info.marginRight = (-5);
        info.marginBottom = (-5);

        info.colours[0] = 0x101010;
        info.colours[1] = 0xffffff;

        // The style is reapplied only after every default above has been written.
        resetStyle();
    }

    public final void initPalette() {

        // Initialise highlight palette
        ByteTable p = palette;

        p.colours[9] = 0x3f51b5;
        p.colours[8] = 0x009688;
        p.colours[11] = 0xcd5c5c;
        p.colours[12] = 0xffd700;
        p.colours[13] = 0x1e90ff;
        p.colours[14] = 0x00fa9a;
        p.colours[15] = 0xee82ee;
        p.colours[16] = 0xffff;

    }

    public final void applyHighlights(Chunk localLayout) {

        if (highlights != null) {

            for (int k = 0; k < highlights.size(); k++) {

                // Entries with colour 1 are never painted.
                if (highlights.get(k).colour == 1) continue;

                final int rangeTop = highlights.get(k).start;
                final int rangeBottom = highlights.get(k).end;

                // Only ranges that overlap this layout
                if ((rangeTop >= localLayout.start && rangeTop < localLayout.end) ||
                        (rangeBottom >= localLayout.start && rangeBottom < localLayout.end) ||
                        (rangeTop < localLayout.start && rangeBottom > localLayout.end)) {

                    for (int m = 0; m < localLayout.cellCount; m++) {
                        Cell lc = localLayout.cells.get(m);

                        for (int p = 0; p < lc.length; p++) {

                            if ((lc.offsets[p] >= rangeTop && lc.offsets[p] <= rangeBottom) ||
                                    ((lc.offsets[p] == -2) && (p > 0) &&
                                            (lc.offsets[p - 1] >= rangeTop) && (lc.offsets[p - 1] <= rangeBottom))
                                    ) {
                                // Unset current
                                lc.flags[p] &= ~0x7000001000L;
                                // Set new
                                switch (StringUtils.level(highlights.get(k).colour)) {
                                    case 1:
                                        lc.flags[p] |= 0x2000001000L;
                                        break;
                                    case 2:
                                        lc.flags[p] |= 0x3000001000L;
                                        break;
                                    case 3:
                                        lc.flags[p] |= 0x4000001000L;
                                        break;
                                    case 4:
                                        lc.flags[p] |= 0x5000001000L;
                                        break;
                                    case 5:
                                        lc.flags[p] |= 0x6000001000L;
                                        break;
                                    case 6:
                                        lc.flags[p] |= 0x7000001000L;
                                        break;
                                }

                            }
                        }
                    }
                }
            }
        }

        // Selection state decides whether to set, clear or leave the selection bits
        switch (StringUtils.level(cursor2.mode)) {
            case 1:
            case 2:
            case 3: {
                for (int m = 0; m < localLayout.cellCount; m++) {
                    Cell lc = localLayout.cells.get(m);

                    // Graphic cells never receive or lose the selection bit. The highlight loop
                    // above does not make this check.
                    if (!lc.graphic)
                        for (int p = 0; p < lc.length; p++) {

                            if ((lc.offsets[p] >= cursor2.range.start &&
                                    lc.offsets[p] <= cursor2.range.end) ||
                                    ((lc.offsets[p] == -2) && (p > 0) &&
                                            (lc.offsets[p - 1] >= cursor2.range.start) &&
                                            ((lc.offsets[p - 1] <= cursor2.range.end)))) {
                                lc.flags[p] |= 0x4000L;
                            } else {
                                // Unset if it's currently set
                                lc.flags[p] &= ~0x4000L;
                            }
                        }
                }

                break;
            }
            case 4: {
                for (int m = 0; m < localLayout.cellCount; m++) {
                    Cell lc = localLayout.cells.get(m);
                    if (!lc.graphic)
                        for (int p = 0; p < lc.length; p++)
                            lc.flags[p] &= ~0x4000L;
                }

                break;
            }
            // Annotations are marked only when no selection level from 1 to 4 is active. They are
            // ORed in without clearing first.
            default: {
                if (document.annotations.size() > 0) {
                    for (int k = 0; k < document.annotations.size(); k++) {
                        final int rangeTop = document.annotations.get(k).start;
                        final int rangeBottom = document.annotations.get(k).end;

                        if ((rangeTop >= localLayout.start && rangeTop < localLayout.end) ||
                                (rangeBottom >= localLayout.start && rangeBottom < localLayout.end)) {
                            for (int m = 0; m < localLayout.cellCount; m++) {
                                Cell lc = localLayout.cells.get(m);
                                if (!lc.graphic) {

                                    for (int p = 0; p < lc.length; p++) {
                                        if ((lc.offsets[p] >= rangeTop && lc.offsets[p] <= rangeBottom) ||
                                                ((lc.offsets[p] == -2) && (p > 0) &&
                                                        (lc.offsets[p - 1] >= rangeTop) && (lc.offsets[p - 1] <= rangeBottom))
                                                )
                                            lc.flags[p] |= 0x1000001000L;
                                    }
                                }
                            }

                        }
                    }
                }
                break;
            }
        }

    }

    /**
     * Restarts or resumes layout according to the current options, or otherwise
     * advances the handler and starts the busy task.
     */
    public final void refresh() {

        if (handler.getCount() != 3) return;

        if (options.pagination == 1) {

            // While the options are locked, the relayout is also flagged as pending before the
            // reset.
            if (options.locked)
                options.relayoutPending = true;

            reset();
            return;
        } else if ((options.pagination == 2) && (!document.fullyPaginated)) {

            calculatePages();
            return;
        }

        // Advancing the handler comes before the busy task starts. Both early returns above leave
        // the handler unchanged.
        handler.increment();

        // Render policy 2 turns pagination mode 3 into mode 2 before the task runs.
        if ((options.renderPolicy == 2) && (options.pagination == 3)) {
            options.pagination = 2;
        }

        BookOpenTask.startTask(busyGate, 4);
    }

}
