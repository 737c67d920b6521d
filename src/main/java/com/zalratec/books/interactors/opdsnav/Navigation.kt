/*
 * A serializable OPDS list item. A Book carries its PublicationInfo and a Folder carries the URL
 * to open; both share a title and subtitle.
 */
package com.zalratec.books.interactors.opdsnav

import java.io.Serializable

sealed class Navigation(
    open val title: String,
    open val subTitle: String,
) : Serializable {

    data class Book(
        override val title: String,
        override val subTitle: String,
        val publicationInfo: PublicationInfo,
    ) : Navigation(title, subTitle)

    data class Folder(
        override val title: String,
        override val subTitle: String,
        val url: String,
    ) : Navigation(title, subTitle)
}
