/*
 * Generic error result carrying an Android string resource id for the message.
 */
package com.zalratec.books.incomingfiles.result

import androidx.annotation.StringRes

class ErrorIntentProcessResult(@StringRes val errorMsgId: Int
) : IncomingFileProcessResult {
    override val resultType: IncomingFileProcessResultType
        get() = IncomingFileProcessResultType.ERROR
}
