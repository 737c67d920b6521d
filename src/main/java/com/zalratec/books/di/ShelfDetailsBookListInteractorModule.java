/*
 * Holds the ShelfDetailsBookListInteractor that its factory creates on first request and reuses
 * afterwards.
 */
package com.zalratec.books.di;

import com.zalratec.books.interactors.ShelfDetailsBookListInteractor;

import dagger.Module;

@Module
public class ShelfDetailsBookListInteractorModule {
    public ShelfDetailsBookListInteractor shelfDetailsBookListInteractor;
}
