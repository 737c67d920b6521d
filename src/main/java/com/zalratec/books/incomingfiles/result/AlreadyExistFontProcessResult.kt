/*
 * Result reporting that the incoming font is already among the user's fonts.
 */
package com.zalratec.books.incomingfiles.result

class AlreadyExistFontProcessResult : IncomingFileProcessResult {
    override val resultType: IncomingFileProcessResultType
        get() = IncomingFileProcessResultType.FILE_FONT_ALREADY_EXIST
}
