/*
 * Wraps a ShelvesManager created elsewhere so that Dagger injects that same instance.
 */
package com.zalratec.books.di;

import androidx.annotation.NonNull;

import com.zalratec.books.data.shelf.ShelvesManager;

import dagger.Module;

@Module
public class ShelvesManagerModule {
    public final ShelvesManager shelvesManager;

    public ShelvesManagerModule(@NonNull ShelvesManager shelvesManager) {
        this.shelvesManager = shelvesManager;
    }
}
