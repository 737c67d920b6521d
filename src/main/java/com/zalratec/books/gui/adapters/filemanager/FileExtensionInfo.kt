/*
 * Lists the file extensions the file manager knows, each with a display label, a color resource
 * and a kind (book, font or archive). Companion helpers answer case-insensitive kind checks for a
 * raw extension string and build fixed sets of entries. A separate default set of nine entries is
 * filled once, when the companion object is initialized.
 */
package com.zalratec.books.gui.adapters.filemanager

import androidx.annotation.ColorRes
import com.zalratec.books.R
import java.util.Locale

/**
 * The extensionType argument defaults to BOOK, so only entries that pass another type are fonts or
 * archives.
 */
enum class FileExtensionInfo(
    val stringExtension: String,
    val extensionDescription: String,
    @ColorRes val colorRes: Int,
    val extensionType: ExtensionType = ExtensionType.BOOK
) {
    EPUB("epub", "epub", R.color.extension_color_epub),
    /**
     * Paired entries such as FB2 and FB3 share one extensionDescription label, which matches how
     * FileExtensionInfoListItemConverter puts them in one row.
     */
    FB2("fb2", "fb2/3", R.color.extension_color_fb2),
    FB3("fb3", "fb2/3", R.color.extension_color_fb3),
    PDF("pdf", "pdf", R.color.extension_color_pdf),
    MOBI("mobi", "mobi", R.color.extension_color_mobi),
    ZIP("zip", "zip", R.color.extension_color_zip, ExtensionType.ARCHIVE),
    DOC("doc", "doc/x", R.color.extension_color_doc),
    DOCX("docx", "doc/x", R.color.extension_color_docx),
    TXT("txt", "txt", R.color.extension_color_txt),
    HTM("htm", "htm/l", R.color.extension_color_htm),
    HTML("html", "htm/l", R.color.extension_color_html),
    XML("xml", "xml", R.color.extension_color_xml),
    CBR("cbr", "cbr", R.color.extension_color_cbr),
    CBZ("cbz", "cbz", R.color.extension_color_cbz),
    /**
     * RAR is typed BOOK, unlike ZIP, so isBookExtension("rar") is true while getAllBookFormats
     * also includes it.
     */
    RAR("rar", "rar", R.color.extension_color_rar, ExtensionType.BOOK),
    AZW("azw", "azw/3", R.color.extension_color_azw),
    AZW3("azw3", "azw/3", R.color.extension_color_azw3),
    PRC("prc", "prc", R.color.extension_color_prc),
    ODT("odt", "odt", R.color.extension_color_odt),
    RTF("rtf", "rtf", R.color.extension_color_rtf),
    OTF("otf", "otf", R.color.extension_color_otf, ExtensionType.FONT),
    TTF("ttf", "ttf", R.color.extension_color_ttf, ExtensionType.FONT);

    enum class ExtensionType {
        BOOK, FONT, ARCHIVE
    }

    companion object {
        /**
         * Filled only by the companion init block below.
         */
        private val defaultExtensions: MutableSet<FileExtensionInfo> = HashSet()

        /**
         * Returns the backing mutable set itself, typed as read-only.
         */
        fun getDefaultExtensionList(): Set<FileExtensionInfo> = defaultExtensions

        /**
         * Case-insensitive. Null gives false, and a non-null extension that names no entry also
         * gives false.
         */
        fun isBookExtension(fileExtension: String?): Boolean {
            return fileExtension != null &&
                    try {
                        // valueOf matches constant names, which here are the extension strings in
                        // upper case; "Epub" becomes "EPUB" and gives true, while "zip" resolves
                        // to ZIP, whose type is ARCHIVE, and gives false.
                        valueOf(fileExtension.uppercase(Locale.ROOT)).extensionType == ExtensionType.BOOK
                    } catch (e: IllegalArgumentException) {
                        false
                    }
        }

        fun isFontExtension(fileExtension: String?): Boolean {
            // Compares the lower-cased input with the two font entries only, so "TTF" gives true.
            return fileExtension != null && (fileExtension.lowercase(Locale.ROOT) == OTF.stringExtension
                    || fileExtension.lowercase(Locale.ROOT) == TTF.stringExtension)
        }

        fun isZipExtension(fileExtension: String?): Boolean {
            return fileExtension != null &&
                    fileExtension.lowercase(Locale.ROOT) == ZIP.stringExtension
        }

        fun isRarExtension(fileExtension: String?): Boolean {
            return fileExtension != null &&
                    fileExtension.lowercase(Locale.ROOT) == RAR.stringExtension
        }

        /**
         * Of the 22 entries, all but ZIP, OTF and TTF are BOOK, so this returns 19 entries.
         */
        fun getAllBookFormats(): Set<FileExtensionInfo> {
            return values().filter { it.extensionType == ExtensionType.BOOK }.toSet()
        }

        fun getAllFontsFormats(): Set<FileExtensionInfo> {
            return values().filter { it.extensionType == ExtensionType.FONT }.toSet()
        }

        /**
         * Names all 22 entries by hand instead of using values(), so a new entry is left out until
         * it is added here too.
         */
        fun getAllFormatsToUnzip() = setOf(
            EPUB, FB2, FB3, PDF, MOBI, ZIP, XML, CBR, CBZ, RAR,
            AZW, AZW3, PRC, ODT, RTF, TXT, HTM, HTML, DOC, DOCX,
            OTF, TTF
        )

        /**
         * Adds nine entries, the core book formats plus ZIP; XML, RTF, the font entries and the
         * others are not default.
         */
        init {
            defaultExtensions.add(EPUB)
            defaultExtensions.add(FB2)
            defaultExtensions.add(FB3)
            defaultExtensions.add(PDF)
            defaultExtensions.add(MOBI)
            defaultExtensions.add(ZIP)
            defaultExtensions.add(DOC)
            defaultExtensions.add(DOCX)
            defaultExtensions.add(TXT)
        }
    }
}
