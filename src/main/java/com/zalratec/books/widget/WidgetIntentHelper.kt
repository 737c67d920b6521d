/*
 * Stores, reads and clears a book id in an intent extra, using -1 as the marker for "no book".
 * Every method accepts a null intent: writes are skipped and reads return the marker.
 */
package com.zalratec.books.widget

import android.content.Intent

class WidgetIntentHelper {
    companion object {
        const val PARAMETER_BOOK = "widget_bookinfo"
        const val WIDGET_BOOK_ID_NA: Long = -1L
        
        fun putBookIdIntoIntent(intent: Intent?, bookId: Long) {
            intent?.putExtra(PARAMETER_BOOK, bookId)
        }

        fun hasNotIntentBookId(intent: Intent?): Boolean {
            return !hasIntentBookId(intent)
        }

        fun resetBookIdInIntent(intent: Intent?) {
            intent?.putExtra(PARAMETER_BOOK, WIDGET_BOOK_ID_NA)
        }

        fun hasIntentBookId(intent: Intent?): Boolean {
            return (getBookIdFromIntent(intent) != WIDGET_BOOK_ID_NA)
        }

        fun getBookIdFromIntent(intent: Intent?): Long {
            return intent?.getLongExtra(PARAMETER_BOOK, WIDGET_BOOK_ID_NA) ?: WIDGET_BOOK_ID_NA
        }

        /**
         * Reading and then resetting makes the id usable once: a second call on the same intent
         * returns -1.
         */
        fun getBookIdFromIntentAndReset(intent: Intent?): Long {
            val bookId = getBookIdFromIntent(intent)
            resetBookIdInIntent(intent)
            return bookId
        }
    }
}
