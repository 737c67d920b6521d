/*
 * Provides file import: an IFileImportSummaryRepository backed by FileImportSummaryRepository, and
 * a FileImportInteractor. The interactor takes that repository together with the book manager, the
 * settings and the event manager passed to this module's constructor. The module is internal, so
 * it is visible only inside its Kotlin module.
 */
package com.zalratec.books.di

import com.zalratec.books.common.AsyncEventManager
import com.zalratec.books.data.UserSettings
import com.zalratec.books.data.book.BookManager
import com.zalratec.books.data.importfileinfo.FileImportSummaryRepository
import com.zalratec.books.data.importfileinfo.IFileImportSummaryRepository
import com.zalratec.books.interactors.FileImportInteractor
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
internal class FileImportModule(val asyncEventManager: AsyncEventManager) {
    @Provides
    @Singleton
    fun provideFileImportInteractor(bookManager: BookManager, userSettings: UserSettings,
                                    fileImportSummaryRepository: IFileImportSummaryRepository
    ): FileImportInteractor {
        // The repository argument resolves through provideFileImportSummaryRepository below, so
        // the interactor receives that singleton.
        return FileImportInteractor(asyncEventManager, bookManager, userSettings, fileImportSummaryRepository)
    }

    @Provides
    @Singleton
    fun provideFileImportSummaryRepository(): IFileImportSummaryRepository {
        return FileImportSummaryRepository()
    }
}
