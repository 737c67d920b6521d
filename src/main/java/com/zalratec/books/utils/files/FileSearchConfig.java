/*
 * Holds the files still to be found, each matched by name and size, and recomputes a minimum-size
 * value each time addFileToFind() changes the list or a caller invokes updateMinFileSize().
 */
package com.zalratec.books.utils.files;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileSearchConfig {

    public final List<SingleFileSearchParams> files = new ArrayList<>();

    @SuppressWarnings("WeakerAccess")
    public long minFileSize = 0L;

    public boolean hasFilesToFind() {
        return !files.isEmpty();
    }

    public void addFileToFind(@NonNull SingleFileSearchParams params) {
        files.add(params);

        updateMinFileSize();
    }

    public final void updateMinFileSize() {
        minFileSize = 0L;

        for (SingleFileSearchParams file : files) {
            if (file.fileSize < minFileSize) {
                minFileSize = file.fileSize;
            }
        }
    }

    @NonNull
    public final List<SingleFileSearchParams> getFilesToFind() {
        // Callers get a read-only view; removal goes through the public files list.
        return Collections.unmodifiableList(files);
    }
}
