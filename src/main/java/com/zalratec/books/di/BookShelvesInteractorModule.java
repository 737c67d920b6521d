/*
 * Declares how to build a BookShelvesInteractor from a ShelvesManager and UserSettings.
 */
package com.zalratec.books.di;

import androidx.annotation.NonNull;

import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.shelf.ShelvesManager;
import com.zalratec.books.interactors.actions.BookShelvesInteractor;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class BookShelvesInteractorModule
{
    @Provides
    @Singleton
    @NonNull
    public BookShelvesInteractor provide(
        @NonNull ShelvesManager shelvesManager, @NonNull UserSettings userSettings)
    {
        return new BookShelvesInteractor(shelvesManager, userSettings);
    }
}
