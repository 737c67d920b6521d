/*
 * Step reporting that books, identified by their library ids, were placed on a folder shelf
 * record.
 */
package com.zalratec.books.utils.files.importsteps

import com.zalratec.books.data.db.ShelfRecord

class FilesAddedToFolderImportStep(
        val folderShelf: ShelfRecord,
        val addedToLibraryBooksIds: Set<Long>
) : FileImportStep {
    override val stepType = FileImportStepType.BOOKS_ADDED_ON_FOLDER_SHELF
}
