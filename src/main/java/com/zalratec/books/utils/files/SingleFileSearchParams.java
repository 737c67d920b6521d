/*
 * Immutable id, file name and size of one file to find; as a map key it compares by identity,
 * lacking equals.
 */
package com.zalratec.books.utils.files;

import androidx.annotation.NonNull;

public class SingleFileSearchParams {

    public final long id;
    public final String fileName;
    public final long fileSize;

    public SingleFileSearchParams(long id, @NonNull String fileName, long fileSize) {
        this.id = id;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }
}
