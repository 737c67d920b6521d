/*
 * Holds the outcome of syncing a folder shelf: the shelf and the ids of books added to the
 * library. The set is stored as given, so later changes to it show through the getter.
 */
package com.zalratec.books.interactors.actions.result;

import android.support.annotation.NonNull;

import com.zalratec.books.data.shelf.FolderShelf;

import java.util.Set;

public class FolderShelfSyncResult {
    private FolderShelf folderShelf;
    private Set<Long> addedToLibraryBooksIds;

    public FolderShelfSyncResult(@NonNull FolderShelf folderShelf, @NonNull Set<Long> addedToLibraryBooksIds) {
        this.folderShelf = folderShelf;
        this.addedToLibraryBooksIds = addedToLibraryBooksIds;
    }

    public FolderShelf getFolderShelf() {
        return folderShelf;
    }

    public Set<Long> getAddedToLibraryBooksIds() {
        return addedToLibraryBooksIds;
    }
}
