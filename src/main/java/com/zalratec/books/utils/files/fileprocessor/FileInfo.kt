package com.zalratec.books.utils.files.fileprocessor

/**
 *
 * @param filePath - book file path
 * @param parentFilePath - archive file path which this book was unpacked from
 * @param fromArchive - whether the book was unpacked from the archive
 * @param unpackLocation - directory where the top level archive was unpacked
 */
data class FileInfo(
    val filePath: String, val parentFilePath: String? = null, val fromArchive: Boolean = false,
    val unpackLocation: String? = null
)
