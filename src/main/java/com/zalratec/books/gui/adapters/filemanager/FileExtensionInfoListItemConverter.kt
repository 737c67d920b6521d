/*
 * Turns an array of extensions into rows, putting AZW/AZW3, DOC/DOCX, FB2/FB3 and HTM/HTML each
 * into one two-extension row and giving every other extension its own row. A pair's row is emitted
 * where its first member appears, and the second member adds nothing.
 */
package com.zalratec.books.gui.adapters.filemanager

import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo.AZW
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo.AZW3
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo.DOC
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo.DOCX
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo.FB2
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo.FB3
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo.HTM
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo.HTML

class FileExtensionInfoListItemConverter {
    /**
     * Output order follows input order; for FileExtensionInfo.values() that gives 18 rows from 22
     * entries, since four second members are dropped.
     */
    fun convertToListItems(listToConvert: Array<FileExtensionInfo>): List<FileExtensionListItem> {
        val resultList = mutableListOf<FileExtensionListItem>()
        for (fileExtensionInfo in listToConvert) {
            when (fileExtensionInfo) {
                AZW -> {
                    resultList.add(FileExtensionInfoListItem(AZW, AZW3))
                }
                // A row with both members is made only when AZW itself is in the input, so an
                // array holding AZW3 without AZW yields no row for it.
                AZW3 -> {
                    // Listed together with AZW
                }
                DOC -> {
                    resultList.add(FileExtensionInfoListItem(DOC, DOCX))
                }
                DOCX -> {
                    // Listed together with DOC
                }
                FB2 -> {
                    resultList.add(FileExtensionInfoListItem(FB2, FB3))
                }
                FB3 -> {
                    // Listed together with FB2
                }
                HTM -> {
                    resultList.add(FileExtensionInfoListItem(HTM, HTML))
                }
                HTML -> {
                    // Listed together with HTM
                }
                else -> {
                    resultList.add(FileExtensionInfoListItem(fileExtensionInfo))
                }
            }
        }
        return resultList
    }
}
