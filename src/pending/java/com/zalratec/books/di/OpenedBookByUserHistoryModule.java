/*
 * Dagger module that hands out one OpenedBookHistory supplied from outside: the constructor stores
 * the instance and the singleton-scoped provider method returns that same object on every call.
 */
package com.zalratec.books.di;

import android.support.annotation.NonNull;

import com.zalratec.books.data.book.OpenedBookHistory;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class OpenedBookByUserHistoryModule {

    private OpenedBookHistory openedBookHistory;

    public OpenedBookByUserHistoryModule(@NonNull OpenedBookHistory openedBookHistory) {
        this.openedBookHistory = openedBookHistory;
    }

    @Provides
    @Singleton
    @NonNull
    public OpenedBookHistory provide() { return openedBookHistory; }
}
