package unnamed;

import android.graphics.Canvas;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Lays out and draws text pages into bitmap slots, and writes a book's layout information to a
 * file.
 */
public final class LineBreaker {

    public final DisplayInfo settings;
    public TextLayoutEngine document;
    public final DualLockCounter handler;
    public Callback2 callback = null;

    public final Bounds2 bounds;
    public final Measurer painter;
    public final SlotTracker cursor2;
    public final FormatTable cache;
    public final Cache metrics;
    public CharBuffer callback3;

    public final Breaker bitmapCache;
    public final PageBitmap2[] slots;
    public PageBitmap2 coverSlot;

    public final Sink2 lines;
    public int lineIndex;
    public final ArrayList lines2;
    public final BookOpenTask busyGate;
    public long styleBits;
    public final Attributes3 options;
    public final Registry registry;
    public final Chunk[][] lineGrid;
    public final Edge cache2;
    public final Edge limits;
    public int viewHeight;
    public final Sink lines4;
    public int drawCount;

    public final void reset()
    {
        // Only slots 1 and 2 are reset. Slot 0 keeps its status.
        PageBitmap2[] pages = this.slots;
        PageBitmap2 r = pages[1];
        pages[2].status = 0;
        r.status = 0;
        this.lines2.clear();
    }

    /**
     * Returns 0 only when not selecting and the counter is exactly 3, after resources are released
     * and a repaint is requested. It returns -1 in every other case.
     */
    public final int finishIfReady() {
        while (busyGate.isStopped()) {
        }
        synchronized (this) {
            while (busyGate.isOpened()) {
            }
            if (!options.selecting) {
                if (handler.getCount() == 3) {
                    releaseResources();
                    requestRepaint();
                    return 0;
                }
            }
        }
        return -1;
    }

    public final void releaseResources() {
        // These loops force the counter to exactly 1, whatever its value before. The decrement at
        // the end of the method then follows from that known value.
        while (handler.getCount() < 1) {
            handler.increment();
        }
        while (handler.getCount() > 1) {
            handler.decrement();
        }
        document = null;
        Breaker breaker = bitmapCache;
        PageBitmap2[] pages = (PageBitmap2[]) breaker.pages;
        // System.gc is requested only when at least one of the two bitmaps existed. Each bitmap is
        // recycled before its reference is dropped.
        if (pages[0].bitmap != null || pages[1].bitmap != null) {
            if (pages[0].bitmap != null) {
                pages[0].bitmap.recycle();
            }
            pages[0].bitmap = null;
            if (pages[1].bitmap != null) {
                pages[1].bitmap.recycle();
            }
            pages[1].bitmap = null;
            System.gc();
        }
        String[] keys = (String[]) breaker.keys;
        keys[1] = null;
        keys[0] = null;
        handler.decrement();
    }

    /**
     * Returns 2 when the book is not found by lookup or the file could not be opened, and 1 after
     * a full write. The counter is decremented on every path that returns.
     */
    public final int saveBookInfo(String sBookID) {
        TextLayoutEngine r1 = document;
        int result = 2;
        int saveBookInfo = 1;
        if (r1.stream.lookup(sBookID) < 0) saveBookInfo = 2;
        if (saveBookInfo != 2) {
            TempFileWriter writer = new TempFileWriter(1);
            sBookID = sBookID + "_taldeb.f";
            LineTable lineTable = r1.lineStore;
            if (writer.open(1, sBookID) == 0) {
                byte[] bufUTF8 = null;
                // The file starts with a byte order mark, which is written as the three UTF-8
                // bytes EF BB BF. Records are separated by "\n\r".
                String sTalInfo = "\uFEFF";
                sTalInfo += r1.stream.header() + "\n\r";
                try {
                    bufUTF8 = sTalInfo.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                writer.write(bufUTF8);
                sTalInfo = r1.stream.toString() + r1.toString();
                try {
                    bufUTF8 = sTalInfo.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                writer.write(bufUTF8);
                sTalInfo = "\n\rCalculation page time: " + r1.endOffset;
                try {
                    bufUTF8 = sTalInfo.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                writer.write(bufUTF8);
                sTalInfo = "\n\rCalculation page count: " + r1.offset;
                try {
                    bufUTF8 = sTalInfo.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                writer.write(bufUTF8);
                if (r1.author != null) {
                    sTalInfo = "\n\rTitle: \"" + r1.author + "\"";
                    try {
                        bufUTF8 = sTalInfo.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e4) {
                        e4.printStackTrace();
                    }
                    writer.write(bufUTF8);
                }
                ArrayList fb2MetaAuthors = r1.items;
                if (fb2MetaAuthors.size() > 0) {
                    sTalInfo = "\n\rAuthors: ";
                    for (int n2 = 0; n2 < fb2MetaAuthors.size(); n2++) {
                        sTalInfo += "\"";
                        sTalInfo += (String) fb2MetaAuthors.get(n2) + "\" ";
                    }
                    try {
                        bufUTF8 = sTalInfo.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e3) {
                        e3.printStackTrace();
                    }
                    writer.write(bufUTF8);
                }
                if (r1.defaultRef != null) {
                    sTalInfo = "\n\rCover: \"" + r1.defaultRef + "\"";
                    try {
                        bufUTF8 = sTalInfo.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e2) {
                        e2.printStackTrace();
                    }
                    writer.write(bufUTF8);
                }
                ArrayList n = r1.notes;
                if (n.size() > 0) {
                    sTalInfo = "\n\rGenres: ";
                    for (int n2 = 0; n2 < n.size(); n2++) {
                        sTalInfo += "\"";
                        sTalInfo += (String) n.get(n2) + "\" ";
                    }
                    try {
                        bufUTF8 = sTalInfo.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e6) {
                        e6.printStackTrace();
                    }
                    writer.write(bufUTF8);
                }
                if (r1.footer != null) {
                    sTalInfo = "\n\rLang: \"" + r1.footer + "\"";
                    try {
                        bufUTF8 = sTalInfo.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e5) {
                        e5.printStackTrace();
                    }
                    writer.write(bufUTF8);
                }
                ArrayList series = r1.marks;
                if (series.size() > 0) {
                    sTalInfo = "\n\rSeries: ";
                    for (int i = 0; i < series.size(); i++) {
                        sTalInfo += "\"";
                        sTalInfo += (String) series.get(i) + "\" ";
                    }
                    sTalInfo = sTalInfo + "\n\r";
                    try {
                        bufUTF8 = sTalInfo.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e7) {
                        e7.printStackTrace();
                    }
                    writer.write(bufUTF8);
                }
                ArrayList links = r1.fields;
                if (links.size() > 0) {
                    sTalInfo = "\n\rLinks:";
                    try {
                        bufUTF8 = sTalInfo.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e8) {
                        e8.printStackTrace();
                    }
                    writer.write(bufUTF8);
                    for (int i = 0; i < links.size(); i++) {
                        sTalInfo = "\n\r";
                        sTalInfo += ((SegmentInfo) links.get(i)).toString();
                        try {
                            bufUTF8 = sTalInfo.getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e9) {
                            e9.printStackTrace();
                        }
                        writer.write(bufUTF8);
                    }
                }
                ArrayList images = r1.bookmarks;
                if (images.size() > 0) {
                    sTalInfo = "\n\r\n\rImages:";
                    try {
                        bufUTF8 = sTalInfo.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e10) {
                        e10.printStackTrace();
                    }
                    writer.write(bufUTF8);
                    for (int i = 0; i < images.size(); i++) {
                        sTalInfo = "\n\r";
                        sTalInfo += ((DirectoryEntry) images.get(i)).toString();
                        try {
                            bufUTF8 = sTalInfo.getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e11) {
                            e11.printStackTrace();
                        }
                        writer.write(bufUTF8);
                    }
                }
                ArrayList frames = r1.frames;
                if (frames.size() > 0) {
                    sTalInfo = "\n\r\n\rTables:";
                    try {
                        bufUTF8 = sTalInfo.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e12) {
                        e12.printStackTrace();
                    }
                    writer.write(bufUTF8);
                    for (int i = 0; i < frames.size(); i++) {
                        sTalInfo = "\n\r";
                        sTalInfo += ((ImageState) frames.get(i)).toString();
                        try {
                            bufUTF8 = sTalInfo.getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e13) {
                            e13.printStackTrace();
                        }
                        writer.write(bufUTF8);
                    }
                }
                ArrayList tags = r1.footnotes;
                if (tags.size() > 0) {
                    sTalInfo = "\n\r\n\rContent:";
                    try {
                        bufUTF8 = sTalInfo.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e14) {
                        e14.printStackTrace();
                    }
                    writer.write(bufUTF8);
                    for (int i = 0; i < tags.size(); i++) {
                        sTalInfo = "\n\r";
                        sTalInfo += ((BookmarkEntry) tags.get(i)).toString();
                        try {
                            bufUTF8 = sTalInfo.getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e15) {
                            e15.printStackTrace();
                        }
                        writer.write(bufUTF8);
                    }
                }
                r1.onEvent(writer);
                int i;
                i = 0;
                while (i < lineTable.lines.size()) {
                    String sTalInfo2 = "\n\r\n\r" + ((GlyphRun) lineTable.lines.get(i)).toString() + "\n\r";
                    try {
                        bufUTF8 = sTalInfo2.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    writer.write(bufUTF8);
                    // loadLine fills charCursor.buffer. It has to run before the copy, which takes
                    // only the first length characters of that line.
                    r1.loadLine((GlyphRun) lineTable.lines.get(i));
                    String str88 = String.copyValueOf((char[]) r1.charCursor.buffer, 0, ((GlyphRun) lineTable.lines.get(i)).length);
                    try {
                        bufUTF8 = str88.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e16) {
                        e16.printStackTrace();
                    }
                    writer.write(bufUTF8);
                    i++;
                }
                if (!lineTable.sorted) {
                    sTalInfo = "\n\r\n\r";
                    try {
                        bufUTF8 = sTalInfo.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e17) {
                        e17.printStackTrace();
                    }
                    writer.write(bufUTF8);
                    throw null;
                }
                writer.close();
                result = saveBookInfo;
            }
            // a file that could not be opened reports 2
            saveBookInfo = result;
        }
        handler.decrement();
        return saveBookInfo;
    }

    public final void drawLine(final Chunk line, final int x1, final int y1)
    {
        // Normally the cells from 0 to cellCount-1 are drawn. When selecting, or in continuous
        // single-page mode, the cell at index cellCount is also drawn. This happens only if it has
        // text, starts at or past endPosition, and is showAll, pinned, or lacks bit 0x800000000.
        int iCell_e = line.cellCount;
        if (options.selecting || (settings.continuous && !settings.twoPage)) {
            // This cell is the one just past the normal range.
            final Cell e = (Cell) line.cells.get(iCell_e);
            if (e.length > 0) {
                if (e.positions[0] >= line.endPosition) {
                    if (settings.showAll || e.pinned || (e.styles[0] & 0x800000000L) == 0) {
                        iCell_e++;
                    }
                }
            }
        }
        int y = y1 + line.topPadding;
        boolean firstNote = true;

        int ix1;
        // first pass draws the body cells, second pass the notes below a separator
        for (int iPass = 0; iPass < 2; iPass++) {
            for (int iCell2 = 0; iCell2 < iCell_e; iCell2++) {
                Cell e2 = (Cell) line.cells.get(iCell2);
                if (iPass == 0) {
                    if (e2.footnote) continue;
                } else {
                    if (!e2.footnote) continue;
                    if (firstNote) {
                        // Notes are pushed down to the bottom of the page. For example, height
                        // 900, usedHeight 800, topPadding 10 and noteGap 20 move y by 110. The
                        // separator then sits half a gap (10 px) above the first note, from x1+7
                        // to three quarters of that note's width.
                        y += (line.height - line.usedHeight - line.topPadding) + line.noteGap;
                        int y3 = y - line.noteGap / 2;
                        painter.drawLine(x1 + 7, y3, x1 + ((e2.width * 3) / 4), y3, settings.colors[0]);
                        firstNote = false;
                    }
                }
                // Adding 0.5f before the int cast rounds to the nearest pixel when the sum is not
                // negative. For example, 12.6 becomes 13.
                ix1 = (int) (x1 + e2.indent + e2.alignShift + 0.5f );

                int baseY = e2.spaceBefore + e2.ascent + y;
                e2.baseline = baseY;
                if (e2.length > 0) {
                    if (e2.paragraphStart && (e2.cellFlags & 0x8000000000000L) == 0) {
                        long listMarkerMask = 0xf00000000000000L;
                        if ((e2.paragraphFlags & listMarkerMask) != 0) {
                            long u1 = e2.styles[0];
                            // -1024 is ~0x3FF, so the lowest ten style bits are cleared before the
                            // cell's first style is applied.
                            long styleToSet = (u1 & -1024);
                            cache.applyStyle(this.styleBits, styleToSet, this.settings, true);
                            this.styleBits = styleToSet;
                            // Bits 56 to 59 select the marker. For example, flags
                            // 0x0300000000000000 give pic 3, which draws a small square. The three
                            // cases repeat every 3 values, and 1, 4, 7, 10 and 13 fall to the
                            // default.
                            int pic = (int) ((e2.paragraphFlags & listMarkerMask) >> 56);
                            int ch_code;
                            switch (pic) {
                                case 2:
                                case 5:
                                case 8:
                                case 11:
                                case 14:
                                    // white bullet
                                    ch_code = 9702;
                                    break;
                                case 3:
                                case 6:
                                case 9:
                                case 12:
                                case 15:
                                    // small black square
                                    ch_code = 9642;
                                    break;
                                default:
                                    // bullet
                                    ch_code = 8226;
                                    break;
                            }
                            int xchar = ix1 - e2.markerIndent;
                            {
                                if (!painter.hooks.dryRun) {
                                    final Canvas canvas = painter.canvas;
                                    if (canvas != null)
                                    {
                                        char[] chars = painter.glyph;
                                        chars[0] = (char) ch_code;
                                        canvas.drawText(chars, 0, 1, xchar, baseY, painter.paint);
                                    }
                                }
                            }
                        } else {
                            long u1 = e2.styles[0];
                            long styleToSet = (u1 & -1024);
                            cache.applyStyle(this.styleBits, styleToSet, this.settings, true);
                            this.styleBits = styleToSet;
                        }
                    } else {
                        long u1 = e2.styles[0];
                        long styleToSet = (u1 & -1024);
                        cache.applyStyle(this.styleBits, styleToSet, this.settings, true);
                        this.styleBits = styleToSet;
                    }
                    int startPos = 0;
                    int lastPos = 0;
                    int i;
                    for (int i2 = 0; i2 < e2.length; i2++) {
                        if (e2.chars[i2] == ' ') {
                            if (lastPos >= startPos)
                                ix1 = drawRun(startPos, lastPos, this.styleBits, ix1, baseY, e2, line);
                            Cache style = this.metrics;
                            // line decorations continue across the space when the next char keeps them
                            if ((this.styleBits & 0x20L) != 0 && (i = i2 + 1) < e2.length && (0x20L & e2.styles[i]) != 0) {
                                int yOff = baseY;
                                if ((this.styleBits & 0x10L) != 0) yOff = baseY + style.descent / 2;
                                if ((this.styleBits & 8L) != 0) yOff -= style.ascent / 2;
                                painter.drawLine(ix1, yOff + 2, ix1 + e2.widths[i2] + 1, yOff + 2, style.lineColor);
                            }
                            else if ((this.styleBits & 4L) != 0 && (i = i2 + 1) < e2.length && (4L & e2.styles[i]) != 0) {
                                int yOff = baseY;
                                if ((this.styleBits & 0x10L) != 0) yOff = baseY + style.descent / 2;
                                if ((this.styleBits & 8L) != 0) yOff -= style.ascent / 2;
                                painter.drawLine(ix1, yOff + 2, ix1 + e2.widths[i2] + 1, yOff + 2, style.lineColor);
                            }
                            // 0x5000 is 0x1000 | 0x4000. The space gets a fill only when the
                            // character after it carries one of these bits, so a fill never
                            // extends past the last word it covers.
                            if ((this.styleBits & 0x5000L) != 0) {
                                i = i2 + 1;
                                if (i < e2.length && (e2.styles[i] & 0x5000L) != 0) {
                                    long rememberStyle = e2.styles[i];
                                    if ((this.styleBits & 0x1000L) != 0)
                                    {
                                        int lineColor;
                                        // Bits 36 to 38 give a type from 0 to 7, and each type
                                        // picks a colour slot. For example, styleBits with
                                        // 0x3000000000 gives type 3 and colors[12]. Type 0 falls
                                        // to the default, colors[1].
                                        int type = (int) ((this.styleBits & 0x7000000000L) >> 36);
                                        // If the next character's type is 0, -1 is stored as a
                                        // marker so that no style switch follows the fill.
                                        if (((int) ((rememberStyle & 0x7000000000L) >> 36)) == 0) rememberStyle = -1;
                                        switch (type) {
                                            case 1:
                                                lineColor = settings.colors[8];
                                                break;
                                            case 2:
                                                lineColor = settings.colors[11];
                                                break;
                                            case 3:
                                                lineColor = settings.colors[12];
                                                break;
                                            case 4:
                                                lineColor = settings.colors[13];
                                                break;
                                            case 5:
                                                lineColor = settings.colors[14];
                                                break;
                                            case 6:
                                                lineColor = settings.colors[15];
                                                break;
                                            case 7:
                                                lineColor = settings.colors[16];
                                                break;
                                            default:
                                                lineColor = settings.colors[1];
                                                break;
                                        }
                                        // This forces the top bit of the ARGB alpha byte, so even
                                        // a colour stored with zero alpha fills at least half
                                        // opaque.
                                        lineColor |= 0x80000000;
                                        // Type 7 fills a 1 px strip just under the baseline. Every
                                        // other type fills the full height from ascent to descent.
                                        if ((type == 7)) {
                                            int rx = ix1 + e2.widths[i2];
                                            painter.fillRect(ix1, baseY + 1, rx, baseY + 2, lineColor);
                                        } else {
                                            painter.fillRect(ix1, baseY - e2.ascent, ix1 + e2.widths[i2], baseY + e2.descent, lineColor);
                                        }
                                    } else rememberStyle = -1;
                                    if ((this.styleBits & 0x4000L) != 0)
                                    {
                                        int lineColor = settings.colors[9] | 0x80000000;
                                        painter.fillRect(ix1, baseY - e2.ascent, ix1 + e2.widths[i2], baseY + e2.descent, lineColor);
                                    }
                                    // The style is switched to the next character's style here,
                                    // ahead of time. The next non-space character then matches
                                    // styleBits and does not start a new run.
                                    if (rememberStyle != -1) {
                                        long styleToSet = (rememberStyle);
                                        cache.applyStyle(this.styleBits, styleToSet, this.settings, true);
                                        this.styleBits = styleToSet;
                                    }
                                }
                            }
                            ix1 += e2.widths[i2];
                            startPos = i2 + 1;
                        } else if (
                                // only these style bits start a new run
                                (e2.styles[i2] & 0x80000008ffff59ffL) != (this.styleBits & 0x80000008ffff59ffL)
                        ) {
                            if (lastPos > startPos)
                                ix1 = drawRun(startPos, lastPos, this.styleBits, ix1, baseY, e2, line);
                            else if (lastPos == startPos && i2 != 0 && e2.chars[startPos] != ' ' )
                                ix1 = drawRun(startPos, lastPos, this.styleBits, ix1, baseY, e2, line);
                            long styleToSet = e2.styles[i2];
                            cache.applyStyle(this.styleBits, styleToSet, this.settings, true);
                            this.styleBits = e2.styles[i2];
                            startPos = i2;
                        }
                        lastPos = i2;
                    }
                    // The x returned for the last run is not kept because nothing follows it in
                    // this cell.
                    if (lastPos >= startPos) drawRun(startPos, lastPos, this.styleBits, ix1, baseY, e2, line);
                }
                // The next cell starts below this cell's descent plus its spaceAfter.
                y = baseY + e2.descent;
                y += e2.spaceAfter;
            }
        }
    }


    /**
     * This draws slot iPage, with two columns in two-page mode and one otherwise. It lays the text
     * out again only when relayout is set, then applies highlights and draws.
     */
    public final void drawPage(int startPosition, final int iPage, final boolean relayout) {
        painter.clear(lineIndex, viewHeight, settings.colors[1], settings.backgroundMode);
        PageBitmap2 bmppg = slots[iPage];
        drawCount++;

        if (settings.twoPage) {
            final PageBitmap2 pageL = coverSlot;
            if (pageL != null) {
                // The cover strip is centred on the middle. For example, marginRight 40 gives
                // W1=30 and a 60 px strip starting at x=470 when lineIndex is 1000.
                int W1 = bounds.marginRight * 3 / 4;
                final int X = (lineIndex >> 1) - W1;
                painter.drawBitmap(X, 0, W1 * 2, viewHeight, pageL, true, false);

                int W2 = bounds.marginLeft * 3 / 4;
                // WShift is W2/16 and moves both edge strips further off screen. For example,
                // marginLeft 32 gives W2=24 and WShift=1. The left strip is drawn at x=-25 and the
                // right strip at 977, each 48 px wide, so 23 px of each shows.
                final int WShift = W2 >> 4;
                painter.drawBitmap(-W2 - WShift, 0, W2 * 2, viewHeight, coverSlot, true, false);
                painter.drawBitmap(lineIndex - W2 + WShift, 0, W2 * 2, viewHeight, coverSlot, true, false);
            }
            if (relayout) {
                // Each column is half of lineIndex minus its margins. For example, lineIndex 1000,
                // marginLeft 20 and marginRight 40 give a left width of 500-20-20=460 drawn from
                // x=20. The right column starts at 520 with a width of 500-40-10=450.
                layoutLine(
                        (lineIndex >> 1) - bounds.marginRight / 2 - bounds.marginLeft,
                        viewHeight - bounds.marginBottom - bounds.marginTop,
                        lineGrid[iPage][0], startPosition
                );
                justifyLine(lineGrid[iPage][0]);
                // The right column starts at the position where the left column ended. The left
                // column must therefore be laid out first.
                layoutLine(
                        (lineIndex >> 1) - (bounds.marginRight) - bounds.marginLeft / 2,
                        viewHeight - bounds.marginBottom - bounds.marginTop,
                        lineGrid[iPage][1], lineGrid[iPage][0].endPosition
                );
                justifyLine(lineGrid[iPage][1]);
            }
            applyHighlights(lineGrid[iPage][0]);
            applyHighlights(lineGrid[iPage][1]);
            // Both queues are reset to -1 only when page 0 is drawn, before its lines. Only page 0
            // then gets drawMarkers.
            if (iPage == 0) {
                cursor2.queueB.page = -1;
                cursor2.queueB.line = -1;
                cursor2.queueB.position = -1;
                cursor2.queueC.page = -1;
                cursor2.queueC.line = -1;
                cursor2.queueC.position = -1;
            }
            drawLine(lineGrid[iPage][0], this.bounds.marginLeft, this.bounds.marginTop);
            drawLine(lineGrid[iPage][1], (lineIndex >> 1) + (this.bounds.marginRight / 2), this.bounds.marginTop);
            if (iPage == 0) drawMarkers();
            bmppg.scrollOffset = 0;
        }
        else {
            if (relayout) {
                layoutLine(
                        lineIndex - bounds.marginRight - bounds.marginLeft,
                        viewHeight - bounds.marginBottom - bounds.marginTop,
                        lineGrid[iPage][0], startPosition
                );
                justifyLine(lineGrid[iPage][0]);
            }
            applyHighlights(lineGrid[iPage][0]);
            if (iPage == 0) {
                cursor2.queueB.page = -1;
                cursor2.queueB.line = -1;
                cursor2.queueB.position = -1;
                cursor2.queueC.page = -1;
                cursor2.queueC.line = -1;
                cursor2.queueC.position = -1;
            }
            drawLine(lineGrid[iPage][0], this.bounds.marginLeft, this.bounds.marginTop);
            if (iPage == 0) drawMarkers();
            if (settings.continuous) {
                Chunk page = lineGrid[iPage][0];
                // In continuous mode the unused height is kept as the scroll offset. For example,
                // height 900 with usedHeight 850 gives 50. The offset falls back to 0 if it is
                // negative, if the page is complete, or if there is any top or bottom margin.
                bmppg.scrollOffset = page.height - page.usedHeight;
                if (bmppg.scrollOffset < 0 || page.complete || bounds.marginTop != 0 || bounds.marginBottom != 0) {
                    bmppg.scrollOffset = 0;
                }
            } else {
                bmppg.scrollOffset = 0;
            }
        }
        // Stage 5 is moved back to 1 once a page has been drawn.
        if (cursor2.stage == 5) cursor2.stage = 1;
    }
}
