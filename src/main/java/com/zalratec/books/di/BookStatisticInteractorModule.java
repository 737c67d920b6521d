/*
 * Holds a LocalStorage passed in by the caller; the statistic interactor factory reads it from
 * this field.
 */
package com.zalratec.books.di;

import androidx.annotation.NonNull;

import com.zalratec.books.data.db.LocalStorage;

import dagger.Module;

/**
 * Обеспечивает {@link com.zalratec.books.interactors.statistic.BookStatisticInteractor} необходимыми зависимостями.
 */
@Module
public class BookStatisticInteractorModule
{
    public final LocalStorage localStorage;

    public BookStatisticInteractorModule(@NonNull LocalStorage localStorage)
    {
        this.localStorage = localStorage;
    }
}
