package com.zalratec.books.data.importfileinfo

import com.zalratec.books.gui.views.viewcontroller.FileImportSummary

/**
 * Holds the last summary in memory; each import replaces the one before.
 */
class FileImportSummaryRepository : IFileImportSummaryRepository {

    @Volatile
    private var lastImportSummary: FileImportSummary? = null

    override fun saveLastImportSummary(summary: FileImportSummary) {
        lastImportSummary = summary
    }

    override fun getLastImportSummary(): FileImportSummary? = lastImportSummary
}
