/*
 * Dagger module that builds one SyncMailerInteractor from the given settings at construction, so
 * every provision through it returns that same instance.
 */
package com.zalratec.books.di;

import android.support.annotation.NonNull;

import com.zalratec.books.data.UserSettings;
import com.zalratec.books.interactors.SyncMailerInteractor;

import dagger.Module;

@Module
public class SyncMailerInteractorModule {

    final SyncMailerInteractor syncMailerInteractor;

    public SyncMailerInteractorModule(@NonNull UserSettings userSettings) {
        syncMailerInteractor = new SyncMailerInteractor(userSettings);
    }
}
