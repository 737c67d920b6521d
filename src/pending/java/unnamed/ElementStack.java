/*
 * Mutable record whose fields serve two roles. As a stack, pageData holds a StackEntry array,
 * pageHeight is the top index and pageWidth the capacity. pushElement copies the entry below into
 * a new top, removeToLevel pops back below a matching entry, and the flag getters pack bit fields
 * into the top entry, with screenWidth as a pending amount. As a page counter, pageWidth is a page
 * size and screenWidth a count that addElement and getPageRange move. A true twoPage turns push
 * and remove into no-ops.
 */
package unnamed;

import android.content.Context;

import com.zalratec.books.R;

public final class ElementStack {
    public int pageWidth;
    public int pageHeight;
    public int screenWidth;
    public int screenHeight;
    public Object pageData;
    public boolean twoPage;
    public final int kind;

    public ElementStack(int pageWidth, int pageHeight, int screenWidth, int screenHeight, Integer pageData, boolean twoPage) {
        this.kind = 2;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.pageData = pageData;
        this. twoPage = twoPage;
    }

    // Packs the rounded scale, capped at 511, into bits 16..24 of the current entry's flags.
    public long getPageFlags() {
        // Clears bits 16..24 of the top entry's elapsed word so the new scale replaces the old one
        // rather than merging with it. A scale of 3.6 rounds to 4 and is stored as 0x40000.
        long result =
                (((StackEntry[])this.pageData)[this.pageHeight].elapsed) & ~0x1ff0000L;

        int currentElement = (int)(((StackEntry[])this.pageData)[this.pageHeight].scale + 0.5f);
        if (currentElement > 511) {
            currentElement = 511;
        }
        return result | (currentElement << 16);
    }

    // Accumulates the packed values of all entries up to the top and packs the clamped totals.
    public long getTotalFlags() {
        // Clears bits 0..20 and 28..41 of the top startTime, which hold the five 7-bit totals
        // rebuilt below. Bits 21..27, which removeToLevel reads, are kept.
        long result  = (((StackEntry[])this.pageData)[this.pageHeight].startTime) & ~0x3fff01fffffL;

        int flags = this.screenWidth;
        int flags1 = 0;
        int flags2 = 0;
        float percentage1 = 0.0F;
        float percentage2 = 0.0F;
        // percentage is the share still unassigned, and each entry's two percentages apply only to
        // that remainder.
        float percentage = 100.0F;

        for (int i = 0; i <= this.pageHeight; ++i) {
            long currentPage = (((StackEntry[])this.pageData)[i].startTime);
            flags += (currentPage & 0x1fc000L) >> 14;
            int part1 = (int)(currentPage & 0x7fL);
            int part2 = (int)(currentPage & 0x3f80L) >> 7;
            flags1 += (currentPage & 0x7f0000000L) >> 28;
            flags2 += (currentPage & 0x3f800000000L) >> 35;
            // Entries with both fields zero change nothing. For example, part1 values of 50 and
            // then 20 give 50, then 20 percent of the remaining 50, for a total of 60 with 40
            // left.
            if (part1 != 0 || part2 != 0) {
                percentage1 += part1 * percentage / 100.0F;
                percentage2 += part2 * percentage / 100.0F;
                percentage = 100.0F - percentage1 - percentage2;
            }
        }

        // The pending screenWidth, which seeded the bits 14..20 total, moves to screenHeight and
        // restarts at zero, so it is counted only once.
        this.screenHeight = this.screenWidth;
        this.screenWidth = 0;
        if (flags > 90) {
            flags = 90;
        }
        result = result | (((long)flags) << 14);
        float scAllowed1 = percentage1 < 0.0f ? 0.0f : percentage1;
        float scAllowed2 = percentage2 < 0.0f ? 0.0f : percentage2;
        if (flags1 < 0) {
            flags1 = 0;
        }
        if (flags2 < 0) {
            flags2 = 0;
        }
        int flags3 = (int)(scAllowed1 + 0.5);
        int flags4 = (int)(scAllowed2 + 0.5);

        // Both drop together, so their difference is kept until one reaches zero. For example,
        // 50+45 becomes 47+42.
        while (flags3 + flags4 > 90L) {
            if (flags3 > 0) flags3--;
            if (flags4 > 0) flags4--;
        }

        while (flags1 + flags2 > 90L) {
            if (flags1 > 0) flags1--;
            if (flags2 > 0) flags2--;
        }

        result |= flags3;
        result |= (((long)flags4) << 7);
        result |= (((long)flags1) << 28);
        return result | (((long)flags2) << 35);
    }

    public RangeSpec getPageRange(boolean toShow, boolean pairAsTwo) {
        int s = this.pageWidth;
        // Rounds pageHeight up to the next multiple of pageWidth strictly above it, so pageWidth
        // must be nonzero here. With pageWidth 15, a pageHeight of 20 gives h 30 and screenWidth
        // 1, and a pageHeight of 30 gives 45 and 2.
        if (toShow && this.pageHeight > 0 && pairAsTwo) {
            int h = this.pageHeight;
            h -= (h % s);
            h += s;
            this.screenWidth = h / s - 1;
            return new RangeSpec(h, 0);
        }
        return new RangeSpec(s, s * this.screenWidth);
    }

    public ListState addElement(int pageId) {
        ListState listState = ListState.LIST_HAS_ITEMS;
        int v = this.pageWidth;
        // LIST_IS_EMPTY is returned only for pageId 0, below pageWidth, while the count is still
        // zero.
        if (pageId < v && (this.twoPage = true) && pageId == 0 && this.screenWidth == 0) {
            listState = ListState.LIST_IS_EMPTY;
        }
        // With pageWidth 15, a count of 2 and pageId 3, screenHeight becomes 33 and the count
        // becomes 3.
        this.screenHeight = pageId + v * this.screenWidth;
        ++this.screenWidth;
        return listState;
    }

    public void removeToLevel(int level) {
        if (this.twoPage) {
            return;
        }
        this.screenHeight = 0;

        // Scans from the top down to index 1, never index 0, for an entry whose index equals
        // level. With no match, only screenHeight changes.
        int current = this.pageHeight;
        while (current > 0) {
            StackEntry[] entries = (StackEntry[]) this.pageData;
            if (entries[current].index != level) {
                current--;
                continue;
            }
            // On a match, adds bits 21..27 of the top entry to the pending amount and pops the
            // matched entry along with everything above it. It then carries bits 60..61 into bits
            // 52..53 of the new top.
            long f = entries[this.pageHeight].startTime;
            int v  = (int)((f & 0xfe00000L) >> 21);
            this.screenWidth += v;
            current--;
            this.pageHeight = current;
            entries[current].startTime |= ((f & 0x3000000000000000L) >> 8);
            return;
        }
    }

    public void pushElement(int level, AlertDialogWrapper sendObject) {
        if (this.twoPage) {
            return;
        }

        // When the next slot reaches capacity, the array grows by 64 fresh StackEntry objects and
        // pageWidth follows the new length.
        if (++this.pageHeight >= this.pageWidth) {
            StackEntry[] sBuffer = new StackEntry[this.pageWidth + 64];
            int i = 0;

            while (i < this.pageWidth) {
                sBuffer[i] = ((StackEntry[])this.pageData)[i];
                ++i;
            }

            for (; i < (this.pageWidth + 64); ++i) {
                sBuffer[i] = new StackEntry();
            }

            this.pageData = sBuffer;
            System.gc();
            this.pageWidth += 64;
        }

        // The new top starts as a copy of the entry below, so pageHeight must be at least 0 before
        // the push. Its startTime then loses bits 0..41 and 60..61 but inherits bits 42..59 and
        // 62..63.
        StackEntry sn = ((StackEntry[])this.pageData)[this.pageHeight];
        StackEntry osn = ((StackEntry[])this.pageData)[this.pageHeight - 1];
        sn.count = osn.count;
        sn.index = osn.index;
        sn.elapsed = osn.elapsed;
        sn.startTime = osn.startTime;
        sn.scale = osn.scale;

        ((StackEntry[])this.pageData)[this.pageHeight].startTime &= 0xcffffc0000000000L;
        ((StackEntry[])this.pageData)[this.pageHeight].index = level;
        // A non-zero value copies the first 8 longs of target into this entry's own state.
        // Otherwise only state.value is reset to 0.
        if (sendObject != null && sendObject.value != 0) {
            ((StackEntry[])this.pageData)[this.pageHeight].state.value = sendObject.value;
            System.arraycopy((long[]) sendObject.target, 0, (long[]) ((StackEntry[])this.pageData)[this.pageHeight].state.target, 0, 8);
        } else {
            ((StackEntry[])this.pageData)[this.pageHeight].state.value = 0;
        }
    }

    public void setCurrentHeight(int val) {
        ((StackEntry[])this.pageData)[this.pageHeight].scale = val;
    }

    @Override
    public String toString() {
        // For kind 2, pageData is printed as an Integer, the form in which the six-argument
        // constructor stores it.
        switch (this.kind) {
            case 2:
                return "pageWidth = " + this.pageWidth + " pageHeight = " + this.pageHeight + " screenWidth = " + this.screenWidth + " screenHeight = " + this.screenHeight + " twoPage = " + this.twoPage + " color = " + (Integer) this.pageData;
            default:
                return super.toString();
        }
    }

    public ElementStack(int pageId) {
        this.kind = pageId;
    }

    public ElementStack(Context appContext) {
        this.kind = 1;
        NullChecks.checkParameterNotNull(appContext, "appContext");
        boolean isTablet = appContext.getResources().getBoolean(R.bool.is_tablet);
        this.pageWidth = isTablet ? 30 : 15;
        this.screenHeight = -1;
    }
}
