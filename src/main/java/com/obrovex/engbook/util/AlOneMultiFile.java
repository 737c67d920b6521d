/*
 * Pairs two start values, one per level, and formats them as hex text for logging.
 */
package com.obrovex.engbook.util;

import unnamed.DebugLog;

public class AlOneMultiFile {

    public int level1_start = 0;
    public int level2_start = 0;

    public static AlOneMultiFile add(int level1, int level2) {
        AlOneMultiFile e = new AlOneMultiFile();

        e.level1_start = level1;
        e.level2_start = level2;

        return e;
    }

    public static String outString(AlOneMultiFile e) {
        // Each value prints as eight zero-padded hex digits; e.g. 255 becomes 0x000000ff.
        return DebugLog.newBuilder(0).append(String.format("0x%08x-0x%08x", e.level1_start, e.level2_start)).toString();
    }

}
