package com.zalratec.books.gui.fragments

import com.zalratec.books.data.db.BookRecord
import java.io.Serializable

/**
 * The books with a sync problem, by section of the sync-details screen: files not uploaded yet,
 * files not downloaded yet, and files that the cloud lacks.
 */
class ProblemBooksList(
    val awaitingUpload: List<BookRecord>?,
    val awaitingDownload: List<BookRecord>?,
    val missingOnCloud: List<BookRecord>?,
) : Serializable
