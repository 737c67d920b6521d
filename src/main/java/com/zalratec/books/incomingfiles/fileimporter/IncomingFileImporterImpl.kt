/*
 * Sends an incoming file through the general file import interactor instead of a type-specific
 * importer. Each summary the interactor emits is wrapped in a global import result, so unlike the
 * other importers the work runs inside the returned Flowable.
 */
package com.zalratec.books.incomingfiles.fileimporter

import android.content.Intent
import android.content.res.Resources
import com.zalratec.books.data.book.BookManager
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo
import com.zalratec.books.incomingfiles.result.IncomingFileGlobalImportResult
import com.zalratec.books.incomingfiles.result.IncomingFileProcessResult
import com.zalratec.books.interactors.FileImportInteractor
import io.reactivex.Flowable

class IncomingFileImporterImpl(
    private val fileImportInteractor: FileImportInteractor
) : IncomingFileImporter {
    override fun importLocalFileFromIntent(
        bookManager: BookManager,
        localFilePath: String,
        intent: Intent,
        resources: Resources
    ): Flowable<IncomingFileProcessResult> {
        // Every FileExtensionInfo extension is allowed, so the filter accepts all document types
        // that enum lists.
        val supportedDocsExtensions = FileExtensionInfo.values().map { it.stringExtension }.toSet()
        return fileImportInteractor
            .addSelectedFilesAndFolders(setOf(localFilePath), supportedDocsExtensions, false)
            .map { dto ->
                IncomingFileGlobalImportResult(dto)
            }
    }
}
