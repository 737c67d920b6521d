package com.zalratec.books.di;

import dagger.Module;

/**
 * Обеспечивает {@link com.zalratec.books.interactors.actions.BookDownloadInteractor} необходимыми зависимостями.
 */
@Module
public class BookDownloadInteractorModule
{
}
