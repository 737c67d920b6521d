package com.zalratec.books.pdf.engine

import com.obrovex.engbook.forpublic.AlBitmap
import java.util.ArrayDeque

/**
 * The extra 5 slots leave room for additions, since the size is trimmed only in checkCapacity.
 */
class LimitedStack<E>(private val capacity: Int) : ArrayDeque<E>(capacity + 5) {

    // add element to the tail
    fun addElement(element: E) {
        offerLast(element)
    }

    /**
     * Trims from the tail, so the newest additions are dropped and the head is kept.
     */
    fun checkCapacity() {
        if (size - capacity > 0) {
            while (size - capacity > 0)
                removeLast() // remove elements from the tail until the size fits the capacity
        }
    }

    // get element from the head and delete it
    fun getAndRemove(): E? {
        val eItem = poll()
        // Trimming runs only here, so between removals the size may exceed capacity.
        checkCapacity()
        return eItem
    }

    override fun toString(): String {
        var result = ""
        for (item in this)
            if (item is AlBitmap)
                result += "| " + item.position
        return result
    }

    companion object
}
