/*
 * Dagger module that builds one FinishedBooksShelfInteractor per component. It combines a Context,
 * a BookManager and a ShelvesManager from the graph with an AsyncEventManager handed in at
 * construction. The event manager is not a parameter of provide; it reaches the interactor only
 * through this module's field, so the module must be created with it before the component is
 * built.
 */
package com.zalratec.books.di;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalratec.books.common.AsyncEventManager;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.shelf.ShelvesManager;
import com.zalratec.books.interactors.actions.FinishedBooksShelfInteractor;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class FinishedBooksShelfInteractorModule {
    public final AsyncEventManager eventManager;

    public FinishedBooksShelfInteractorModule(@NonNull AsyncEventManager eventManager) {
        this.eventManager = eventManager;
    }

    @Provides
    @Singleton
    @NonNull
    public FinishedBooksShelfInteractor provide(@NonNull Context context,
                                                @NonNull BookManager bookManager,
                                                @NonNull ShelvesManager shelvesManager) {
        return new FinishedBooksShelfInteractor(context, bookManager, shelvesManager, eventManager);
    }
}
