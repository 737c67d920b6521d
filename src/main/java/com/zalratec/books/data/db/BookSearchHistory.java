/*
 * An ORMLite row in book_search_history recording text searched for within a book and the time of
 * the search. The book reference is auto-created and auto-refreshed.
 */
package com.zalratec.books.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "book_search_history")
public class BookSearchHistory extends BaseRecord {
    @DatabaseField(canBeNull = false, columnName = "searched_text")
    private String searchedText;

    /**
     * The column defaults to "0", but the constructor stores whatever Long it is given, including
     * null.
     */
    @DatabaseField(columnName = "search_date", defaultValue = "0")
    private Long searchDate;

    @DatabaseField(foreign = true, columnName = "books", foreignAutoCreate = true, foreignAutoRefresh = true)
    private BookRecord bookRecord;

    public BookSearchHistory() {}

    public final String getSearchedText() {
        return searchedText;
    }

    public BookSearchHistory(BookRecord record, String text, Long date) {
        bookRecord = record;
        searchedText = text;
        searchDate = date;
    }
}
