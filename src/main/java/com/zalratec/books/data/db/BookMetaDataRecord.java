package com.zalratec.books.data.db;

import com.j256.ormlite.field.DatabaseField;

/**
 * Base database entity for records that belong to a book
 */
public abstract class BookMetaDataRecord extends SyncDBRecord {
    public final static String COLUMN_BOOK = "book_id";

    /**
     * Every record must reference a book. foreignAutoRefresh fills the BookRecord fields whenever
     * this record is queried.
     */
    @DatabaseField(columnName = COLUMN_BOOK, foreign = true, canBeNull = false, foreignAutoRefresh = true)
    public BookRecord book;

    public BookRecord getBook() {
        return book;
    }

    public void setBook(BookRecord book) {
        this.book = book;
    }
}
