package unnamed

/**
 * A link of an OPDS (Atom) feed or entry; href is already resolved against the page URL.
 */
data class FeedLink(
    val href: String,
    val title: String? = null,
    val subtitle: String? = null,
    val rels: List<String>? = null,
    val type: String? = null,
)
