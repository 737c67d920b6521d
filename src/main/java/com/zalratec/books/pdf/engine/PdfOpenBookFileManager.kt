/*
 * Resolves the file path to open as a PDF. A path that is not a zip archive is used as is. For a
 * zip archive, the first entry matching the configured extensions is looked up in the unpack
 * folder, and the archive is unzipped only when that file is missing. The second method answers
 * whether opening can proceed without any unzipping.
 */
package com.zalratec.books.pdf.engine

import android.content.Context

import com.zalratec.books.R
import com.zalratec.books.utils.files.FileUtils
import com.zalratec.books.utils.files.ZipHelper

import java.io.File
import java.io.IOException

class PdfOpenBookFileManager(
        context: Context
) {
    /**
     * The extension list comes from a string resource and is passed unchanged to ZipHelper's entry
     * filter.
     */
    private val extensions = context.resources.getString(R.string.pdf_reader_app_extensions)

    @Throws(IOException::class)
    fun checkZipAndReturnFilePathForPdf(originFilePath: String): String? {
        var filePathForPdf: String? = null

        // Only the first matching entry, fileList[0], is used. A zip with no match leaves the
        // result null.
        if (ZipHelper.isZipFile(originFilePath)) {
            val fileList = ZipHelper.getZipFileListByExtension(originFilePath, extensions)
            if (fileList != null && !fileList.isEmpty()) {
                // Если файл pdf не существует, значит, надо разархивировать
                val unpackedFilePath = ZipHelper.getUnpackFolderPath() + File.separator + fileList[0]
                filePathForPdf = if (FileUtils.isFileExist(unpackedFilePath)) {
                    unpackedFilePath
                } else {
                    // After unzipping, existence is checked again, so a failed extraction returns
                    // null rather than a missing path. An IOException from the zip helpers
                    // propagates to the caller.
                    ZipHelper.unzip(
                            originFilePath, null, null,
                            false, 0, false, false, false
                    )

                    if (FileUtils.isFileExist(unpackedFilePath)) {
                        unpackedFilePath
                    } else {
                        null
                    }
                }
            }
        } else {
            filePathForPdf = originFilePath
        }

        return filePathForPdf
    }

    /**
     * Определяет, можно ли открыть книгу без распаковки архива:
     * для zip-архива PDF-файл должен быть уже распакован.
     */
    fun isPossibleOpenBookWithoutDecompress(originFilePath: String): Boolean {
        // A path that is not a zip archive is always openable directly. A zip archive qualifies
        // only when its first matching entry is already unpacked, and never when it has no
        // matching entry.
        var possible = false

        if (ZipHelper.isZipFile(originFilePath)) {
            val fileList = ZipHelper.getZipFileListByExtension(originFilePath, extensions)

            // PDF-документ в архиве должен существовать
            if (fileList != null && !fileList.isEmpty()) {
                val unpackedFilePath = ZipHelper.getUnpackFolderPath() + File.separator + fileList[0]

                possible = FileUtils.isFileExist(unpackedFilePath)
            }
        } else {
            possible = true
        }

        return possible
    }
}
