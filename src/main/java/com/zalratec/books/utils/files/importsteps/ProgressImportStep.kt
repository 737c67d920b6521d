/*
 * Progress step carrying the total, processed and imported file counts, where processed and
 * imported are kept as separate values.
 */
package com.zalratec.books.utils.files.importsteps

class ProgressImportStep(
        val filesToProcessCount: Int,
        val processedFilesCount: Int,
        val importedFilesCount: Int
) : FileImportStep {
    override val stepType = FileImportStepType.IMPORT_IN_PROGRESS
}
