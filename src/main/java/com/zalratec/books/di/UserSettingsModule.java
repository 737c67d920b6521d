/*
 * Wraps a UserSettings instance created elsewhere so that Dagger injects that single object
 * wherever UserSettings is needed.
 */
package com.zalratec.books.di;

import androidx.annotation.NonNull;

import com.zalratec.books.data.UserSettings;

import dagger.Module;

@Module
public class UserSettingsModule {
    public final UserSettings userSettings;

    public UserSettingsModule(@NonNull UserSettings userSettings) {
        this.userSettings = userSettings;
    }
}
