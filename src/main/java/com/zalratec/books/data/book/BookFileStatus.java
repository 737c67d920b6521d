/*
 * Possible states of a book file, recovered from a stored integer by getValueByIndex, which
 * indexes values(). Declaration order is therefore the encoding: 0 is EXISTS, and reordering the
 * constants changes what stored numbers mean.
 */
package com.zalratec.books.data.book;

import androidx.annotation.Nullable;

public enum BookFileStatus {
    EXISTS,

    NOT_FOUND_AT_EXPECTED_PATH,

    NOT_FOUND_ANYWHERE,

    SHOULD_DELETE_FROM_DB,
    ;

    @Nullable
    public static BookFileStatus getValueByIndex(@Nullable Integer index) {
        BookFileStatus[] validValues = BookFileStatus.values();

        // A null, negative or too-large index, e.g. 4, gives null instead of throwing.
        if (index == null || index < 0 || index >= validValues.length) {
            return null;
        }

        return validValues[index];
    }
}
