/*
 * Lets a host react when OPDS closes, through one argument-free callback.
 */
package com.zalratec.books.interactors.opdsnav

interface OpdsPageListener {
    fun onOpdsClosed()
}
