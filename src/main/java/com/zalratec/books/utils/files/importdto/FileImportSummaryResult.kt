/*
 * Bundles the counters of several import types with a total file count.
 */
package com.zalratec.books.utils.files.importdto

data class FileImportSummaryResult(
    var counters: Set<FileImportCounter>,
    var totalFiles: Int = 0
)
