/*
 * A bookmark row in the bookmarks table, with the book reference inherited from
 * BookMetaDataRecord. It holds a required reading position, the chapter name and a display name.
 * Records flagged as ancient may carry extra text after a "|" in the name, and getName cuts that
 * part off. The page number returned by getPageNumber is computed from the position, not read from
 * the stored pageNumber column.
 */
package com.zalratec.books.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zalratec.books.data.book.Book;


@DatabaseTable(tableName = Bookmark.TABLE_NAME)
public class Bookmark extends BookMetaDataRecord {

    static final String TABLE_NAME = "bookmarks";
    static final String COLUMN_POSITION = "position";
    static final String COLUMN_NAME = "name";
    /**
     * Selects the older name format handled in getName; the field is false unless it is set
     * explicitly or loaded from the column.
     */
    static final String COLUMN_ANCIENT = "ancient";
    private static final String DATE_DELIMITER = "|";

    @DatabaseField(columnName = COLUMN_ANCIENT)
    private boolean ancient;

    @DatabaseField(canBeNull = false, columnName = COLUMN_POSITION)
    private Integer position;

    @DatabaseField
    private String chapterName;

    /**
     * The column rejects null, so the constructor stores 0 here; getPageNumber does not read this
     * field.
     */
    @DatabaseField(canBeNull = false)
    private Integer pageNumber;

    @DatabaseField(columnName = COLUMN_NAME)
    private String name;

    public Bookmark() {
        // Needed by ormlite
    }

    public Bookmark(BookRecord book, int position, String chapterName, String name) {
        this.book = book;
        this.position = position;
        this.chapterName = chapterName;
        this.pageNumber = 0;
        this.name = name;
    }

    public String getChapterName() {
        return chapterName;
    }

    public Long getId() {
        return id;
    }

    /**
     * For an ancient bookmark the delimiter and everything after it are dropped, so "Intro|x"
     * gives "Intro". Other bookmarks, and names without "|", are returned unchanged, including
     * null.
     */
    public String getName() {
        if (ancient && name != null && name.contains(DATE_DELIMITER)) {
            int delimiter = name.indexOf(DATE_DELIMITER);
            if (delimiter >= 0) {
                return name.substring(0, delimiter);
            }
        }
        return name;
    }

    /**
     * Integer division gives 1-based pages. With a page size of 500, position 0 gives page 1, 499
     * gives page 1 and 1200 gives 1200 / 500 + 1 = 3.
     */
    public Integer getPageNumber() {
        // 500 symbols per page
        return position / Book.SINGLE_PAGE_POSITIONS_COUNT + 1;
    }

    public Integer getPosition() {
        return position;
    }

    public boolean isAncient() {
        return ancient;
    }

    public void setAncient(boolean ancient) {
        this.ancient = ancient;
    }

    public void setChapterName(String name) {
        this.chapterName = name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int pagePosition) {
        this.position = pagePosition;
    }
}
