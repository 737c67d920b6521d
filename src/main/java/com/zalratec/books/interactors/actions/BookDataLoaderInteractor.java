/*
 * Builds a Single that loads a book by id from the book manager and then fills a wrapper with that
 * book's user data. No scheduler is set, so both steps run on the subscribing thread.
 */
package com.zalratec.books.interactors.actions;

import androidx.annotation.NonNull;

import com.zalratec.books.data.book.BookInfoWithUserData;
import com.zalratec.books.data.book.BookManager;

import io.reactivex.Single;

/**
 * Loads book info and additional user data for the book.
 */
public class BookDataLoaderInteractor
{
    public final BookManager bookManager;

    public BookDataLoaderInteractor(@NonNull BookManager bookManager)
    {
        this.bookManager = bookManager;
    }

    public Single<BookInfoWithUserData> getBookInfoWithUserDataById(long bookId)
    {
        return Single.fromCallable(() -> bookManager.getBookById(bookId, true))
                .map(bookInfo -> {
                    BookInfoWithUserData bookWithUserData = new BookInfoWithUserData(bookInfo);
                    // Fills the wrapper in place, and that same object is emitted.
                    bookManager.loadUserDataForBook(bookWithUserData);
                    return bookWithUserData;
                });
    }
}
