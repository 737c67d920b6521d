/*
 * Holds the ShopBookListInteractor that its factory creates lazily and then reuses.
 */
package com.zalratec.books.di;

import com.zalratec.books.interactors.ShopBookListInteractor;

import dagger.Module;

@Module
public class ShopBookListInteractorModule {
    public ShopBookListInteractor shopBookListInteractor;
}
