/*
 * Marks what an import added: a book by its ID, or a font.
 */
package com.zalratec.books.utils.files

sealed interface AddedFileInfo {

    data class AddedBookFileInfo(
            val bookId: Long,
    ) : AddedFileInfo

    class AddedFontFileInfo : AddedFileInfo
}
