/*
 * Mutable progress record for one import type: callers set filesToProcess, then raise
 * filesProcessed and filesAdded, collecting added paths and errors.
 */
package com.zalratec.books.utils.files.importdto

import com.zalratec.books.utils.files.FileImportType
import com.zalratec.books.utils.files.fileprocessor.FileImportError

open class FileImportCounter(
    val importType: FileImportType,
    var filesToProcess: Int = 0,
    var filesProcessed: Int = 0,
    var filesAdded: Int = 0,
    var fileAddedListPath: MutableList<String> = mutableListOf(),
    val fileImportErrors: MutableList<FileImportError> = mutableListOf()
) {

    /**
     * False while the total is zero, so a fresh counter never reads as finished.
     */
    val isImportFinished: Boolean
        get() = (filesToProcess != 0 && filesToProcess == filesProcessed)
}
