/*
 * Outcome of a file name lookup: the name on success, the error on failure.
 */
package com.zalratec.books.data.files

data class LoadFileNameResult(
    val isOk : Boolean,
    val fileName: String? = null,
    val error: Throwable? = null
)
