package unnamed;

public final class LineBreaker {

    public boolean busy;
    public int viewHeight;
    public final SizeHolder2 lines;

    public final DualLockCounter handler;
    public final DualLockCounter counter = new DualLockCounter(0, 3);
    public final Measurer painter;
    public final BookOpenTask busyGate;
    public final DisplayInfo settings;
    public final PageBitmap2[] slots;
    public int lineCount;
    public Callback2 callback = null;

    public final Bounds2 bounds;
    public final Padding limits;
    public final Cache metrics;
    public final Lock2 lock;
    public final Attributes3 options;
    public final Callback3 callback2;
    public final FormatTable cache;
    public final GlyphWriter bounds2;
    public final DualLockCounter bounds3;

    public TextLayoutEngine document;
    public int pageIndex;
    public long styleBits;

    public final boolean fitLine(CharClassTable table, Chunk chunk, int lineStart, int indent) {
        Cell cell = (Cell) chunk.cells.get(chunk.current);
        int dt = 0;
        for (int d = 0; d < table.count; d++) {
            dt += table.widths[d];
        }

        if (cell.length != 0) {
            int psize = metrics.spaceWidth;
            if ((cell.styles[cell.length - 1] & 0x100L) != 0L) psize = psize + psize;
            int q = cell.used;
            if ((q + psize + dt) > cell.available) {
                if ((q + psize < cell.available) && (table.count > 3)) {
                    if ((table.flags.intValue() & 0x1) == 0) {
                        this.bounds3.value = table.flags;
                        if (document.dirty) bounds2.writeGlyphsMarked(table.chars, table.classes, table.count, bounds3);
                        else this.bounds2.writeGlyphs(table.chars, table.classes, table.count, this.bounds3);
                        table.flags = this.bounds3.value;
                    }
                    if (busy) applyStyleWidths(table);

                    table.breakIndex = table.count;
                    int wp = dt;
                    do {
                        table.breakIndex--;
                        wp -= table.widths[table.breakIndex];
                        if (table.breakIndex != table.count - 1 && table.classes[table.breakIndex] == 68) {
                            if ((cell.used + wp + psize) <= cell.available) {
                                cell.used += wp + psize;
                                appendChar(cell, ' ', psize, -1);
                                appendWord(cell, table, table.breakIndex);
                                cell.slack = cell.available - cell.used;
                                cell.used += cell.slack;
                                return false;
                            }
                        }
                    } while (table.breakIndex != 1);

                    table.breakIndex = table.count;
                    if ((table.styles[0] & 0x2000L) == 0L) {
                        do {
                            table.breakIndex--;
                            int bw = table.widths[table.breakIndex];
                            dt -= bw;
                            byte cls = table.classes[table.breakIndex];
                            if (cls != 45) {
                                if (cls == 66 && table.breakIndex != table.count - 1) {
                                    if ((cell.used + dt + psize) <= cell.available) {
                                        cell.used += dt + psize;
                                        appendChar(cell, ' ', psize, -1);
                                        appendWord(cell, table, table.breakIndex);
                                        cell.slack = cell.available - cell.used;
                                        cell.used += cell.slack;
                                        return false;
                                    }
                                }
                            } else if (bw != 0) {
                                int bt = dt + psize + this.metrics.hyphenWidth;
                                if ((cell.used + bt) <= cell.available) {
                                    cell.used += bt;
                                    appendChar(cell, ' ', psize, -1);
                                    appendWord(cell, table, table.breakIndex);
                                    appendChar(cell, '-', this.metrics.hyphenWidth, -2);
                                    cell.slack = cell.available - cell.used;
                                    cell.used += cell.slack;
                                    return false;
                                }
                            }
                        } while (table.breakIndex != 1);
                    } else {
                        do {
                            table.breakIndex--;
                            dt -= table.widths[table.breakIndex];
                            if (table.breakIndex != table.count - 1 && table.classes[table.breakIndex] == 66) {
                                if ((cell.used + dt + psize) <= cell.available) {
                                    cell.used += dt + psize;
                                    appendChar(cell, ' ', psize, -1);
                                    appendWord(cell, table, table.breakIndex);
                                    cell.slack = cell.available - cell.used;
                                    cell.used += cell.slack;
                                    return false;
                                }
                            }
                        } while (table.breakIndex != 1);
                    }
                }

                int extra;
                if ((cell.length == 1) && (cell.chars[0] == '\u000f')) {
                    extra = shiftSpacing(chunk, cell, false);
                } else {
                    extra = 0;
                }

                measureLine(cell, chunk);

                if ((indent != 2) || (lineCount < options.maxBlankLines)) {
                    int edge = chunk.height + cell.spaceBefore + cell.top + cell.bottom;
                    if (cell.extraHeight > 0) edge += cell.extraHeight;
                    if (indent == 2 && !chunk.trailerDone) edge += chunk.trailerHeight;
                    int dst = edge - ((options.plainLayout) ? 0 : bounds.margin);
                    if (dst <= chunk.maxHeight + extra || chunk.current == 0) {
                        if (extra > 0) shiftSpacing(chunk, cell, true);
                        int ms = chunk.current;
                        appendSegment(cell, chunk, indent, lineStart);
                        if (((Cell) chunk.cells.get(ms)).blank) lineCount++;
                        table.breakIndex = table.count;
                        return false;
                    }
                }

                if (cell.blank) {
                    cell.length = 0;
                } else {
                    chunk.offset = cell.sourceOffset;
                }
                return true;
            }
            else {
                cell.used = dt + psize + q;
                appendChar(cell, ' ', psize, -1);
                appendWord(cell, table, table.count);
                return false;
            }
        }

        // last line before this one that is not blank
        Cell previous = null;
        for (int i = chunk.current - 1; i >= 0; i--) {
            if (!((Cell) chunk.cells.get(i)).blank) {
                previous = (Cell) chunk.cells.get(i);
                break;
            }
        }

        long flags = table.styles[0];
        int fi = table.offsets[0];
        boolean leading = (chunk.current != 0) || settings.flowMode;
        int ai = (int) ((flags & ((0x7FFFFF0000000000L))) >> 40);

        cell.rangeEnd = -1;
        cell.rangeStart = -1;
        cell.continuation = indent == 3;
        if (cell.continuation) {
            cell.paragraphStyle = 0L;
        } else if (indent == 2) {
            cell.paragraphStyle = options.defaultParagraph.style;
        } else {
            StyleRun run = (StyleRun) document.lineStore.runs.get(ai);
            cell.paragraphStyle = run.style;
            if (run.reference != -1) cell.paragraphStyle = 0L;
        }
        cell.gapCount = 0;
        cell.available = lineStart;
        cell.used = 0;
        cell.spaceBefore = cell.spaceBeforeBase = 0;
        cell.notFirst = leading;
        cell.offset = 0;
        cell.paragraphStart = cell.terminated = false;
        cell.rightIndent = cell.leftIndent = cell.firstIndent = 0;
        cell.sourceOffset = fi;
        cell.lineStyle = cell.paragraphStyle & ((0xC000000000000L));
        cell.hyphenated = false;
        cell.hyphenIndex = -1;
        cell.indentStep = 0;
        cell.top = 2;
        cell.bottom = 2;
        cell.topExtra = 2;
        cell.bottomExtra = 2;
        cell.middleExtra = 2;
        cell.blank = false;
        cell.marked = false;
        cell.slack = cell.extraHeight = 0;

        if ((flags & (0x8000L)) != 0L) {
            cell.paragraphStart = true;

            long f8 = (cell.paragraphStyle & ((0x1FC000L))) >> 14;
            if (f8 != 0L) {
                f8 = (int) (metrics.fontSize * f8 / 2L);
                if (f8 > (metrics.lineHeight * 2)) f8 = (metrics.lineHeight * 2);
                cell.spaceBefore += f8;
                cell.spaceBeforeBase = (int)f8;
            }

            if (leading || options.plainLayout || settings.flowMode) {
                if ((cell.paragraphStyle & ((0x10000000000000L))) != 0L) cell.spaceBefore += metrics.lineHeight;
                if (!options.plainLayout && !settings.flowMode) {
                    if (options.breakBefore && (cell.paragraphStyle & ((0x20000000000000L))) != 0L) cell.spaceBefore += 111111;
                    if (previous != null && previous.length == 1 && (previous.styles[0] & (0x0000000000000800L)) != 0L && ((previous.styles[0] & (0x0000000100000000L)) != 0L)) cell.spaceBefore += 111111;
                }
            }
        }
        else if (settings.listAlign && previous != null && previous.length > 0) {
            if ((previous.styles[0] & ((0x0000000800000000L))) != 0L) {
                int t = cell.firstIndent = previous.firstIndent + previous.widths[0];
                cell.leftIndent = previous.leftIndent;
                cell.available = lineStart - (cell.leftIndent + t);
                cell.spaceBefore = 0 - (settings.listPercent[0] * metrics.lineHeight / 100 + metrics.lineHeight);

                for (int i = 1; i < previous.length; i++) {
                    if ((previous.styles[i] & (0x0000000800000000L)) != 0L) {
                        cell.firstIndent += previous.widths[i];
                        cell.available -= previous.widths[i];
                    }
                    else break;
                }
            }
        }

        long f1 = cell.paragraphStyle & ((0x7FL));
        long f2 = (cell.paragraphStyle & ((0x7F0000000L))) >> 28;
        if (f1 != 0L || f2 != 0L) {
            cell.leftIndent = (int) (metrics.fontSize * f2 / 2L) + (int) ((double) lineStart * f1 / 100.0);
            double st = cell.available * 0.8d;
            if (cell.leftIndent > st) cell.leftIndent = (int)st;
            cell.available -= cell.leftIndent;
        }

        if ((flags & (0x8000L)) != 0L) {
            long f9, f10;
            if ((cell.paragraphStyle & ((0x2000000000000L))) != 0L) {
                f10 = 0L;
                f9 = (cell.paragraphStyle & (0x1FC0000000000L)) >> 42;
            }
            else {
                f10 = (cell.paragraphStyle & (0x3FC0000000000L)) >> 42;
                f9 = 0L;
            }
            if (f9 > 0L || f10 > 0L) {
                if (f9 > 90L) f9 = 90L - f9;
                if (f10 > 90L) f10 = 90L - f10;
                if (!settings.listAlign || (flags & (0x800000000L)) == 0L) {
                    cell.firstIndent = (int) (metrics.fontSize * f9 / 2L) + (int) ((double) lineStart * f10 / 100.0);
                    if (cell.firstIndent < 0) {
                        if (cell.firstIndent < -cell.leftIndent) cell.firstIndent = -cell.leftIndent;
                    }
                    else {
                        double t = cell.available * 0.8d;
                        if (cell.firstIndent > t) cell.firstIndent = (int)t;
                    }
                    cell.available -= cell.firstIndent;
                }
            }
        }

        f1 = (cell.paragraphStyle & (0x3F80L)) >> 7;
        f2 = (cell.paragraphStyle & (0x3F800000000L)) >> 35;
        if (f1 != 0L || f2 != 0L) {
            cell.rightIndent = (int) (metrics.fontSize * f2 / 2L) + (int) ((double) lineStart * f1 / 100.0);
            double st = cell.available * 0.8d;
            if (cell.rightIndent > st) cell.rightIndent = (int)st;
            cell.available -= cell.rightIndent;
        }

        if (indent == 2) {
            cell.lineStyle = 0L;
            cell.blank = true;
            if (cell.extraHeight > 0) cell.extraHeight = 0;
        }
        else {
            // keep at least an eighth of the line free, taken from the right indent first
            int q = lineStart >> 3;
            if (cell.available < q) {
                int deficit = q - cell.available;
                cell.available += deficit;
                if (cell.rightIndent > deficit) cell.rightIndent -= deficit;
                else {
                    deficit -= cell.rightIndent;
                    cell.rightIndent = 0;
                    if (deficit != 0) {
                        if (cell.leftIndent > deficit) cell.leftIndent -= deficit;
                        else cell.leftIndent = 0;
                    }
                }
            }

            if ((cell.lineStyle & ((0x8000000000000L))) == 0L &&
             (cell.paragraphStyle & ((0x0F00000000000000L))) != 0L) {
                int h = (int)((cell.paragraphStyle & ((0x0F00000000000000L))) >> 56);
                if (h > 0) {
                    cell.indentStep = Math.max(cell.firstIndent, metrics.fontSize << 1);
                    q = h * cell.indentStep;
                    cell.available -= cell.firstIndent;
                    cell.firstIndent = 0;

                    while (q > (cell.available / 2)) q -= cell.indentStep;

                    cell.leftIndent += q;
                    cell.available -= q;
                }
            }

            if (chunk.anchor.enabled && !cell.blank) {
                int shift =  chunk.anchor.position - cell.leftIndent;
                cell.available -= shift;
                cell.leftIndent += shift;
            }
        }

        if (dt > cell.available) {
            if (table.count != 1) {
                if (table.count > 3) {

                    if ((table.flags.intValue() & 0x1) == 0) {
                        bounds3.value = table.flags;
                        if (document.dirty) {
                            bounds2.writeGlyphsMarked(table.chars, table.classes, table.count, bounds3);
                        } else if (table.chars[0] >= '\u3000' && (table.flags.intValue() & 0x2) != 0) {
                            // characters far beyond the line end are marked with class 56 and left out
                            int end = table.count;
                            int over = dt;
                            while (end - 1 > 8) {
                                int room = cell.available;
                                if (over <= room + (room >> 1) + (this.metrics.charWidth << 4)) break;
                                table.classes[end - 1] = 56;
                                over -= table.widths[end - 1];
                                end--;
                            }
                            bounds2.writeGlyphs(table.chars, table.classes, end, bounds3);
                        } else {
                            bounds2.writeGlyphs(table.chars, table.classes, table.count, bounds3);
                        }
                        table.flags = bounds3.value;
                    }

                    if (busy) applyStyleWidths(table);

                    table.breakIndex = table.count;
                    int wp = dt;
                    do {
                        table.breakIndex--;
                        wp -= table.widths[table.breakIndex];
                        if (wp <= cell.available && table.classes[table.breakIndex] == 68) {
                            cell.used += wp;
                            appendWord(cell, table, table.breakIndex);
                            cell.slack = cell.available - cell.used;
                            cell.used += cell.slack;
                            return false;
                        }
                    } while (table.breakIndex != 1);

                    if ((table.styles[0] & (0x2000L)) != 0L) {

                        table.breakIndex = table.count;
                        int bp = dt;
                        do {
                            table.breakIndex--;
                            bp -= table.widths[table.breakIndex];
                            if (bp <= cell.available && table.classes[table.breakIndex] == 66) {
                                cell.used += bp;
                                appendWord(cell, table, table.breakIndex);
                                cell.slack = cell.available - cell.used;
                                cell.used += cell.slack;
                                return false;
                            }
                        } while (table.breakIndex != 1);

                        table.breakIndex = table.count;
                        int rp = dt;
                        do {
                            table.breakIndex--;
                            int bw = table.widths[table.breakIndex];
                            rp -= bw;
                            if (table.classes[table.breakIndex] == 45 && bw != 0) {
                                int bt = this.metrics.hyphenWidth + rp;
                                if (bt <= cell.available) {
                                    cell.used += bt;
                                    appendWord(cell, table, table.breakIndex);
                                    appendChar(cell, '-', this.metrics.hyphenWidth, -2);
                                    cell.slack = cell.available - cell.used;
                                    cell.used += cell.slack;
                                    return false;
                                }
                            }
                        } while (table.breakIndex != 1);
                    }
                    else {
                        table.breakIndex = table.count;
                        int tp = dt;
                        do {
                            table.breakIndex--;
                            int bw = table.widths[table.breakIndex];
                            tp -= bw;

                            if (tp <= cell.available) {
                                byte cls = table.classes[table.breakIndex];
                                if (cls != 45) {
                                    if (cls == 66) {
                                        cell.used += tp;
                                        appendWord(cell, table, table.breakIndex);
                                        cell.slack = cell.available - cell.used;
                                        cell.used += cell.slack;
                                        return false;
                                    }
                                } else if (bw != 0) {
                                    int bt = this.metrics.hyphenWidth + tp;
                                    if (bt <= cell.available) {
                                        cell.used += bt;
                                        appendWord(cell, table, table.breakIndex);
                                        appendChar(cell, '-', this.metrics.hyphenWidth, -2);
                                        cell.slack = cell.available - cell.used;
                                        cell.used += cell.slack;
                                        return false;
                                    }
                                }
                            }
                        } while (table.breakIndex != 1);
                    }

                    table.breakIndex = table.count;
                    int hp = dt;
                    do {
                        table.breakIndex--;
                        hp -= table.widths[table.breakIndex];
                        if (table.classes[table.breakIndex] == 48) {
                            int bt = this.metrics.hyphenWidth + hp;
                            if (bt <= cell.available) {
                                cell.used += bt;
                                appendWord(cell, table, table.breakIndex);
                                appendChar(cell, '-', this.metrics.hyphenWidth, -2);
                                cell.slack = cell.available - cell.used;
                                cell.used += cell.slack;
                                return false;
                            }
                        }
                    } while (table.breakIndex != 1);
                }

                table.breakIndex = table.count;
                int et;
                do {
                    table.breakIndex--;
                    dt -= table.widths[table.breakIndex];
                    et = this.metrics.hyphenWidth + dt;
                } while (et > cell.available && table.breakIndex != 1);

                if (table.chars[table.breakIndex - 1] == '\u0003') {
                    cell.used += dt;
                    appendWord(cell, table, table.breakIndex);
                } else {
                    cell.used += et;
                    appendWord(cell, table, table.breakIndex);
                    appendChar(cell, '-', this.metrics.hyphenWidth, -2);
                }
                cell.slack = cell.available - cell.used;
                cell.used += cell.slack;
                return false;
            }
        }

        cell.used += dt;
        appendWord(cell, table, table.count);
        return false;
    }

    public final void applyStyleWidths(CharClassTable table) {
        int cp = 0;
        int p = 0;
        for (int i = 0; i < table.count; i++) {
            if ((table.styles[i] & 0x88FFF09DBL) != (styleBits & 0x88FFF09DBL)) {
                if ((p >= cp) && (i != 0) && ((styleBits & 0x800L) == 0L)) {
                    int pl = p - cp + 1;
                    if (metrics.nativeFont != 0L) {
                        painter.measureSpan(table.chars, cp, pl, table.widths, false);
                        if ((styleBits & 0x80000000L) != 0L) {
                            if ((table.styles[i] & 0x80000000L) == 0L) {
                                table.widths[pl] = (int)(table.widths[pl] + options.extraSpacing);
                            }
                        }
                        if ((styleBits & 0x100L) != 0L) {
                            for (int y = 0; y < pl; y++) table.widths[cp + y] += metrics.spaceWidth;
                        }
                    }
                }

                int sh = metrics.trailingSpacing;
                callback2.applyStyle(styleBits, table.styles[i], settings, true);
                styleBits = table.styles[i];

                if (i != 0) {
                    if ((sh != 0) && (metrics.trailingSpacing != 0)) {
                        table.widths[p] += sh;
                    }
                }
                cp = i;
            }
            p = i;
        }

        if (p < cp || metrics.nativeFont == 0L) return;

        if ((styleBits & 0x800L) == 0L) {
            int tmd = p - cp +1;
            painter.measureSpan(table.chars, cp, tmd, table.widths, false);
            if ((styleBits & 0x100L) != 0L) for (int x = 0; x < tmd; x++) table.widths[cp + x] += metrics.spaceWidth;
        }

        int sh = metrics.trailingSpacing;
        if (sh != 0) {
            table.widths[p] += sh;
        }
        if ((styleBits & 0x80000000L) != 0L) {
            table.widths[p] = (int)(table.widths[p] + options.extraSpacing);
        }
    }

    @Override
    public final void finalize() throws Throwable
    {
        while (busyGate.isStopped()) {}
        synchronized (lock) {
            while (busyGate.isOpened()) {}
            finishIfReady();
            callback.getClass();
            ContextColors.resetSlot(slots[0], 0, 0, null);
            ContextColors.resetSlot(slots[1], 0, 0, null);
            ContextColors.resetSlot(slots[2], 0, 0, null);
        }
        super.finalize();
    }
}
