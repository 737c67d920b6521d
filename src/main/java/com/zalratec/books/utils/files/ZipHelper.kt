/*
 * Extracts ZIP archives into app-chosen folders under the public Downloads directory, lists their
 * entries and can dig a single file out of archives nested inside other archives.
 * `extractFileFromZip` walks a path through nested archives one segment at a time. It copies each
 * nested archive to a uniquely named temporary file, which it deletes after reading, and uses
 * `writeEntryToFile` for every copy. `unzip` streams a whole archive through zip4j: it picks and
 * optionally purges or renames the target folder, then filters entries by extension. Both
 * extraction paths skip directory entries and any entry whose canonical path falls outside the
 * target folder.
 */
package com.zalratec.books.utils.files

import android.os.Environment

import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Enumeration
import java.util.UUID
import java.util.regex.Pattern
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

import net.lingala.zip4j.io.inputstream.ZipInputStream
import net.lingala.zip4j.model.AbstractFileHeader

object ZipHelper {

    /**
     * Shared default unpack root, `solrira_unpacked_books` inside the public Downloads directory;
     * `getUnpackFolderPath` and the default argument of `extractFileFromZip` read it.
     */
    var defaultUnpackLocation =
        File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            , "solrira_unpacked_books"
        ).path

    /**
     * Returns null only if something other than entry listing throws, because `listZipEntries`
     * already swallows its own failures and then yields an empty or partial list.
     */
    @JvmStatic
    fun getZipFileListByExtension(sourcePath: String, extension: String): List<String>? {
        return try {
            val zipFile = File(sourcePath)
            listZipEntries(zipFile)
                .filter {
                    // This is a substring match, so `.epub` is found anywhere in the entry name,
                    // not only at its end, and case is ignored.
                    it.contains(".$extension", ignoreCase = true)
                }.toMutableList()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns false when `FileUtils` finds no extension; otherwise the extension decides via
     * `FileExtensionInfo.isZipExtension`.
     */
    @JvmStatic
    fun isZipFile(fileName: String): Boolean = FileUtils.getFileExtension(fileName)?.let {
        FileExtensionInfo.isZipExtension(it)
    } ?: false

    /**
     * Copies the stream into a file under `defaultUnpackLocation` and takes ownership of the
     * stream, closing it when the copy ends or fails.
     */
    @Throws(FileNotFoundException::class)
    fun writeEntryToFile(
        fileName: String,
        defaultUnpackLocation: String,
        stream: InputStream,
        tempZipFileName: String?
    ) {
        val buf = ByteArray(8192)
        // A non-null `tempZipFileName` replaces the entry name as the target, which lets a nested
        // archive be stored under a unique temporary name.
        var file = tempZipFileName?.let { File(defaultUnpackLocation, it) }
        if (file == null) {
            file = File(defaultUnpackLocation, fileName)
        }
        // Missing parent folders are created first, and a failed `mkdirs` is reported as
        // `FileNotFoundException`; nothing is written when the target has no parent.
        val parentFile = file.parentFile
        if (parentFile != null) {
            if (!parentFile.isDirectory) {
                if (!parentFile.mkdirs()) {
                    throw FileNotFoundException("Failed to ensure directory: " + parentFile.absolutePath)
                }
            }
            val fos = FileOutputStream(file)
            try {
                while (true) {
                    val length = stream.read(buf)
                    if (length == -1) {
                        break
                    }
                    fos.write(buf, 0, length)
                }
            } finally {
                fos.flush()
                fos.close()
                stream.close()
            }
        }
    }

    /**
     * Collects every entry name, directories included. Any exception ends the listing silently and
     * returns whatever was gathered up to that point.
     */
    fun listZipEntries(zipFile: File): List<String> {
        val list = mutableListOf<String>()

        try {
            ZipFile(zipFile).use { zip ->
                val entries = zip.entries()

                while (entries.hasMoreElements()) {
                    val entry: ZipEntry = entries.nextElement()
                    list.add(entry.name)
                }
            }
        } catch (e: Exception) {
        }
        return list
    }

    /**
     * Recursively probes `base`, `base-1`, `base-2` and so on. For example, if `/x` and `/x-1` are
     * existing directories, the call returns `/x-2`. Only existing directories count as taken, so
     * a path held by a regular file is returned as available.
     */
    fun findAvailablePath(defaultUnpackLocation: String, counter: Int?): String {
        val suffix = if (counter != null) "-$counter" else ""
        val newPath = "$defaultUnpackLocation$suffix"
        val dir = File(newPath)
        return if (dir.exists() && dir.isDirectory) {
            val newCounter = if (counter != null) counter + 1 else 1
            findAvailablePath(defaultUnpackLocation, newCounter)
        } else {
            newPath
        }
    }

    /**
     * Each pass of the outer loop opens the archive at `path` and looks for entries matching the
     * remaining path segments. It returns true once the target file has been written.
     */
    fun extractFileFromZip(
        relativeFilePath: String,
        zipFilePath: String,
        baseExtractPath: String = defaultUnpackLocation
    ): Boolean {
        var path = zipFilePath
        val segments = relativeFilePath.split(File.separator)
        var found = false
        // Extraction goes under the base folder plus the archive's own path with the
        // `/storage/emulated/0` prefix stripped, so archives with the same name in different
        // folders stay apart.
        val defaultUnpackLocation = baseExtractPath + zipFilePath.removePrefix("/storage/emulated/0")
        var i = 0
        while (i < segments.size) {
            val segment = segments[i]
            val randomPostfix = UUID.randomUUID().toString()

            val zipFile = ZipFile(path)
            try {
            val entries: Enumeration<out ZipEntry> = zipFile.entries()
            while (entries.hasMoreElements()) {
                val entry = try {
                    entries.nextElement() as? ZipEntry
                } catch (e: IllegalArgumentException) {
                    null
                }
                // Directory entries and entries that cannot be read are ignored.
                if (entry == null || entry.name.endsWith("/")) {
                    continue
                }
                // Files found at depth `i` are written below the segments already consumed, so
                // each nesting level gets its own subfolder.
                val destinationPath = "$defaultUnpackLocation${File.separator}${
                    segments.subList(
                        0,
                        i
                    ).joinToString(File.separator)
                }"
                // A random UUID is added to the entry name while the extension stays at the end.
                // This keeps temporary copies of nested archives from overwriting each other or
                // the entry itself.
                val newFileName =
                    if (entry.name.lastIndexOf(".") < 1) "${entry.name}$randomPostfix" else
                    "${entry.name.substring(0, entry.name.lastIndexOf("."))}$randomPostfix${
                        entry.name.substring(
                            entry.name.lastIndexOf(".") - 1
                        )
                    }"
                val newPath = "$destinationPath${File.separator}${newFileName}"

                // skip entries that would resolve outside the destination directory
                if (!isInsideDirectory(destinationPath, File(destinationPath, entry.name))
                    || !isInsideDirectory(destinationPath, File(destinationPath, newFileName))
                ) {
                    continue
                }

                val isLastSegment = i == segments.size - 1
                // First case: the rest of the requested path names this entry directly. Once
                // nested (`i > 0`), the temporary archive being read is deleted after the copy.
                if (entry.name == segments.subList(i, segments.size).joinToString(File.separator)) {
                    val inputStream = zipFile.getInputStream(entry)
                    writeEntryToFile(
                        entry.name,
                        destinationPath,
                        inputStream,
                        null
                    )
                    if (i > 0) {
                        File(path).delete()
                    }
                    found = true
                } else if (entry.name == segment) {
                    if (isLastSegment) {
                        val inputStream = zipFile.getInputStream(entry)
                        writeEntryToFile(
                            entry.name,
                            destinationPath,
                            inputStream,
                            null
                        )
                        found = true
                    } else {
                        val inputStream = zipFile.getInputStream(entry)
                        writeEntryToFile(
                            entry.name,
                            destinationPath,
                            inputStream,
                            newFileName
                        )
                        if (i > 0) {
                            File(path).delete()
                        }
                        path = newPath
                    }
                } else if (entry.name.startsWith(segment)) {
                    // Third case: a nested `.zip` whose entry name spans several segments, such as
                    // `dir/inner.zip` when the remaining path is `dir/inner.zip/book.epub`.
                    if (entry.name.endsWith(FileExtensionInfo.ZIP.stringExtension)
                        && segments.subList(i, segments.size).joinToString(File.separator)
                            .startsWith(entry.name + File.separator)
                    ) {
                        var moved = 0
                        if (segments.subList(i, segments.size)
                                .joinToString(File.separator).startsWith(entry.name)
                        ) {
                            // Counts the separators in the entry name to find how many extra
                            // segments it consumed; `dir/inner.zip` has one separator, so `moved`
                            // is 1.
                            entry.name.also { separator ->
                                val escapedSeparator = Pattern.compile(File.separator)
                                val matcher = escapedSeparator.matcher(separator)
                                val countDeep = mutableListOf<Boolean?>()
                                while (matcher.find()) {
                                    countDeep.add(true)
                                }
                                moved = countDeep.size
                            }
                        }

                        val inputStream = zipFile.getInputStream(entry)
                        writeEntryToFile(
                            entry.name,
                            destinationPath,
                            inputStream,
                            newFileName
                        )
                        if (i > 0) {
                            File(path).delete()
                        }
                        // Together with the `i++` below, this skips past every segment the entry
                        // consumed. In the example, `i` goes from 0 to 2, so the next pass looks
                        // for `book.epub` inside the extracted `inner.zip`.
                        i = i + moved
                        path = newPath
                    }
                }
            }
            } finally {
                zipFile.close()
            }
            if (found) {
                break
            }
            // When no entry matches at this depth, the next segment is tried against the same
            // archive.
            i++
        }
        return found
    }

    /**
     * Requires the canonical path to lie strictly below `baseDir`, so `..` components and symlinks
     * that leave it are rejected, and so is `baseDir` itself.
     */
    private fun isInsideDirectory(baseDir: String, file: File): Boolean {
        val basePath = File(baseDir).canonicalPath
        return file.canonicalPath.startsWith(basePath + File.separator)
    }

    fun getUnpackFolderPath() = defaultUnpackLocation

    /**
     * Streams the archive entry by entry and returns the folder it used along with the names of
     * files skipped for their extension.
     */
    fun unzip(
        zipFilePath: String,
        outPath: String? = getUnpackFolderPath(),
        supportedExtensions: Set<String>?,
        useSubDirectory: Boolean = false,
        maxUnzipDepth: Int = 0,
        purgeUnpackLocation: Boolean = false,
        addDirectorySuffix: Boolean = false,
        renameUnpackDirectoryIfExists: Boolean = false
    ): UnzipResult {

        val archive = File(zipFilePath)
        val stream = ZipInputStream(FileInputStream(archive))

        // `outPath` is null only when a caller passes null explicitly, because its default is the
        // shared unpack root.
        var defaultUnpackLocation: String? = outPath
        if (useSubDirectory) {
            defaultUnpackLocation = defaultUnpackLocation?.let { "$it${File.separator}${archive.name}" }

            if (defaultUnpackLocation == null) {
                // With no `outPath`, the subfolder repeats the archive's absolute path, including
                // its file name, under the unpack root.
                val subDirs = archive.absolutePath.removePrefix("/storage/emulated/0")

                defaultUnpackLocation = getUnpackFolderPath() + subDirs
            }

            if (addDirectorySuffix) {
                defaultUnpackLocation += "_solrira"
            }
        } else if (defaultUnpackLocation == null) {
            defaultUnpackLocation = getUnpackFolderPath()
        }

        // Purging takes precedence over renaming. The existing folder is deleted only if it can be
        // both read and written; otherwise unpacking goes into it as it is.
        if (purgeUnpackLocation) {
            val dir = File(defaultUnpackLocation)
            if (dir.exists()
                && (dir.canRead())
                && (dir.canWrite())
            ) {
                dir.deleteRecursively()
            }
        } else if (renameUnpackDirectoryIfExists) {
            defaultUnpackLocation = findAvailablePath(defaultUnpackLocation, null)
        }

        val buf = ByteArray(8192)

        val unhandledExtensions = mutableListOf<String>()

        var entry: AbstractFileHeader?
        try {
        while (true) {
            // A read error on the next header is treated like the end of the archive, so a damaged
            // archive yields the entries read before the damage.
            entry = try {
                stream.nextEntry
            } catch (ignore: IOException) {
                null
            }

            if (entry == null) {
                break
            }

            // Entries in the `__MACOSX/` folder are never extracted.
            if (entry.fileName.startsWith("__MACOSX/")) {
                continue
            }

            val file = File(defaultUnpackLocation, entry.fileName ?: "")

            // skip directory entries
            if (entry.fileName.endsWith(File.separatorChar)) {
                continue
            }

            // skip entries that would resolve outside the unpack location
            if (!file.canonicalPath.startsWith(File(defaultUnpackLocation).canonicalPath + File.separator)) {
                continue
            }

            if (supportedExtensions != null) {
                if (!file.isDirectory && !FileUtils.isFileFromProvidedExtensions(file.absolutePath, supportedExtensions)) {
                    // The skipped file's name is recorded, and any file already at that path is
                    // removed so no stale copy remains.
                    unhandledExtensions.add(file.name)
                    file.delete()
                    continue
                }
            }

            val dir = if (entry.isDirectory) file else file.parentFile
            if (!dir.isDirectory && !dir.mkdirs()) {
                throw FileNotFoundException("Failed to ensure directory: " + dir.absolutePath)
            }

            if (entry.isDirectory) {
                continue
            }

            // The 8 KB buffer is reused for every entry; `stream.read` returns -1 at the end of
            // the current entry, not the end of the archive.
            val fos = FileOutputStream(file)

            try {
                while (true) {
                    val readBytesAmount = stream.read(buf)
                    if (readBytesAmount == -1) {
                        break
                    }
                    fos.write(buf, 0, readBytesAmount)
                }
            } catch (ignore: Throwable) {
                // A failed copy removes the partial file and moves on to the next entry rather
                // than aborting the whole unzip.
                file.delete()
            } finally {
                fos.flush()
                fos.close()
            }
        }
        } finally {
            // close the stream
            try {
                stream.close()
            } catch (ignore: IOException) {
            }
        }

        // By this point every branch has set the location, so the `!!` assertion does not fail
        // here.
        return UnzipResult(defaultUnpackLocation!!, unhandledExtensions)
    }
}
