/*
 * Gives every entity a database-generated id column.
 */
package com.zalratec.books.data.db;

import com.j256.ormlite.field.DatabaseField;

/**
 * Base entity for storing data in the database
 */
public abstract class DBRecord {
    public final static String COLUMN_ID = "id";

    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    public Long id;

    /**
     * Returns -1 while id is still null, as before the record has been created.
     */
    public long getRecordId() {
        if (id != null) {
            return id;
        } else {
            return -1;
        }
    }
}
