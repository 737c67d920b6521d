/*
 * Result reporting that an incoming font could not be read or added.
 */
package com.zalratec.books.incomingfiles.result

class ErrorFontProcessResult : IncomingFileProcessResult {
    override val resultType: IncomingFileProcessResultType
        get() = IncomingFileProcessResultType.FILE_FONT_PROCESSING_ERROR
}
