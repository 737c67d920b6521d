package unnamed

/**
 * A publication entry of an OPDS feed: its metadata and its links (covers, acquisitions...).
 */
data class FeedEntry(
    val metadata: Metadata,
    val links: List<FeedLink>,
) {
    data class Metadata(
        val title: String,
        val authors: List<String>,
        val description: String?,
        val subjects: List<String>,
    )
}
