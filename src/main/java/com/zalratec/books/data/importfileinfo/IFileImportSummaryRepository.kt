package com.zalratec.books.data.importfileinfo

import com.zalratec.books.gui.views.viewcontroller.FileImportSummary

/**
 * Keeps the summary of the last finished import, which the import info screen shows.
 */
interface IFileImportSummaryRepository {

    fun saveLastImportSummary(summary: FileImportSummary)

    fun getLastImportSummary(): FileImportSummary?
}
