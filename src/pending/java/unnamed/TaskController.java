/*
 * Adapts a LineLayout engine to the PageRenderer interface. Each method forwards to the engine or
 * reads and updates its fields: the pending text position pendingCount, the page list, the bitmap
 * slots, the selection state in currentMode and the shared hit-test result. Most methods lock the
 * engine object, but processAction, getHistory, getSource and setText lock the controller instead,
 * and openSource locks engine.lineSpacing. navigate, startRequest, selectRange and setItems return
 * 0 when done and -1 when rejected, and visible changes are followed by notifyChanged.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

public final class TaskController implements PageRenderer {

    /**
     * Target of every call and never null-checked here, so it must be assigned before the
     * controller is used; its monitor is the lock most methods take.
     */
    public LineLayout engine;

    /**
     * Locks the controller, not the engine, so it neither waits for nor blocks the methods that
     * synchronize on the engine.
     */
    @Override // PageRenderer
    public final synchronized int processAction(PageInfoHolder pageInfo) {
        return engine.fillPosition(pageInfo);
    }

    /**
     * Copies context and host from params into the engine's renderer, then hooks the buffer up.
     * The host must be set first because attach reads it back from eng.renderer.host, and it must
     * be both a ReaderHostView and a ContentFragment or the casts throw ClassCastException.
     */
    public final void configure(ClassCache params) {
        LineLayout eng = engine;
        synchronized (eng) {
            ClassCache renderer = eng.renderer;
            renderer.context = (Context) params.context;
            renderer.host = (ReaderHostView) params.host;
            eng.buffer.owner = eng;
            eng.buffer.attach((ContentFragment) (ReaderHostView) eng.renderer.host);
        }
    }

    @Override // PageRenderer
    public final synchronized ArrayList getHistory() {
        return engine.getPendingLines();
    }

    @Override // PageRenderer
    public final boolean isSupported() {
        return false;
    }

    @Override // PageRenderer
    public final void onLayoutChanged(PageSlot dest, int w, int h) {
    }

    /**
     * Moves pendingCount according to action, dispatched through AdviceUtils.kindOf, with arg as a
     * text position for jumps. Returns 0 after moving and notifying, or -1 when paused, when the
     * status forbids the action, or when the position would not change.
     */
    @Override // PageRenderer
    public final int navigate(int action, int arg) {
        LineLayout hc = engine;
        synchronized (hc) {
            if (hc.options.paused) return -1;
            // A status above 4 lets only action kinds 0 and 1 continue.
            if (hc.status.getValue() > 4) {
                switch (AdviceUtils.kindOf(action)) {
                    case 0: case 1:
                        break;
                    default:
                        return -1;
                }
            }
            // Together with the check above: status 3 and 4 allow every action, status above 4
            // allows only kinds 0 and 1, and any status below 3 returns -1.
            if (hc.status.getValue() != 3 && hc.status.getValue() < 4) return -1;
            // Raw actions 5 and 6 whose position lies past the text length are rewritten to action
            // 3 before either switch; for example, arg 1500 in a 1000-symbol text.
            if ((action == 5 || action == 6) && arg > hc.book.symbols.length) {
                action = 3;
            }
            int mode = hc.options.mode;
            // Mode kinds 0 and 2 step by layout (box ends and line breaks), while kind 1 steps
            // through the precomputed pages list by index.
            switch (AdviceUtils.kindOf(mode)) {
                case 2:
                case 0: {
                    // Case 0/2: default pagination
                    switch (AdviceUtils.kindOf(action)) {
                        case 0: { // forward / next page
                            int prevEnd = hc.pendingCount;
                            // The next page starts where the first row ends. In two-column layout
                            // that is boxGrid[0][1].end, unless column 0 already reaches the text
                            // end; for example, ends 1200 and 2400 in a 5000-symbol text give
                            // 2400. A column-0 end of 5000 gives 5000, which is refused just
                            // below.
                            int offset;
                            if (hc.lineOptions.twoColumns) {
                                offset = hc.boxGrid[0][1].end;
                                int col0Pos = hc.boxGrid[0][0].end;
                                if (col0Pos >= hc.book.symbols.length) {
                                    offset = col0Pos;
                                }
                            } else {
                                offset = hc.boxGrid[0][0].end;
                            }
                            // At or past the text end there is no next page.
                            if (offset >= hc.book.symbols.length) return -1;
                            boolean found = false;
                            ArrayList pages = hc.pages;
                            for (int i = 0; i < pages.size(); i++) {
                                if (((PageEntry) pages.get(i)).offset == offset) {
                                    found = true;
                                    break;
                                }
                            }
                            // Records the old position as restorePoint for this page start, unless
                            // an entry with the same offset already exists, so the backward case
                            // can return exactly there; this path never adds a second entry for
                            // one offset.
                            if (!found) {
                                PageEntry entry = new PageEntry();
                                entry.offset = offset;
                                entry.restorePoint = prevEnd;
                                pages.add(entry);
                            }
                            int prevPos = hc.pendingCount;
                            hc.pendingCount = offset;
                            // Slot 0 is copied to slot 2 with the negated new position as the
                            // third argument. If slot 1 carries the current generation and its
                            // anchor equals the old position, it is reused as slot 0.
                            hc.copyBitmapSlot(0, 2, -offset);
                            PageSlot[] slots = hc.bitmapSlots;
                            if (slots[1].generation == hc.generation.counter &&
                                    prevPos == slots[1].anchor) {
                                hc.copyBitmapSlot(1, 0, hc.pendingCount);
                            }
                            hc.notifyChanged();
                            return 0;
                        }
                        case 1: { // backward / previous page
                            ArrayList pages = hc.pages;
                            // A known page start goes back to its recorded restorePoint; otherwise
                            // the cached buffers are dropped and findPageEnd derives the target
                            // from the current position.
                            int pageIdx = PageEntry.findIndex(hc.pendingCount, pages);
                            if (pageIdx == -1) {
                                hc.resetBuffers();
                                pageIdx = hc.findPageEnd(hc.pendingCount);
                            } else {
                                pageIdx = ((PageEntry) pages.get(pageIdx)).restorePoint;
                            }
                            // An unchanged position is reported as -1 without notifying.
                            if (hc.pendingCount == pageIdx) return -1;
                            hc.pendingCount = pageIdx;
                            hc.notifyChanged();
                            return 0;
                        }
                        case 2: { // end
                            // The position is set to the last symbol before findPageEnd runs, so
                            // on -1 it stays at length - 1 instead of returning to its old value.
                            hc.pendingCount = hc.book.symbols.length - 1;
                            hc.resetBuffers();
                            int pos = hc.findPageEnd(hc.pendingCount);
                            if (hc.pendingCount == pos) return -1;
                            hc.pendingCount = pos;
                            hc.notifyChanged();
                            return 0;
                        }
                        case 3: { // home
                            if (hc.pendingCount == 0) return -1;
                            hc.pendingCount = 0;
                            hc.notifyChanged();
                            return 0;
                        }
                        // Kind 5 first maps arg through adjustPosition and then shares the jump
                        // code. After toOffset, the cached buffers are kept only when the offset
                        // is already a listed page start.
                        case 5:
                            arg = hc.adjustPosition(arg);
                            // fall through
                        case 4: { // jump to a text position
                            int pos = hc.book.symbols.toOffset(arg);
                            if (PageEntry.findIndex(pos, hc.pages) == -1) {
                                hc.resetBuffers();
                            }
                            hc.pendingCount = pos;
                            hc.notifyChanged();
                            return 0;
                        }
                        case 6: { // forward by one line
                            hc.resetBuffers();
                            LineBox[] col0Lines = hc.boxGrid[0];
                            // Refused when the first row already reaches the text end in column 0,
                            // or in column 1 in two-column layout.
                            if (col0Lines[0].runCount > 0) {
                                int bookLen = hc.book.symbols.length;
                                // The row already reaches the end of the text
                                if (bookLen <= col0Lines[0].end) return -1;
                                if (hc.lineOptions.twoColumns && bookLen <= hc.boxGrid[0][1].end) return -1;
                            }
                            // Start of the first visible run after the leading one
                            int startPos = -1;
                            int idx = 1;
                            if (idx < hc.boxGrid[0][0].runCount) {
                                do {
                                    if (!((TextRun) hc.boxGrid[0][0].runs.get(idx)).hidden) {
                                        startPos = ((TextRun) hc.boxGrid[0][0].runs.get(idx)).start;
                                        break;
                                    }
                                    idx++;
                                } while (idx < hc.boxGrid[0][0].runCount);
                            }
                            // Falls back to the box end when no run after index 0 is visible, so
                            // -1 is returned only if that end is itself -1.
                            if (startPos == -1) {
                                startPos = hc.boxGrid[0][0].end;
                            }
                            if (startPos != -1) {
                                hc.pendingCount = startPos;
                                hc.notifyChanged();
                                return 0;
                            }
                            return -1;
                        }
                        case 7: { // back by one line
                            hc.resetBuffers();
                            // findBreakBefore supplies the target; an unchanged position gives -1.
                            int breakPos = hc.findBreakBefore(hc.pendingCount);
                            if (hc.pendingCount == breakPos) return -1;
                            hc.pendingCount = breakPos;
                            hc.notifyChanged();
                            return 0;
                        }
                        default:
                            return -1;
                    }
                }
                case 1: {
                    // Case 1: custom pagination
                    if (action == 5 || action == 6) {
                        // Navigate directly to a specific page position
                        int pageIdx = hc.findPageIndex(arg);
                        hc.pendingCount = ((PageEntry) hc.pages.get(pageIdx)).offset;
                        hc.notifyChanged();
                        return 0;
                    }
                    // Index of the page holding the current position; the moves below step it by
                    // one or jump to either end of the list, and are refused at the boundaries.
                    int pages = hc.findPageIndex(hc.pendingCount);
                    switch (AdviceUtils.kindOf(action)) {
                        case 0:
                        case 6: // next page
                            if (pages >= hc.pages.size() - 1) return -1;
                            int savePos = hc.pendingCount;
                            ArrayList hnPages = hc.pages;
                            hc.pendingCount = ((PageEntry) hnPages.get(pages + 1)).offset;
                            // Same slot reuse as in layout paging: slot 0 goes to slot 2 under the
                            // negated position, and slot 1 becomes slot 0 when its generation and
                            // anchor match.
                            hc.copyBitmapSlot(0, 2, -hc.pendingCount);
                            PageSlot[] bs = hc.bitmapSlots;
                            if (bs[1].generation == hc.generation.counter && savePos == bs[1].anchor) {
                                hc.copyBitmapSlot(1, 0, hc.pendingCount);
                            }
                            hc.notifyChanged();
                            return 0;
                        case 1:
                        case 7: // previous page
                            if (pages <= 0) return -1;
                            int savePos2 = hc.pendingCount;
                            ArrayList hnPages2 = hc.pages;
                            hc.pendingCount = ((PageEntry) hnPages2.get(pages - 1)).offset;
                            PageSlot[] bs2 = hc.bitmapSlots;
                            // Mirror of the forward reuse: slot 2 becomes the new slot 0 when it
                            // carries the current generation and its negated anchor equals the old
                            // position. This matches the negated value passed to copyBitmapSlot on
                            // forward moves.
                            if (bs2[2].generation == hc.generation.counter &&
                                    savePos2 == -bs2[2].anchor) {
                                hc.copyBitmapSlot(2, 0, hc.pendingCount);
                            }
                            hc.notifyChanged();
                            return 0;
                        case 2: // end
                            // End is refused on the last page and home on the first.
                            if (pages >= hc.pages.size() - 1) return -1;
                            ArrayList hnPages3 = hc.pages;
                            hc.pendingCount = ((PageEntry) hnPages3.get(hnPages3.size() - 1)).offset;
                            hc.notifyChanged();
                            return 0;
                        case 3: // home
                            if (pages <= 0) return -1;
                            hc.pendingCount = ((PageEntry) hc.pages.get(0)).offset;
                            hc.notifyChanged();
                            return 0;
                        default:
                            return -1;
                    }
                }
                default:
                    return -1;
            }
        }
    }

    /**
     * Ignores an unchanged size or any non-positive dimension.
     */
    @Override // PageRenderer
    public final void setViewport(int index, int w, int h) {
        LineLayout eng = engine;
        synchronized (eng) {
            if (eng.columnCount == w && eng.columnCount2 == h) {
                return;
            }
            if (w <= 0 || h <= 0) {
                return;
            }
            // A paused engine is unpaused first, with its own generation bump and notification.
            if (eng.options.paused) {
                boolean paused = eng.options.paused;
                eng.options.paused = !paused;
                eng.generation.counter++;
                eng.notifyChanged();
            }
            LineLayout hc = eng;
            // getClass() only throws NullPointerException early when activeLine is null.
            hc.activeLine.getClass();
            PageSlot bitmapSlot = eng.bitmapSlots[0];
            eng.columnCount = w;
            eng.columnCount2 = h;
            ShiftJisDecoder.applyViewport(bitmapSlot, w, h, eng.generation);
            // Bumping the counter after resizing makes slots tagged with the old counter fail the
            // generation checks in navigate.
            eng.generation.counter++;
            eng.processState();
        }
    }

    /**
     * Snaps nav to the nearest visible run edge relative to target: nav is overwritten with the
     * snapped position and prev receives the anchor of the chosen run. Forward moves read the
     * first box of row 0, backward moves the first box of row 2.
     */
    @Override // PageRenderer
    public final void computeSnapPosition(boolean forward, int target, ByteRange nav, ByteRange prev) {
        LineLayout hc = engine;
        synchronized (hc) {
            hc.activeLine.getClass();
            LineBox lineBox = forward ? hc.boxGrid[0][0] : hc.boxGrid[2][0];
            int anchor = forward ? lineBox.end : lineBox.top;
            int currentDistance = Math.abs(nav.value - target);
            int bestPos = nav.value;
            int currentPos;
            if (forward) {
                currentPos = target;
            } else {
                PageSlot bs = hc.bitmapSlots[2];
                // Backward moves work in coordinates mirrored against nav.value minus slot 2's
                // width; a target beyond that edge is taken as it is, with the box top as anchor.
                if (target <= nav.value - bs.slotWidth) {
                    currentPos = nav.value - bs.slotWidth - target;
                    currentDistance = nav.value - bs.slotWidth;
                } else {
                    prev.value = anchor;
                    nav.value = target;
                    return;
                }
            }
            // Forward example: target 100, nav 160 and visible runs at x 90, 120 and 140 start
            // with distance 60. 90 is not beyond the target, 120 wins with distance 20, and 140 at
            // distance 40 does not beat it, so nav becomes 120.
            for (int i = 0; i < lineBox.runCount; i++) {
                TextRun run = (TextRun) lineBox.runs.get(i);
                if (!run.hidden) {
                    // A run's x is its right edge minus both paddings and the configured inset,
                    // clamped to 0.
                    int runX = run.right - run.leftPad - run.rightPad - hc.config.inset;
                    if (runX < 0) runX = 0;
                    int dist = Math.abs(currentPos - runX);
                    boolean qualifies;
                    if (forward) {
                        qualifies = runX > currentPos && dist < currentDistance;
                    } else {
                        qualifies = runX < currentPos && dist < currentDistance;
                    }
                    if (qualifies) {
                        bestPos = runX;
                        currentDistance = dist;
                        // The first run anchors at the box top; later runs anchor at findMin of
                        // the run.
                        anchor = (i == 0) ? lineBox.top : LineLayout.findMin(run);
                    }
                }
            }
            if (!forward) {
                // Converts the mirrored result back into unmirrored coordinates.
                nav.value = nav.value - hc.bitmapSlots[2].slotWidth - bestPos;
            } else {
                nav.value = bestPos;
            }
            prev.value = anchor;
        }
    }

    @Override // PageRenderer
    public final DocumentInfo getCurrentSession() {
        return engine.getPageData(true);
    }

    @Override // PageRenderer
    public final synchronized LinkDestination getSource(String s) {
        return engine.getStyleFor(s);
    }

    /**
     * Returns a field's normalized, untrimmed text only when the engine is not paused, status is
     * 3, name is non-null and the field exists with type 1; every other case gives null.
     */
    @Override // PageRenderer - lookup bookmark/field by name
    public final String lookupText(String name) {
        LineLayout eng = engine;
        synchronized (eng) {
            if (eng.options.paused) return null;
            if (eng.status.getValue() == 3 && name != null) {
                Annotation2 bm = eng.book.findField(name);
                if (bm != null && bm.type == 1) {
                    return eng.book.getTextRangeNormalized(bm.start, bm.end, false);
                }
            }
        }
        return null;
    }

    /**
     * Starts loading source s with opts. It is refused when paused; status 0 starts directly,
     * status 3 first runs tryLayout, and any other status returns -1.
     */
    @Override // PageRenderer
    public final int startRequest(String s, LoadOptions opts) {
        LineLayout eng = engine;
        synchronized (eng) {
            if (eng.options.paused) return -1;
            // Spins until the buffer no longer reports busy.
            while (eng.buffer.isBusy()) { /* spin */ }
            // Locking the same engine again is reentrant and adds nothing.
            synchronized (eng) {
                int state = eng.status.getValue();
                if (state != 0) {
                    if (state != 3) return -1;
                    eng.tryLayout();
                }
                // begin runs before the buffer receives its options and source, and startLoading
                // is called last with both in place.
                eng.status.begin();
                eng.buffer.options = opts;
                eng.buffer.source = s;
                eng.activeLine.getClass();
                Throttle.startLoading(eng.buffer, 1);
                return 0;
            }
        }
    }

    @Override // PageRenderer
    public final AnnotationList getSelection(boolean consume) {
        return engine.getCaret(consume);
    }

    /**
     * Works only in status 3 with selection mode kind 1 to 3; start must be non-negative and end
     * below the text length.
     */
    @Override // PageRenderer - set the selection range
    public final int selectRange(int start, int end) {
        LineLayout eng = engine;
        synchronized (eng) {
            if (eng.status.getValue() != 3) return -1;
            int mode = eng.currentMode.mode;
            switch (AdviceUtils.kindOf(mode)) {
                case 1:
                case 2:
                case 3:
                    if (start < 0 || end >= eng.book.symbols.length) return -1;
                    // Setting the same range returns 0 without bumping version or notifying, so
                    // version counts real changes only.
                    if (eng.currentMode.position.line == start &&
                            eng.currentMode.position.offset == end) return 0;
                    eng.currentMode.version++;
                    eng.currentMode.position.line = start;
                    eng.currentMode.position.offset = end;
                    eng.notifyChanged();
                    return 0;
                default:
                    return -1;
            }
        }
    }

    @Override // PageRenderer
    public final void flush() {
        LineLayout eng = engine;
        synchronized (eng) {
            eng.buffer.flushMetrics();
        }
    }

    /**
     * Hit-tests point (x, y) for an input type and returns the engine's single shared hitResult
     * object, which the next call overwrites, or null.
     */
    @Override // PageRenderer - hit-test at point, returns TileData
    public final TileData computeInput(int x, int y, int type) {
        LineLayout hc = engine;
        synchronized (hc) {
            // Every field is reset first, so a rejected call never leaves data from an earlier
            // hit.
            hc.hitResult.offset = -1;
            hc.hitResult.inside = false;
            hc.hitResult.hasLink = false;
            hc.hitResult.footnote = false;
            hc.hitResult.plainText = false;
            hc.hitResult.hasText = false;
            hc.hitResult.linkText.setLength(0);
            hc.hitResult.text.setLength(0);
            hc.hitResult.start = -1;
            hc.hitResult.end = -1;
            if (hc.options.paused) return null;
            hc.hitResult.x = x;
            hc.hitResult.y = y;
            // hitResult is filled and returned only when status is 3 and measureLine accepts the
            // point; otherwise the fallback after this block applies.
            if (hc.status.getValue() == 3 && hc.measureLine(type)) {
                if (hc.hitResult.offset != -1 && hc.highlights != null) {
                    for (int i = 0; i < hc.highlights.size(); i++) {
                        LineSpan hl = (LineSpan) hc.highlights.get(i);
                        if (hl.start <= hc.hitResult.offset && hl.end >= hc.hitResult.offset) {
                            break;
                        }
                    }
                }
                int mode = hc.currentMode.mode;
                switch (AdviceUtils.kindOf(mode)) {
                case 0: { // default interaction mode
                    // In mode kind 0, a hit outside with type 2 or 3 sets a cursor of that type
                    // over the hit start to end, and type 4 a cursor of type 4; other hits go on
                    // to resolve text and links.
                    if (!hc.hitResult.inside && (type == 2 || type == 3)) {
                        hc.activeLine.getClass();
                        hc.setCursor(type, hc.hitResult.start, hc.hitResult.end);
                        break;
                    }
                    if (!hc.hitResult.inside && type == 4) {
                        hc.activeLine.getClass();
                        hc.setCursor(4, hc.hitResult.start, hc.hitResult.end);
                        break;
                    }
                    // A text hit survives only if the preceding word of kind 2 names a ref with
                    // non-zero length, whose data is appended to text; otherwise hasText is
                    // cleared.
                    if (hc.hitResult.hasText) {
                        String key = hc.book.findPrecedingWord(hc.hitResult.offset, 2);
                        if (key != null) {
                            DataUriSource image = hc.book.findOrCreateRef(key);
                            if (image != null && image.length != 0) {
                                hc.hitResult.text.append(image.data);
                            } else {
                                hc.hitResult.hasText = false;
                            }
                        } else {
                            hc.hitResult.hasText = false;
                        }
                    }
                    // A link hit looks up the preceding word of kind 1. A matching field gives
                    // targetId = field start, marks a footnote when the field type is 1 and the
                    // hit is outside, and puts the key in linkText.
                    if (hc.hitResult.hasLink) {
                        String key = hc.book.findPrecedingWord(hc.hitResult.offset, 1);
                        if (key != null) {
                            Annotation2 bm = hc.book.findField(key);
                            if (bm != null) {
                                hc.hitResult.targetId = bm.start;
                                hc.hitResult.footnote = bm.type == 1 && !hc.hitResult.inside;
                                hc.hitResult.linkText.append(key);
                            } else {
                                // Try to find a table bookmark with id "table:N"
                                BookmarkRef found = null;
                                // For a key such as table:12, the text after the 6-character
                                // prefix parses as 12 and is matched against fieldRecords ids; an
                                // unparsable id leaves -1.
                                if (hc.book.fieldRecords != null && key.startsWith("table:")) {
                                    String idStr = key.substring(6);
                                    int tableId = -1;
                                    try {
                                        tableId = Integer.parseInt(idStr, 10);
                                    } catch (NumberFormatException e) { }
                                    for (int i = 0; i < hc.book.fieldRecords.size(); i++) {
                                        if (((BookmarkRef) hc.book.fieldRecords.get(i)).id == tableId) {
                                            found = (BookmarkRef) hc.book.fieldRecords.get(i);
                                            break;
                                        }
                                    }
                                }
                                // A matched table clears hasLink and reports the record id as
                                // targetId. No match turns the hit into plain text showing the
                                // resolved reference text or, failing that, the key.
                                if (found != null) {
                                    hc.hitResult.hasLink = false;
                                    hc.hitResult.targetId = found.id;
                                } else {
                                    hc.hitResult.hasLink = false;
                                    hc.hitResult.plainText = true;
                                    String refText = hc.book.resolveFieldRef(key);
                                    if (refText != null) {
                                        hc.hitResult.linkText.append(refText);
                                    } else {
                                        hc.hitResult.linkText.append(key);
                                    }
                                }
                            }
                        } else {
                            hc.hitResult.hasLink = false;
                        }
                    }
                    break;
                }
                case 2: { // selection mode - move the end
                    if (type == 1) break; // ignore
                    hc.activeLine.getClass();
                    int start = hc.currentMode.position.line;
                    // The selection keeps its stored start unless the hit ends before it, in which
                    // case the hit start becomes the start.
                    if (hc.hitResult.end < start) {
                        start = hc.hitResult.start;
                    }
                    hc.setCursor(hc.currentMode.mode, start, hc.hitResult.end);
                    break;
                }
                case 1: { // selection mode - move the start
                    if (type != 1) {
                        hc.activeLine.getClass();
                        int start = hc.hitResult.start;
                        int end = hc.currentMode.position.offset;
                        // If the stored end lies before the new start, the hit end replaces it.
                        if (end < start) {
                            end = hc.hitResult.end;
                        }
                        hc.setCursor(hc.currentMode.mode, start, end);
                        break;
                    } // ignore
                    break;
                }
                case 3: {
                    hc.activeLine.getClass();
                    hc.setCursor(4, hc.hitResult.start, hc.hitResult.end);
                    break;
                }
                } // end switch
                return hc.hitResult;
            } // end if measureLine
            // Without a measured hit, only mode 1 reacts, passing type kinds 1 to 3 to applyMode;
            // the result is still null.
            int mode = hc.currentMode.mode;
            if (mode != 1) return null;
            switch (AdviceUtils.kindOf(type)) {
                case 1:
                case 2:
                case 3:
                    hc.applyMode(type);
                    return null;
                default:
                    return null;
            }
        }
    }

    /**
     * Returns the engine's live status object without taking any lock.
     */
    @Override // PageRenderer
    public final ByteRange getStatus() {
        return engine.status;
    }

    /**
     * Stores the highlight list by reference, in status 3 only, and bumps the generation so slots
     * drawn before fail the generation checks.
     */
    @Override // PageRenderer
    public final int setItems(ArrayList highlights) {
        LineLayout hc = engine;
        synchronized (hc) {
            if (hc.status.getValue() != 3) return -1;
            hc.highlights = highlights;
            hc.generation.counter++;
            hc.notifyChanged();
            return 0;
        }
    }

    /**
     * Returns the live currentMode.position object itself, so later selection changes show through
     * it; outside status 3 or selection mode kinds 1 to 3 it returns null.
     */
    @Override // PageRenderer
    public final AnnotationList getSelectionRange() {
        LineLayout eng = engine;
        synchronized (eng) {
            if (eng.status.getValue() != 3) return null;
            int mode = eng.currentMode.mode;
            switch (AdviceUtils.kindOf(mode)) {
                case 1:
                case 2:
                case 3:
                    return eng.currentMode.position;
                default:
                    return null;
            }
        }
    }

    /**
     * Calls tryLayout without locking, like the other one-line forwards not marked synchronized.
     */
    @Override // PageRenderer
    public final int getState() {
        return engine.tryLayout();
    }

    /**
     * Kinds 1 and 2 return normalized text from position.line to position.offset, trimmed when
     * trim is set. Kind 3 uses getTextBetween and ignores trim. Kind 0, a paused engine or a
     * status other than 3 gives null.
     */
    @Override // PageRenderer - get selected text
    public final String getText(boolean trim) {
        LineLayout hc = engine;
        synchronized (hc) {
            if (hc.options.paused) return null;
            if (hc.status.getValue() != 3) return null;
            int mode = hc.currentMode.mode;
            switch (AdviceUtils.kindOf(mode)) {
                case 1:
                case 2: {
                    hc.currentMode.getClass();
                    AnnotationList entry = hc.currentMode.position;
                    return hc.book.getTextRangeNormalized(entry.line, entry.offset, trim);
                }
                case 3: {
                    AnnotationList entry = hc.currentMode.position;
                    return hc.book.getTextBetween(entry.line, entry.offset);
                }
                case 0:
                default:
                    return null;
            }
        }
    }

    /**
     * Wraps the slot from getCursor in a new PageRange keyed by its anchor; a null slot gives
     * null.
     */
    @Override // PageRenderer
    public final PageRange getSegment(int a, int b, int c) {
        PageSlot seg = engine.getCursor(a, b, c);
        if (seg == null) return null;
        PageRange range = new PageRange();
        range.add(seg.anchor, seg);
        return range;
    }

    @Override // PageRenderer
    public final PageSlot getItemAt(int a, int b, int c) {
        return engine.getCursor(a, b, c);
    }

    @Override // PageRenderer
    public final boolean isLocked() {
        return false;
    }

    /**
     * Locks engine.lineSpacing rather than the engine, so it neither waits for nor blocks the
     * methods that lock the engine itself.
     */
    @Override // PageRenderer
    public final DocumentInfo openSource(String path, LoadOptions opts) {
        DocumentInfo result = null;
        synchronized (engine.lineSpacing) {
            result = engine.openDocument(path, opts);
        }
        return result;
    }

    @Override // PageRenderer
    public final int setIndex(int idx) {
        return engine.applyMode(idx);
    }

    @Override // PageRenderer
    public final int getCount() {
        return engine.getMode();
    }

    /**
     * Collapses each run of tabs, newlines and carriage returns into one space before loading; for
     * example, a, CR, LF, TAB, b becomes "a b". Null and empty text pass through unchanged.
     */
    @Override // PageRenderer
    public final synchronized int setText(String text) {
        String cleaned = text;
        if (text != null && !text.isEmpty()) {
            cleaned = text.replaceAll("[\\t\\n\\r]+", " ");
        }
        return engine.startLoad(cleaned);
    }
}
