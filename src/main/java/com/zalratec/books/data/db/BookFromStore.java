/*
 * An ORMLite row in books_from_store holding an optional, non-unique server id. BookRecord refers
 * to it through book_from_store_id and auto-creates it when a book is saved.
 */
package com.zalratec.books.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "books_from_store")
public class BookFromStore extends BaseRecord {

    @DatabaseField(columnName = "server_id", unique = false, canBeNull = true)
    protected Long serverId;

    public final Long getServerId() {
        return serverId;
    }

    public BookFromStore() {
        // Empty constructor for ORMLite
    }

    public BookFromStore(Long serverId) {
        this.serverId = serverId;
    }
}
