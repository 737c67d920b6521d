/*
 * Links each kind of imported file to the plural string that counts it in import messages.
 */
package com.zalratec.books.utils.files

import com.zalratec.books.R

enum class FileImportType(val pluralReference: Int) {
    BOOKS(R.plurals.msg_some_books),
    FONTS(R.plurals.msg_some_fonts),
    AUDIO(R.plurals.msg_some_audio),
}
