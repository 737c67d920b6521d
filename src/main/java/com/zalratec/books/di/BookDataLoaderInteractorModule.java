package com.zalratec.books.di;

import dagger.Module;

/**
 * Обеспечивает {@link com.zalratec.books.interactors.actions.BookDataLoaderInteractor} необходимыми зависимостями.
 */
@Module
public class BookDataLoaderInteractorModule
{
}
