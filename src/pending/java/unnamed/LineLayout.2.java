package unnamed;
import java.util.ArrayList;

/**
 * Text layout state: line layouts, cursor and selection state, and touch hit testing.
 */
public final class LineLayout {
    public final FontMetrics buffer;
    public final LayoutSettings lineOptions;
    public final CharWidthTable drawer;
    public final Canvas2 cacheStore;

    public final AdapterHelper leftBuffer;
    public final LayoutState[][] boxGrid;

    public final CursorState currentMode;
    public final FlowFlags options;

    public final HitResult hitResult;
    public final ScrollState fallback;

    public BookState book;

    public long styleFlags;
    public int hitCount;

    public int columnCount2;
    public int columnCount;

    public CursorOverlay activeLine = null;

    /**
     * Hit-tests the point stored in the hit result against the lines of the given layout.
     * Fills in the hit index and the word bounds around it and, outside of selection dragging,
     * widens the current selection to those bounds.
     */
    public final boolean locateHit(final LayoutState l, final int relX, final int relY) {
        // Touch padding scaled to the display density
        final FlowFlags example = this.options;
        final int leftSafePadding = (int) (example.density * 22f);
        CursorState buffer = this.currentMode;
        int mode = buffer.mode;
        Position activeCtx = buffer.selection;

        final HitResult search = this.hitResult;

        // Selection dragging: only direct hits on flagged characters count
        if (mode == 1 && relY == 1) {
            for (int i = 0; i < l.count; i++) {
                final Glyph g = (Glyph) l.glyphs.get(i);

                // Extra padding above the line
                int topPadding = (g.baseline - g.ascent) - leftSafePadding;
                int bottomPadding = (g.baseline + g.descent);
                if (topPadding <= search.y && bottomPadding >= search.y) {
                    int curseTrackerhitX = relX + g.offsetX + g.indentX;
                    search.wordEnd = -1;
                    search.wordStart = -1;
                    for (int j = 0; j < g.length; j++) {
                        long isReal = g.flags[j] & 4L;
                        if (isReal != 0 && g.indices[j] >= 0) {
                            // Horizontal padding on both sides
                            if (curseTrackerhitX - leftSafePadding <= search.x && curseTrackerhitX + g.widths[j] + leftSafePadding >= search.x) {
                                search.secondary = g.secondary;
                                search.marked = isReal != 0;
                                search.objectChar = (g.chars[j] == '\u0003');
                                search.index = g.indices[j];
                                search.wordEnd = g.indices[j];
                                search.wordStart = g.indices[j];
                                return true;
                            }
                        }
                        curseTrackerhitX += g.widths[j];
                    }
                }
            }
        }

        // First pass without padding, second pass with padding around the lines
        for (int pass = 0; pass < 2; pass++) {
            int maxPadding = (pass == 1) ? (int) (example.density * 22f) : 0;

            for (int i = 0; i < l.count; i++) {
                final Glyph g = (Glyph) l.glyphs.get(i);

                // Secondary lines only take part while dragging a selection
                if (g.secondary && !(mode == 1 && relY == 1)) continue;

                // Keep the bottom padding from reaching past the next line of the same kind
                int allowedPadding = maxPadding;
                if (i < l.count - 1) {
                    Glyph next = null;
                    for (int j = i + 1; j < l.count; j++) {
                        if (g.secondary == ((Glyph) l.glyphs.get(j)).secondary) {
                            next = (Glyph) l.glyphs.get(j);
                            break;
                        }
                    }

                    if (next != null) {
                        int nextStart = next.baseline;
                        int nextEnd = nextStart + next.descent;
                        int currentEnd = g.baseline + g.descent;
                        if (currentEnd + allowedPadding > nextEnd) {
                            allowedPadding = nextEnd - g.baseline - g.descent;
                        }
                    }
                    if (allowedPadding < 0) allowedPadding = 0;
                }

                int topbounds_ = g.baseline - g.ascent - maxPadding;
                int botbounds_ = g.baseline + g.descent + allowedPadding;
                if (topbounds_ <= search.y && botbounds_ >= search.y) {
                    int gx = relX + g.offsetX + g.indentX;

                    // Last character that was hit, used when the scan ends without stopping on a separator
                    int currentSelections = -1;
                    search.wordEnd = -1;
                    search.wordStart = -1;
                    int j = 0;
                    boolean stoppedOnSeparator = false;
                    while (j < g.length) {
                        char c = g.chars[j];

                        // Track the bounds of the word around the scanned position
                        if (c == ' ') {
                            if (search.index != -1) break;
                            search.wordEnd = -1;
                            search.wordStart = -1;
                        } else if (g.indices[j] >= 0) {
                            if (CharUtil.isSeparator(c)) {
                                if (search.index != -1) break;
                                search.wordStart = g.indices[j];
                            }
                            if (search.wordStart == -1) search.wordStart = g.indices[j];
                            if (search.wordStart > g.indices[j]) search.wordStart = g.indices[j];
                            if (search.wordEnd < g.indices[j]) search.wordEnd = g.indices[j];
                        }
                        int groupId = g.indices[j];
                        if (groupId >= 0) {
                            if (gx - maxPadding <= search.x && gx + g.widths[j] + maxPadding >= search.x) {
                                search.secondary = g.secondary;
                                search.marked = (g.flags[j] & 4L) != 0;
                                char hitChar = g.chars[j];
                                search.objectChar = (hitChar == '\u0003');
                                search.index = groupId;
                                if (hitChar == '\u000f') {
                                    // Table placeholder: hit-test the cell under the point instead
                                    if (maxPadding > 0) {
                                        search.index = -1;
                                    } else {
                                        search.index = -1;
                                        String ref = book.getAttribute(groupId, 4);
                                        Table table;
                                        int row;
                                        int colon;
                                        if (ref != null && (colon = ref.indexOf(':')) != -1) {
                                            String rowText = ref.substring(colon + 1);
                                            String tableText = ref.substring(0, colon);
                                            int tableId = -1;
                                            try {
                                                tableId = Integer.parseInt(tableText, 10);
                                            } catch (NumberFormatException e) {
                                                // stays -1
                                            }
                                            row = -1;
                                            try {
                                                row = Integer.parseInt(rowText, 10);
                                            } catch (NumberFormatException e) {
                                                // stays -1
                                            }
                                            table = book.getTable(tableId);
                                        } else {
                                            table = null;
                                            row = 0;
                                        }
                                        if (table != null) {
                                            ArrayList rows = table.rows;
                                            TableRow tableRow = (TableRow) rows.get(row);
                                            TableCell hitCell = null;
                                            LayoutState cellLayout = null;
                                            for (int cell = 0; cell < tableRow.cellCount; cell++) {
                                                TableCell candidate = (TableCell) tableRow.cells.get(cell);
                                                if (search.x >= gx + candidate.x && search.x < gx + candidate.x + candidate.width) {
                                                    hitCell = candidate;
                                                    cellLayout = tableRow.cellLayouts[cell];
                                                    // Spanned cell: use the cell above that holds the content
                                                    if (hitCell.index < 0) {
                                                        for (int above = row - 1; above >= 0; above--) {
                                                            TableRow aboveRow = (TableRow) rows.get(above);
                                                            if (((TableCell) aboveRow.cells.get(cell)).index >= 0) {
                                                                hitCell = (TableCell) aboveRow.cells.get(cell);
                                                                cellLayout = aboveRow.cellLayouts[cell];
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    break;
                                                }
                                            }
                                            if (hitCell != null) {
                                                cellSearch:
                                                for (int cellPass = 0; cellPass < 2; cellPass++) {
                                                    int cellMaxPadding = (cellPass != 0) ? (int) (example.density * 22f) : 0;
                                                    int cellPad = (int) (example.density * 22f);
                                                    for (int li = 0; li < cellLayout.count; li++) {
                                                        Glyph cg = (Glyph) cellLayout.glyphs.get(li);
                                                        if (cg.secondary && !(mode == 1 && relY == 1)) continue;

                                                        int cellAllowed = cellMaxPadding;
                                                        if (cellPass == 0 && li < cellLayout.count - 1) {
                                                            Glyph cellNext = null;
                                                            for (int n = li + 1; n < cellLayout.count; n++) {
                                                                if (cg.secondary == ((Glyph) cellLayout.glyphs.get(n)).secondary) {
                                                                    cellNext = (Glyph) cellLayout.glyphs.get(n);
                                                                    break;
                                                                }
                                                            }
                                                            if (cellNext != null) {
                                                                int nextEnd = cellNext.baseline + cellNext.descent;
                                                                if (cg.baseline + cg.descent + cellMaxPadding > nextEnd) {
                                                                    cellAllowed = nextEnd - cg.baseline - cg.descent;
                                                                }
                                                            }
                                                            if (cellAllowed < 0) cellAllowed = 0;
                                                        }

                                                        if (cg.baseline - cg.ascent - cellPad <= search.y && cg.baseline + cg.descent + cellAllowed >= search.y) {
                                                            int cx = gx + hitCell.x + cg.offsetX + cg.indentX;
                                                            // No right padding on the last line of the first pass
                                                            int rightPad = (cellPass == 0 && li == cellLayout.count - 1) ? 0 : cellPad;
                                                            search.wordEnd = -1;
                                                            search.wordStart = -1;
                                                            int ci = 0;
                                                            int cellLastHit = -1;
                                                            boolean cellStopped = false;
                                                            while (ci < cg.length) {
                                                                char c2 = cg.chars[ci];
                                                                if (c2 == ' ') {
                                                                    if (search.index != -1) break;
                                                                    search.wordEnd = -1;
                                                                    search.wordStart = -1;
                                                                } else if (cg.indices[ci] >= 0) {
                                                                    if (CharUtil.isSeparator(c2)) {
                                                                        if (search.index != -1) break;
                                                                        search.wordStart = cg.indices[ci];
                                                                    }
                                                                    if (search.wordStart == -1) search.wordStart = cg.indices[ci];
                                                                    if (search.wordStart > cg.indices[ci]) search.wordStart = cg.indices[ci];
                                                                    if (search.wordEnd < cg.indices[ci]) search.wordEnd = cg.indices[ci];
                                                                }
                                                                int cellPos = cg.indices[ci];
                                                                if (cellPos >= 0) {
                                                                    if (cx - cellPad <= search.x && cx + cg.widths[ci] + rightPad >= search.x) {
                                                                        search.secondary = cg.secondary;
                                                                        search.marked = (cg.flags[ci] & 4L) != 0;
                                                                        char c3 = cg.chars[ci];
                                                                        search.objectChar = (c3 == '\u0003');
                                                                        search.index = cellPos;
                                                                        if (CharUtil.isSeparator(c3)) {
                                                                            cellStopped = true;
                                                                            break;
                                                                        }
                                                                        cellLastHit = ci;
                                                                    }
                                                                }
                                                                cx += cg.widths[ci];
                                                                ci++;
                                                            }
                                                            if (!cellStopped) ci = cellLastHit;

                                                            if (search.index != -1 && !(mode == 1 && relY == 1)) {
                                                                // Move only the selection end that is being extended
                                                                if (mode == 3) {
                                                                    if (activeCtx.start > search.wordStart && activeCtx.start <= search.index) {
                                                                        activeCtx.start = search.wordStart;
                                                                    }
                                                                } else if (mode == 2) {
                                                                    if (activeCtx.end < search.wordEnd && activeCtx.end >= search.index) {
                                                                        activeCtx.end = search.wordEnd;
                                                                    }
                                                                }

                                                                // The word may start on an earlier line joined to this one
                                                                if (search.wordStart != -1) {
                                                                    boolean extend = !cg.hardBreak;
                                                                    if (!cg.hardBreak) {
                                                                        for (int p = ci - 1; p >= 0; p--) {
                                                                            if (cg.indices[p] < 0) {
                                                                                extend = false;
                                                                                break;
                                                                            }
                                                                        }
                                                                    }
                                                                    if (extend) {
                                                                        int k = li - 1;
                                                                        while (k >= 0) {
                                                                            Glyph pg = (Glyph) cellLayout.glyphs.get(k);
                                                                            if (pg.hardBreak) break;
                                                                            if (pg.secondary) {
                                                                                k--;
                                                                                continue;
                                                                            }
                                                                            int firstId = -1;
                                                                            int o = pg.length;
                                                                            if (o > 0) {
                                                                                if (pg.indices[o - 1] != -2) break;
                                                                                for (int idx = o - 2; idx >= 0; idx--) {
                                                                                    if (pg.indices[idx] == -1) break;
                                                                                    firstId = pg.indices[idx];
                                                                                }
                                                                            }
                                                                            if (firstId != -1) search.wordStart = firstId;
                                                                            break;
                                                                        }
                                                                    }
                                                                }

                                                                // The word may end on a later line joined to this one
                                                                if (search.wordEnd != -1) {
                                                                    boolean extend = !cg.hardBreak;
                                                                    if (!cg.hardBreak) {
                                                                        ci++;
                                                                        while (ci < cg.length) {
                                                                            if (cg.indices[ci] == -1) {
                                                                                extend = false;
                                                                                break;
                                                                            }
                                                                            ci++;
                                                                        }
                                                                        boolean joined = cg.length > 0 && cg.indices[cg.length - 1] == -2;
                                                                        extend &= joined;
                                                                    }
                                                                    if (extend) {
                                                                        int n = li + 1;
                                                                        while (n < cellLayout.count) {
                                                                            Glyph ng = (Glyph) cellLayout.glyphs.get(n);
                                                                            if (ng.hardBreak) break;
                                                                            if (ng.secondary) {
                                                                                n++;
                                                                                continue;
                                                                            }
                                                                            int lastId = -1;
                                                                            for (int k = 0; k < ng.length; k++) {
                                                                                if (ng.indices[k] < 0) break;
                                                                                lastId = ng.indices[k];
                                                                            }
                                                                            if (lastId != -1) search.wordEnd = lastId;
                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            break cellSearch;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    return search.index != -1;
                                }
                                if (CharUtil.isSeparator(hitChar)) {
                                    stoppedOnSeparator = true;
                                    break;
                                }
                                currentSelections = j;
                            }
                        }
                        gx += g.widths[j];
                        j++;
                    }
                    if (!stoppedOnSeparator) j = currentSelections;

                    if (search.index != -1 && !(mode == 1 && relY == 1)) {
                        // Move only the selection end that is being extended
                        if (mode == 3) {
                            if (activeCtx.start > search.wordStart && activeCtx.start <= search.index) {
                                activeCtx.start = search.wordStart;
                            }
                        } else if (mode == 2) {
                            if (activeCtx.end < search.wordEnd && activeCtx.end >= search.index) {
                                activeCtx.end = search.wordEnd;
                            }
                        }

                        AdapterHelper helper = this.leftBuffer;
                        LayoutState[][] grid = boxGrid;

                        // The word may start on an earlier line joined to this one
                        if (search.wordStart != -1) {
                            boolean extend = !g.hardBreak;
                            if (!g.hardBreak) {
                                for (int p = j - 1; p >= 0; p--) {
                                    if (g.indices[p] < 0) {
                                        extend = false;
                                        break;
                                    }
                                }
                            }
                            int startLine = i;
                            int firstId = -1;
                            for (int part = 0; part < 2; part++) {
                                if (part == 1) {
                                    // Continue on the first layout when this is the second one of a pair
                                    if (!helper.continued) break;
                                    LayoutState[] page = grid[0];
                                    if (l != page[1]) break;
                                    startLine = page[0].count;
                                }
                                if (extend) {
                                    int k = startLine - 1;
                                    while (k >= 0) {
                                        Glyph pg = (Glyph) (part == 1 ? grid[0][0].glyphs.get(k) : l.glyphs.get(k));
                                        if (pg.hardBreak) {
                                            extend = false;
                                            break;
                                        }
                                        if (pg.secondary) {
                                            k--;
                                            continue;
                                        }
                                        int o = pg.length;
                                        if (o > 0) {
                                            if (pg.indices[o - 1] != -2) {
                                                extend = false;
                                                break;
                                            }
                                            for (int idx = o - 2; idx >= 0; idx--) {
                                                if (pg.indices[idx] == -1) {
                                                    extend = false;
                                                    break;
                                                }
                                                firstId = pg.indices[idx];
                                            }
                                        }
                                        if (firstId != -1) search.wordStart = firstId;
                                        break;
                                    }
                                }
                            }
                        }

                        // The word may end on a later line joined to this one
                        if (search.wordEnd != -1) {
                            boolean extend = !g.hardBreak;
                            if (!g.hardBreak) {
                                j++;
                                while (j < g.length) {
                                    if (g.indices[j] == -1) {
                                        extend = false;
                                        break;
                                    }
                                    j++;
                                }
                                boolean joined = g.length > 0 && g.indices[g.length - 1] == -2;
                                extend = joined & extend;
                            }
                            if (extend) {
                                int nextI = i + 1;
                                int lastId;
                                while (true) {
                                    if (nextI < l.count) {
                                        Glyph ng = (Glyph) l.glyphs.get(nextI);
                                        if (!ng.hardBreak) {
                                            if (ng.secondary) {
                                                nextI++;
                                                continue;
                                            }
                                            lastId = -1;
                                            for (int k = 0; k < ng.length; k++) {
                                                if (ng.indices[k] < 0) {
                                                    extend = false;
                                                    break;
                                                }
                                                lastId = ng.indices[k];
                                            }
                                            if (lastId != -1) search.wordEnd = lastId;
                                            break;
                                        }
                                        extend = false;
                                    }
                                    lastId = -1;
                                    break;
                                }
                                // Continue on the second layout when this is the first one of a pair
                                if (extend && helper.continued) {
                                    LayoutState[] page = grid[0];
                                    if (l == page[0]) {
                                        Glyph ng = (Glyph) page[1].glyphs.get(0);
                                        if (!ng.hardBreak) {
                                            for (int k = 0; k < ng.length; k++) {
                                                if (ng.indices[k] < 0) break;
                                                lastId = ng.indices[k];
                                            }
                                            if (lastId != -1) search.wordEnd = lastId;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return search.index != -1;
                }
            }
        }

        return false;
    }

    /**
     * Returns the head or the caret position of the cursor state.
     */
    public final synchronized Position getCaret(boolean headInsteadOfCaret) {
        if (headInsteadOfCaret) {
            return this.currentMode.head;
        }
        return this.currentMode.caret;
    }

    /**
     * Returns the current cursor mode.
     */
    public final synchronized int getMode() {
        return this.currentMode.mode;
    }
}
