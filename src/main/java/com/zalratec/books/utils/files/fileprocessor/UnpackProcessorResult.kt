/*
 * Holds the files an import produced plus its per-file errors.
 */
package com.zalratec.books.utils.files.fileprocessor

class UnpackProcessorResult(
    val unpackSuccessfullyFiles: Set<FileInfo> = setOf(),
    val errorFiles: List<FileImportError> = listOf()
)
