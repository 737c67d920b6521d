/*
 * Result wrapping the summary from the general file import, typed as GLOBAL_FILE_IMPORT_RESULT.
 */
package com.zalratec.books.incomingfiles.result

import com.zalratec.books.utils.files.importdto.FileImportSummaryResult

class IncomingFileGlobalImportResult(val fileImportSummaryResult: FileImportSummaryResult) : IncomingFileProcessResult {
    override val resultType: IncomingFileProcessResultType
        get() = IncomingFileProcessResultType.GLOBAL_FILE_IMPORT_RESULT
}
