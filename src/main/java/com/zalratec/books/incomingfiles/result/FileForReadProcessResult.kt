/*
 * Result carrying the library book that the incoming file should be opened with for reading.
 */
package com.zalratec.books.incomingfiles.result

import com.zalratec.books.data.book.BookInfo

class FileForReadProcessResult(val book: BookInfo) : IncomingFileProcessResult {
    override val resultType: IncomingFileProcessResultType
        get() = IncomingFileProcessResultType.FILE_FOR_READER_PROCESSING_COMPLETE
}
