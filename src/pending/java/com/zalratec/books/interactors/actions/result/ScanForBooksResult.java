/*
 * Carries the ids of books added by a scan; the given set is stored and returned as is.
 */
package com.zalratec.books.interactors.actions.result;

import android.support.annotation.NonNull;

import java.util.Set;

public class ScanForBooksResult {
    private Set<Long> addedBookIds;

    public ScanForBooksResult(@NonNull Set<Long> addedBookIds) {
        this.addedBookIds = addedBookIds;
    }

    public Set<Long> getAddedBookIds() {
        return addedBookIds;
    }
}
