package unnamed

import java.net.URL

/**
 * One parsed OPDS feed page: navigation entries as folders, publication entries as books, and the
 * feed's own links (next page...).
 */
data class FeedPage(
    val url: URL,
    val title: String,
    val folders: List<FeedLink>,
    val books: List<FeedEntry>,
    val nextLinks: List<FeedLink>,
)
