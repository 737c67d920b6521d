/*
 * Records how many files one import added, the FileImportType used and the added paths.
 */
package com.zalratec.books.gui.views.viewcontroller

import com.zalratec.books.utils.files.FileImportType

data class FileImportInfo(
    val filesAdded: Int,
    val fileImportType: FileImportType,
    val fileAddedPathList: List<String>
)
