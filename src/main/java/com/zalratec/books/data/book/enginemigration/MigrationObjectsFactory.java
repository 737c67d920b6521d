/*
 * Creates the migration objects for a book. It makes the current position recalculator, and a
 * metadata updater that gets the book manager's local storage and this factory, so the updater can
 * ask for recalculators later.
 */
package com.zalratec.books.data.book.enginemigration;

import android.content.Context;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.zalratec.books.data.book.Book;
import com.zalratec.books.data.book.BookManager;

public class MigrationObjectsFactory {

    public final Context context;
    @NonNull
    public final BookManager bookManager;

    public MigrationObjectsFactory(@NonNull Context context, @NonNull BookManager bookManager) {
        this.context = context;
        this.bookManager = bookManager;
    }

    /**
     * Creates instance of component that will recalculate positions of bookmarks
     * and quotes for specified book.
     */
    @NonNull
    @MainThread
    public OldEnginePositionRecalculator createLatestPositionRecalculator(@NonNull Book book) {
        // The latest recalculator is the V3 class, which the metadata updater casts back to when
        // it recalculates web quotes.
        return new OldEnginePositionRecalculatorV3(book);
    }

    @SuppressWarnings("SameParameterValue")
    @NonNull
    public OldEngineMetadataUpdater createOldEngineMetadataUpdater(
            @NonNull Book book) {
        return new OldEngineMetadataUpdater(book, bookManager.getLocalStorage(), this);
    }
}
