/*
 * Common entry point for importing a local file received through an intent; each implementation
 * reports its outcome as a stream of IncomingFileProcessResult values.
 */
package com.zalratec.books.incomingfiles.fileimporter

import android.content.Intent
import android.content.res.Resources
import com.zalratec.books.data.book.BookManager
import com.zalratec.books.incomingfiles.result.IncomingFileProcessResult
import io.reactivex.Flowable

interface IncomingFileImporter {
    fun importLocalFileFromIntent(bookManager: BookManager, localFilePath: String,
                                  intent: Intent, resources: Resources): Flowable<IncomingFileProcessResult>
}
