/*
 * Accumulates distinct storage directory paths up to a fixed count, optionally starting with the
 * primary external storage directory. The constructor records the primary path. addPath then
 * rejects empty paths, duplicates, the primary path when it is not wanted, and any text prefix of
 * the primary path. Only after that does it check that the path is a usable directory.
 */
package com.zalratec.books.utils.files.sdcard

import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import java.io.File
import java.util.Locale

class StorageList(
    val context: Context,
    private val addExternalStorage: Boolean,
    private val maxStorageCount: Int
) {
    private val paths = arrayListOf<String>()
    private val externalStorageDirectory: String?

    init {
        // With no paths yet, this is true only when maxStorageCount is zero, and then the primary
        // path is never read.
        if (isFull) {
            externalStorageDirectory = null
        } else {
            externalStorageDirectory =
                Environment.getExternalStorageDirectory().absolutePath
            if (addExternalStorage) {
                if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                    paths.add(externalStorageDirectory)
                }
            }
        }
    }

    val result: ArrayList<String>
        get() = paths

    fun addPath(path: String): Boolean {
        val isExternalPrimaryReference = path == externalStorageDirectory

        if (TextUtils.isEmpty(path))
            return false

        if (paths.contains(path)) {
            return false
        }

        if (!addExternalStorage && isExternalPrimaryReference) {
            return false
        }

        // Rejects text ancestors of the primary path: with primary '/storage/emulated/0', both
        // '/storage/emulated' and '/storage' are refused.
        if (!isExternalPrimaryReference && externalStorageDirectory != null &&
            externalStorageDirectory.startsWith(path)
        ) {
            return false
        }

        var directory: String? = path
        var existing = false
        if (path != null) {
            val file = File(path)
            existing = file.canRead() && if (file.isDirectory) file.listFiles() != null else true
            // On API 29 and later, an unreadable path still counts if its last segment matches a
            // MediaStore external volume name, ignoring case. On API 29 exactly, any path counts
            // when external_primary is listed. Either way it must still be a directory.
            if (!existing && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                var split = path.split("/").toTypedArray()
                if (split.isNotEmpty()) {
                    split[split.size - 1] = split[split.size - 1].lowercase(Locale.getDefault())
                    val volumes: Set<String> = MediaStore.getExternalVolumeNames(context)
                    for (name in volumes) {
                        if (split[split.size - 1].compareTo(name.lowercase(Locale.getDefault())) == 0) {
                            existing = true
                            break
                        }
                    }
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && volumes.contains("external_primary")) {
                        existing = true
                    }
                }
            }
            existing = existing && file.isDirectory()
        }
        if (existing) {
            directory = path
            paths.add(directory)
        } else {
            directory = null
        }

        // True only when this call added the path and filled the list, such as the fifth path
        // added with a cap of five; callers use this to stop scanning.
        return directory != null && paths.size == maxStorageCount
    }

    val isFull: Boolean
        get() = maxStorageCount == paths.size
}
