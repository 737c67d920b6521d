/*
 * Collects up to eight class-name hashes: start zeroes the current slot, add folds characters into
 * it with a multiply-by-31 hash, and end keeps a non-zero hash by advancing count.
 */
package com.obrovex.engbook.util;

public class AlOneXMLAttrClass {
    public static final int LEVEL2_CSS_CLS_COUNT =			8;

    public int count = 0;
    public long [] hash = new long [LEVEL2_CSS_CLS_COUNT];

    public AlOneXMLAttrClass() {
        clear();
    }

    /**
     * Resets only count; old hashes stay until start or addClass overwrites them.
     */
    public void clear() {
        count = 0;
    }

    public void copyFrom(AlOneXMLAttrClass oneFrom) {
        count = oneFrom.count;
        System.arraycopy(oneFrom.hash, 0, hash, 0, LEVEL2_CSS_CLS_COUNT);
    }

    public void copyTo(AlOneXMLAttrClass oneTo) {
        oneTo.count = count;
        System.arraycopy(hash, 0, oneTo.hash, 0, LEVEL2_CSS_CLS_COUNT);
    }

    public void start() {
        hash[count] = 0;
    }

    public void add(char tmp) {
        if (count < LEVEL2_CSS_CLS_COUNT)
            hash[count] = 31L * hash[count] + tmp;
    }

    public void end() {
        // A hash that comes out as zero, as for an empty name, is not kept.
        if ((hash[count] != 0) && (count < LEVEL2_CSS_CLS_COUNT))
            advance();
    }

    public void setClass(long classHash) {
        count = 0;
        hash[count] = classHash;
        advance();
    }

    public void addClass(long classHash) {
        if (count < LEVEL2_CSS_CLS_COUNT) {
            hash[count] = classHash;
            advance();
        }
    }

    public final void advance() {
        // count stops at 7, so once it is reached, later classes overwrite hash[7] instead of
        // indexing past the array.
        if ((count + 1) < LEVEL2_CSS_CLS_COUNT)
            count += 1;
    }

}
