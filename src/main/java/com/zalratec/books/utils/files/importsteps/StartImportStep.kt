/*
 * First import step, which carries only the number of files to import.
 */
package com.zalratec.books.utils.files.importsteps

class StartImportStep(val filesToImportCount: Int) : FileImportStep {
    override val stepType = FileImportStepType.IMPORT_STARTED
}
