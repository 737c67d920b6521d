/*
 * Carries a BookManager created elsewhere so the component can hand it out as its binding.
 */
package com.zalratec.books.di;

import androidx.annotation.NonNull;

import com.zalratec.books.data.book.BookManager;

import dagger.Module;

@Module
public class BookManagerModule
{
    public final BookManager bookManager;

    public BookManagerModule(@NonNull BookManager bookManager)
    {
        this.bookManager = bookManager;
    }
}
