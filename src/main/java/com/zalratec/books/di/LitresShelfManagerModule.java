/*
 * Tells Dagger how to build the shelf manager from a Context, BookManager, BookShelvesInteractor
 * and UserSettings.
 */
package com.zalratec.books.di;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.shelf.LitresShelfManager;
import com.zalratec.books.interactors.actions.BookShelvesInteractor;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class LitresShelfManagerModule {
    @Provides
    @Singleton
    @NonNull
    public LitresShelfManager provide(@NonNull Context context,
                                      @NonNull BookManager bookManager,
                                      @NonNull BookShelvesInteractor bookShelvesInteractor,
                                      @NonNull UserSettings userSettings) {
        return new LitresShelfManager(context, bookManager, bookShelvesInteractor, userSettings);
    }
}
