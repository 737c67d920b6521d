/*
 * Describes an OPDS page as either a navigable page (URL, title, back-to-web-view flag) or one
 * publication.
 */
package com.zalratec.books.interactors.opdsnav

internal sealed class OpdsPageInfo {
    data class Navigation(
            val url: String,
            val title: String,
            val canGoBackToWebView: Boolean,
    ) : OpdsPageInfo()

    data class Publication(
            val publication: PublicationInfo,
    ) : OpdsPageInfo()
}
