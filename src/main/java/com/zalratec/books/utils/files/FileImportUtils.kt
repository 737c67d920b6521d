/*
 * Turns a FileImportSummary into localized text and into a flat list of rows for display.
 * generateImportReport builds the list: first each file type that added files, then each error
 * type, each as a heading row followed by one row per file path. The two message methods build
 * one-line texts from the same summary and Resources, using plural strings so that counts read
 * correctly.
 */
package com.zalratec.books.utils.files

import android.content.res.Resources
import com.zalratec.books.R
import com.zalratec.books.gui.adapters.importfileinfo.ImportFileInfoItem
import com.zalratec.books.gui.views.viewcontroller.FileImportInfo
import com.zalratec.books.gui.views.viewcontroller.FileImportSummary
import com.zalratec.books.utils.files.fileprocessor.FileImportError

class FileImportUtils {

    companion object {
        /**
         * Added groups keep the order of addedFilesInfoList, and every added group comes before
         * every error group.
         */
        fun generateImportReport(
                fileImportSummary: FileImportSummary,
                resources: Resources
        ) : List<ImportFileInfoItem> {
            val result = mutableListOf<ImportFileInfoItem>()
            fileImportSummary.addedFilesInfoList
                    .forEach {
                        // Types with no added paths get no heading at all.
                        if (it.fileAddedPathList.isNotEmpty()) {
                            val title: String = when (it.fileImportType) {
                                FileImportType.BOOKS ->
                                    resources.getString(R.string.msg_file_import_info_books)
                                FileImportType.AUDIO ->
                                    resources.getString(R.string.msg_file_import_info_audio)
                                FileImportType.FONTS ->
                                    resources.getString(R.string.msg_file_import_info_fonts)
                            }

                            // The heading count is filesAdded, not the number of paths listed
                            // under it.
                            result.add(ImportFileInfoItem.Title(
                                    title,
                                    it.filesAdded,
                            ))

                            result.addAll(it.fileAddedPathList.map {
                                ImportFileInfoItem.File.fromFilePath(it)
                            })
                        }
                    }

            // groupBy keeps the order in which each error type first appears, so groups follow the
            // error list.
            fileImportSummary.errorFilesInfoList
                    .groupBy {
                        it.type
                    }
                    .onEach {
                        result.add(ImportFileInfoItem.Title(
                                resources.getString(it.key.errorText),
                                it.value.size,
                        ))

                        // Only the second component of each error entry is used, as the path of
                        // its row.
                        it.value.forEach { (_, filePath) ->
                            result.add(ImportFileInfoItem.File.fromFilePath(filePath))
                        }
                    }

            return result
        }

        fun getAddedFilesMessage(
                resources: Resources,
                addedFilesCount: Int,
        ) : String {
            // Zero gets its own sentence instead of a plural form.
            return if (addedFilesCount == 0) {
                resources.getString(R.string.msg_no_files_have_been_added)
            } else {
                resources.getQuantityString(
                        R.plurals.msg_some_files_have_been_added,
                        addedFilesCount,
                        addedFilesCount)
            }
        }

        fun getFileImportMessage(
                resources: Resources,
                fileImportSummary: FileImportSummary,
        ) : String {
            // Types with zero files are left out, and the rest are joined with ", ". For example,
            // 2 books, 0 fonts and 1 audio file give the "added" text followed by the books and
            // audio phrases. If every count is zero, only the "added" text and a space remain.
            return resources.getString(R.string.msg_added) + " " +
                    fileImportSummary.addedFilesInfoList
                            .filter { it.filesAdded > 0 }
                            .joinToString {
                                resources.getQuantityString(
                                        it.fileImportType.pluralReference,
                                        it.filesAdded,
                                        it.filesAdded)
                            }
        }
    }
}
