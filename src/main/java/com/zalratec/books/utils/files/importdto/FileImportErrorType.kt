/*
 * Import failure kinds, each carrying the Android string resource used as its error text.
 */
package com.zalratec.books.utils.files.importdto

import androidx.annotation.StringRes

import com.zalratec.books.R

enum class FileImportErrorType(@StringRes val errorText: Int) {
    FILE_IMPORT_FAILED(R.string.err_failed_to_add_to_library_local_file),
    UNSUPPORTED_RAR(R.string.err_failed_to_add_to_library_rar);
}
