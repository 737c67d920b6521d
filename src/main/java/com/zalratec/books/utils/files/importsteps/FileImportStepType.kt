package com.zalratec.books.utils.files.importsteps

/**
 * Each value is the stepType of exactly one FileImportStep class shown alongside it.
 */
enum class FileImportStepType {
    /**
     * Marks start of the files import.
     */
    IMPORT_STARTED,

    /**
     * Indicates that some of the files have been added to the library.
     */
    IMPORT_IN_PROGRESS,

    /**
     * Indicates that all found files have been added to the library.
     */
    IMPORT_IN_LIBRARY_FINISHED,

    /**
     * Indicates that books have been added to a folder shelf.
     */
    BOOKS_ADDED_ON_FOLDER_SHELF
}
