/*
 * Dagger module that holds the event manager and user settings given to its constructor, so the
 * provide factory can build a LocalFilesManager from them.
 */
package com.zalratec.books.di;

import androidx.annotation.NonNull;

import com.zalratec.books.common.AsyncEventManager;
import com.zalratec.books.data.UserSettings;

@dagger.Module
public class LocalFilesManagerModule {
    public final AsyncEventManager asyncEventManager;
    public final UserSettings userSettings;

    public LocalFilesManagerModule(@NonNull AsyncEventManager asyncEventManager, @NonNull UserSettings userSettings) {
        this.asyncEventManager = asyncEventManager;
        this.userSettings = userSettings;
    }
}
