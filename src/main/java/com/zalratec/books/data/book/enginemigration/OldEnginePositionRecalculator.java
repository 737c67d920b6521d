package com.zalratec.books.data.book.enginemigration;

import androidx.annotation.NonNull;

import com.zalratec.books.data.ICompletionEventListener;

/**
 * Implementations must call the listener once all positions are updated, because the updater
 * persists metadata from that callback.
 */
public interface OldEnginePositionRecalculator {

    /**
     * Recalculates set positions of various entities in given book, such as:
     * <br/>
     * 1. Current read position.
     * <br/>
     * 2. Mark as read position.
     * <br/>
     * 3. Bookmarks positions.
     * <br/>
     * 4. Quotes positions.
     *
     * @param completionListener will always be called after all positions of book will be
     *                           recalculated. Do nothing must be done before that moment.
     */
    void recalculate(@NonNull ICompletionEventListener completionListener);
}
