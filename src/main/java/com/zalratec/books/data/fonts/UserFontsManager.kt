package com.zalratec.books.data.fonts

import android.content.res.Resources
import android.graphics.Typeface
import android.util.Log
import com.obrovex.engbook.forpublic.AlEngineOptions
import com.zalratec.books.R
import com.zalratec.books.data.UserSettings
import com.zalratec.books.gui.adapters.FontListAdapter
import com.zalratec.books.utils.StatisticsHelper
import com.zalratec.books.utils.files.FileUtils
import java.io.File

class UserFontsManager(
    val userSetting: UserSettings
) {

    companion object {
        @JvmField
        val TAG: String = UserFontsManager::class.java.simpleName

        fun getFontFromFile(fontPath: String): Typeface? {
            var typeface: Typeface? = null
            try {
                typeface = Typeface.createFromFile(fontPath)
            } catch (exception: Exception) {
                val message = exception.message
                Log.e(TAG, message.toString())
            }
            return typeface
        }

        /**
         * Appends to both lists in step, so index i in fonts matches index i in fontFileNames.
         * Paths whose typeface can't be built or whose file is gone are skipped.
         */
        fun loadUserFontsToList(
            fontFileNames: MutableList<String>,
            fonts: ArrayList<FontListAdapter.FontInfo>,
            userFonts: List<String>
        ) {
            for (fontPath in userFonts) {
                val typeface = getFontFromFile(fontPath) ?: continue

                val fontFile = File(fontPath)
                if (!fontFile.exists()) continue

                val trimmedFileName = FileUtils.trimFileExtension(fontFile.name)
                val fontInfo = FontListAdapter.FontInfo(
                    trimmedFileName,
                    trimmedFileName,
                    typeface,
                    true
                )
                fonts.add(fontInfo)
                fontFileNames.add(fontFile.name)
            }
        }

        /**
         * Is font file type analyzing its extension.
         * @param resources an access to the font extensions array
         * @param fileName full font file name including extension
         * @return True if specified file name corresponds to a font
         */
        fun isFontFile(
            resources: Resources,
            fileName : String
        ) : Boolean {
            val allowedExtensions = resources.getStringArray(
                R.array.font_extensions
            ).toList()
            // The extension must match as a suffix of the name, ignoring case.
            return allowedExtensions.any {
                    extension -> fileName.endsWith(suffix = extension, ignoreCase = true)
            }
        }
    }

    /**
     * Add the font file path to the user's fonts if it is not there yet.
     */
    fun addLinkFontIfNeed(filePath: String) : Boolean {
        val fontsLinks = userSetting.loadUserFontList()
        // Paths are compared as exact strings, and a duplicate is neither logged nor saved again.
        if (fontsLinks.contains(filePath)) return false

        val shortFontFile = File(filePath)
        StatisticsHelper().logAddFont(
            shortFontFile.nameWithoutExtension,
            shortFontFile.extension
        )
        fontsLinks.add(filePath)
        userSetting.saveUserFontList(fontsLinks)

        return true
    }

    /**
     * Set the directories of the user's existing fonts as the engine's font catalogs.
     */
    fun addUserFontPaths(
        opt: AlEngineOptions
    ) {
        val userFontList: List<String> = userSetting.loadUserFontList()
        val fontPathList = userFontList
            .filter { font: String ->
                val file = File(font)
                file.exists()
            }

        val fontsDirs = arrayListOf<String>()
        for (path in fontPathList) {
            // A bare file name has no parent and is skipped. Directories keep first-seen order
            // without repeats.
            val dirPath: String = File(path).parent ?: continue
            if (!fontsDirs.contains(dirPath)) {
                fontsDirs.add(dirPath)
            }
        }

        // With no usable directory the engine options are left unchanged.
        if (fontsDirs.isNotEmpty()) {
            val fontDirArray = fontsDirs.toTypedArray()
            // The first directory becomes the main catalog and is also kept in the addon list.
            opt.font_catalog = fontDirArray[0]
            opt.font_catalogs_addon = fontDirArray
        }
    }

    /**
     * Whether a font with the same name and size is already in the user's fonts.
     * @param filePath the full path to the file
     * @return True if the file has already been imported, false - if not
     */
    fun isFontImported(
        filePath : String
    ) : Boolean {
        val fontFile = File(filePath)
        val fontsLinks : List<File> =
            userSetting.loadUserFontList().map { File(it) }
        if (fontsLinks.isEmpty()) return false

        // Check by comparison these 2 fields: name and size
        return fontsLinks.any { fontPath ->
            fontPath.exists()
                    && fontPath.length() == fontFile.length()
                    && fontPath.name == fontFile.name
        }
    }

    /**
     * Removing fonts from the list of user fonts.
     * @param fontName part of the font file path to match
     * @return True if the font has been removed.
     */
    fun removeFont(fontName: String) : Boolean {
        var wasRemoved = false

        val encodedFonts : MutableList<String> = userSetting.loadUserFontList()
        // Substring match, so a short name can remove several stored paths. Collecting first
        // avoids changing the list while filtering it.
        val pathsToRemove = encodedFonts.filter {
            item -> item.contains(fontName)
        }

        for (pathToRemove in pathsToRemove) {
            encodedFonts.remove(pathToRemove)
            wasRemoved = true
        }

        Log.d(TAG, "removeFont saveUserFontList size = ${encodedFonts.size}")
        // The list is saved even when nothing matched.
        userSetting.saveUserFontList(encodedFonts)

        return wasRemoved
    }
}
