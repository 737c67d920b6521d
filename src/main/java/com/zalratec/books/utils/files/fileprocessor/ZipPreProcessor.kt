/*
 * Turns a mix of book paths and directories into a flat set of importable files, unpacking
 * archives along the way. prepareFiles merges the given paths with those found by
 * scanDirectoriesForFiles, hands each archive to unpackZipRecursively and wraps plain files
 * directly, all inside a Single. unpackZipRecursively extracts into the archive's own directory,
 * recurses into nested archives up to MAX_UNPACK_DEPTH, deletes each nested archive once opened
 * and tags every extracted file with its outermost archive and top-level unpack directory.
 * Failures are collected as FileImportError entries alongside the files. unpackFileFromZip
 * separately re-extracts one entry when its file is missing.
 */
package com.zalratec.books.utils.files.fileprocessor

import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo
import com.zalratec.books.utils.files.FileUtils
import com.zalratec.books.utils.files.ZipHelper
import io.reactivex.Single
import java.io.File
import java.io.IOException
import java.util.HashSet

object ZipPreProcessor {

    /**
     * Deepest nesting level that is unpacked: prepareFiles starts at depth 1, so an archive inside
     * an archive inside an archive is the last one opened.
     */
    private const val MAX_UNPACK_DEPTH = 3

    /**
     * Scan dir recursively and collect book files
     *
     * @param dirsToSearchIn
     * @param supportedFileExtensions
     * @param recursive - scan dir recursively searching for book files
     */
    private fun scanDirectoriesForFiles(
        dirsToSearchIn: Set<String>,
        supportedFileExtensions: Set<String>,
        recursive: Boolean
    ): Set<String> {
        val filePaths: MutableSet<String> = HashSet()

        for (dirPath in dirsToSearchIn) {
            val dir = File(dirPath)
            if (!dir.exists()) {
                continue
            }

            // listFiles returns null for a path that is not a directory or cannot be listed, so
            // such entries are skipped without an error.
            val filesInDir = dir.listFiles() ?: continue
            for (file in filesInDir) {
                // Unreadable entries are skipped silently rather than reported.
                if (!file.exists() || !file.canRead()) {
                    continue
                }

                // Only regular files with a supported extension count; a directory is never added
                // itself, and with recursive false subdirectories are ignored.
                if (file.isFile && FileUtils.isFileFromProvidedExtensions(
                        file.absolutePath,
                        supportedFileExtensions
                    )
                ) {
                    filePaths.add(file.path)
                } else if (file.isDirectory && recursive) {
                    // Each subdirectory gets its own scan, whose results merge into this set, so a
                    // path reached twice appears once.
                    val directoryToScan = setOf(file.path)
                    val filePathsFile =
                        scanDirectoriesForFiles(directoryToScan, supportedFileExtensions, true)
                    filePaths.addAll(filePathsFile)
                }
            }
        }

        return filePaths
    }

    /**
     * Recursively extracts files
     *
     * @param sourcePath          - file path to unzip
     * @param topLevelParentFilePath - from which top level parent path unpacking started
     * @param unpackLocation   - where to unpack file / it can be sub directory
     * @param topUnpackLocation - directory where top level parent was unpacked
     * @param supportedFileExtensions
     * @param currentDepth            - current nesting depth, there is a limit of nesting, check [MAX_UNPACK_DEPTH]
     */
    private fun unpackZipRecursively(
        sourcePath: String,
        topLevelParentFilePath: String?,
        unpackLocation: String?,
        topUnpackLocation: String?,
        supportedFileExtensions: Set<String>,
        currentDepth: Int
    ): UnpackProcessorResult {

        val unpackedSuccessfullyFiles: MutableSet<FileInfo> = HashSet()
        val errorFiles = mutableListOf<FileImportError>()

        // Past the limit nothing is unpacked and no error is recorded; for example at depth 3 a
        // contained archive recurses with depth 4, gets an empty result, and is still deleted by
        // the caller below.
        if (currentDepth > MAX_UNPACK_DEPTH) {
            return UnpackProcessorResult(
                unpackedSuccessfullyFiles
            )
        }

        try {
            // Nested calls (depth above 1) request purging of the target, while only the top-level
            // call requests a directory suffix.
            val unzipResult = ZipHelper.unzip(
                zipFilePath = sourcePath,
                outPath = unpackLocation,
                supportedExtensions = supportedFileExtensions,
                useSubDirectory = true,

                MAX_UNPACK_DEPTH,
                purgeUnpackLocation = currentDepth > 1,
                addDirectorySuffix = currentDepth <= 1,
                renameUnpackDirectoryIfExists = true
            )

            // Each entry skipped for its extension is reported by file name, but does not stop the
            // unpack.
            for (unsupportedExtensionFileName in unzipResult.unsupportedExtensionFileNames) {
                errorFiles.add(
                    FileImportError(
                        FileImportError.Type.UNSUPPORTED_EXTENSION, unsupportedExtensionFileName
                    )
                )
            }

            val parentDir = unzipResult.directoryPath

            // At depth 1 topUnpackLocation is null, so this call's own directory becomes the
            // top-level location passed down and stored in every FileInfo.
            val files = FileUtils.listFilesRecursively(File(parentDir))
            for (file in files) {
                val extension = FileUtils.getFileExtension(file.absolutePath) ?: continue
                // A nested archive is opened in its own directory and then deleted, so only book
                // files stay on disk; its files and errors merge into this call's result.
                if (FileExtensionInfo.isZipExtension(extension)) {
                    val unzipResultRec = unpackZipRecursively(
                        file.absolutePath,
                        topLevelParentFilePath,
                        unpackLocation = file.parent,
                        topUnpackLocation ?: parentDir,
                        supportedFileExtensions,
                        currentDepth = currentDepth + 1
                    )
                    unpackedSuccessfullyFiles.addAll(unzipResultRec.unpackSuccessfullyFiles)
                    errorFiles.addAll(unzipResultRec.errorFiles)
                    file.delete()
                } else {
                    // Files at any depth record the outermost archive as parent and the same
                    // top-level unpack directory.
                    unpackedSuccessfullyFiles.add(
                        FileInfo(
                            filePath = file.absolutePath,
                            parentFilePath = topLevelParentFilePath,
                            fromArchive = true,
                            unpackLocation = topUnpackLocation ?: parentDir
                        )
                    )
                }
            }
        } catch (e: IOException) {
            // An IOException yields one FILE_IMPORT_FAILED for this archive, yet files collected
            // before the failure are still returned below.
            errorFiles.add(FileImportError(FileImportError.Type.FILE_IMPORT_FAILED, sourcePath))
        }

        return UnpackProcessorResult(
            unpackedSuccessfullyFiles, errorFiles
        )
    }

    /**
     * It can be book files or folders with book files, archives among them are unpacked
     *
     * @param dirsToSearchIn                - book files can be in these dirs
     */
    fun prepareFiles(
        filePathSet: Set<String>,
        dirsToSearchIn: Set<String>,
        supportedFileExtensions: Set<String>,
        recursive: Boolean
    ): Single<UnpackProcessorResult> {
        // Nothing runs until subscription; an exception not caught inside ends the Single with an
        // error.
        return Single.fromCallable {
            val filesFromDirectories =
                scanDirectoriesForFiles(dirsToSearchIn, supportedFileExtensions, recursive)

            // Merging into a set drops a path that was both given explicitly and found by
            // scanning.
            val allFilePaths: MutableSet<String> = HashSet()
            allFilePaths.addAll(filePathSet)
            allFilePaths.addAll(filesFromDirectories)

            val fileInfos: MutableSet<FileInfo> = HashSet()
            val errors = mutableListOf<FileImportError>()
            allFilePaths.forEach { path ->
                val extension = FileUtils.getFileExtension(path) ?: return@forEach
                if (FileExtensionInfo.isZipExtension(extension)) {
                    // skip the archive when there is not even free space for its own size
                    val archiveFile = File(path)
                    // Example: a 50 MB archive on a volume with 30 MB free is rejected before
                    // extraction; passing this check does not ensure room for the unpacked
                    // contents.
                    if (archiveFile.freeSpace < archiveFile.length()) {
                        errors.add(
                            FileImportError(FileImportError.Type.NO_MEMORY_TO_EXTRACT, path)
                        )
                        return@forEach
                    }
                    // Archive contents are filtered by every unzippable format, not by
                    // supportedFileExtensions.
                    val extensionsToUnzip = FileExtensionInfo.getAllFormatsToUnzip()
                        .map { formatInfo -> formatInfo.stringExtension }
                        .toSet()
                    // The archive is both the starting source and the top-level parent, unpacked
                    // in its own directory at depth 1 with no top unpack location yet.
                    val unpackResult = unpackZipRecursively(
                        path,
                        path,
                        File(path).parent,
                        null,
                        extensionsToUnzip,
                        1
                    )
                    fileInfos.addAll(unpackResult.unpackSuccessfullyFiles)
                    errors.addAll(unpackResult.errorFiles)
                } else {
                    // Plain book paths pass through unchecked, with no archive provenance.
                    fileInfos.add(FileInfo(path))
                }
            }
            UnpackProcessorResult(fileInfos, errors)
        }
    }

    /**
     * Extracts a file from the zip document.
     *
     * @param filePath path to file without Zip extension
     * @param zipPath path to Zip document
     * @return True if successfully extracted
     */
    @Throws(IOException::class)
    fun unpackFileFromZip(filePath: String, zipPath: String): Boolean {
        val zipFile = File(zipPath)
        val bookFile = File(filePath)

        // An already extracted, readable file short-circuits to true without opening the archive.
        if (bookFile.exists() && bookFile.canRead()) {
            return true
        }

        if (zipFile.exists() && zipFile.canRead()) {
            val zipFileName = zipFile.name
            // The entry name is whatever follows the archive's file name and one separator in
            // filePath, so that name must occur in filePath: for zip /c/books.zip and filePath
            // /c/books.zip/novel.fb2 it is novel.fb2.
            val bookFileNameStartPosition = filePath.indexOf(zipFileName)
            val bookFileName = filePath.substring(bookFileNameStartPosition + zipFileName.length + 1)
            return ZipHelper.extractFileFromZip(bookFileName, zipPath)
        }

        // A missing or unreadable archive yields false rather than an exception.
        return false
    }
}
