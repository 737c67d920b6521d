/*
 * Holds the one LibraryBookListInteractor that its factory creates on first request and then
 * reuses.
 */
package com.zalratec.books.di;

import com.zalratec.books.interactors.LibraryBookListInteractor;

import dagger.Module;

@Module
public class LibraryBookListInteractorModule {
    public LibraryBookListInteractor libraryBookListInteractor;
}
