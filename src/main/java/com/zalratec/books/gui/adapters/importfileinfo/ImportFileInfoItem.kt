/*
 * Rows of the import file info list: a Title with text and a count, or a File split into name and
 * extension. fromFilePath derives both parts from a path, falling back to an empty extension when
 * getFileExtension returns null.
 */
package com.zalratec.books.gui.adapters.importfileinfo

import com.zalratec.books.utils.files.FileUtils
import java.io.Serializable

sealed class ImportFileInfoItem() : Serializable {
    data class Title(val text: String, val count: Int) : ImportFileInfoItem()
    data class File(val name: String, val extension: String) : ImportFileInfoItem() {
        companion object {
            fun fromFilePath(path: String): File {
                val fileNameOnly = FileUtils.getFileNameOnly(path)

                val name = FileUtils.trimFileExtension(fileNameOnly)
                val extension = FileUtils.getFileExtension(fileNameOnly) ?: ""
                return File(name, extension)
            }
        }
    }
}
