/*
 * Carries the AsyncEventManager given at construction and the slot where its factory caches the
 * MissingBookFilesResolverInteractor.
 */
package com.zalratec.books.di;

import androidx.annotation.NonNull;

import com.zalratec.books.common.AsyncEventManager;
import com.zalratec.books.interactors.missingfiles.MissingBookFilesResolverInteractor;

import dagger.Module;

@Module
public class ResolveMissingBookFilesInteractorModule {
    public final AsyncEventManager asyncEventManager;
    /**
     * Stays null until the first provide call fills it.
     */
    public MissingBookFilesResolverInteractor missingBookFilesResolverInteractor;

    public ResolveMissingBookFilesInteractorModule(@NonNull AsyncEventManager asyncEventManager) {
        this.asyncEventManager = asyncEventManager;
    }
}
