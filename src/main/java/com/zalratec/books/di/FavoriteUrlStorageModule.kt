/*
 * Exposes a FavoriteUrlStorage built outside Dagger, returning the instance given to the module's
 * constructor on each request.
 */
package com.zalratec.books.di

import com.zalratec.books.data.db.FavoriteUrlStorage
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class FavoriteUrlStorageModule(private val favoriteUrlStorage: FavoriteUrlStorage) {
    @Provides
    @Singleton
    fun provide(): FavoriteUrlStorage = favoriteUrlStorage
}
