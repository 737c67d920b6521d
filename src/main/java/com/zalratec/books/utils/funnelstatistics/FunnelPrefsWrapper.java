/*
 * Holds the Prefs store plus in-memory copies of the last book id and read positions that the
 * funnel collector reads and updates.
 */
package com.zalratec.books.utils.funnelstatistics;

import androidx.annotation.NonNull;

import com.zalratec.books.utils.Prefs;

public class FunnelPrefsWrapper {

    @NonNull
    public final Prefs prefs;

    public long lastBookId;
    public long lastReadPosition;
    public long bookMaxReadPosition;

    public FunnelPrefsWrapper(@NonNull Prefs prefs) {
        this.prefs = prefs;
    }

}
