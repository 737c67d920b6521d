/*
 * Holds one publication's metadata and its titled links, each tagged as external, navigation or
 * download.
 */
package com.zalratec.books.interactors.opdsnav

import java.io.Serializable

data class PublicationInfo(
        val name: String,
        val authors: List<String>,
        val categories: List<String>,
        val description: String?,
        val iconUrl: String,
        val links: List<Link>,
        val parentUrl: String,
) : Serializable {

    enum class LinkType {
        EXTERNAL,
        NAVIGATION,
        DOWNLOAD,
    }

    /**
     * Must stay Serializable, because PublicationInfo holds a list of Links and Java serialization
     * would fail on any non-serializable element.
     */
    data class Link(
            val title: String,
            val url: String,
            val type: LinkType,
    ) : Serializable
}
