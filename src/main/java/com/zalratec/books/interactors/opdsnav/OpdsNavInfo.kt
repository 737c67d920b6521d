/*
 * A mapped OPDS page: its title, an optional next-page URL and its navigation items.
 */
package com.zalratec.books.interactors.opdsnav

data class OpdsNavInfo(
    val title: String = "",
    val nextPageUrl: String? = null,
    val items: List<Navigation> = listOf(),
)
