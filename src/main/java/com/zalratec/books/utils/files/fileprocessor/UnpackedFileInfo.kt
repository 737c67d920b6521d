/*
 * Immutable record describing one unpacked file; parent points to the entry that encloses it, or
 * is null when none is recorded.
 */
package com.zalratec.books.utils.files.fileprocessor

data class UnpackedFileInfo(
    val creationDate: Long,
    val lastUpdate: Long,
    val cloudFileId: String,
    val uuid: String,
    val deleted: Boolean,
    val extension: String,
    val size: Long,
    val name: String,
    val path: String,
    val relativePath: String,
    val parent: UnpackedFileInfo?,
)
