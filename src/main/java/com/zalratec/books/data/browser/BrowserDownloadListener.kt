package com.zalratec.books.data.browser

import android.webkit.DownloadListener
import com.zalratec.books.data.ICompletionTwoParamsResultExcListener
import com.zalratec.books.utils.TextUtils
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Locale
import java.util.regex.Pattern

/**
 * @param supportedFileExtensionsUpperCase File extensions, that are allowed to download, in
 * upper-case format.
 * @param supportedMimetypes Mime-types, that are allowed to download.
 * @param onStartDownloadListener Listener that receives the result of intercepting a download
 * request. [Exception] can be:
 * - [DownloadFileViaPhpException] if the url points to a PHP script.
 * - [Exception] for any other unsupported type of request.
 */
class BrowserDownloadListener(
    private val supportedFileExtensionsUpperCase: List<String>?,
    private val supportedMimetypes: List<String>?,
    private val onStartDownloadListener: ICompletionTwoParamsResultExcListener<String>
)
    : DownloadListener {

    companion object {
        private val tag: String = BrowserDownloadListener::class.java.simpleName
    }

    /**
     * fieldName is inserted into the regex unescaped, so callers escape metacharacters, as in
     * "filename\\*". The value is either quoted text closed by the same quote kind or everything
     * up to ';' or a newline. Example: attachment; filename="a b.epub" gives a b.epub. Returns
     * null when the field is absent; an empty value gives "".
     */
    fun parseDispositionParam(contentDisposition: String, fieldName: String): String? {
        val matcher = Pattern.compile(fieldName + "=((['\"]).*?\\2|[^;\\n]*)").matcher(contentDisposition)
        var encodedFileName: String? = null

        if (matcher.find()) {
            encodedFileName = matcher.group(1)
            encodedFileName = encodedFileName?.trim() ?: ""

            if (encodedFileName.startsWith("\"") && encodedFileName.endsWith("\"")
                || encodedFileName.startsWith("'") && encodedFileName.endsWith("'"))
            {
                encodedFileName = encodedFileName.substring(1, encodedFileName.length - 1).trim()
            }
        }

        return encodedFileName
    }

    /**
     * Intercepts download requests and checks whether the file can be downloaded.
     */
    override fun onDownloadStart(url: String, userAgent: String,
                                 contentDisposition: String?, mimetype: String?,
                                 contentLength: Long) {
        var filename: String? = null
        if (contentDisposition != null && contentDisposition.startsWith("attachment")) {
            // Extended form charset'lang'value, e.g. UTF-8''book.epub becomes book.epub. When the
            // charset is empty the delimiter is at index 0 and nothing is stripped.
            filename = parseDispositionParam(contentDisposition, "filename\\*")

            if (filename != null) {
                val dispositionEncodingDelimiterIndex = filename.indexOf("''")
                if (dispositionEncodingDelimiterIndex > 0) {
                    val dispositionCharset = filename.substring(0, dispositionEncodingDelimiterIndex)
                    filename = filename.substring(dispositionEncodingDelimiterIndex + "''".length)
                    try {
                        filename = URLDecoder.decode(filename.replace("+", "%2B"), dispositionCharset)
                    } catch (e: UnsupportedEncodingException) {
                        // keep the value as sent
                    } catch (e: IllegalArgumentException) {
                        // keep the value as sent
                    }
                }
            }

            // Falls back to the plain filename field when filename* is absent or empty.
            if (filename == null || filename.isEmpty()) {
                filename = parseDispositionParam(contentDisposition, "filename")
            }

        }

        if (filename == null) {
            filename = url.substring(url.lastIndexOf("/") + 1)
            try {
                filename = URLDecoder.decode(filename, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                // nothing we can do here
            } catch (e: IllegalArgumentException) {
                // keep the segment as it appears in the url
            }
        }

        var isFileExtensionSupported = false
        // The extension check applies only to file names with an extension.
        if (supportedFileExtensionsUpperCase != null && filename != null
            && !TextUtils.isEmpty(filename)) {
            // A dot at index 0, as in ".epub", or no dot at all means no usable extension.
            // Example: book.fb2?x=1 gives FB2.
            val extensionDotIndex = filename.lastIndexOf(".")
            if (extensionDotIndex > 0) {
                val nextDelimiterIndex = filename.indexOf('?', extensionDotIndex)
                var fileExtension: String = if (nextDelimiterIndex < 0) {
                    filename.substring(extensionDotIndex + 1)
                } else {
                    filename.substring(extensionDotIndex + 1, nextDelimiterIndex)
                }

                // Locale.US keeps casing independent of the device locale so it matches the
                // upper-case list.
                fileExtension = fileExtension.uppercase(Locale.US)
                if (fileExtension.isNotEmpty()) {
                    isFileExtensionSupported = supportedFileExtensionsUpperCase.contains(fileExtension)
                }
            }
        }

        // Mime type must match a list entry exactly, including case.
        val isMimetypeSupported = (mimetype != null && !TextUtils.isEmpty(mimetype)
                && supportedMimetypes != null && supportedMimetypes.contains(mimetype))

        // Either check alone is enough to accept the file.
        var isFileSupported = isFileExtensionSupported || isMimetypeSupported

        // php links are never reported as supported files
        if (url.contains(".php", true)) {
            // ".php" anywhere in the url, in any case, overrides both checks.
            isFileSupported = false
        }

        val exToReport: Exception?
        val filepathToReport: String?
        val urlToReport: String?

        if (isFileSupported) {
            // filename can be empty here when the url ends with '/' and only the mime type
            // matched.
            urlToReport = url
            filepathToReport = filename
            exToReport = null
        } else {
            urlToReport = null
            filepathToReport = null

            // The listener gets either url and filename with no exception, or two nulls and an
            // exception.
            exToReport = if (!url.contains(".php", true)) {
                Exception("file not supported")
            } else {
                DownloadFileViaPhpException()
            }
        }

        // just pass the results of file 'downloading' to the listener
        onStartDownloadListener.onComplete(urlToReport, filepathToReport, exToReport)
    }
}
