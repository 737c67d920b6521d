/*
 * Imports local book and font files into the library and reports progress as Flowables of
 * FileImportStep. addSelectedFilesOrFolders and startSearchFilesOnlyInTargetDir sort or take the
 * paths, pick a per-file processor (importFile, importFileWithRename or importFontFile) and hand
 * it to a FileCrawler, whose crawl runs when the Flowable is subscribed. Each processor returns a
 * Pair of AddedFileInfo and FileAddStatus, which the crawler tallies. The crawler and
 * handleImportStep both use the shared event manager to request cover generation.
 */
package com.zalratec.books.utils.files;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.zalratec.books.common.AsyncEventManager;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.incomingfiles.fileimporter.FontIncomingFileImporterImpl;
import com.zalratec.books.incomingfiles.result.IncomingFileProcessResult;
import com.zalratec.books.incomingfiles.result.IncomingFileProcessResultType;
import com.zalratec.books.utils.StatisticsHelper;
import com.zalratec.books.utils.StatisticsHelperCommon;
import com.zalratec.books.utils.files.importsteps.FileImportStep;
import com.zalratec.books.utils.files.importsteps.FileImportStepType;
import com.zalratec.books.utils.files.importsteps.FinishImportStep;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import unnamed.FileImportStepMapper;

/**
 * Менеджер импорта локальных файлов книг и шрифтов в библиотеку.
 */
public class LocalFilesManager {
    /**
     * Passed to the font importer in importFontFile.
     */
    public UserSettings userSettings;
    /**
     * Shared with every FileCrawler built here, and used by handleImportStep for cover-generation
     * requests.
     */
    public AsyncEventManager eventManager;

    public LocalFilesManager(@NonNull AsyncEventManager eventManager, @NonNull UserSettings userSettings) {
        this.eventManager = eventManager;
        this.userSettings = userSettings;
    }

    @NonNull
    @WorkerThread
    public final Pair<AddedFileInfo, FileAddStatus> importFile(@NonNull BookManager bookManager, @NonNull String bookFileUriString,
            boolean copyFileToRepository, @NonNull String importSource, boolean isBookCanBeRemoved) {
        // An existing library entry takes precedence: its file-exists flag is saved as true and
        // its id is returned as ALREADY_EXIST, with nothing added.
        BookInfo oldBookInfo = bookManager.getBookIfAlreadyImported(bookFileUriString, isBookCanBeRemoved);
        AddedFileInfo addedFileInfo;
        FileAddStatus fileAddStatus;
        if (oldBookInfo != null) {
            bookManager.saveBookFileExistsFlag(oldBookInfo, true);
            addedFileInfo = new AddedFileInfo.AddedBookFileInfo(oldBookInfo.getId());
            fileAddStatus = FileAddStatus.ALREADY_EXIST;
        } else {
            BookInfo bookInfo = bookManager.addFileToLibrary(bookFileUriString, copyFileToRepository);
            // The details update and import statistics run only for a newly added book. A null
            // result from addFileToLibrary yields a null AddedFileInfo with NOT_ADDED, which the
            // crawler's instanceof checks treat as no book.
            if (bookInfo != null) {
                bookManager.getBookDetailsCollector().updateUnparsedBookDetails(bookManager.getBookEngineForBook(bookInfo), bookInfo, true, true);
                StatisticsHelperCommon statisticsHelper = new StatisticsHelper();
                statisticsHelper.logBookImportEvent(importSource);
                statisticsHelper.logJustImportedBookDetails(bookInfo);
            }
            addedFileInfo = bookInfo == null ? null : new AddedFileInfo.AddedBookFileInfo(bookInfo.getId());
            fileAddStatus = bookInfo == null ? FileAddStatus.NOT_ADDED : FileAddStatus.ADDED;
        }
        return new Pair<>(addedFileInfo, fileAddStatus);
    }

    public Flowable<FileImportStep> addSelectedFilesOrFolders(@NonNull BookManager bookManager, @NonNull Set<String> selectedFolderOrFilePaths,
            @NonNull Set<String> allowedExtensions, boolean isNeedRecursiveCrawling, FileImportType fileImportType) {
        Set<String> directoriesForCrawling = new HashSet<>();
        Set<String> filesForCrawling = new HashSet<>();
        for (String path : selectedFolderOrFilePaths) {
            if (path == null) {
                continue;
            }
            File importFile = new File(path);
            if (!importFile.exists() || !importFile.canRead()) {
                continue;
            }
            if (importFile.isDirectory()) {
                directoriesForCrawling.add(path);
            } else {
                // The extension is lowercased before the lookup, so allowedExtensions must hold
                // lowercase entries for single files to pass; directories are kept here without
                // any extension check.
                String fileExtension = FileUtils.getFileExtension(importFile.getAbsolutePath());
                if (fileExtension != null && allowedExtensions.contains(fileExtension.toLowerCase())) {
                    filesForCrawling.add(path);
                }
            }
        }
        // Evaluated as (no directories and no files) or (no allowed extensions). The Flowable then
        // emits one finish step with nothing added, and its last flag is true only when the
        // extension set is empty.
        if (directoriesForCrawling.size() <= 0 && filesForCrawling.size() <= 0 || allowedExtensions.isEmpty()) {
            return Flowable.create(emitter -> {
                emitter.onNext(new FinishImportStep(Collections.emptySet(), 0, Collections.emptySet(), allowedExtensions.isEmpty()));
                emitter.onComplete();
            }, BackpressureStrategy.LATEST);
        }
        boolean isFontsImporting = FileImportType.FONTS == fileImportType;
        // Fonts go through importFontFile; books are copied into the repository with
        // isBookCanBeRemoved set to false and a fixed import-source label.
        FileCrawler.IFileProcessor fileProcessor = isFontsImporting
                ? this::importFontFile
                : path -> importFile(bookManager, path, true, "Встроенный файловый менеджер", false);
        FileCrawler fileCrawler = new FileCrawler(allowedExtensions, fileProcessor, eventManager);
        directoriesForCrawling.toString();
        allowedExtensions.toString();
        // crawl is blocking and runs on the subscribing thread at subscription, and importFile is
        // marked @WorkerThread, so subscription belongs on a background scheduler. Each step then
        // passes through FileImportStepMapper.
        return Flowable
                .create(emitter -> {
                    fileCrawler.crawl(directoriesForCrawling, isNeedRecursiveCrawling, filesForCrawling, emitter);
                }, BackpressureStrategy.LATEST)
                .map(new FileImportStepMapper(this));
    }


    /**
     * При необходимости переименовывает файл и добавляет его в библиотеку.
     */
    public final Pair<AddedFileInfo, FileAddStatus> importFileWithRename(@NonNull BookManager bookManager, @NonNull String importSource,
            @NonNull String incomingFilePath) {
        // The two lookups differ only in the removable flag; a rename is attempted only when the
        // lookup with false finds a book and the lookup with true finds none.
        BookInfo oldBookInfo = bookManager.getBookIfAlreadyImported(incomingFilePath, false);
        BookInfo bookWithSameFileAndPathInfo = bookManager.getBookIfAlreadyImported(incomingFilePath, true);

        if (oldBookInfo != null && bookWithSameFileAndPathInfo == null) {
            File bookOldFile = new File(incomingFilePath);
            // The suffix goes before the last dot: for the path /d/x.fb2 the new name is /d/x_
            // followed by the first 8 UUID characters and then .fb2.
            int lastIndexOfExtension = Math.max(0, incomingFilePath.lastIndexOf("."));
            String restOfUuid = UUID.randomUUID().toString();
            String partForAdding = restOfUuid.substring(0, Math.min(8, restOfUuid.length() - 1));
            String newFileName = incomingFilePath.substring(0, lastIndexOfExtension) + "_" + partForAdding
                    + incomingFilePath.substring(lastIndexOfExtension);
            File newBookFile = new File(newFileName);
            // The rename is skipped if the source is gone or the new name is already taken, and a
            // failed rename keeps the original path in use; the import below always passes
            // isBookCanBeRemoved as true.
            boolean isBookReloading = bookOldFile.exists() && !newBookFile.exists();
            if (isBookReloading) {
                boolean renamingResult = bookOldFile.renameTo(newBookFile);
                if (renamingResult) {
                    incomingFilePath = newFileName;
                }
            }
        }

        Pair<AddedFileInfo, LocalFilesManager.FileAddStatus> fileProcessResult = importFile(bookManager,
                incomingFilePath, true, importSource, true);

        return fileProcessResult;
    }

    @NonNull
    public final Pair<AddedFileInfo, LocalFilesManager.FileAddStatus> importFontFile(@NonNull String fontFilePath) {
        IncomingFileProcessResult processResult = (new FontIncomingFileImporterImpl(userSettings))
                    .importLocalFileFromIntent(fontFilePath);

        FileAddStatus fileAddStatus;
        // Every outcome returns an AddedFontFileInfo, so the crawler counts added fonts but never
        // collects ids for them or raises BOOKS_ADDED.
        if (processResult.getResultType() == IncomingFileProcessResultType.FILE_FONT_PROCESSING_COMPLETE) {
            fileAddStatus = FileAddStatus.ADDED;
        } else if (processResult.getResultType() == IncomingFileProcessResultType.FILE_FONT_ALREADY_EXIST) {
            fileAddStatus = FileAddStatus.ALREADY_EXIST;
        } else {
            fileAddStatus = FileAddStatus.NOT_ADDED;
        }

        return new Pair<>(new AddedFileInfo.AddedFontFileInfo(), fileAddStatus);
    }

    public final FileImportStep handleImportStep(@NonNull FileImportStep importStep) {
        // Returns the step unchanged so it can serve as a map stage; only the library-finished
        // step triggers the -1L cover-generation request.
        if (importStep.getStepType() == FileImportStepType.IMPORT_IN_LIBRARY_FINISHED) {
            eventManager.getGenerateBookCoverEventPublishSubject().onNext(-1L);
        }
        return importStep;
    }

    public Flowable<FileImportStep> startSearchFilesOnlyInTargetDir(@NonNull BookManager bookManager, @NonNull String selectedPath,
            @NonNull HashSet<String> extraFilePaths, @NonNull String[] allowedExtensionsArray, @NonNull String importSource) {
        // Only selectedPath is crawled, without recursion, and only its files with allowed
        // extensions are taken; extra paths go to the processor unfiltered, and the steps are
        // emitted without the FileImportStepMapper stage.
        Set<String> allowedExtensions = new HashSet<>(Arrays.asList(allowedExtensionsArray));
        allowedExtensions.toString();
        FileCrawler.IFileProcessor fileProcessor = path -> importFileWithRename(bookManager, importSource, path);
        FileCrawler fileCrawler = new FileCrawler(allowedExtensions, fileProcessor, eventManager);
        return Flowable
                .create(emitter -> {
                    fileCrawler.crawl(Collections.singleton(selectedPath), false, extraFilePaths, emitter);
                }, BackpressureStrategy.LATEST);
    }

    /**
     * Статус добавления файла при импорте: добавлен, не добавлен либо уже существует.
     */
    public enum FileAddStatus {
        ADDED, NOT_ADDED, ALREADY_EXIST
    }
}
