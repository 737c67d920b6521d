package com.zalratec.books.data.browser

/**
 * Reported when the download url points to a PHP script.
 *
 * @see [BrowserDownloadListener.onDownloadStart]
 */
class DownloadFileViaPhpException : Exception()
