/*
 * Stores a many-to-many link between an Author and a BookRecord as a row in the ORMLite
 * author_book table. Both foreign columns carry uniqueCombo, so each author and book pair can be
 * stored only once, and either side may be null. Neither foreign field sets foreignAutoRefresh, so
 * a loaded link holds Author and BookRecord objects with only their ids filled until they are
 * refreshed.
 */
package com.zalratec.books.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "author_book")
public class AuthorBookLink extends BaseRecord {

    public static final String COLUMN_AUTHOR_ID = "author_id";
    public static final String COLUMN_BOOK_ID = "book_id";

    @DatabaseField(canBeNull = true, unique = false, foreign = true,
            columnName = COLUMN_AUTHOR_ID,
            uniqueCombo = true)
    private Author author;

    @DatabaseField(canBeNull = true, unique = false, foreign = true,
            columnName = COLUMN_BOOK_ID,
            uniqueCombo = true)
    private BookRecord book;

    public AuthorBookLink() {
        // Needed by ormlite
    }

    public AuthorBookLink(Author author, BookRecord book) {
        this.author = author;
        this.book = book;
    }

    public Author getAuthor() {
        return author;
    }

    public BookRecord getBook() {
        return book;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public void setBook(BookRecord book) {
        this.book = book;
    }
}
