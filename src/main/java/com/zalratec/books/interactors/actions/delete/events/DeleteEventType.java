package com.zalratec.books.interactors.actions.delete.events;

/**
 * The list of all event types for the events happening during
 * the book deletion process.
 */
public enum DeleteEventType
{
    /**
     * An event that is raised before a book is deleted.
     * Contains data of the deleted book.
     */
    BEFORE_BOOK_DELETED,

    /**
     * An event that is raised just before books are deleted.
     */
    BEFORE_BOOKS_DELETED,

    /**
     * An event that is raised after a book is deleted.
     */
    AFTER_BOOK_DELETED,

    /**
     * An event that is raised after several books are deleted.
     */
    AFTER_BOOKS_DELETED
}
