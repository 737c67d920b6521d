/*
 * Walks the given directories for files whose extension is allowed, merges them with explicitly
 * given file paths, and passes each path to an IFileProcessor while it reports progress through a
 * Flowable emitter. crawl drives the run: it collects paths via collectFilePaths, then emits a
 * start step, one progress step per file, and a finish step with the ids of added and known books,
 * then completes. The shared AsyncEventManager receives a cover-generation request on
 * cancellation, and a BOOKS_ADDED event when at least one book id was added.
 */
package com.zalratec.books.utils.files;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.zalratec.books.common.AsyncEventManager;
import com.zalratec.books.common.events.bookupdate.BookUpdateEvent;
import com.zalratec.books.common.events.bookupdate.BookUpdateEventType;
import com.zalratec.books.utils.files.importsteps.FinishImportStep;
import com.zalratec.books.utils.files.importsteps.ProgressImportStep;
import com.zalratec.books.utils.files.importsteps.StartImportStep;

import io.reactivex.FlowableEmitter;

import java.io.File;
import java.io.FileFilter;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FileCrawler {
    public final IFileProcessor fileProcessor;
    public final FileFilter fileFilter;
    public final AsyncEventManager eventManager;

    public FileCrawler(@NonNull Set<String> allowedExtensions, @NonNull IFileProcessor fileProcessor, @NonNull AsyncEventManager eventManager) {
        this.fileProcessor = fileProcessor;
        this.eventManager = eventManager;

        final FileUtils fileUtils = new FileUtils();

        // Accepts directories so that listFiles returns them for recursion, and accepts files only
        // when their extension passes the allowed set; anything else, such as a path that no
        // longer exists, is rejected.
        this.fileFilter = (File pathname) -> {
            boolean process = false;
            if (pathname.isFile()) {
                process = fileUtils.checkFileExtension(pathname, allowedExtensions);
            } else if (pathname.isDirectory()) {
                process = true;
            }
            return process;
        };
    }

    public void crawl(Set paths, boolean recursive, Set extraFilePaths, FlowableEmitter emitter) throws Exception {
        LocalFilesManager.FileAddStatus addedStatus = LocalFilesManager.FileAddStatus.ADDED;
        int allFilesCount = 0;
        int addedFilesCount = 0;
        int processedFilesCount = 0;
        HashSet<Long> addedFilesIdSet = new HashSet<>();
        HashSet<Long> filesIdSet = new HashSet<>();
        try {
            Set<String> filesFromDirectories = collectFilePaths(paths, recursive);
            // A set merges both sources, so a path that is given as an extra file and also found
            // in a directory is processed and counted once; the iteration order is not fixed.
            Set<String> allPaths = new HashSet<>();
            allPaths.addAll(extraFilePaths);
            allPaths.addAll(filesFromDirectories);
            allFilesCount = allPaths.size();
            emitter.onNext(new StartImportStep(allFilesCount));
            for (String currentItem : allPaths) {
                Pair<AddedFileInfo, LocalFilesManager.FileAddStatus> fileProcessResultPair = fileProcessor.processFile(currentItem);
                AddedFileInfo addedFileInfo = fileProcessResultPair.first;
                LocalFilesManager.FileAddStatus addFileResult = fileProcessResultPair.second;
                // addedFilesCount counts every ADDED result, fonts included, but only book results
                // carry an id. With three files giving ADDED, ALREADY_EXIST and NOT_ADDED, the
                // progress steps are (3,1,1), (3,2,1) and (3,3,1), addedFilesIdSet holds the first
                // id and filesIdSet holds the first two.
                if (addFileResult == addedStatus) {
                    addedFilesCount++;
                    if (addedFileInfo instanceof AddedFileInfo.AddedBookFileInfo) {
                        long addedBookId = ((AddedFileInfo.AddedBookFileInfo) addedFileInfo).getBookId();
                        addedFilesIdSet.add(addedBookId);
                    }
                }
                if (addedFileInfo instanceof AddedFileInfo.AddedBookFileInfo
                        && (addFileResult == addedStatus || addFileResult == LocalFilesManager.FileAddStatus.ALREADY_EXIST)) {
                    long bookId = ((AddedFileInfo.AddedBookFileInfo) addedFileInfo).getBookId();
                    filesIdSet.add(bookId);
                }
                processedFilesCount++;
                emitter.onNext(new ProgressImportStep(allFilesCount, processedFilesCount, addedFilesCount));
                if (emitter.isCancelled()) {
                    // request cover generation for the books added before cancellation
                    eventManager.getGenerateBookCoverEventPublishSubject().onNext(-1L);
                    break;
                }
            }
        } catch (Exception e) {
            // On cancellation the exception is swallowed; in either case the finish step below is
            // still emitted with whatever was gathered before the failure.
            if (!emitter.isCancelled()) {
                emitter.onError(e);
            }
        }
        emitter.onNext(new FinishImportStep(addedFilesIdSet, addedFilesCount, filesIdSet, false));
        if (addedFilesIdSet.size() > 0) {
            eventManager.getBookUpdateEventPublishSubject().onNext((BookUpdateEvent) () -> BookUpdateEventType.BOOKS_ADDED);
        }
        emitter.onComplete();
    }

    @NonNull
    public final Set<String> collectFilePaths(@NonNull Set<String> initialPaths, boolean recursive) {
        Set<String> result = new HashSet<>();
        for (String initialPath : initialPaths) {
            File pathDirectory = new File(initialPath);
            if (!pathDirectory.exists()) {
                continue;
            }
            File[] files = pathDirectory.listFiles(fileFilter);
            if (files == null) {
                continue;
            }
            for (File file : files) {
                String currentPath = file.getPath();
                if (file.exists() && file.canRead()) {
                    if (file.isFile()) {
                        result.add(currentPath);
                    } else if (recursive) {
                        Set<String> filesFromRecursiveCall = collectFilePaths(Collections.singleton(currentPath), true);
                        result.addAll(filesFromRecursiveCall);
                    }
                }
            }
        }
        return result;
    }

    public interface IFileProcessor {
        @NonNull
        Pair<AddedFileInfo, LocalFilesManager.FileAddStatus> processFile(@NonNull String itemPath);
    }
}
