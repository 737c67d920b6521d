/*
 * Persists a shelf in the shelves table with its name, type, sort order, hidden flag and two
 * timestamps, on top of the sync fields from SyncDBRecord. getLastUpdate reports the later of the
 * inherited last update and lastActionDate. setLastUpdate stores its value and zeroes
 * lastActionDate, so afterwards the getter returns that value, or 0 when it is null or not
 * positive. The copy constructor relies on this: it copies the merged getLastUpdate result, so the
 * copy reports the same last update with lastActionDate at 0.
 */
package com.zalratec.books.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "shelves")
public class ShelfRecord extends SyncDBRecord
        implements Serializable {

    @DatabaseField(columnName = "chained_folder_path")
    protected String chainedFolderPath;

    @DatabaseField(columnName = "shelf_type", defaultValue = "0")
    private int shelfType = 0;

    @DatabaseField(columnName = "update_books_date", defaultValue = "0")
    private Long updateBooksDate = 0L;

    @DatabaseField(canBeNull = false, columnName = "name")
    private String name;

    /**
     * Declared not nullable in the table; getLastUpdate compares the inherited value against it.
     */
    @DatabaseField(canBeNull = false, columnName = "last_action_date")
    private Long lastActionDate;

    @DatabaseField(columnName = "hidden", defaultValue = "false")
    private Boolean hidden = Boolean.FALSE;

    @DatabaseField(columnName = "books_sort", defaultValue = "0")
    private int sortType = 0;


    public ShelfRecord() {
    }

    /**
     * @noinspection CopyConstructorMissesField
     */
    public ShelfRecord(ShelfRecord shelf) {
        // id is copied too, so the copy refers to the same database row as the original.
        this.id = shelf.id;

        this.name = shelf.name;
        this.hidden = shelf.hidden;
        this.shelfType = shelf.shelfType;
        this.chainedFolderPath = shelf.getChainedFolderPath();
        this.updateBooksDate = shelf.getUpdateBooksDate();
        this.sortType = shelf.sortType;

        this.setLastUpdate(shelf.getLastUpdate());
        this.setUuid(shelf.getUuid());
        this.setDeleted(shelf.getDeleted());
        this.setCreationDate(shelf.getCreationDate());
    }

    public String getChainedFolderPath() {
        return chainedFolderPath;
    }

    public final Boolean getHidden() {
        return hidden;
    }

    public final int getShelfType() {
        return shelfType;
    }

    public final int getSortType() {
        return sortType;
    }

    public final void setSortType(int sortType) {
        this.sortType = sortType;
    }

    /**
     * Unboxes the stored Long into a primitive long.
     */
    public final long getUpdateBooksDate() {
        return updateBooksDate;
    }

    public final void setUpdateBooksDate(long date) {
        updateBooksDate = date;
    }

    public final void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Flips the flag through unboxing, so hidden must be non-null here; it starts as FALSE.
     */
    public final void toggleHidden() {
        this.hidden = !this.hidden;
    }

    public final void setShelfType(int shelfType) {
        this.shelfType = shelfType;
    }

    @Override
    public final Long getLastUpdate() {
        final Long lastUpdate = super.getLastUpdate();

        // Example: lastUpdate 100 and lastActionDate 250 give 250; lastUpdate 300 gives 300; a
        // null lastUpdate gives lastActionDate.
        return lastUpdate != null && lastUpdate > lastActionDate ? lastUpdate : lastActionDate;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public final void setLastUpdate(Long lastUpdate) {
        super.setLastUpdate(lastUpdate);

        // Reset the date of the last action with books
        lastActionDate = 0L;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
