/*
 * Declares how callers drive OPDS content: register a page listener, open navigation or
 * publication views, move back or forward, and clear or close.
 */
package com.zalratec.books.interactors.opdsnav

interface IOpdsContentController {
    fun setOnOpdsPageListener(listener: OpdsPageListener)
    fun openNavFragment(url: String, title: String, canGoBackToWebView: Boolean)
    fun openPublicationFragment(publication: PublicationInfo)
    fun canGoBack(): Boolean
    fun goBack()
    fun canGoForward(): Boolean
    fun goForward()
    fun clear()
    fun close()
}
