package unnamed

import android.webkit.CookieManager
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.util.regex.Pattern

// Utility for downloads
object DownloadUtils {
    /**
     * Only the HTTP codes 301 and 302 are listed as redirects.
     */
    @JvmField
    val REDIRECT_CODES = listOf(HttpURLConnection.HTTP_MOVED_PERM, HttpURLConnection.HTTP_MOVED_TEMP)

    /**
     * Opens a HEAD connection to the given URL, sending its cookies and not following redirects
     */
    @JvmStatic
    @Throws(IOException::class)
    fun openHeadConnection(url: String?): HttpURLConnection {
        val cookieManager: CookieManager = CookieManager.getInstance()
        val cookies: String? = cookieManager.getCookie(url)
        val connection: URLConnection = URL(url).openConnection()
        val connectionHttp: HttpURLConnection = connection as HttpURLConnection
        if (cookies != null) {
            // getCookie returns null when no cookie is stored for the URL, and then no Cookie
            // header is sent.
            connectionHttp.setRequestProperty("Cookie", cookies)
        }
        connectionHttp.setRequestMethod("HEAD")
        // Redirects are not followed, so the caller receives the 3xx response itself, including
        // its Location header.
        connectionHttp.setInstanceFollowRedirects(false)
        connectionHttp.connect()
        return connectionHttp
    }

    @JvmStatic
    fun extractFileName(contentDisposition: String): String {
        val p = Pattern.compile("filename=")
        val contentParts: List<String> = contentDisposition.split(p)
        // Takes the text after the first "filename="; for attachment; filename="a b.pdf" the
        // result is a b.pdf. Without "filename=" in the header this index throws.
        var fileName = contentParts.toTypedArray()[1].trimStart()
        // Keep only the file name value, dropping any parameters that follow it
        fileName = if (fileName.startsWith("\"")) fileName.substring(1).substringBefore('"') else fileName.substringBefore(';')
        // Strip off "filename=" and quotes, then leading/trailing whitespace
        fileName = fileName.replace("filename=", "")
        fileName = fileName.replace("\"", "")
        fileName = fileName.trim { it <= ' ' }
        return fileName
    }
}
