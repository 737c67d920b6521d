/*
 * Fetches an OPDS catalog page over HTTP and turns its Atom XML into a FeedPage or a single
 * FeedEntry. parseFromUrl does the blocking request inside a Single and hands the bytes and the
 * final URL to parse, which checks the root element and sends it to parseFeed or parseEntry. All
 * of these build on children and text, which look only at direct Atom-namespace children, and on
 * links, which resolves every href against the page URL.
 */
package unnamed

import io.reactivex.Single
import org.w3c.dom.Element
import java.net.HttpURLConnection
import java.net.URL
import javax.xml.parsers.DocumentBuilderFactory

/**
 * Loads a URL and reads it as an OPDS (Atom) document: a feed page, or a single publication entry.
 * A page that is not Atom XML gives a result with neither, so callers can tell OPDS pages apart;
 * a failed request ends the Single with its error.
 */
class OpdsParser {

    /**
     * For an Atom feed only feed is set, for an Atom entry only publication; anything else leaves
     * both null.
     */
    class Result(val feed: FeedPage?, val publication: FeedEntry?)

    fun parseFromUrl(url: String): Single<Result> {
        /**
         * The request runs when the Single is subscribed, on whatever scheduler the caller
         * subscribes on.
         */
        return Single.fromCallable {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                // Any status but 200, other 2xx codes included, fails the Single with an
                // IOException.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    throw java.io.IOException("HTTP ${connection.responseCode} for $url")
                }
                val bytes = connection.inputStream.use { it.readBytes() }
                // connection.url is the URL after any redirects the connection followed, so
                // relative links resolve against the page actually read.
                parse(connection.url, bytes)
            } finally {
                connection.disconnect()
            }
        }
    }

    fun parse(pageUrl: URL, bytes: ByteArray): Result {
        val root = try {
            val factory = DocumentBuilderFactory.newInstance()
            // Needed for namespaceURI and localName, which parse and children compare; with it off
            // they are null and no element would match.
            factory.isNamespaceAware = true
            // A parser that does not know a feature throws; runCatching drops that so parsing
            // still goes ahead.
            runCatching { factory.setFeature("http://xml.org/sax/features/external-general-entities", false) }
            runCatching { factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false) }
            factory.newDocumentBuilder().parse(bytes.inputStream()).documentElement
        } catch (e: Exception) {
            return Result(null, null)
        }
        if (root.namespaceURI != ATOM_NS) return Result(null, null)
        return when (root.localName) {
            "feed" -> Result(parseFeed(pageUrl, root), null)
            "entry" -> Result(null, parseEntry(pageUrl, root))
            else -> Result(null, null)
        }
    }

    private fun parseFeed(pageUrl: URL, feed: Element): FeedPage {
        val folders = ArrayList<FeedLink>()
        val books = ArrayList<FeedEntry>()
        for (entryElement in children(feed, "entry")) {
            val entry = parseEntry(pageUrl, entryElement)
            // A prefix match, so longer acquisition rels such as the open-access one also count.
            val acquisition = entry.links.any { link -> link.rels.orEmpty().any { it.startsWith(REL_ACQUISITION) } }
            val navigation = entry.links.firstOrNull { it.type?.startsWith(TYPE_ATOM) == true }
            // An entry with an Atom link and no acquisition link becomes a folder titled by the
            // entry; every other entry, even one with no links at all, is a book.
            if (!acquisition && navigation != null) {
                folders.add(navigation.copy(title = entry.metadata.title, subtitle = entry.metadata.description))
            } else {
                books.add(entry)
            }
        }
        return FeedPage(pageUrl, text(feed, "title").orEmpty(), folders, books, links(pageUrl, feed))
    }

    private fun parseEntry(pageUrl: URL, entry: Element): FeedEntry {
        val authors = children(entry, "author").mapNotNull { text(it, "name") }
        // Label wins over term; a category with neither is dropped, since getAttribute gives an
        // empty string for an absent attribute.
        val subjects = children(entry, "category").mapNotNull { it.getAttribute("label").ifEmpty { it.getAttribute("term") }.ifEmpty { null } }
        val metadata = FeedEntry.Metadata(
            title = text(entry, "title").orEmpty(),
            authors = authors,
            description = text(entry, "content") ?: text(entry, "summary"),
            subjects = subjects,
        )
        return FeedEntry(metadata, links(pageUrl, entry))
    }

    private fun links(pageUrl: URL, parent: Element): List<FeedLink> {
        return children(parent, "link").map {
            FeedLink(
                href = URL(pageUrl, it.getAttribute("href")).toString(),
                title = it.getAttribute("title").ifEmpty { null },
                rels = it.getAttribute("rel").ifEmpty { null }?.split(' '),
                type = it.getAttribute("type").ifEmpty { null },
            )
        }
    }

    private fun children(parent: Element, name: String): List<Element> {
        val result = ArrayList<Element>()
        var node = parent.firstChild
        while (node != null) {
            // Only direct children are checked, so deeper descendants and elements of other
            // namespaces are skipped.
            if (node is Element && node.namespaceURI == ATOM_NS && node.localName == name) result.add(node)
            node = node.nextSibling
        }
        return result
    }

    private fun text(parent: Element, name: String): String? =
        children(parent, name).firstOrNull()?.textContent?.trim()

    companion object {
        private const val ATOM_NS = "http://www.w3.org/2005/Atom"
        private const val TYPE_ATOM = "application/atom+xml"
        private const val REL_ACQUISITION = "http://opds-spec.org/acquisition"
    }
}
