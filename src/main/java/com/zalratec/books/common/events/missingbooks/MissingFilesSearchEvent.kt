package com.zalratec.books.common.events.missingbooks

/**
 * Event describing the progress of searching for missed files.
 */
interface MissingFilesSearchEvent {

    /**
     * Each implementation returns one fixed constant, so the type identifies the class.
     */
    fun getType(): MissingFilesSearchEventType
}
