/*
 * Extends BookRecord with a list of authors. getAuthorList returns null until setAuthorList is
 * called.
 */
package com.zalratec.books.data.db;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Book record with a list of its authors
 */
public class ExtendedBookRecord extends BookRecord {
    public List<Author> authors;

    public ExtendedBookRecord() {
        super();
    }

    @Nullable
    public List<Author> getAuthorList() {
        return authors;
    }

    public void setAuthorList(@NonNull List<Author> authors) {
        this.authors = authors;
    }
}
