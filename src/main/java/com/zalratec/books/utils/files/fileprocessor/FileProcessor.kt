/*
 * Imports a set of candidate files as either books or fonts and reports progress as a stream of
 * one shared counter. Each variant first filters the candidates: a file is kept if its extension
 * is in the selected set, or if it came from an archive and has a recognised format of its own.
 * The variant then handles the files one at a time, updating the same counter object and emitting
 * it after each file. Books go through the book manager, and RAR files are probed first; fonts are
 * loaded as typefaces and added to the user's saved font list. The work runs each time the
 * returned Flowable is subscribed, and caller-supplied errors are appended just before it
 * completes.
 */
package com.zalratec.books.utils.files.fileprocessor

import android.graphics.Typeface

import java.io.File
import java.util.UUID

import kotlin.math.min

import com.zalratec.books.common.AsyncEventManager
import com.zalratec.books.common.events.bookupdate.BookUpdateEvent
import com.zalratec.books.common.events.bookupdate.BookUpdateEventType
import com.zalratec.books.data.UserSettings
import com.zalratec.books.data.book.AddFileToLibraryResult
import com.zalratec.books.data.book.BookManager
import com.zalratec.books.data.book.ImportSource
import com.zalratec.books.data.fonts.UserFontsManager
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo
import com.zalratec.books.incomingfiles.result.AlreadyExistFontProcessResult
import com.zalratec.books.incomingfiles.result.ErrorFontProcessResult
import com.zalratec.books.incomingfiles.result.IncomingFileProcessResult
import com.zalratec.books.incomingfiles.result.IncomingFileProcessResultType
import com.zalratec.books.incomingfiles.result.SuccessFontProcessResult
import com.zalratec.books.utils.StatisticsHelper
import com.zalratec.books.utils.files.FileImportType
import com.zalratec.books.utils.files.FileUtils
import com.zalratec.books.utils.files.importdto.DbSuppliedFileImportCounter
import com.zalratec.books.utils.files.importdto.FileImportCounter
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import com.obrovex.engbook.level1.rar.RarFile

/**
 * Base for the two singleton processors below, which share only the random-suffix rename helper
 * and the processFiles contract.
 */
sealed class FileProcessor(
) {
    companion object {
        /**
         * Number of UUID characters inserted into a renamed file name.
         */
        private const val MAX_PREFIX_LENGTH = 8
    }

    abstract val type: FileImportType

    /**
     * Both implementations return a cold Flowable. Subscribing runs the whole import, and each
     * subscription runs it again from the start.
     */
    abstract fun processFiles(
        filePathList: Set<FileInfo>,
        selectedExtensions: Set<String>,
        bookManager: BookManager,
        doNotNotifyUi: Boolean,
        statisticsLabelImportType: String,
        includeCheckByPath: Boolean,
        asyncEventManager: AsyncEventManager,
        userSettings: UserSettings,
        importSource: ImportSource,
        folderShelfId: Long?,
        errors: List<FileImportError>
    ): Flowable<FileImportCounter>


    /**
     * Inserts an underscore and a short random tag before the first dot. For example,
     * "/sd/book.epub" becomes "/sd/book_1a2b3c4d.epub", where the tag is the first 8 characters of
     * a fresh UUID.
     */
    private fun generateNewFileName(filePath: String): String {

        val prefixSplit = "."
        // The first dot anywhere in the string is used, including any dot in a directory part of
        // the path.
        var prefixSplitIndex = filePath.indexOf(prefixSplit)
        // With no dot (-1) or a leading dot (0), the index becomes 0. The prefix is then empty and
        // the result is "_" + tag + the whole original path.
        if (prefixSplitIndex <= 0)
            prefixSplitIndex = 0
        var random = UUID.randomUUID().toString()
        // A UUID string is 36 characters long, so min(8, 35) = 8 and the tag is the eight hex
        // digits before the first dash.
        var prefixRandom = random.substring(
            0,
            min(MAX_PREFIX_LENGTH, random.length - 1)
        )

        val prefixString = filePath.substring(0, prefixSplitIndex)
        val suffixString = filePath.substring(prefixSplitIndex)
        return "${prefixString}_${prefixRandom}${suffixString}"

    }

    /**
     * Returns the new path only when the source exists, the target does not, and renameTo
     * succeeds. In every other case the original path comes back unchanged, so callers can use the
     * returned value whether or not the rename happened.
     */
    fun renameFile(filePath: String): String {
        val sourceFile = File(filePath)
        val newFilePath = generateNewFileName(filePath)
        val destinationFile = File(newFilePath)
        if (sourceFile.exists()) {
            if (!destinationFile.exists()) {
                return if (sourceFile.renameTo(destinationFile)) {
                    newFilePath
                } else {
                    filePath
                }
            }
        }
        return filePath
    }


    /**
     * Book variant, which imports each candidate through BookManager and records duplicates,
     * damaged files and failures as FileImportError entries.
     */
    object BookFileProcessor : FileProcessor() {
        private val TAG = BookFileProcessor::class.java.simpleName

        /**
         * The probe both lists the archive and counts its entries. A listing failure, an exception
         * or an empty archive all yield false.
         */
        private fun isRarSupported(fileName: String): Boolean {
            var supported = false

            try {
                // Any exception during detection counts as unsupported.
                // The archive lists through the engine's RarFile and holds at least one entry.
                var entryCount = 0
                // The callback runs once per listed entry. The result is true only if getListFiles
                // reports success and at least one entry was seen.
                supported = RarFile(fileName).getListFiles { _, _ -> entryCount++ } && entryCount > 0

            } catch (e: Exception) {

            }

            return supported
        }

        override val type: FileImportType
            get() = FileImportType.BOOKS

        override fun processFiles(
            filePathList: Set<FileInfo>,
            selectedExtensions: Set<String>,
            bookManager: BookManager,
            doNotNotifyUi: Boolean,
            statisticsLabelImportType: String,
            includeCheckByPath: Boolean,
            asyncEventManager: AsyncEventManager,
            userSettings: UserSettings,
            importSource: ImportSource,
            folderShelfId: Long?,
            errors: List<FileImportError>
        ): Flowable<FileImportCounter> {

            // Runs once per subscriber. Every emission pushes the same bookProgress instance, so
            // consumers read its current counters rather than a snapshot.
            val source = FlowableOnSubscribe<FileImportCounter> { emitter ->

                DbSuppliedFileImportCounter(FileImportType.BOOKS).let { bookProgress ->
                    val impotedBookIds = bookProgress.addedDbFileIdSet
                    val importErrors = bookProgress.fileImportErrors

                    try {

                        // FileExtensionInfo.valueOf throws for a name with no matching constant.
                        // That exception reaches the outer catch and ends the run through onError.
                        var allowedExtensions = HashSet<String>()
                        selectedExtensions.forEach { extension ->
                            val type = FileExtensionInfo.valueOf(extension.uppercase())
                            val isBook = type.extensionType == FileExtensionInfo.ExtensionType.BOOK
                            // RAR is allowed even though its extension type is not BOOK, so
                            // archives reach the probe further down.
                            val isRar = extension.lowercase() == FileExtensionInfo.RAR.stringExtension

                            if (isBook || isRar) {
                                allowedExtensions.add(extension)
                            }
                        }


                        val bookPathList = HashSet<FileInfo>()
                        // Two ways in: the path matches an allowed extension, or the file came
                        // from an archive and its own extension is a book format, even if that
                        // format was not selected.
                        filePathList.forEach { currentFilePath ->
                            val extensionMatches = FileUtils.isFileFromProvidedExtensions(
                                currentFilePath.filePath,
                                allowedExtensions
                            )
                            val isSelected = currentFilePath.fromArchive

                            if (extensionMatches) {
                                bookPathList.add(currentFilePath)
                            } else if (isSelected) {

                                val extension =
                                    FileUtils.getFileExtension(currentFilePath.filePath)
                                if (extension != null) {
                                    val selectedExtensionIsFormat =
                                        FileExtensionInfo.isBookExtension(extension)
                                    if (selectedExtensionIsFormat)
                                        bookPathList.add(currentFilePath)
                                }
                            }
                        }

                        // Set before the first emission, so the first progress event already
                        // carries the total.
                        bookProgress.filesToProcess = bookPathList.size


                        if (bookPathList.size > 0) {
                            val addedBookIds = HashSet<String>()
                            // Each file the loop reaches increments filesProcessed exactly once:
                            // in the RAR branch, in one of the three result branches, or in the
                            // failure block below.
                            for (candidate in bookPathList) {
                                val filePath = candidate.filePath

                                // These default to "failed", so an exception thrown before the
                                // flag is raised, such as from getFileExtension, still counts as
                                // FILE_IMPORT_FAILED.
                                var importIndex = 0
                                var wasLastImportSuccess = false
                                try {
                                    val extension =
                                        FileUtils.getFileExtension(filePath)

                                    val isRar =
                                        extension != null && extension.lowercase() == FileExtensionInfo.RAR.stringExtension
                                    // The RAR probe runs only for files with the rar extension.
                                    // Other formats skip straight to the library call.
                                    val rarOk = isRar && isRarSupported(filePath)
                                    if (isRar && !rarOk) {
                                        importErrors.add(
                                            FileImportError(
                                                FileImportError.Type.UNSUPPORTED_RAR,
                                                filePath
                                            )
                                        )
                                        bookProgress.filesProcessed += 1
                                        emitter.onNext(bookProgress)
                                        // This file emits here because continue skips the shared
                                        // emit at the end of the loop body.
                                        continue

                                    }

                                    // Snapshot of the collection size before the add, so the code
                                    // can tell afterwards whether a new id actually appeared.
                                    importIndex = impotedBookIds.size
                                    // Raised before the library call, so an exception from the
                                    // call or from the branches below lowers it again in the
                                    // catch.
                                    wasLastImportSuccess = true

                                    // The file's unpack location is passed as the shelf id,
                                    // alongside the caller's folderShelfId.
                                    var newShelfId = candidate.unpackLocation


                                    // The same addedBookIds set is handed to every call in this
                                    // run.
                                    val openResult = bookManager.addFileToLibrary(
                                        filePath,
                                        doNotNotifyUi,
                                        importSource,
                                        newShelfId,
                                        folderShelfId,
                                        addedBookIds,
                                        null
                                    )
                                    when (openResult) {
                                        is AddFileToLibraryResult.Added -> {
                                            val book = openResult.bookInfo
                                            impotedBookIds.add(book.id)
                                            // Worked example: with 3 ids before, a new id makes
                                            // the size 4, and 3 < 4 counts the file as added. If
                                            // the id was already present, the size stays 3 and
                                            // filesAdded is unchanged.
                                            if (importIndex < impotedBookIds.size)
                                                bookProgress.filesAdded += 1

                                            val coverRenderer = bookManager.bookDetailsCollector
                                            // Fixed-layout books are rendered by a different engine
                                            val pageRenderer = bookManager.getBookEngineForBook(book)

                                            // Locks the shared details collector so the scan does
                                            // not run alongside other code holding the same lock.
                                            synchronized(coverRenderer) {
                                                // The engine chosen for this book is passed in, so
                                                // the details are gathered with the renderer that
                                                // matches its layout.
                                                coverRenderer.updateUnparsedBookDetailsForIncomingFile(
                                                    pageRenderer,
                                                    book,
                                                    true,
                                                    null
                                                )
                                            }

                                            StatisticsHelper().logBookImportEvent(
                                                statisticsLabelImportType
                                            )
                                            StatisticsHelper().logJustImportedBookDetails(book)

                                            // Records the candidate's path as given, not any path
                                            // the library may store.
                                            bookProgress.fileAddedListPath.add(candidate.filePath)
                                            bookProgress.filesProcessed += 1

                                        }
                                        is AddFileToLibraryResult.AlreadyExist -> {
                                            // A duplicate is still a processed file; only its
                                            // error type differs from the other outcomes.
                                            importErrors.add(
                                                FileImportError(
                                                    FileImportError.Type.FILE_ALREADY_EXIST,
                                                    filePath
                                                )
                                            )

                                            bookProgress.filesProcessed += 1


                                        }


                                        is AddFileToLibraryResult.Error -> {
                                            importErrors.add(
                                                FileImportError(
                                                    FileImportError.Type.DAMAGED_FILE,
                                                    filePath
                                                )
                                            )
                                            bookProgress.filesProcessed += 1

                                        }
                                    }

                                } catch (th: Exception) {

                                    // If the exception came after the book was already added, the
                                    // file is counted as added and is also reported as
                                    // FILE_IMPORT_FAILED.
                                    wasLastImportSuccess = false
                                }



                                if (!wasLastImportSuccess) {
                                    importErrors.add(
                                        FileImportError(
                                            FileImportError.Type.FILE_IMPORT_FAILED,
                                            filePath
                                        )
                                    )

                                    bookProgress.filesProcessed += 1

                                }

                                // BackpressureStrategy.LATEST lets a slow consumer skip
                                // intermediate emissions. Because the object is shared, it still
                                // sees the latest counts.
                                emitter.onNext(bookProgress)

                                // Checked after each emit; on disposal -1L is posted and the loop
                                // stops: the files not yet imported are left out.
                                if (emitter.isCancelled) {
                                    // Tells cover-generation listeners to stop. The remaining
                                    // candidates are never counted as processed.
                                    asyncEventManager.generateBookCoverEventPublishSubject.onNext(-1L)
                                    break
                                }


                            }


                        }


                    } catch (th: Exception) {

                        // Sends the error only to a subscriber that is still active. The event and
                        // onComplete below still run afterwards.
                        if (!emitter.isCancelled) {
                            emitter.onError(
                                th
                            )
                        }


                    }

                    // Sent once per run when anything was added, including runs that ended by
                    // cancellation or an exception.
                    if (bookProgress.filesAdded > 0) {
                        asyncEventManager.bookUpdateEventPublishSubject.onNext(object : BookUpdateEvent {
                            override val bookUpdateEventType = BookUpdateEventType.BOOKS_ADDED
                        })
                    }

                    // Errors collected by the caller are appended after all per-file errors. No
                    // emission is made after this point, so only later reads of the shared counter
                    // see them.
                    importErrors.addAll(errors)


                    emitter.onComplete()
                }


            }
            // LATEST keeps only the newest pending counter when the downstream lags behind.
            return Flowable.create(source, BackpressureStrategy.LATEST)
        }


    }

    /**
     * Font variant, which installs fonts by appending their paths to the user's saved font list
     * instead of copying or registering files.
     */
    object FontFileProcessor : FileProcessor() {
        private val TAG = FontFileProcessor::class.java.simpleName

        override val type: FileImportType
            get() = FileImportType.FONTS

        override fun processFiles(
            filePathList: Set<FileInfo>,
            selectedExtensions: Set<String>,
            bookManager: BookManager,
            doNotNotifyUi: Boolean,
            statisticsLabelImportType: String,
            includeCheckByPath: Boolean,
            asyncEventManager: AsyncEventManager,
            userSettings: UserSettings,
            importSource: ImportSource,
            folderShelfId: Long?,
            errors: List<FileImportError>
        ): Flowable<FileImportCounter> {


            val source = FlowableOnSubscribe<FileImportCounter> { emitter ->
                val allowedExtensions = HashSet<String>()
                // Only selected extensions that are font formats are kept; book extensions in the
                // same selection are ignored here.
                selectedExtensions.forEach { extension ->
                    if (FileExtensionInfo.isFontExtension(extension))
                        allowedExtensions.add(extension)
                }
                val fonts = HashSet<String>()
                // Same selection rule as for books: a matching extension, or an archive-sourced
                // file whose own extension is a font format. Collecting strings deduplicates
                // identical paths.
                filePathList.forEach { currentFilePath ->
                    val path = currentFilePath.filePath
                    val filter = FileUtils.isFileFromProvidedExtensions(
                        path,
                        allowedExtensions
                    )
                    val isSelected = currentFilePath.fromArchive
                    if (filter) {
                        fonts.add(path)
                    } else if (isSelected) {
                        val extension = FileUtils.getFileExtension(path)
                        if (FileExtensionInfo.isFontExtension(extension))
                            fonts.add(path)
                    }
                }

                // Created after filtering so it can be sized from the number of fonts collected.
                val fontProgress = FileImportCounter(FileImportType.FONTS, fonts.size)
                val importErrors = fontProgress.fileImportErrors
                if (fonts.size > 0) {
                    for (fontPath in fonts) {

                        // A fresh manager is built for every font, all over the same userSettings.
                        val fontImporter = UserFontsManager(userSettings)
                        // Three outcomes: the font is already imported, it was newly added, or it
                        // failed to load or was already listed.
                        val importFontResult: IncomingFileProcessResult = if (fontImporter.isFontImported(fontPath)) {
                            AlreadyExistFontProcessResult()
                        } else {
                            // An unreadable or non-font file makes createFromFile throw. It
                            // becomes null here and leads to an error result.
                            val typeface = try {
                                Typeface.createFromFile(fontPath)
                            } catch (e: Exception) {
                                e.message
                                null
                            }
                            var userFontAdded = false
                            if (typeface != null) {
                                val settings = fontImporter.userSetting
                                // Only fonts not yet in the user's font list are added
                                val userFonts = settings.loadUserFontList().takeIf { !it.contains(fontPath) }
                                if (userFonts != null) {
                                    val file = File(fontPath)
                                    val fontName = file.nameWithoutExtension
                                    val fontFormat = file.extension
                                    StatisticsHelper().logAddFont(fontName, fontFormat)
                                    userFonts.add(fontPath)
                                    // Locks the shared settings object for the write.
                                    synchronized(settings) {
                                        // The whole list is written back under "user_font_list".
                                        // The lock keeps concurrent writers to the same settings
                                        // from interleaving.
                                        settings.saveUserFontList(userFonts)
                                    }
                                    userFontAdded = true
                                }
                            }
                            if (userFontAdded) SuccessFontProcessResult() else ErrorFontProcessResult()
                        }

                        // Only a completed import counts as added, and only an "already exists"
                        // result is recorded as an error. An error result leaves no entry at all
                        // apart from filesProcessed.
                        if (importFontResult.resultType == IncomingFileProcessResultType.FILE_FONT_PROCESSING_COMPLETE) {
                            fontProgress.filesAdded += 1
                            fontProgress.fileAddedListPath.add(fontPath)

                        } else if (
                            importFontResult.resultType ==
                            IncomingFileProcessResultType.FILE_FONT_ALREADY_EXIST
                        ) {
                            importErrors.add(
                                FileImportError(
                                    FileImportError.Type.FILE_ALREADY_EXIST,
                                    fontPath
                                )
                            )
                        }

                        // Every font is counted and emitted whatever its outcome, so
                        // filesProcessed ends equal to fonts.size.
                        fontProgress.filesProcessed += 1
                        emitter.onNext(fontProgress)

                    }

                }
                if (fontProgress.filesAdded != 0) {
                    // The book manager is notified once per run, and only if at least one font was
                    // added.
                    bookManager.onNewFontAdded()
                }

                // As for books, errors collected by the caller are appended after the last
                // emission and before completion.
                importErrors.addAll(errors)

                emitter.onComplete()

            }
            return Flowable.create(source, BackpressureStrategy.LATEST)
        }
    }


}
