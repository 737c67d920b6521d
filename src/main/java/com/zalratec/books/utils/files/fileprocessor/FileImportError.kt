/*
 * Pairs an import failure category with the path it concerns; each category carries the string
 * resource used to show it to the user.
 */
package com.zalratec.books.utils.files.fileprocessor

import androidx.annotation.StringRes
import com.zalratec.books.R

data class FileImportError(val type: Type, val filePath: String) {

    /**
     * Of these, ZipPreProcessor produces FILE_IMPORT_FAILED, UNSUPPORTED_EXTENSION and
     * NO_MEMORY_TO_EXTRACT.
     */
    enum class Type(@StringRes val errorText: Int) {
        FILE_IMPORT_FAILED(R.string.err_failed_to_add_file),
        FILE_ALREADY_EXIST(R.string.err_failed_to_add_to_library_dublicates),
        UNSUPPORTED_RAR(R.string.err_failed_to_add_to_library_rar),
        UNSUPPORTED_EXTENSION(R.string.err_failed_to_add_to_library_unsupported_extension),
        DAMAGED_FILE(R.string.err_failed_to_add_to_library_damaged),
        NO_MEMORY_TO_EXTRACT(R.string.err_failed_to_add_to_library_no_memory)
    }

}
