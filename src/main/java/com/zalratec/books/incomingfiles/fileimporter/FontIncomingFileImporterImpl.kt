/*
 * Imports a font file received through an intent, using a UserFontsManager built from the user
 * settings. The interface method wraps the synchronous path-only overload in a one-item Flowable,
 * so the check and the import happen before anyone subscribes. The outcome is one of three
 * results: already exists, success or error.
 */
package com.zalratec.books.incomingfiles.fileimporter

import android.content.Intent
import android.content.res.Resources
import com.zalratec.books.data.UserSettings
import com.zalratec.books.data.book.BookManager
import com.zalratec.books.data.fonts.UserFontsManager
import com.zalratec.books.incomingfiles.result.AlreadyExistFontProcessResult
import com.zalratec.books.incomingfiles.result.ErrorFontProcessResult
import com.zalratec.books.incomingfiles.result.IncomingFileProcessResult
import com.zalratec.books.incomingfiles.result.SuccessFontProcessResult
import io.reactivex.Flowable

class FontIncomingFileImporterImpl(
        userSetting: UserSettings) : IncomingFileImporter {

    companion object {
        /**
         * Static check delegated to UserFontsManager, usable without an importer instance.
         */
        fun isFontFile(resources: Resources, fileName: String): Boolean {
            return UserFontsManager.isFontFile(resources, fileName)
        }

        private val logTag = "javaClass"
    }

    private val userFontsManager = UserFontsManager(userSetting)

    override fun importLocalFileFromIntent(bookManager: BookManager,
                                           localFilePath: String, intent: Intent,
                                           resources: Resources): Flowable<IncomingFileProcessResult> {
        return Flowable.just(importLocalFileFromIntent(localFilePath))
    }

    fun importLocalFileFromIntent(localFilePath: String): IncomingFileProcessResult {
        return if (userFontsManager.isFontImported(localFilePath)) {
            AlreadyExistFontProcessResult()
        } else {
            // The && short-circuits, so a file that yields no font is never linked. A false return
            // from addLinkFontIfNeed also ends in an error result.
            if (UserFontsManager.getFontFromFile(localFilePath) != null &&
                    userFontsManager.addLinkFontIfNeed(localFilePath)
            ) {
                SuccessFontProcessResult()
            } else {
                ErrorFontProcessResult()
            }
        }
    }
}
