package com.zalratec.books.utils.files.fileprocessor

import android.graphics.Typeface

import java.io.File
import java.util.UUID

import kotlin.math.min

import unnamed.PageNavigator
import unnamed.CancellableEmitter
import unnamed.ReaderBookManager
import unnamed.FileCategory
import unnamed.FileCandidate
import unnamed.FileObservable
import unnamed.EmitterSource
import unnamed.ReaderAnalytics
import unnamed.OpenSource
import unnamed.StringConcat
import unnamed.ImportError
import unnamed.FontResult
import unnamed.FontResultImpl
import unnamed.FontStatus
import unnamed.FileTypeInfo
import unnamed.FileKind
import unnamed.FileHelper
import unnamed.CallbackAdapter
import unnamed.ArchiveReader
import unnamed.ResultFactory
import unnamed.NewBookResult
import unnamed.GsonInstance
import unnamed.ExistingBookResult
import unnamed.FailedOpenResult
import unnamed.EventBus
import unnamed.ReaderEngine
import unnamed.DispatchHolder2
import unnamed.ImportState
import unnamed.FontProgress
import unnamed.ImportErrorCode

/**
 * Sealed, so the book and font processors below are the only kinds, and each reports its category
 * through type.
 */
sealed class FileProcessor(
) {
    companion object {
        private const val MAX_PREFIX_LENGTH = 8
    }

    abstract val type: FileCategory

    abstract fun processFiles(
        filePathList: Set<FileCandidate>,
        selectedExtensions: Set<String>,
        bookManager: ReaderBookManager,
        doNotNotifyUi: Boolean,
        statisticsLabelImportType: String,
        includeCheckByPath: Boolean,
        asyncEventManager: EventBus,
        userSettings: PageNavigator,
        importSource: OpenSource,
        folderShelfId: Long?,
        errors: List<ImportError>
    ): ResultFactory


    /**
     * Inserts an underscore and the first 8 characters of a random UUID before the first dot found
     * anywhere in the path. For example, "/sdcard/books/a.fb2" becomes
     * "/sdcard/books/a_1f0c9e2b.fb2". That first dot may sit in a folder name, and then the tag
     * lands there.
     */
    private fun generateNewFileName(filePath: String): String {

        val prefixSplit = "."
        var prefixSplitIndex = filePath.indexOf(prefixSplit)
        // With no dot, or a dot only at index 0, the prefix is empty and the tag goes in front of
        // the whole path.
        if (prefixSplitIndex <= 0)
            prefixSplitIndex = 0
        var random = UUID.randomUUID().toString()
        // A UUID string has 36 characters and starts with 8 hex digits, so min always picks 8 and
        // the tag holds no dash.
        var prefixRandom = random.substring(
            0,
            min(MAX_PREFIX_LENGTH, random.length - 1)
        )

        val prefixString = filePath.substring(0, prefixSplitIndex)
        val suffixString = filePath.substring(prefixSplitIndex)
        return "${prefixString}_${prefixRandom}${suffixString}"

    }

    /**
     * Returns the new path only when the source exists, the generated name is free and renameTo
     * succeeds. Otherwise the input path comes back unchanged, so callers can compare the two. An
     * existing file is never overwritten.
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


    object BookFileProcessor : FileProcessor() {
        private val TAG = BookFileProcessor::class.java.simpleName

        private fun isRarSupported(fileName: String): Boolean {
            var supported = false

            try {
                // Any exception during detection counts as unsupported.
                supported = ArchiveReader.detect(fileName, arrayListOf()) == 12

            } catch (e: Exception) {

            }

            return supported
        }

        override val type: FileCategory
            get() = FileCategory.BOOKS

        override fun processFiles(
            filePathList: Set<FileCandidate>,
            selectedExtensions: Set<String>,
            bookManager: ReaderBookManager,
            doNotNotifyUi: Boolean,
            statisticsLabelImportType: String,
            includeCheckByPath: Boolean,
            asyncEventManager: EventBus,
            userSettings: PageNavigator,
            importSource: OpenSource,
            folderShelfId: Long?,
            errors: List<ImportError>
        ): ResultFactory {

            val source = EmitterSource { emitter ->

                ImportState().let { bookProgress ->
                    val impotedBookIds = bookProgress.bookIds
                    val importErrors = bookProgress.errors

                    try {

                        var allowedExtensions = HashSet<String>()
                        // FileTypeInfo.valueOf throws IllegalArgumentException for an extension
                        // with no matching constant. The outer catch then ends the whole import
                        // through onError. RAR is admitted next to book formats so archives reach
                        // the per-file check.
                        selectedExtensions.forEach { extension ->
                            val type = FileTypeInfo.valueOf(extension.uppercase())
                            val isBook = type.group == FileKind.BOOK
                            val isRar = extension.lowercase() == FileTypeInfo.RAR.extension

                            if (isBook || isRar) {
                                allowedExtensions.add(extension)
                            }
                        }


                        val bookPathList = HashSet<FileCandidate>()
                        filePathList.forEach { currentFilePath ->
                            val extensionMatches = FileHelper.hasExtensionIn(
                                currentFilePath.path,
                                allowedExtensions
                            )
                            val isSelected = currentFilePath.selected

                            // A candidate whose extension was not chosen still passes when it is
                            // selected and its extension belongs to the BOOK group. This branch
                            // checks the group only, not the RAR rule.
                            if (extensionMatches) {
                                bookPathList.add(currentFilePath)
                            } else if (isSelected) {

                                val extension =
                                    FileHelper.getExtension(currentFilePath.path)
                                if (extension != null) {
                                    val selectedExtensionIsFormat =
                                        FileTypeInfo.valueOf(extension.uppercase()).group == FileKind.BOOK
                                    if (selectedExtensionIsFormat)
                                        bookPathList.add(currentFilePath)
                                }
                            }
                        }

                        // Set before the loop, so every onNext already carries the full count.
                        bookProgress.total = bookPathList.size


                        if (bookPathList.size > 0) {
                            // One set is shared by every openBook call in this run.
                            val addedBookIds = HashSet<String>()
                            // HashSet iteration order is unspecified, so progress does not follow
                            // input order.
                            for (candidate in bookPathList) {
                                val filePath = candidate.path

                                var importIndex = 0
                                var wasLastImportSuccess = false
                                try {
                                    val extension =
                                        FileHelper.getExtension(filePath)

                                    val isRar =
                                        extension != null && extension.lowercase() == FileTypeInfo.RAR.extension
                                    val rarOk = isRar && isRarSupported(filePath)
                                    // Unsupported archives are counted and emitted here, because
                                    // continue skips the failure handling and the emit at the end
                                    // of the loop.
                                    if (isRar && !rarOk) {
                                        importErrors.add(
                                            ImportError(
                                                ImportErrorCode.UNSUPPORTED_RAR,
                                                filePath
                                            )
                                        )
                                        bookProgress.processed += 1
                                        emitter.onNext(bookProgress)
                                        continue

                                    }

                                    importIndex = impotedBookIds.size
                                    // Set only after the RAR check passes. Any exception from here
                                    // on leaves it false, and the candidate is logged as
                                    // FILE_IMPORT_FAILED below.
                                    wasLastImportSuccess = true

                                    var newShelfId = candidate.title


                                    val openResult = bookManager.openBook(
                                        filePath,
                                        doNotNotifyUi,
                                        importSource,
                                        newShelfId,
                                        folderShelfId,
                                        addedBookIds,
                                        null
                                    )
                                    when (openResult) {
                                        is NewBookResult -> {
                                            val book = openResult.book
                                            impotedBookIds.add(book.id)
                                            // imported grows only when the add enlarged the id
                                            // collection, so an id already present is not counted
                                            // a second time.
                                            if (importIndex < impotedBookIds.size)
                                                bookProgress.imported += 1

                                            val coverRenderer = bookManager.coverRenderer
                                            val engineHolder = bookManager.engineHolder
                                            // Fixed-layout books are rendered by a different engine
                                            val pageRenderer = (
                                                if (book.isFixedLayout) engineHolder.dispatchHolder as DispatchHolder2
                                                else engineHolder.readerEngine as ReaderEngine
                                            ).getDelegate()

                                            // Locks the shared cover renderer so scanAndAdd does
                                            // not run alongside other code holding the same lock.
                                            synchronized(coverRenderer) {
                                                coverRenderer.scanAndAdd(
                                                    pageRenderer,
                                                    book,
                                                    null,
                                                    true
                                                )
                                            }

                                            ReaderAnalytics.reportLoadAction(
                                                statisticsLabelImportType
                                            )
                                            ReaderAnalytics.sendEvent(
                                                "Загрузка книг",
                                                "Книга",
                                                book.title()
                                            )
                                            ReaderAnalytics.sendEvent(
                                                "Загрузка книг",
                                                "Формат",
                                                book.format()
                                            )

                                            bookProgress.processedPaths.add(candidate.path)
                                            bookProgress.processed += 1

                                        }
                                        is ExistingBookResult -> {
                                            importErrors.add(
                                                ImportError(
                                                    ImportErrorCode.FILE_ALREADY_EXIST,
                                                    filePath
                                                )
                                            )

                                            bookProgress.processed += 1


                                        }


                                        is FailedOpenResult -> {
                                            importErrors.add(
                                                ImportError(
                                                    ImportErrorCode.DAMAGED_FILE,
                                                    filePath
                                                )
                                            )
                                            bookProgress.processed += 1

                                        }
                                    }

                                } catch (th: Exception) {

                                    wasLastImportSuccess = false
                                }



                                if (!wasLastImportSuccess) {
                                    importErrors.add(
                                        ImportError(
                                            ImportErrorCode.FILE_IMPORT_FAILED,
                                            filePath
                                        )
                                    )

                                    bookProgress.processed += 1

                                }

                                emitter.onNext(bookProgress)

                                // Checked after each emit; on disposal -1L is posted, and the loop
                                // does not stop here.
                                if ((emitter as CancellableEmitter).disposable.isDisposed()) {
                                    asyncEventManager.dispatcher.post(-1L)
                                }


                            }


                        }


                    } catch (th: Exception) {

                        // A disposed emitter gets no onError.
                        if (!(emitter as CancellableEmitter).disposable.isDisposed()) {
                            emitter.onError(
                                th
                            )
                        }


                    }

                    // Listeners are told once per run, and only if at least one new book was
                    // imported.
                    if (bookProgress.imported > 0) {
                        asyncEventManager.listeners.post(AboutBookClickListener())
                    }

                    // Caller-supplied errors are appended after this run's own entries.
                    importErrors.addAll(errors)


                    // Completes even when no candidate matched.
                    emitter.onComplete()
                }


            }
            ResultFactory.bufferSize
            StringConcat.requireNonNull(5, "mode is null")
            return FileObservable(source)
        }


    }

    object FontFileProcessor : FileProcessor() {
        private val TAG = FontFileProcessor::class.java.simpleName

        override val type: FileCategory
            get() = FileCategory.FONTS

        override fun processFiles(
            filePathList: Set<FileCandidate>,
            selectedExtensions: Set<String>,
            bookManager: ReaderBookManager,
            doNotNotifyUi: Boolean,
            statisticsLabelImportType: String,
            includeCheckByPath: Boolean,
            asyncEventManager: EventBus,
            userSettings: PageNavigator,
            importSource: OpenSource,
            folderShelfId: Long?,
            errors: List<ImportError>
        ): ResultFactory {


            val source = EmitterSource { emitter ->
                val allowedExtensions = HashSet<String>()
                selectedExtensions.forEach { extension ->
                    if (FileTypeInfo.isFontExtension(extension))
                        allowedExtensions.add(extension)
                }
                // Paths are Strings, so the same path listed twice is imported once.
                val fonts = HashSet<String>()
                filePathList.forEach { currentFilePath ->
                    val path = currentFilePath.path
                    val filter = FileHelper.hasExtensionIn(
                        path,
                        allowedExtensions
                    )
                    val isSelected = currentFilePath.selected
                    // As with books, a selected file passes with any font extension, even one that
                    // was not chosen.
                    if (filter) {
                        fonts.add(path)
                    } else if (isSelected) {
                        val extension = FileHelper.getExtension(path)
                        if (FileTypeInfo.isFontExtension(extension))
                            fonts.add(path)
                    }
                }

                val fontProgress = FontProgress(FileCategory.FONTS, fonts.size, 60)
                val importErrors = fontProgress.errors
                if (fonts.size > 0) {
                    for (fontPath in fonts) {

                        // A fresh adapter is built for each font from the same settings.
                        val fontImporter = CallbackAdapter(userSettings)
                        // Three outcomes: the adapter already knows the font, the typeface loaded
                        // and the path was newly added to the user list, or neither.
                        val importFontResult: FontResult = if (fontImporter.containsFont(fontPath)) {
                            FontResultImpl(0)
                        } else {
                            // createFromFile throws when the file cannot be read as a font, and
                            // that counts as not added.
                            val typeface = try {
                                Typeface.createFromFile(fontPath)
                            } catch (e: Exception) {
                                e.message
                                null
                            }
                            var userFontAdded = false
                            if (typeface != null) {
                                val settings = fontImporter.settings as PageNavigator
                                // Only fonts not yet in the user's font list are added
                                val userFonts = settings.getUserFonts().takeIf { !it.contains(fontPath) }
                                if (userFonts != null) {
                                    val file = File(fontPath)
                                    val fontName = file.nameWithoutExtension
                                    val fontFormat = file.extension
                                    ReaderAnalytics.sendEvent(
                                        "Загрузка шрифтов",
                                        "Шрифт",
                                        fontName
                                    )
                                    ReaderAnalytics.sendEvent(
                                        "Загрузка шрифтов",
                                        "Формат",
                                        fontFormat
                                    )
                                    userFonts.add(fontPath)
                                    val storage = settings.storage
                                    synchronized(storage) {
                                        // The whole list is written back as JSON under
                                        // "user_font_list". The lock keeps concurrent writers to
                                        // the same storage from interleaving.
                                        storage.putString("user_font_list", GsonInstance().toJson(userFonts))
                                    }
                                    userFontAdded = true
                                }
                            }
                            if (userFontAdded) FontResultImpl(2) else FontResultImpl(1)
                        }

                        // Only a completed import counts toward imported. "Already exists" becomes
                        // an error, and any other status is counted as processed with no error
                        // entry.
                        if (importFontResult.status == FontStatus.FILE_FONT_PROCESSING_COMPLETE) {
                            fontProgress.imported += 1

                        } else if (
                            importFontResult.status ==
                            FontStatus.FILE_FONT_ALREADY_EXIST
                        ) {
                            importErrors.add(
                                ImportError(
                                    ImportErrorCode.FILE_ALREADY_EXIST,
                                    fontPath
                                )
                            )
                        }

                        fontProgress.processedPaths.add(fontPath)
                        fontProgress.processed += 1
                        emitter.onNext(fontProgress)

                    }

                }
                // The engine is refreshed once, after the loop, and only if a font was imported.
                if (fontProgress.imported != 0) {
                    bookManager.refreshEngine()
                }

                importErrors.addAll(errors)

                emitter.onComplete()

            }
            ResultFactory.bufferSize
            StringConcat.requireNonNull(5, "mode is null")
            return FileObservable(source)
        }
    }


}
