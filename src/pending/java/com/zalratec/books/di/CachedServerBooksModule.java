/*
 * Dagger module that supplies one application-wide CachedServerBooks, built with its no-argument
 * constructor.
 */
package com.zalratec.books.di;

import android.support.annotation.NonNull;

import com.zalratec.books.api.CachedServerBooks;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class CachedServerBooksModule {
    @Provides
    @Singleton
    @NonNull
    static CachedServerBooks provideCachedServerBooks() {
        return new CachedServerBooks();
    }
}
