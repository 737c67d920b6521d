/*
 * Names the file lists that a reload event can target.
 */
package com.zalratec.books.interactors.filemanager

enum class FileListType {
    SD_CARD,
    DOWNLOADS,
    DOCUMENTS,
    FOLDERS,
    FILE_PICKER
}
