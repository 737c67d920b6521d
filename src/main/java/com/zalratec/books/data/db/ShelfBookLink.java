/*
 * Maps one row of shelf_book_links that joins a shelf to a book by their foreign ids. The
 * uniqueCombo flag on both columns makes the shelf and book pair unique, so a book can sit on a
 * given shelf at most once.
 */
package com.zalratec.books.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "shelf_book_links")
public class ShelfBookLink extends BaseRecord {

    public static final String COLUMN_BOOK_ID = "book_id";

    public static final String COLUMN_SHELF_ID = "shelf_id";

    /**
     * foreign = true stores only the shelf id in shelf_id, and a loaded link holds a ShelfRecord
     * with just that id set.
     */
    @DatabaseField(foreign = true, columnName = COLUMN_SHELF_ID, uniqueCombo = true)
    private ShelfRecord shelf;

    @DatabaseField(foreign = true, columnName = COLUMN_BOOK_ID, uniqueCombo = true)
    private BookRecord book;


    public ShelfBookLink() {
    }

    public ShelfBookLink(ShelfRecord shelf, BookRecord book) {
        this.shelf = shelf;
        this.book = book;
    }

    public BookRecord getBook() {
        return book;
    }

    public ShelfRecord getShelf() {
        return shelf;
    }

    public void setBook(BookRecord book) {
        this.book = book;
    }

    public void setShelf(ShelfRecord shelf) {
        this.shelf = shelf;
    }
}
