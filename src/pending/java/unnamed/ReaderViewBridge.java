/*
 * Adapts a LineBreaker to the PageView interface. Each call forwards to the reader, mostly inside
 * synchronized(reader) so page index, selection and layout change under one lock. Methods declared
 * synchronized lock the bridge itself instead. handler.getCount() works as a load state:
 * selection, highlight and link calls need 3, beginSearch needs 0 or 3 before incrementing it, and
 * navigate also accepts 4 and above. Changes that alter what is shown call requestRepaint, and
 * some also bump counter.value. Most int results are 0 for a change made and -1 when the state or
 * arguments rule it out.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

public final class ReaderViewBridge implements PageView {

    /**
     * Every method dereferences this field, so it has to be assigned before the first call; its
     * monitor is the lock most methods take.
     */
    public LineBreaker reader;

    @Override
    public final synchronized int findPosition(TextAnchor anchor) {
        return this.reader.locate(anchor);
    }

    public final void attach(Callback3 source) {
        LineBreaker reader = this.reader;
        synchronized (reader) {
            // Context and listener are copied from source into reader.callback2 first, and
            // busyGate then takes its listener from callback2, so the loader reports to the
            // listener just installed; swapping these steps would give it the old one.
            Callback3 callback = reader.callback2;
            callback.context = (Context) source.context;
            callback.listener = (BookEngineListener) source.listener;
            reader.busyGate.reader = reader;
            reader.busyGate.setListener((BookEngineListener) reader.callback2.listener);
        }
    }

    @Override
    public final synchronized ArrayList getItems() {
        ArrayList collectItems;
        collectItems = this.reader.collectItems();
        return collectItems;
    }

    @Override
    public final DualLockCounter getLayout() {
        return this.reader.handler;
    }

    @Override
    public final boolean canZoom() {
        return false;
    }

    @Override
    public final int setItems(ArrayList arrayList) {
        LineBreaker reader = this.reader;
        synchronized (reader) {
            // Highlights are accepted only in load state 3; incrementing counter.value makes slots
            // whose stage was recorded at the old value stop matching the stage checks in
            // navigate.
            if (reader.handler.getCount() != 3) {
                return -1;
            }
            reader.highlights = arrayList;
            reader.counter.value++;
            reader.requestRepaint();
            return 0;
        }
    }

    @Override
    public final Bounds getSelection() {
        LineBreaker reader = this.reader;
        synchronized (reader) {
            if (reader.handler.getCount() != 3) {
                return null;
            }
            // A selection exists only while the cursor stage ordinal is 1, 2 or 3; the reader's
            // own queueA object is returned, so callers see later changes to it.
            int stage = StringUtils.ordinal(reader.cursor2.stage);
            if (stage != 1 && stage != 2 && stage != 3) {
                return null;
            }
            return reader.cursor2.queueA;
        }
    }

    @Override
    public final void onRender(PageBitmap2 page, int left, int top) {
    }

    @Override
    public final int navigate(int action, int offset) {
        LineBreaker reader = this.reader;
        synchronized (reader) {
            // A locked reader rejects every navigation request before the state is looked at.
            if (reader.options.locked) {
                return -1;
            }
            // Above state 4 only actions with ordinal 0 or 1 pass. The next check then admits
            // states 3, 4 and above. Example: state 5 with an action of ordinal 2 returns -1, and
            // state 2 returns -1 for any action.
            if (reader.handler.getCount() > 4) {
                int kind = StringUtils.ordinal(action);
                if (kind != 0 && kind != 1) {
                    return -1;
                }
            }
            if (reader.handler.getCount() != 3 && reader.handler.getCount() < 4) {
                return -1;
            }
            // Actions 5 and 6 with an offset past the last line are treated as action 3 from here
            // on.
            if ((action == 5 || action == 6) && offset > reader.document.lineStore.count) {
                action = 3;
            }
            // Mode ordinal 0 and 2 fall through to the switch below, 1 moves through the lines2
            // history, and any other mode returns -1.
            int mode = StringUtils.ordinal(reader.options.mode);
            if (mode != 0) {
                if (mode == 1) {
                    if (action != 5 && action != 6) {
                        // Move along the recorded history of visited pages.
                        int historyIndex = reader.indexOfPage(reader.pageIndex);
                        // History moves by step ordinal: 2 jumps to the last entry, 3 to the
                        // first, 1 or 7 one entry back, 0 or 6 one entry forward, and anything
                        // else fails; each move returns -1 when already at that end of the list.
                        int step = StringUtils.ordinal(action);
                        if (step == 2) {
                            if (historyIndex < reader.lines2.size() - 1) {
                                ArrayList history = reader.lines2;
                                reader.pageIndex = ((DirectoryEntry) history.get(history.size() - 1)).page;
                                reader.requestRepaint();
                                return 0;
                            }
                            return -1;
                        }
                        if (step == 3) {
                            if (historyIndex > 0) {
                                reader.pageIndex = ((DirectoryEntry) reader.lines2.get(0)).page;
                                reader.requestRepaint();
                                return 0;
                            }
                            return -1;
                        }
                        if (step == 1 || step == 7) {
                            if (historyIndex > 0) {
                                int previous = reader.pageIndex;
                                reader.pageIndex = ((DirectoryEntry) reader.lines2.get(historyIndex - 1)).page;
                                // copyTile(2, 0, ...) runs only when slot 2 was recorded at the
                                // current counter value and its writeCount equals minus the page
                                // just left, the negated form that forward moves pass to
                                // copyTile(0, 2, ...).
                                if (reader.slots[2].stage == reader.counter.value && previous == -reader.slots[2].writeCount) {
                                    reader.copyTile(2, 0, reader.pageIndex);
                                }
                                reader.requestRepaint();
                                return 0;
                            }
                            return -1;
                        }
                        if (step != 0 && step != 6) {
                            return -1;
                        }
                        if (historyIndex < reader.lines2.size() - 1) {
                            int previous = reader.pageIndex;
                            reader.pageIndex = ((DirectoryEntry) reader.lines2.get(historyIndex + 1)).page;
                            reader.copyTile(0, 2, -reader.pageIndex);
                            if (reader.slots[1].stage == reader.counter.value && previous == reader.slots[1].writeCount) {
                                reader.copyTile(1, 0, reader.pageIndex);
                            }
                            reader.requestRepaint();
                            return 0;
                        }
                        return -1;
                    }
                    // For actions 5 and 6 the offset is looked up with indexOfPage and the page is
                    // set to that history entry.
                    int historyIndex = reader.indexOfPage(offset);
                    reader.pageIndex = ((DirectoryEntry) reader.lines2.get(historyIndex)).page;
                    reader.requestRepaint();
                    return 0;
                }
                if (mode != 2) {
                    return -1;
                }
            }
            switch (StringUtils.ordinal(action)) {
                case 0: {
                    int previous = reader.pageIndex;
                    int next;
                    // In dual-page layout the next page starts at the second chunk's end, unless
                    // the first chunk already reaches the document end. Example: 100 lines and
                    // first endPos 100 gives next 100, which fails the check below with -1.
                    if (reader.layoutFlag.dualPage) {
                        Chunk[] row = reader.lineGrid[0];
                        next = row[1].endPos;
                        int firstEnd = row[0].endPos;
                        if (firstEnd >= reader.document.lineStore.count) {
                            next = firstEnd;
                        }
                    } else {
                        next = reader.lineGrid[0][0].endPos;
                    }
                    if (next >= reader.document.lineStore.count) {
                        return -1;
                    }
                    // A linear scan keeps lines2 free of duplicate pages; a new entry records the
                    // page being left in prev.
                    ArrayList arrayList = reader.lines2;
                    DirectoryEntry existing = null;
                    int i = 0;
                    while (true) {
                        if (i >= arrayList.size()) {
                            break;
                        } else if (((DirectoryEntry) arrayList.get(i)).page == next) {
                            existing = (DirectoryEntry) arrayList.get(i);
                            break;
                        } else {
                            i++;
                        }
                    }
                    if (existing == null) {
                        DirectoryEntry entry = new DirectoryEntry();
                        entry.page = next;
                        entry.prev = previous;
                        arrayList.add(entry);
                    }
                    int current = reader.pageIndex;
                    reader.pageIndex = next;
                    reader.copyTile(0, 2, -next);
                    // The same tile reuse check as the forward history move: slot 1 is copied into
                    // slot 0 only if it was recorded at the current counter and for the page just
                    // left.
                    if (reader.slots[1].stage == reader.counter.value && current == reader.slots[1].writeCount) {
                        reader.copyTile(1, 0, reader.pageIndex);
                    }
                    reader.requestRepaint();
                    return 0;
                }
                case 1: {
                    ArrayList history = reader.lines2;
                    // When the history lookup yields -1, the reader is reset and findBreakAfter
                    // supplies the target instead; -1 is returned when the page would not change.
                    int target = DirectoryEntry.indexOf(reader.pageIndex, history);
                    if (target == -1) {
                        reader.reset();
                        target = reader.findBreakAfter(reader.pageIndex);
                    }
                    if (reader.pageIndex != target) {
                        reader.pageIndex = target;
                        reader.requestRepaint();
                        return 0;
                    }
                    return -1;
                }
                case 2: {
                    // Jumps to the last line, resets, then moves to findBreakAfter of it; if that
                    // is the last line itself, nothing changes and -1 is returned.
                    reader.pageIndex = reader.document.lineStore.count - 1;
                    reader.reset();
                    int findBreakAfter = reader.findBreakAfter(reader.pageIndex);
                    if (reader.pageIndex != findBreakAfter) {
                        reader.pageIndex = findBreakAfter;
                        reader.requestRepaint();
                        return 0;
                    }
                    return -1;
                }
                case 3:
                    // Goes to page 0; already being there returns -1 without a repaint.
                    if (reader.pageIndex != 0) {
                        reader.pageIndex = 0;
                        reader.requestRepaint();
                        return 0;
                    }
                    return -1;
                case 4:
                    // Case 4 uses the offset as given and case 5 maps it through mapOffset; both
                    // leave the switch for the line lookup after it.
                    break;
                case 5:
                    offset = reader.mapOffset(offset);
                    break;
                case 6: {
                    reader.reset();
                    Chunk first = reader.lineGrid[0][0];
                    // Fails when the first chunk has cells and already reaches the document end,
                    // or, in dual-page layout, when the second chunk does.
                    if (first.count > 0 && (reader.document.lineStore.count <= first.endPos || (reader.layoutFlag.dualPage && reader.document.lineStore.count <= reader.lineGrid[0][1].endPos))) {
                        return -1;
                    }
                    int breakAt = -1;
                    // The target is the offset of the first visible cell after cell 0; with none
                    // visible, the chunk's endPos is used.
                    for (int i = 1; i < reader.lineGrid[0][0].count; i++) {
                        if (!((Cell) reader.lineGrid[0][0].cells.get(i)).hidden) {
                            breakAt = ((Cell) reader.lineGrid[0][0].cells.get(i)).offset;
                            break;
                        }
                    }
                    if (breakAt == -1) {
                        breakAt = reader.lineGrid[0][0].endPos;
                    }
                    if (breakAt != -1) {
                        reader.pageIndex = breakAt;
                        reader.requestRepaint();
                        return 0;
                    }
                    return -1;
                }
                case 7: {
                    reader.reset();
                    // Moves to findLineStart of the current page, and returns -1 when the page is
                    // already at that start.
                    int findLineStart = reader.findLineStart(reader.pageIndex);
                    if (reader.pageIndex != findLineStart) {
                        reader.pageIndex = findLineStart;
                        reader.requestRepaint();
                        return 0;
                    }
                    return -1;
                }
                default:
                    return -1;
            }
            // The offset is turned into a line and the reader is reset only when that line is not
            // in lines2; this path returns 0 without a further check.
            int line = reader.document.lineStore.findLine(offset);
            if (DirectoryEntry.indexOf(line, reader.lines2) == -1) {
                reader.reset();
            }
            reader.pageIndex = line;
            reader.requestRepaint();
        }
        return 0;
    }

    @Override
    public final void setSize(int index, int width, int height) {
        LineBreaker reader = this.reader;
        synchronized (reader) {
            // Only a real change to positive dimensions does anything; index is not used. Example:
            // a height of 0 leaves everything as it was.
            if ((reader.lineIndex != width || reader.viewHeight != height) && width > 0 && height > 0) {
                // A size change clears the locked flag, bumping the counter and repainting; then
                // slot 0 is resized, the counter is bumped again and the reader refreshed.
                if (reader.options.locked) {
                    reader.options.locked = !reader.options.locked;
                    reader.counter.value++;
                    reader.requestRepaint();
                }
                // getClass() is called only for its effect of throwing NullPointerException when
                // callback is null.
                reader.callback.getClass();
                PageBitmap2 page = reader.slots[0];
                reader.lineIndex = width;
                reader.viewHeight = height;
                ContextColors.resize(page, width, height, reader.counter);
                reader.counter.value++;
                reader.refresh();
            }
        }
    }

    @Override
    public final void computeBounds(boolean forward, int position, DualLockCounter offset, DualLockCounter result) {
        LineBreaker reader = this.reader;
        synchronized (reader) {
            reader.callback.getClass();
            // Forward searches the first row from its end position, backward the third row from
            // its start. offset carries the pixel position in and the chosen cell top out, and
            // result receives the matching text position.
            Chunk chunk = forward ? reader.lineGrid[0][0] : reader.lineGrid[2][0];
            int target = forward ? chunk.endPos : chunk.startPos;
            // Until a cell qualifies, the distance is the gap to offset.count and best stays at
            // offset.count.
            int distance = Math.abs(offset.count - position);
            int best = offset.count;
            if (!forward) {
                // Backward, positions are measured from offset.count minus slot 2's queueB. A
                // position beyond that returns the row start at once. Otherwise it is mirrored,
                // e.g. count 1000, queueB 200, position 100 gives 700 and a distance of 800.
                if (position > offset.count - reader.slots[2].queueB) {
                    result.count = target;
                    offset.count = position;
                    return;
                }
                position = offset.count - reader.slots[2].queueB - position;
                distance = offset.count - reader.slots[2].queueB;
            }
            for (int i = 0; i < chunk.count; i++) {
                Cell cell = (Cell) chunk.cells.get(i);
                if (!cell.hidden) {
                    // A cell's top is its bottom minus height, leading and margin, clamped at 0;
                    // e.g. bottom 120, height 30, leading 5, margin 10 gives 75.
                    int top = cell.bottom - cell.height - cell.leading - reader.bounds.margin;
                    if (top < 0) {
                        top = 0;
                    }
                    int cellDistance = Math.abs(position - top);
                    if (forward) {
                        // Forward keeps only cells strictly below the position, backward only
                        // cells above it, and each must be nearer than the best found so far.
                        if (top <= position || cellDistance >= distance) {
                            continue;
                        }
                    } else {
                        if (top >= position || cellDistance >= distance) {
                            continue;
                        }
                    }
                    // Cell 0 maps to the chunk's start position; later cells are converted through
                    // cellPosition.
                    if (i == 0) {
                        target = chunk.startPos;
                    } else {
                        target = LineBreaker.cellPosition(cell);
                    }
                    best = top;
                    distance = cellDistance;
                }
            }
            if (!forward) {
                // Backward results are mirrored back; with the example above, a best top of 650
                // gives 800 - 650 = 150.
                offset.count = offset.count - reader.slots[2].queueB - best;
            } else {
                offset.count = best;
            }
            result.count = target;
        }
    }

    @Override
    public final int getPageCount() {
        return this.reader.finishIfReady();
    }

    @Override
    public final String getSelectedText(boolean formatted) {
        LineBreaker reader = this.reader;
        synchronized (reader) {
            // Stage 3 returns the word at the selection bounds, stages 1 and 2 the formatted text
            // between them, and any other stage, a locked reader or a state other than 3 returns
            // null.
            if (reader.options.locked) {
                return null;
            }
            if (reader.handler.getCount() != 3) {
                return null;
            }
            int stage = StringUtils.ordinal(reader.cursor2.stage);
            if (stage != 1 && stage != 2) {
                if (stage != 3) {
                    return null;
                }
                Bounds bounds = reader.cursor2.queueA;
                return reader.document.getWordAt(bounds.start, bounds.end);
            }
            reader.cursor2.getClass();
            Bounds bounds = reader.cursor2.queueA;
            return reader.document.getFormattedText(bounds.start, bounds.end, formatted);
        }
    }

    @Override
    public final PageArray findSelection(int page, int x, int y) {
        // Not synchronized here; a found page is wrapped in a new PageArray keyed by its
        // writeCount.
        PageBitmap2 found = this.reader.findPage(page, x, y);
        if (found != null) {
            PageArray pages = new PageArray();
            pages.put(found.writeCount, found);
            return pages;
        }
        return null;
    }

    @Override
    public final Edge getSelectionInfo() {
        return this.reader.buildPageInfo(true);
    }

    @Override
    public final synchronized LinkInfo findLink(String str) {
        return this.reader.lookupLink(str);
    }

    @Override
    public final PageBitmap2 getPage(int page, int x, int y) {
        return this.reader.findPage(page, x, y);
    }

    @Override
    public final boolean isLoading() {
        return false;
    }

    @Override
    public final Edge startSearch(String str, ParserState state) {
        LineBreaker reader = this.reader;
        // This locks reader.openLock rather than the reader's monitor.
        synchronized (reader.openLock) {
            return reader.openDocument(str, state);
        }
    }

    @Override
    public final String getLinkTarget(String str) {
        LineBreaker reader = this.reader;
        synchronized (reader) {
            if (reader.options.locked) {
                return null;
            }
            if (reader.handler.getCount() != 3) {
                return null;
            }
            // Only fields of type 1 yield text; unknown names, other types, a null name or a
            // locked or unready reader give null.
            if (str == null) {
                return null;
            }
            SegmentInfo segment = reader.document.findField(str);
            return (segment != null && segment.type == 1) ? reader.document.getFormattedText(segment.start, segment.end, false) : null;
        }
    }

    @Override
    public final int getNearestPage(int mode) {
        return this.reader.applyMode(mode);
    }

    @Override
    public final int beginSearch(String path, ParserState source) {
        LineBreaker reader = this.reader;
        synchronized (reader) {
            if (reader.options.locked) {
                return -1;
            }
            // Busy-wait as long as the loader reports isStopped().
            while (reader.busyGate.isStopped()) {
            }
            // The nested lock is on the same object and Java monitors are reentrant, so this inner
            // block does not wait on itself.
            synchronized (reader) {
                int state = reader.handler.getCount();
                // Loading starts only from state 0 or 3; from 3 the reader first runs
                // finishIfReady, and any other state returns -1.
                if (state != 0) {
                    if (state != 3) {
                        return -1;
                    }
                    reader.finishIfReady();
                }
                // The handler is incremented and the path and source stored on busyGate before the
                // loader is started.
                reader.handler.increment();
                reader.busyGate.source = source;
                reader.busyGate.path = path;
                DocumentLoader loader = reader.busyGate;
                reader.callback.getClass();
                DocumentLoader.start(loader, 1);
            }
            return 0;
        }
    }

    @Override
    public final Bounds getNavigation(boolean forward) {
        return this.reader.getEndpoint(forward);
    }

    @Override
    public final int getCurrentIndex() {
        return this.reader.getMode();
    }

    @Override
    public final int setSelectionRange(int start, int end) {
        LineBreaker reader = this.reader;
        synchronized (reader) {
            if (reader.handler.getCount() != 3) {
                return -1;
            }
            int stage = StringUtils.ordinal(reader.cursor2.stage);
            if (stage != 1 && stage != 2 && stage != 3) {
                return -1;
            } else if (start >= 0 && end < reader.document.lineStore.count) {
                // Repeating the current range returns 0 without bumping readCount or repainting;
                // otherwise start must be at least 0 and end below the line count.
                if (reader.cursor2.queueA.start == start && reader.cursor2.queueA.end == end) {
                    return 0;
                }
                reader.cursor2.readCount++;
                reader.cursor2.queueA.start = start;
                reader.cursor2.queueA.end = end;
                reader.requestRepaint();
                return 0;
            } else {
                return -1;
            }
        }
    }

    @Override
    public final void cancelPending() {
        LineBreaker reader = this.reader;
        synchronized (reader) {
            // Cancelling only clears the loader's listener; the load state in handler is left as
            // it is.
            reader.busyGate.clearListener();
        }
    }

    @Override
    public final Registry handleTap(int row, int col, int gesture) {
        LineBreaker reader = this.reader;
        synchronized (reader) {
            // The tap registry is cleared on every call, so a locked reader still ends with an
            // empty registry and a null result.
            Registry registry = reader.registry;
            registry.fieldIndex = -1;
            registry.inField = false;
            registry.needsLookup = false;
            registry.isNote = false;
            registry.isFootnote = false;
            registry.isRef = false;
            registry.labelText.setLength(0);
            registry.titleText.setLength(0);
            registry.startPos = -1;
            registry.endPos = -1;
            if (reader.options.locked) {
                return null;
            }
            Registry position = reader.registry;
            position.row = row;
            position.col = col;
            // Taps are resolved only in state 3 and when matchesLine accepts the gesture; the
            // registry is returned after the stage-specific handling below.
            if (reader.handler.getCount() == 3 && reader.matchesLine(gesture)) {
                if (reader.registry.fieldIndex != -1 && reader.highlights != null) {
                    for (int i = 0; i < reader.highlights.size(); i++) {
                        QuoteSpan span = (QuoteSpan) reader.highlights.get(i);
                        int fieldIndex = reader.registry.fieldIndex;
                        if (span.start <= fieldIndex && span.end >= fieldIndex) {
                            break;
                        }
                    }
                }
                switch (StringUtils.ordinal(reader.cursor2.stage)) {
                    case 0: {
                        Registry current = reader.registry;
                        // In stage 0, outside a field, gestures 2 and 3 set the position with the
                        // same gesture and 4 with 4; any other case resolves references and
                        // lookups for the tapped field.
                        if (!current.inField && (gesture == 2 || gesture == 3)) {
                            reader.callback.getClass();
                            Registry range = reader.registry;
                            reader.setPosition(gesture, range.startPos, range.endPos);
                        } else if (!current.inField && gesture == 4) {
                            reader.callback.getClass();
                            Registry range = reader.registry;
                            reader.setPosition(4, range.startPos, range.endPos);
                        } else {
                            if (current.isRef) {
                                // A reference word is resolved through findOrCreateRef; no word,
                                // no entry or an entry of kind 0 clears isRef, otherwise the
                                // entry's title is appended.
                                String refWord = reader.document.getPrecedingWord(current.fieldIndex, 2);
                                if (refWord != null) {
                                    ReferenceEntry entry = reader.document.findOrCreateRef(refWord);
                                    if (entry == null || entry.kind == 0) {
                                        reader.registry.isRef = false;
                                    } else {
                                        reader.registry.titleText.append(entry.title);
                                    }
                                } else {
                                    reader.registry.isRef = false;
                                }
                            }
                            Registry lookup = reader.registry;
                            if (lookup.needsLookup) {
                                // A lookup word is tried as a document field first, then as a
                                // "table:" frame id, and finally taken as a footnote label,
                                // resolved through resolveFieldRef when possible.
                                String precedingWord = reader.document.getPrecedingWord(lookup.fieldIndex, 1);
                                if (precedingWord != null) {
                                    SegmentInfo segment = reader.document.findField(precedingWord);
                                    if (segment != null) {
                                        Registry found = reader.registry;
                                        found.target = segment.start;
                                        // isNote is set only for type 1 fields tapped outside a
                                        // field.
                                        found.isNote = segment.type == 1 && !found.inField;
                                        found.labelText.append(precedingWord);
                                    } else {
                                        ImageState frame = null;
                                        ArrayList frames = reader.document.frames;
                                        if (frames != null && precedingWord.startsWith("table:")) {
                                            // The prefix "table:" is six characters, so
                                            // substring(6) keeps what follows it; e.g. "table:12"
                                            // leaves "12".
                                            int tableId = Preconditions.parseInt(10, precedingWord.substring(6));
                                            for (int i = 0; i < frames.size(); i++) {
                                                if (((ImageState) frames.get(i)).id == tableId) {
                                                    frame = (ImageState) frames.get(i);
                                                    break;
                                                }
                                            }
                                        }
                                        if (frame != null) {
                                            Registry found = reader.registry;
                                            found.needsLookup = false;
                                            found.target = frame.id;
                                        } else {
                                            Registry found = reader.registry;
                                            found.needsLookup = false;
                                            found.isFootnote = true;
                                            String resolveFieldRef = reader.document.resolveFieldRef(precedingWord);
                                            if (resolveFieldRef != null) {
                                                reader.registry.labelText.append(resolveFieldRef);
                                            } else {
                                                reader.registry.labelText.append(precedingWord);
                                            }
                                        }
                                    }
                                } else {
                                    reader.registry.needsLookup = false;
                                }
                            }
                        }
                        break;
                    }
                    case 1:
                        // Stage 1 moves the start to the tap and keeps the current end unless it
                        // lies before the new start. Example: end 40 and tap start 50 take the
                        // tap's end instead; gesture 1 is ignored.
                        if (gesture != 1) {
                            reader.callback.getClass();
                            int start = reader.registry.startPos;
                            int end = reader.cursor2.queueA.end;
                            int newEnd = end < start ? reader.registry.endPos : end;
                            reader.setPosition(reader.cursor2.stage, start, newEnd);
                        }
                        break;
                    case 2:
                        // Stage 2 mirrors stage 1: the end moves to the tap and the start is kept
                        // unless the new end lies before it.
                        if (gesture != 1) {
                            reader.callback.getClass();
                            int start = reader.cursor2.queueA.start;
                            int end = reader.registry.endPos;
                            int newStart = end < start ? reader.registry.startPos : start;
                            reader.setPosition(reader.cursor2.stage, newStart, end);
                        }
                        break;
                    case 3:
                        // Stage 3 replaces the selection with the tapped range, using position
                        // mode 4.
                        reader.callback.getClass();
                        Registry range = reader.registry;
                        reader.setPosition(4, range.startPos, range.endPos);
                        break;
                }
                return reader.registry;
            } else if (reader.cursor2.stage == 1) {
                int kind = StringUtils.ordinal(gesture);
                if (kind == 1 || kind == 2 || kind == 3) {
                    reader.applyMode(gesture);
                }
            }
            return null;
        }
    }

    @Override
    public final synchronized int setQuery(String str) {
        // Runs of tabs, newlines and carriage returns become one space, e.g. "a\r\nb" becomes "a
        // b"; null and empty strings go to requestLoad unchanged.
        if (str != null && !str.isEmpty()) {
            str = str.replaceAll("[\\t\\n\\r]+", " ");
        }
        return this.reader.requestLoad(str);
    }

}
