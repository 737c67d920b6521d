/*
 * Holds the directory a file was unzipped into and the skipped file names.
 */
package com.zalratec.books.utils.files

data class UnzipResult(
        val directoryPath: String,
        val unsupportedExtensionFileNames: List<String>,
)
