/*
 * Creates a shelf holding the books that the book manager reports as preloaded, gated by a flag in
 * the user settings. The first call sets the flag and returns a Single that loads the preloaded
 * books and asks the shelves interactor to create the shelf from their ids. Later calls
 * short-circuit to a Single of true.
 */
package com.zalratec.books.interactors;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.interactors.actions.BookShelvesInteractor;

import io.reactivex.Single;

import java.util.HashSet;
import java.util.Set;

/**
 * Creates shelf with preloaded app books, if this task was not processed yet.
 */
public class PreloadedBooksShelfInteractor
{
    @NonNull
    public final Context context;
    @NonNull
    public final BookManager bookManager;
    @NonNull
    public final UserSettings userSettings;
    @NonNull
    public final BookShelvesInteractor bookShelvesInteractor;

    public PreloadedBooksShelfInteractor(
            @NonNull Context context,
            @NonNull BookManager bookManager,
            @NonNull UserSettings userSettings,
            @NonNull BookShelvesInteractor bookShelvesInteractor)
    {
        this.context = context;
        this.bookManager = bookManager;
        this.userSettings = userSettings;
        this.bookShelvesInteractor = bookShelvesInteractor;
    }

    @NonNull
    public Single<Boolean> createPreloadedBooksShelfIfRequired(@NonNull String shelfName)
    {
        if (userSettings.isPreloadedBooksShelfTaskProcessed())
        {
            return Single.just(true);
        } else
        {
            // The flag is saved when the Single is built, not when it completes. A later call
            // returns true even if this Single was never subscribed or failed.
            userSettings.savePreloadedBooksShelfTaskProcessed();

            return Single.fromCallable(() -> bookManager.getPreloadedBooks(context))
                    .flatMap(preloadedBooks -> {
                        // The shelf is made only when preloaded books are in the library.
                        if (preloadedBooks.isEmpty())
                        {
                            // false reports that no shelf was made, while the already-processed
                            // path reports true.
                            return Single.just(false);
                        }
                        // A set, so duplicate ids collapse into one.
                        Set<Long> bookIds = new HashSet<>();
                        for (BookInfo book : preloadedBooks)
                        {
                            bookIds.add(book.getId());
                        }
                        return bookShelvesInteractor.createShelfWithBooks(shelfName, bookIds);
                    });
        }
    }
}
