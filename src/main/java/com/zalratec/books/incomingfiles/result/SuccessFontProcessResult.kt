/*
 * Result reporting that an incoming font was added successfully.
 */
package com.zalratec.books.incomingfiles.result

class SuccessFontProcessResult : IncomingFileProcessResult {
    override val resultType: IncomingFileProcessResultType
        get() = IncomingFileProcessResultType.FILE_FONT_PROCESSING_COMPLETE
}
