/*
 * Works out a download's file name from its URL by sending HEAD requests that carry the web view's
 * cookies. getFileName calls fetchURL again for each 301/302 Location header, and uses isValidURL
 * to turn path-only locations into absolute URLs. It then reads the name from Content-Disposition
 * through getFileNameFromContent, or takes the last segment of the final URL. Exceptions become a
 * failed LoadFileNameResult passed to onSuccess, not an Rx error.
 */
package com.zalratec.books.data.files

import android.webkit.CookieManager
import io.reactivex.Single
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.ProtocolException
import java.net.URL
import javax.inject.Inject

class FileInfoRepository @Inject constructor() : IFileInfoRepository {

    companion object {
        @JvmField
        val TAG: String = FileInfoRepository::class.java.simpleName

        /**
         * Only these two codes are followed; a 303 or 307 ends the loop and is read as the final
         * response.
         */
        val REDIRECT_CODES = listOf(HttpURLConnection.HTTP_MOVED_PERM, HttpURLConnection.HTTP_MOVED_TEMP)

        const val HEADER_REDIRECT = "Location"
        const val HEADER_CONTENT_DISPOSITION = "Content-Disposition"
    }

    /** A Location header may hold a path only; only an absolute URL parses. */
    fun isValidURL(url: String?): Boolean = try {
        URL(url)
        true
    } catch (e: MalformedURLException) {
        false
    }

    /** The last path segment, e.g. `book.fb2` for `http://host/files/book.fb2`. */
    fun getFileNameFromUrl(url: String): String = url.substring(url.lastIndexOf('/') + 1)

    @Throws(IOException::class)
    fun fetchURL(fileUrl: String): HttpURLConnection {
        // Session cookies of the web view are passed along with the request
        val cookie = CookieManager.getInstance().getCookie(fileUrl)
        val url = URL(fileUrl)
        val connection = url.openConnection() as HttpURLConnection
        if (cookie != null) connection.setRequestProperty("Cookie", cookie)
        // HEAD fetches headers only, so the file body is never transferred.
        connection.requestMethod = "HEAD"
        // Each hop is handled in getFileName, so cookies are looked up again for every new URL.
        connection.instanceFollowRedirects = false
        connection.connect()
        return connection
    }

    fun getFileNameFromContent(content: String): String {
        val split = content.split("filename=".toRegex())
        // For `attachment; filename="a b.epub"; size=9`, split[1] is `"a b.epub"; size=9`.
        var fileName = split[1].replace("filename=", "")
        // Parameters after the name (`; size=...`) are not part of it.
        fileName = fileName.trimStart().let { if (it.startsWith("\"")) it.substring(1).substringBefore('"') else it.substringBefore(';') }
        fileName = fileName.replace("\"", "")

        return fileName.trim { it <= ' ' }
    }

    /**
     * Fetching the file name from URL String with [HttpURLConnection].
     * @return a [Single] wrapping up the [LoadFileNameResult] with the filename
     */
    override fun getFileName(url: String): Single<LoadFileNameResult> {
        return Single.create { emitter ->
            try {
                var fetchedUrlCon = fetchURL(url)
                var redirects = 0
                while (fetchedUrlCon.responseCode in REDIRECT_CODES) {
                    // The 21st redirect aborts, and the catch below reports it as a failed result.
                    if (++redirects > 20) {
                        throw ProtocolException("Too many redirects")
                    }
                    var newURL = fetchedUrlCon.getHeaderField(HEADER_REDIRECT)
                    if (!isValidURL(newURL)) {
                        newURL = "${fetchedUrlCon.url.protocol}://${fetchedUrlCon.url.host}$newURL"
                    }
                    fetchedUrlCon = fetchURL(newURL)
                }

                var disposition: String? = fetchedUrlCon.getHeaderField(HEADER_CONTENT_DISPOSITION)
                when (disposition != null) {
                    true -> {
                        val fileName = getFileNameFromContent(disposition)
                        emitter.onSuccess(LoadFileNameResult(true, fileName = fileName))
                    }
                    false -> {
                        // fetchedUrlCon is the last connection opened, so the name comes from the
                        // final location.
                        disposition = getFileNameFromUrl(fetchedUrlCon.url.toString())
                        emitter.onSuccess(LoadFileNameResult(true, fileName = disposition))
                    }
                }
            } catch (e : Exception) {
                // Failures arrive as data, so subscribers check isOk instead of handling onError.
                emitter.onSuccess(LoadFileNameResult(isOk = false, error = e))
            }
        }
    }
}
