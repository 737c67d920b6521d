/*
 * Collects the FileImportInfo results and the FileImportError entries of one import.
 */
package com.zalratec.books.gui.views.viewcontroller

import com.zalratec.books.utils.files.fileprocessor.FileImportError

data class FileImportSummary(
    val addedFilesInfoList: List<FileImportInfo>,
    val errorFilesInfoList: List<FileImportError>
)
