package com.zalratec.books.common

import java.util.NoSuchElementException

/**
 * Holder for a value that may be absent, signaling whether it is set or empty.
 */
class Optional<T> (private val value: T?) {
    /**
     * @return Returns value of generic type T. Default getter with check if it's set.
     * @throws NoSuchElementException if there's no value when it is requested.
     */
    fun get(): T {
        // A stored null counts as absent, so get() throws instead of returning null, even when T
        // is nullable.
        return value ?: throw NoSuchElementException("No value present")
    }

    /**
     * @return true if value hasn't been set or it has been set to null.
     */
    val isEmpty : Boolean
        get() = value == null
}
