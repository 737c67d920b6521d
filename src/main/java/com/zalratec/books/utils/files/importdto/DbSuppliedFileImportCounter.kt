/*
 * Import counter that, besides the inherited per-type tallies, keeps a set of database file ids
 * added during the import, so a repeated id is stored only once.
 */
package com.zalratec.books.utils.files.importdto

import com.zalratec.books.utils.files.FileImportType
import com.zalratec.books.utils.files.fileprocessor.FileImportError

class DbSuppliedFileImportCounter(
    importType: FileImportType,
    filesToProcess: Int = 0,
    filesProcessed: Int = 0,
    filesAdded: Int = 0,
    fileAddedListPath: MutableList<String> = mutableListOf(),
    fileImportErrors: MutableList<FileImportError> = mutableListOf(),
    val addedDbFileIdSet: MutableSet<Long> = hashSetOf()
) : FileImportCounter(
    importType,
    filesToProcess,
    filesProcessed,
    filesAdded,
    fileAddedListPath,
    fileImportErrors
)
