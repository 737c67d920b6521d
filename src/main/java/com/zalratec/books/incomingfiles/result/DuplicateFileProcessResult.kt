/*
 * Result for a file already in the library at the same path, carrying the book's description.
 */
package com.zalratec.books.incomingfiles.result

class DuplicateFileProcessResult(val bookDescription: String) : IncomingFileProcessResult {
    override val resultType: IncomingFileProcessResultType
        get() = IncomingFileProcessResultType.DUPLICATE_FILE_PROCESSING_COMPLETE
}
