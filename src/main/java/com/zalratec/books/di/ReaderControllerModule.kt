/*
 * Provides one ReaderController per component, built from the BookManager and UserSettings that
 * other providers in the graph supply.
 */
package com.zalratec.books.di

import com.zalratec.books.data.UserSettings
import com.zalratec.books.data.book.BookManager
import com.zalratec.books.interactors.ReaderController
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class ReaderControllerModule {

    @Provides
    @Singleton
    fun provide(bookManager: BookManager, userSettings: UserSettings): ReaderController {
        return ReaderController(bookManager, userSettings)
    }
}
