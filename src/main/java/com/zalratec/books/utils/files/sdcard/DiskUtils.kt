/*
 * Gathers mount paths of storage volumes into a capped StorageList by trying several sources in
 * turn: vold.fstab, the SECONDARY_STORAGE variable, /proc/mounts and the StorageManager volume
 * list reached through reflection. Each source hands candidates to StorageList.addPath, which
 * filters and deduplicates them. A true return means the cap was just reached, so the current scan
 * stops, and isFull checks between sources return early. A failure in one source is logged or
 * swallowed, and later sources still run.
 */
package com.zalratec.books.utils.files.sdcard

import android.content.Context
import android.os.Build
import android.os.storage.StorageManager
import android.util.Log
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.util.StringTokenizer

// Removable storage detector
object DiskUtils {

    // Calls a no-argument declared method via reflection; returns null on any failure
    fun invokeDeclaredMethod(obj: Any?, methodName: String): Any? {
        return try {
            // getDeclaredMethod looks only at the runtime class itself, so a method inherited from
            // a superclass is not found and null comes back; a null obj throws here and also
            // yields null.
            val method = obj!!::class.java.getDeclaredMethod(methodName)
            if (!method.isAccessible) method.isAccessible = true
            return method.invoke(obj)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Primary external storage is excluded, so only other volumes come back, at most five.
     */
    fun getLimitedOnlyRemovableStorageList(context: Context): MutableList<String> {
        return getStoragePaths(
            context,
            addExternalStorage = false,
            maxCount = 5
        )
    }

    fun getStoragePaths(
        context: Context,
        addExternalStorage: Boolean,
        maxCount: Int
    ): MutableList<String> {
        // Created first so that, when addExternalStorage is set and primary storage is mounted,
        // the list already holds that path before any file is read.
        val storageList = StorageList(
            context,
            addExternalStorage,
            maxCount
        )
        if (storageList.isFull) {
            return storageList.result
        }

        val vold = File("/etc/vold.fstab")
        if (vold.exists()) {
            var br: BufferedReader? = null
            try {
                br = BufferedReader(
                    InputStreamReader(
                        FileInputStream(vold),
                        Charset.defaultCharset()
                    )
                )
                var line: String? = br.readLine()
                while (line != null) {
                    // Accepts the line only when dev_mount is not commented out, meaning there is
                    // no '#' or the '#' comes after the keyword.
                    if (line.contains("dev_mount") &&
                        (!line.contains("#") || line.indexOf("#") > line.indexOf("dev_mount"))
                    ) {
                        val st = StringTokenizer(line)
                        if (st.hasMoreTokens() && st.nextToken() == "dev_mount") {
                            // Skips the label, so the third token is the mount point; for
                            // 'dev_mount sdcard /mnt/sdcard:25 auto' the colon cut leaves
                            // '/mnt/sdcard'. A line with fewer tokens throws, and the catch below
                            // ends the vold scan.
                            st.nextToken()
                            var out = st.nextToken()
                            if (out.contains(":")) {
                                out = out.substring(0, out.indexOf(':'))
                            }
                            if (storageList.addPath(out.trim { it <= ' ' })) {
                                break
                            }
                        }
                    }
                    line = br.readLine()
                }
            } catch (e: Exception) {
                Log.e("DiskUtils", "Error addFromVold()", e)
            } finally {
                if (br != null) {
                    try {
                        br.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }

        if (storageList.isFull) {
            return storageList.result
        }

        val secondStoragePath = System.getenv("SECONDARY_STORAGE")
        if (secondStoragePath != null && secondStoragePath.isNotEmpty()) {
            // The variable may list several paths separated by colons, and each is tried in order.
            val st = StringTokenizer(secondStoragePath, ":")
            while (st.hasMoreTokens()) {
                val path = st.nextToken()
                if (storageList.addPath(path.trim { it <= ' ' })) {
                    break
                }
            }
        }

        if (storageList.isFull) {
            return storageList.result
        }

        // The last two sources run only on API 23 and later.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            val mounts = File("/proc/mounts")
            if (mounts.exists()) {
                var br: BufferedReader? = null
                try {
                    br = BufferedReader(
                        InputStreamReader(
                            FileInputStream(mounts),
                            Charset.defaultCharset()
                        )
                    )
                    var wordSplit: Int
                    var line: String? = br.readLine()
                    while (line != null) {
                        wordSplit = 1
                        // Fields are device, mount point, filesystem type and options, and only
                        // fuse mounts count; '/dev/fuse /storage/ABCD fuse rw 0 0' offers
                        // '/storage/ABCD'.
                        val split = line.split(" ").toTypedArray()
                        if (split.size >= 4) {
                            val path = split[wordSplit].trim { it <= ' ' }
                            val fileSystem = split[wordSplit + 1].trim { it <= ' ' }
                            if (fileSystem == "fuse"
                                && storageList.addPath(path)
                            ) {
                                break
                            }
                        }
                        line = br.readLine()
                    }
                } catch (e: Exception) {
                    Log.e("DiskUtils", "addFromProcMount() error", e)
                } finally {
                    if (br != null) {
                        try {
                            br.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            if (storageList.isFull)
                return storageList.result

            val storageManager =
                context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            // A null result, meaning any reflection failure, skips this source.
            val storageVolumes =
                invokeDeclaredMethod(
                    storageManager,
                    "getVolumeList"
                )
            if (storageVolumes != null) {
                try {
                    // A failed cast or getPath error ends the loop silently and keeps the paths
                    // already gathered.
                    for (storageVolume in (storageVolumes as Array<*>)) {
                        val path =
                            invokeDeclaredMethod(
                                storageVolume,
                                "getPath"
                            ) as String?
                        if (path != null && storageList.addPath(path))
                            break
                    }
                } catch (e: Exception) {
                }
            }
        }
        // Reached when no source filled the list, so the result may hold fewer than maxCount
        // paths, or none.
        return storageList.result
    }
}
