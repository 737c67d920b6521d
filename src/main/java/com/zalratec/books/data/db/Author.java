/*
 * ORMLite entity for the authors table, with a name column. The id field comes from SyncDBRecord
 * and is exposed through getId and setId. equals and hashCode use only the name, so two rows with
 * different ids but the same name are equal and hash alike.
 */
package com.zalratec.books.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An author of books; linked to books through AuthorBookLink. Two authors are equal when their
 * names are.
 */
@DatabaseTable(tableName = "authors")
public class Author extends SyncDBRecord {

    @DatabaseField(columnName = "name")
    private String name;

    public Author() {
        // Needed by ormlite
    }

    public Author(String name) {
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Author)) {
            return false;
        }
        // Two null names count as equal, which matches hashCode returning 0 for null.
        return name != null ? name.equals(((Author) o).name) : ((Author) o).name == null;
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }
}
