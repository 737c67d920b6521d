package com.zalratec.books.interactors

import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo
import com.zalratec.books.gui.adapters.filemanager.FileListItem
import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import com.zalratec.books.gui.adapters.filemanager.FolderListItem

import io.reactivex.Single

import java.io.File
import java.util.Date

class FileManagerInteractor {
    companion object

    fun addDirectoryWithFilesRecursive(fileManagerItemsList: MutableList<FileManagerListItem>,
                                       targetDirectory: File, pathPartToExclude: String?,
                                       extensionFilter: Set<FileExtensionInfo>,
                                       fileSearchQuery: String?, folderSearchQuery: String?) {
        val fullPath = targetDirectory.absolutePath

        var cleanedRootPath = pathPartToExclude ?: "/"
        if (pathPartToExclude != null && pathPartToExclude.endsWith("/")) {
            // Exclude the slash from the end, otherwise we will get a relative path that will
            // start with a slash.
            cleanedRootPath = pathPartToExclude.substring(0, pathPartToExclude.length - 1)
        }
        // replaceFirst drops the root prefix literally. For example, root "/sdcard/Books/" and
        // directory "/sdcard/Books/Fiction" give "/Fiction". With a null root, only the first
        // slash is removed.
        var relativePath = fullPath.replaceFirst(cleanedRootPath, "")
        // The root directory itself reduces to an empty string, so it is shown as "/".
        if (relativePath.isEmpty()) {
            relativePath = "/"
        }

        // The folder query takes priority over the file query as the text passed to the folder
        // item.
        val matchingSearchQuery = folderSearchQuery ?: fileSearchQuery

        // The folder item is added before its files. If no file is added it stays last in the
        // list, so the removal below takes exactly this item.
        fileManagerItemsList.add(FolderListItem(relativePath, targetDirectory.absolutePath, matchingSearchQuery))

        var filesCount = 0
        // A folder whose path misses folderSearchQuery contributes no files, but its subfolders
        // are still visited below.
        if (folderSearchQuery == null ||
            relativePath.contains(folderSearchQuery, true)
        ) {
            // Subfolder in a non-matching by name folder also should be shown.

            val files = targetDirectory.listFiles()
            if (files != null && files.isNotEmpty()) {
                for (file in files) {
                    val extensionInfo = getIfExtensionInFilter(file.extension, extensionFilter)
                    if (file.isFile && extensionInfo != null) {
                        if (fileSearchQuery != null &&
                            !file.name.contains(fileSearchQuery, true)
                        ) {
                            // A file is kept if either its name or its folder's relative path
                            // contains fileSearchQuery, ignoring case.
                            if (!relativePath.contains(fileSearchQuery, true)) {
                                // File doesn't match by its name or relative path.
                                continue
                            }
                        }

                        val fileNameWithoutExtension = getFileNameWithoutExtension(file.name)
                        fileManagerItemsList.add(
                            FileListItem(
                                fileNameWithoutExtension,
                                file.absolutePath, extensionInfo, file.length().toInt(),
                                Date(file.lastModified()), file.absolutePath.hashCode(),
                                fileSearchQuery
                            )
                        )
                        filesCount++
                    }
                }

                // filesCount > 0 means the last add in this call was a file, so the cast holds.
                if (filesCount > 0) {
                    (fileManagerItemsList.last() as FileListItem).setLastFileInFolder()
                }
            }
        }

        if (filesCount == 0) {
            // If there is no files in the folder we have found - remove it.
            fileManagerItemsList.removeAt(fileManagerItemsList.size - 1)
        }

        // List files inside this directory recursively.
        val directoryFiles = targetDirectory.listFiles() ?: return
        for (file in directoryFiles) {
            // Subfolders whose names start with a dot are never visited.
            if (file.isDirectory && !file.name.startsWith(".")) {
                addDirectoryWithFilesRecursive(fileManagerItemsList, file, pathPartToExclude, extensionFilter,
                        fileSearchQuery, folderSearchQuery
                )
            }
        }
    }

    /**
     * Gets the file name without extension from full file name.
     * @param fileNameWithExtension Full file name, including extension.
     * @return File name without extension.
     */
    fun getFileNameWithoutExtension(fileNameWithExtension: String): String {
        val lastDotPosition: Int = fileNameWithExtension.lastIndexOf(".")
        // Requiring a dot past index 0 keeps names like ".epub" whole. "a.b.epub" gives "a.b".
        return if (lastDotPosition > 0) {
            fileNameWithExtension.substring(0, lastDotPosition)
        } else fileNameWithExtension
    }

    /**
     * Finds whether the file extension passed is in extension filter, ignoring case.
     * @return The matching FileExtensionInfo from the filter, or null if there is none.
     */
    fun getIfExtensionInFilter(
        extension: String,
        extensionFilter: Set<FileExtensionInfo>
    ): FileExtensionInfo? {
        for (info in extensionFilter) {
            // Extensions match ignoring case, and the first match in the set's iteration order
            // wins.
            if (info.stringExtension.equals(extension, true)) {
                return info
            }
        }

        return null
    }

    fun getFileManagerListFromPath(targetPath: String,
                                   extensionFilter: Set<FileExtensionInfo>,
                                   fileSearchQuery: String?, folderSearchQuery: String?): Single<List<FileManagerListItem>> {
        return getFileManagerListFromPath(listOf(targetPath), extensionFilter, fileSearchQuery, folderSearchQuery)
    }

    /**
     * Starts a task for creating file manager list by passing a list of Paths relatively to which
     * hierarchy level will be built for each list.
     */
    fun getFileManagerListFromPath(targetPathList: List<String>,
                                   extensionFilter: Set<FileExtensionInfo>,
                                   fileSearchQuery: String?, folderSearchQuery: String?): Single<List<FileManagerListItem>> {
        return Single.fromCallable<List<FileManagerListItem>> {
            val fileManagerItemsList: MutableList<FileManagerListItem> = ArrayList()
            for (targetPath in targetPathList) {
                // Each path is its own exclusion root, so every tree's relative paths start at
                // "/".
                addDirectoryWithFilesRecursive(fileManagerItemsList, File(targetPath), targetPath, extensionFilter,
                        fileSearchQuery, folderSearchQuery)
            }
            fileManagerItemsList
        }
    }

    fun getFilePickerListFromFolder(folder: File, extensionFilter: Set<FileExtensionInfo>): Single<List<FileManagerListItem>> {
        return Single.fromCallable<List<FileManagerListItem>> {
            val filePickerItemsList: MutableList<FileManagerListItem> = ArrayList()

            val fileList: MutableList<File> = ArrayList()
            val folderList: MutableList<File> = ArrayList()
            // A folder that cannot be listed yields an empty result instead of an error.
            folder.listFiles()?.forEach { file ->
                if (file.isDirectory) {
                    folderList.add(file)
                } else {
                    fileList.add(file)
                }
            }

            // Folders go first, then the files passing the extension filter; both sorted by name ignoring case.
            val folderItems = folderList.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name })
                .map { file -> FolderListItem(file.name, file.absolutePath, null) }
            // Folders are listed without filtering, while files outside the extension filter are
            // dropped.
            val fileItems = fileList.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name })
                .mapNotNull { file ->
                    val extensionInfo = getIfExtensionInFilter(file.extension, extensionFilter)
                    if (extensionInfo != null) {
                        FileListItem(
                            getFileNameWithoutExtension(file.name),
                            file.absolutePath, extensionInfo, file.length().toInt(),
                            Date(file.lastModified()), file.absolutePath.hashCode(),
                            null
                        )
                    } else {
                        null
                    }
                }

            filePickerItemsList.addAll(folderItems)
            filePickerItemsList.addAll(fileItems)
            filePickerItemsList
        }
    }
}
