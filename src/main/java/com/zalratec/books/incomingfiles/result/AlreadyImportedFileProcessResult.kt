/*
 * Result carrying the library book whose record already points to a different file that still
 * exists.
 */
package com.zalratec.books.incomingfiles.result

import com.zalratec.books.data.book.BookInfo

class AlreadyImportedFileProcessResult(val book: BookInfo)
    : IncomingFileProcessResult {
    override val resultType: IncomingFileProcessResultType
        get() = IncomingFileProcessResultType.ALREADY_IMPORTED_FROM_OTHER_PATH_PROCESSING_COMPLETE
}
