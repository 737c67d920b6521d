package com.zalratec.books.data.db;

import com.j256.ormlite.field.DatabaseField;

/**
 * Base class for database records with a generated ID.
 */
public abstract class BaseRecord {
    public static final String COLUMN_ID = "id";

    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    protected Long id;

    /**
     * Returns -1 while id is null, such as before the record is first stored.
     */
    public long getRecordId() {
        if (id != null) {
            return id.longValue();
        }
        return -1;
    }
}
