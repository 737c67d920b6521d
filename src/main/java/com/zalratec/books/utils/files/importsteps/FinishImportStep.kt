/*
 * Final step of a library import, carrying the added and processed book id sets, the added file
 * count and an empty-parameters flag.
 */
package com.zalratec.books.utils.files.importsteps

class FinishImportStep(
        val successfullyAddedBookIds: Set<Long>,
        val successfullyAddedFilesCount: Int,
        val successfullyProcessedBooksIds: Set<Long>,
        val isEmptyParamsList: Boolean
) : FileImportStep {
    override val stepType = FileImportStepType.IMPORT_IN_LIBRARY_FINISHED
}
