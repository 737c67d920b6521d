/*
 * Imports a local file into the book library through the intent handler and maps the outcome to
 * one result. importLocalFile yields a book or null, and isNewBookRecordAdded tells a fresh record
 * from an existing one. The requested path is then compared with the stored book path. All the
 * work runs eagerly during the call, and the returned Flowable just emits the chosen result.
 */
package com.zalratec.books.incomingfiles.fileimporter

import android.content.Intent
import android.content.res.Resources
import com.zalratec.books.R
import com.zalratec.books.data.book.BookManager
import com.zalratec.books.incomingfiles.IncomingFileIntentHandler
import com.zalratec.books.incomingfiles.result.AlreadyImportedFileProcessResult
import com.zalratec.books.incomingfiles.result.DuplicateFileProcessResult
import com.zalratec.books.incomingfiles.result.ErrorIntentProcessResult
import com.zalratec.books.incomingfiles.result.FileForReadProcessResult
import com.zalratec.books.incomingfiles.result.IncomingFileProcessResult
import com.zalratec.books.incomingfiles.result.IncomingFileProcessResultType
import io.reactivex.Flowable
import java.io.File

class BookIncomingFileImporterImpl(
        private val incomingFileIntentHandler: IncomingFileIntentHandler) : IncomingFileImporter {

    companion object {
        private val logTag = "javaClass"
    }

    override fun importLocalFileFromIntent(
            bookManager: BookManager, localFilePath: String, intent: Intent,
            resources: Resources): Flowable<IncomingFileProcessResult> {
        incomingFileIntentHandler.isNewBookRecordAdded()
        val book = incomingFileIntentHandler.importLocalFile(bookManager, localFilePath,
                intent, resources)

        // A null book means the import failed, so the result is an error carrying a string
        // resource id.
        val result: IncomingFileProcessResult = if (book != null) {
            incomingFileIntentHandler.logIntentReferrerInfo(intent)

            // Order matters: the first two branches need an existing record, so anything the
            // handler reports as newly added falls through to the anonymous JUST_ADDED_TO_LIBRARY
            // result.
            when {
                !incomingFileIntentHandler.isNewBookRecordAdded() &&
                        localFilePath != book.filePath -> {
                    // The book has been imported before from another file path
                    val intentBookFile = File(localFilePath)
                    val libraryBookFile = File(book.filePath)
                    if (libraryBookFile.exists()) {
                        // java.io.File normalizes separators, so /books/a.epub and /books//a.epub
                        // differ as strings but match here, giving a read result instead of an
                        // already-imported one.
                        if (intentBookFile.path != libraryBookFile.path) {
                            AlreadyImportedFileProcessResult(book)
                        } else {
                            FileForReadProcessResult(book)
                        }
                    } else {
                        // The stored file is gone, so the record is moved to the incoming file and
                        // that updated book is opened for reading.
                        val newBook = bookManager.replaceFile(book, intentBookFile)

                        FileForReadProcessResult(newBook)
                    }
                }
                // Same record and same path: the file was already in the library, and it is
                // reported by its description.
                !incomingFileIntentHandler.isNewBookRecordAdded() && localFilePath == book.filePath -> {
                    val bookDescription = book.description

                    DuplicateFileProcessResult(bookDescription)
                }
                else -> {
                    // A new book has been added or imported to the library
                    object : IncomingFileProcessResult {
                        override val resultType: IncomingFileProcessResultType
                            get() = IncomingFileProcessResultType.JUST_ADDED_TO_LIBRARY
                    }
                }
            }
        } else {
            ErrorIntentProcessResult(R.string.err_failed_to_add_to_library_local_file)
        }

        return Flowable.just(result)
    }
}
