package com.zalratec.books.utils.files.importdto

/**
 * A class containing statistics about whole import progress
 */
data class GlobalFileImportDto(

    /**
     * Counters of individual import processes
     */
    var counters: Set<FileImportCounter>,

    /**
     * Total number of files to import
     */
    var totalFiles: Int = 0

)
