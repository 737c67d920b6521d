/*
 * Holds the state shown by the file import layout, built only through the companion factories
 * because the constructor is private. started and inProcess set isComplete to false, and the four
 * finished factories set it to true. The finished factories differ in which result fields they
 * fill: none, a success count, a count with a message, or a count with a FileImportSummary. Any
 * field a factory leaves out stays null.
 */
package com.zalratec.books.gui.views.viewcontroller

import java.io.Serializable

/**
 * Class describing the view state of the file import layout (for displaying the progress bar).
 */
class FileImportLayoutState private constructor(
    val isComplete: Boolean = false,
    val filesToImportCount: Int? = null,
    val successfullyImportedFilesCount: Int? = null,
    val finishMessage: String? = null,
    val fileImportSummary: FileImportSummary? = null,
    // Read by FileImportLayoutViewController to pick the font texts; no factory sets it yet.
    val isFontImport: Boolean = false
) : Serializable {

    companion object {
        /**
         * Plain completion with no result data at all.
         */
        fun finished(): FileImportLayoutState = FileImportLayoutState(
            isComplete = true,
            filesToImportCount = null,
            successfullyImportedFilesCount = null,
            finishMessage = null,
            fileImportSummary = null
        )

        /**
         * Used when only the number of imported files is known; the message and the summary stay
         * null.
         */
        fun finishedWithResultMessage(successfullyImportedFilesCount: Int): FileImportLayoutState = FileImportLayoutState(
            isComplete = true,
            filesToImportCount = null,
            successfullyImportedFilesCount = successfullyImportedFilesCount,
            finishMessage = null,
            fileImportSummary = null
        )

        fun finishedWithResultMessage(
            successfullyImportedFilesCount: Int,
            finishMessage: String
        ): FileImportLayoutState = FileImportLayoutState(
            isComplete = true,
            filesToImportCount = null,
            successfullyImportedFilesCount = successfullyImportedFilesCount,
            finishMessage = finishMessage,
            fileImportSummary = null
        )

        fun finishedWithSummary(
            successfullyImportedFilesCount: Int,
            fileImportSummary: FileImportSummary
        ): FileImportLayoutState = FileImportLayoutState(
            isComplete = true,
            filesToImportCount = null,
            successfullyImportedFilesCount = successfullyImportedFilesCount,
            finishMessage = null,
            fileImportSummary = fileImportSummary
        )

        /**
         * The only factory that sets filesToImportCount, so a progress display can relate, for
         * example, 2 imported files to 5 to import. Both counts are stored as given, with no range
         * checks.
         */
        fun inProcess(filesToImportCount: Int, successfullyImportedFilesCount: Int): FileImportLayoutState =
            FileImportLayoutState(
                isComplete = false,
                filesToImportCount = filesToImportCount,
                successfullyImportedFilesCount = successfullyImportedFilesCount,
                finishMessage = null,
                fileImportSummary = null
            )

        /**
         * The import has begun but no totals are known yet, so both counts are null.
         */
        fun started(): FileImportLayoutState = FileImportLayoutState(
            isComplete = false,
            filesToImportCount = null,
            successfullyImportedFilesCount = null,
            finishMessage = null,
            fileImportSummary = null
        )
    }
}
