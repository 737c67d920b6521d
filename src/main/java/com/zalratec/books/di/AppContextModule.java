/*
 * Holds the Context passed in at construction so the graph can supply it as its Context binding.
 */
package com.zalratec.books.di;

import android.content.Context;

import androidx.annotation.NonNull;

import dagger.Module;

/**
 * Обеспечивает зависимость Android Context.
 */
@Module
public class AppContextModule
{
    @NonNull
    public final Context context;

    public AppContextModule(@NonNull Context context)
    {
        this.context = context;
    }
}
