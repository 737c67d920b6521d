/*
 * Declares an unscoped binding, so each injection of PreloadedBooksShelfInteractor gets a new
 * instance built from the four dependencies.
 */
package com.zalratec.books.di;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.interactors.PreloadedBooksShelfInteractor;
import com.zalratec.books.interactors.actions.BookShelvesInteractor;

import dagger.Module;
import dagger.Provides;

@Module
public class PreloadedBooksShelfInteractorModule {
    @Provides
    @NonNull
    public PreloadedBooksShelfInteractor provide(@NonNull Context context,
                                                 @NonNull BookManager bookManager,
                                                 @NonNull BookShelvesInteractor bookShelvesInteractor,
                                                 @NonNull UserSettings userSettings) {
        // The constructor expects userSettings third and bookShelvesInteractor fourth, the reverse
        // of this method's parameter order.
        return new PreloadedBooksShelfInteractor(context, bookManager, userSettings, bookShelvesInteractor);
    }
}
