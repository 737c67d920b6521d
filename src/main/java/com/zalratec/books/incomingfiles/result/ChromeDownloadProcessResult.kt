package com.zalratec.books.incomingfiles.result

/**
 * A content file that could not be copied, opened from Chrome's download notification: no error
 * is shown for it.
 */
class ChromeDownloadProcessResult : IncomingFileProcessResult {
    override val resultType: IncomingFileProcessResultType
        get() = IncomingFileProcessResultType.FILE_FROM_CHROME_PROCESSING_COMPLETE
}
