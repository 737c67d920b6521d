/*
 * Turns a set of selected paths into a stream of aggregated import summaries. The entry methods
 * reset the per-type counter map, sort the paths, and call importFilesFromPaths. That method
 * unpacks archives through ZipPreProcessor and then runs every FileProcessor in turn over the
 * unpacked files. Each counter the processors emit replaces the stored one of its type, and each
 * emission becomes a summary of all current counters plus the number of unpacked files. The
 * counter map and the processor list belong to the instance and are shared by every call on it.
 */
package com.zalratec.books.interactors

import com.zalratec.books.common.AsyncEventManager
import com.zalratec.books.data.UserSettings
import com.zalratec.books.data.book.BookManager
import com.zalratec.books.data.book.ImportSource
import com.zalratec.books.data.importfileinfo.IFileImportSummaryRepository
import com.zalratec.books.gui.views.viewcontroller.FileImportSummary
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo
import com.zalratec.books.utils.files.FileImportType
import com.zalratec.books.utils.files.FileUtils
import com.zalratec.books.utils.files.fileprocessor.FileProcessor
import com.zalratec.books.utils.files.fileprocessor.ZipPreProcessor
import com.zalratec.books.utils.files.importdto.FileImportCounter
import com.zalratec.books.utils.files.fileprocessor.FileImportError
import com.zalratec.books.utils.files.importdto.FileImportSummaryResult

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

import java.io.File
import java.util.Collections
import java.util.HashMap
import java.util.HashSet

import kotlin.jvm.internal.Ref


/**
 * Handles importing of book files, processing of the set of files, returning an aggregated summary
 * of all the files being processed.
 */
class FileImportInteractor(

    val asyncEventManager: AsyncEventManager,
    val bookManager: BookManager,
    val userSettings: UserSettings,
    val fileImportSummaryRepository: IFileImportSummaryRepository
) {

    /**
     * Filled once with the object instance of each sealed subclass of FileProcessor. Their order
     * sets the order in which concat runs the processors.
     */
    private val fileProcessors: MutableList<FileProcessor> = mutableListOf()
    /**
     * Holds the latest counter per import type. Values are nullable, but nulls are filtered out
     * when a summary is built.
     */
    private var fileImportCounterMap: MutableMap<FileImportType, FileImportCounter?> = HashMap()

    init {
        FileProcessor::class.sealedSubclasses.forEach {
            fileProcessors.add(it.objectInstance as FileProcessor)
        }
    }

    fun importFilesFromPaths(
        fileNamesToImport: Set<String>,
        dirsToSearchIn: Set<String>,
        recursive: Boolean,
        bookManager: BookManager,
        supportedFileExtensions: Set<String>,
        statsLabelImportType: String,
        importSource: ImportSource,
        folderShelfId: Long?
    ): Flowable<FileImportSummaryResult> {

        // A mutable box, so the lambda below can add to the count; it starts at zero on each call.
        val sizeOfProcessedFiles = Ref.IntRef().apply { element = 0 }

        // Seeds a fresh counter for each processor type, so a summary lists every type even before
        // that type's processor emits anything.
        fileProcessors.forEach {
            fileImportCounterMap[it.type] = FileImportCounter(it.type)
        }

        val observable: Flowable<FileImportSummaryResult> =
            ZipPreProcessor.prepareFiles(
                fileNamesToImport, dirsToSearchIn,
                supportedFileExtensions, recursive
            ).flatMapPublisher { unpackResult ->
                // Every processor gets the whole set and keeps the files of its own kind. The
                // unpack errors go to the book counter only, so they are listed once.
                sizeOfProcessedFiles.element += unpackResult.unpackSuccessfullyFiles.size
                // concat subscribes to the next processor's Flowable only after the previous one
                // completes, so the processors run one after another, never in parallel.
                Flowable.concat(fileProcessors.map {
                    it.processFiles(
                        unpackResult.unpackSuccessfullyFiles, supportedFileExtensions, bookManager,
                        true, statsLabelImportType, true, asyncEventManager, userSettings,
                        importSource, folderShelfId,
                        if (it.type == FileImportType.BOOKS) unpackResult.errorFiles else emptyList<FileImportError>()
                    )
                })
            }.map { counter ->
                // The newest counter of each type replaces the earlier one.
                fileImportCounterMap[counter.importType] = counter
                // For example, after the book processor has emitted twice, the set holds its
                // second counter plus the seeded counters of the other types. The size is the
                // number of files unpacked so far.
                FileImportSummaryResult(
                    HashSet(fileImportCounterMap.values.filterNotNull()),
                    sizeOfProcessedFiles.element
                )
            }

        return observable
    }

    fun addSelectedFilesAndFolders(
        selectedFilesAndFolders: Set<String>,
        supportedFileExtensions: Set<String>,
        recursiveDirScan: Boolean
    ): Flowable<FileImportSummaryResult> {
        val dirsToSearchIn: MutableSet<String> = HashSet()
        val fileNamesToImport: MutableSet<String> = HashSet()

        // Drops counters left from the previous import; importFilesFromPaths then seeds them
        // again.
        fileImportCounterMap.clear()

        for (fileName in selectedFilesAndFolders) {
            val file = File(fileName)
            // Missing or unreadable paths are skipped. Directories are kept whole for the scan,
            // and plain files are kept only if their extension is in the supported set.
            if (file.exists() && file.canRead()) {
                if (file.isDirectory) {
                    dirsToSearchIn.add(fileName)
                } else {
                    if (FileUtils.isFileFromProvidedExtensions(file.absolutePath, supportedFileExtensions)) {
                        fileNamesToImport.add(fileName)
                    }
                }
            } else {
                "Failed to add file (not existing or not readable): $fileName"
            }
        }

        val observable: Flowable<FileImportSummaryResult>

        // When nothing usable is left, or no extensions are supported, one empty summary with zero
        // files is emitted and the stream completes, so a caller still gets exactly one result.
        if ((dirsToSearchIn.size > 0 || fileNamesToImport.size > 0) && supportedFileExtensions.isNotEmpty()) {
            observable = importFilesFromPaths(
                fileNamesToImport,
                dirsToSearchIn,
                recursiveDirScan,
                bookManager,
                supportedFileExtensions,
                "Встроенный файловый менеджер",
                ImportSource.STANDARD,
                null
            )
        }
        else {
            observable = Flowable.create({ emitter ->
                emitter.onNext(FileImportSummaryResult(emptySet(), 0))
                emitter.onComplete()
            }, BackpressureStrategy.LATEST)
        }

        return observable
    }

    fun addSingleFile(
        filePath: String,
        supportedFileExtensions: Set<String>,
        deleteFileIfArchive: Boolean = false
    ) : Flowable<FileImportSummaryResult> {


        // A single path goes through the same filtering as a selection, with a non-recursive
        // directory scan.
        return addSelectedFilesAndFolders(setOf(filePath), supportedFileExtensions, false).map { result ->
            // The archive is deleted once every counter has finished, its books are unpacked by then.
            if (deleteFileIfArchive && FileExtensionInfo.isZipExtension(FileUtils.getFileExtension(filePath))
                && result.counters.isNotEmpty() && result.counters.all { it.isImportFinished }
            ) {
                File(filePath).delete()
            }
            result
        }

    }

    fun onImportCompleteWithResult(summary: FileImportSummary) {
        fileImportSummaryRepository.saveLastImportSummary(summary)

    }

    fun startSearchFilesOnlyInTargetDir(
        bookManager: BookManager,
        dirToScan: String,
        bookFilesListToImport: Set<String>,
        fileExtensions: Set<String>,
        statsLabelImportType: String,
        folderShelfId: Long,

    ): Flowable<FileImportSummaryResult> {
        // Only the target dir is scanned, non-recursively, and the results are tagged FOLDERSHELF
        // with the given shelf id.
        fileImportCounterMap.clear()

        return importFilesFromPaths(
                bookFilesListToImport,
                Collections.singleton(dirToScan),
                false,
                bookManager,
                fileExtensions,
                statsLabelImportType,
                ImportSource.FOLDERSHELF,
                folderShelfId
        )


    }

    companion object {
        private var TAG = FileImportInteractor::class.java.simpleName
    }
}
