/*
 * Dagger module that builds the FileImportInteractor: the AsyncEventManager is passed to the
 * module's constructor, and the other three dependencies come from the graph.
 */
package com.zalratec.books.di

import com.zalratec.books.common.AsyncEventManager
import com.zalratec.books.data.UserSettings
import com.zalratec.books.data.book.BookManager
import com.zalratec.books.data.importfileinfo.IFileImportSummaryRepository
import com.zalratec.books.interactors.FileImportInteractor

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class FileImportInteractorModule(val asyncEventManager: AsyncEventManager) {

    /**
     * The singleton scope means a component builds this once, and every consumer shares that one
     * interactor.
     */
    @Singleton
    @Provides
    fun provide(
        bookManager: BookManager,
        userSettings: UserSettings,
        fileImportSummaryRepository: IFileImportSummaryRepository,
    ): FileImportInteractor {
        return FileImportInteractor(asyncEventManager, bookManager, userSettings, fileImportSummaryRepository)
    }

}
