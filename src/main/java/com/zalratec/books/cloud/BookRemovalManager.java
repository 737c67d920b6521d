package com.zalratec.books.cloud;

import androidx.annotation.NonNull;

import javax.inject.Inject;

/**
 * Holds the cloud manager through which CloudSyncManager deletes the cloud files (book and cover
 * preview) of books removed from the library.
 */
public class BookRemovalManager {
    public final ICloudFileManager cloudFileManager;
    public final CloudFilePropertiesManager cloudFilePropertiesManager;

    @Inject
    public BookRemovalManager(@NonNull ICloudFileManager cloudFileManager,
                              @NonNull CloudFilePropertiesManager cloudFilePropertiesManager) {
        this.cloudFileManager = cloudFileManager;
        this.cloudFilePropertiesManager = cloudFilePropertiesManager;
    }
}
