package unnamed

/**
 * Book formats that an OPDS link may offer, by MIME type (the same list the embedded browser
 * downloads: R.array.embedded_browser_download_file_mimetype_filter).
 */
enum class FileTypeInfo(val mimeType: String) {
    EPUB("application/epub+zip"),
    FB2("application/x-fictionbook+xml"),
    FB2_ALT("application/x-fb2"),
    PDF("application/pdf"),
    MOBI("application/x-mobipocket-ebook"),
    DOC("application/msword"),
    RTF("application/rtf"),
    TXT("text/plain"),
    ZIP("application/zip");

    companion object {
        val supportedTypes: List<FileTypeInfo> = values().toList()
    }
}
