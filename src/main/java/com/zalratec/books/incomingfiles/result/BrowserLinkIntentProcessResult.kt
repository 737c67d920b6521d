/*
 * Result carrying the web URL of an incoming link, typed as web file processing complete.
 */
package com.zalratec.books.incomingfiles.result

class BrowserLinkIntentProcessResult(val webUrl: String)
    : IncomingFileProcessResult {
    override val resultType: IncomingFileProcessResultType
        get() = IncomingFileProcessResultType.FILE_FROM_WEB_PROCESSING_COMPLETE
}
