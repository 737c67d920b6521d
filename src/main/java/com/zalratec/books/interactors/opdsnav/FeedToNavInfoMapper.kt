/*
 * Turns a parsed OPDS feed page into OpdsNavInfo. Feed folders become Navigation.Folder items and
 * feed entries become Navigation.Book items, each with a PublicationInfo. The first link with rel
 * "next" supplies the next-page URL. For each book the mapper picks a cover image link and keeps
 * only those links that pass both the rel-or-type check and the supported-format check. It then
 * classifies each kept link as external, download or navigation.
 */
package com.zalratec.books.interactors.opdsnav

import unnamed.FeedEntry
import unnamed.FeedLink
import unnamed.FeedPage
import unnamed.FileTypeInfo

class FeedToNavInfoMapper {

    fun map(from: FeedPage?): OpdsNavInfo? {
        // A null page maps to null.
        return from?.let {
            val folders = from.folders.map(::mapNavigationFolder)
            // Every book keeps the page URL as its parentUrl.
            val books = from.books.map { mapNavigationBook(from = it, parentUrl = from.url.toString()) }

            val nextPageUrl = from.nextLinks
                .firstOrNull {
                    it.rels.orEmpty().contains(REL_NEXT_PAGE)
                }
                ?.href

            // Items list all folders first and then all books, whatever their order in the feed.
            OpdsNavInfo(
                title = from.title,
                nextPageUrl = nextPageUrl,
                items = folders + books,
            )
        }
    }

    private fun mapNavigationFolder(from: FeedLink): Navigation.Folder {
        return Navigation.Folder(
            title = from.title.orEmpty(),
            subTitle = from.subtitle.orEmpty(),
            url = from.href,
        )
    }

    private fun mapNavigationBook(from: FeedEntry, parentUrl: String): Navigation.Book {
        val title = from.metadata.title
        // Authors are joined into one subtitle string with the default ", " separator.
        val authors = from.metadata.authors.joinToString()
        val bookInfo = from.metadata
        // The first link carrying any of the image rels supplies the cover. When there is none,
        // the URL is an empty string.
        val imageUrl = from.links.firstOrNull { feedLink ->
            feedLink.rels.orEmpty().any { it in REL_IMAGES }
        }?.href.orEmpty()
        val description = bookInfo.description
        val subjects = bookInfo.subjects
        val publicationLinks = from
            .links
            .filter(::isNavigationOrDownloadLink)
            .filter(::isSupportedFormat)
            .map(::mapPublicationLink)

        val publicationInfo = PublicationInfo(
            name = bookInfo.title,
            authors = bookInfo.authors,
            categories = subjects,
            description = description,
            iconUrl = imageUrl,
            links = publicationLinks,
            parentUrl = parentUrl,
        )

        return Navigation.Book(
            title = title,
            subTitle = authors,
            publicationInfo = publicationInfo,
        )
    }

    private fun isNavigationOrDownloadLink(link: FeedLink): Boolean {
        val rels = link.rels.orEmpty()

        val isExternalLink = rels.any { it == REL_EXTERNAL }
        val isOtherLink = rels.any { it == REL_RELATED }

        // A link passes if it has an "alternate" or "related" rel, or if it has any type at all.
        return isExternalLink || isOtherLink || link.type != null
    }

    private fun isSupportedFormat(link: FeedLink): Boolean {
        // The type is matched by prefix, so a type that continues past a supported mimeType still
        // counts. A null type never matches.
        return FileTypeInfo.supportedTypes.any { fileType ->
            link.type?.startsWith(fileType.mimeType) == true
        }
    }

    private fun mapPublicationLink(from: FeedLink): PublicationInfo.Link {
        val type = from.type
        // With no title, the type without its "application/" prefix is used instead, so
        // "application/epub+zip" becomes "epub+zip". If both are null, the title is empty.
        val title = from.title ?: type?.removePrefix(TYPE_APPLICATION_STARTS).orEmpty()
        val url = from.href

        // The order of checks matters: an "alternate" link that also has a type is EXTERNAL, not
        // DOWNLOAD.
        val linkType = when {
            from.rels.orEmpty().contains(REL_EXTERNAL) -> PublicationInfo.LinkType.EXTERNAL
            type != null -> PublicationInfo.LinkType.DOWNLOAD
            else -> PublicationInfo.LinkType.NAVIGATION
        }

        return PublicationInfo.Link(
            title = title,
            url = url,
            type = linkType,
        )
    }

    companion object {
        private val REL_IMAGES = listOf(
            "http://opds-spec.org/image",
            "http://opds-spec.org/image/thumbnail",
            "http://opds-spec.org/thumbnail"
        )

        private const val TYPE_APPLICATION_STARTS = "application/"
        private const val REL_EXTERNAL = "alternate"
        private const val REL_RELATED = "related"
        private const val REL_NEXT_PAGE = "next"
    }
}
