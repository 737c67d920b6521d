package com.zalratec.books.data.book

/**
 * BY_OTHER_REASON is the default when ReadProgressInfo is built without a type.
 */
enum class TypeInteraction {
    /**
     * Reading progress changed by a user tap.
     */
    BY_USER_TAP,

    /**
     * Reading progress changed for any other reason.
     */
    BY_OTHER_REASON,
}
