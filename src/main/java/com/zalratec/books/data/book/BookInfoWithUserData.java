/*
 * Wraps a copy of a BookInfo together with the book's bookmark and quote lists, which callers set
 * and read through plain accessors. The lists are transient, so Java serialization skips them.
 */
package com.zalratec.books.data.book;

import androidx.annotation.NonNull;

import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.Quote;

import java.util.List;

import javax.annotation.Nonnegative;

/**
 * Book item with user specific data that can be managed by application
 */
public class BookInfoWithUserData extends BookInfo {

    public transient List<Bookmark> bookmarks;
    public transient List<Quote> quotes;

    public BookInfoWithUserData(@NonNull BookInfo bookInfo) {
        super(bookInfo);
    }

    public List<Bookmark> getBookmarks() {
        return bookmarks;
    }

    @Nonnegative
    public int getBookmarksCount() {
        // A list that was never set counts as zero, so callers can ask for counts before loading
        // user data.
        return bookmarks == null ? 0 : bookmarks.size();
    }

    public List<Quote> getQuotes() {
        return quotes;
    }

    @Nonnegative
    public int getQuotesCount() {
        return quotes == null ? 0 : quotes.size();
    }

    public void setBookmarks(List<Bookmark> bookmarks) {
        this.bookmarks = bookmarks;
    }

    public void setQuotes(List<Quote> quotes) {
        this.quotes = quotes;
    }

}
