/*
 * Finds book files in local storage and imports them into the library, and separately copies
 * streams to files with progress reports. Both search entry points end in searchBooks, which wraps
 * a FileCrawler over the chosen folders, individual files and extensions in a BookSearchTask. It
 * keeps that task in the task field so that cancel and free can reach it. The crawler's processor
 * sends each path through importFoundFile to addBookFile, which imports a file only when the
 * BookManager does not already have it, then fills in its details and logs statistics.
 * writeStreamToFile stands apart from the search flow.
 */
package com.zalratec.books.utils.files;

import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.widget.Toast;

import com.zalratec.books.R;
import com.zalratec.books.data.ICompletionResultListener;
import com.zalratec.books.data.book.BookDetailsCollector;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.utils.StatisticsHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.BookSearchTask;

/**
 * addBookFile is protected and reached by virtual dispatch from the search processor, so a
 * subclass that overrides it changes how every found file is imported.
 */
public abstract class LocalFilesManagerCommon {

    private static final String tag = "LocalFilesManagerCommon";

    /**
     * Refers only to the most recently started search; starting another replaces the reference
     * without cancelling the earlier task, and it is null before any search.
     */
    private BookSearchTask task = null;

    /**
     * Receives percentages computed by writeStreamToFile, reported only when the rounded value
     * changes, or a fixed 50 per block when the given size is negative.
     */
    public interface IProgressListener {
        void onProgress(int percent);
    }

    /**
     * Passes an empty set of individually chosen files, so only the given folders are crawled, and
     * the caller's metaDetachedSource is used for statistics.
     */
    @MainThread
    public void startSearchAsync(@NonNull Context context, @NonNull BookManager bookManager,
                                 @NonNull HashSet<String> selectedSearchPaths,
                                 @NonNull String[] searchedExtensions,
                                 @NonNull ICompletionResultListener<Integer> listener,
                                 @NonNull String metaDetachedSource) {
        HashSet<String> filesForSearch = new HashSet<>();
        searchBooks(context, bookManager, selectedSearchPaths, filesForSearch, searchedExtensions, listener, metaDetachedSource);
    }

    /**
     * Keeps only paths that exist and are readable directories. Nulls are skipped and duplicates
     * collapse, so a list holding "/a", null, "/a" and a plain file gives just {"/a"} when /a is a
     * readable folder.
     */
    @NonNull
    public static Set<String> getSelectedFolders(@NonNull List<String> loadedPaths) {
        HashSet<String> selectedFolders = new HashSet<>();

        for (String path : loadedPaths) {
            if (path != null) {
                File file = new File(path);
                if (file.exists() && file.canRead() && file.isDirectory()) {
                    selectedFolders.add(path);
                }
            }
        }
        return selectedFolders;
    }

    @MainThread
    private void searchBooks(@NonNull Context context, @NonNull BookManager bookManager,
                             @NonNull HashSet<String> selectedFolders, @NonNull HashSet<String> externallySelectedFiles,
                             @NonNull String[] searchedExtensions,
                             @NonNull ICompletionResultListener<Integer> listener,
                             @NonNull String metaDetachedSource) {
        // Turning the extensions into a set drops duplicates before they reach the crawler.
        HashSet<String> extensionsSet = new HashSet<>(Arrays.asList(searchedExtensions));
        StringBuilder textBuilder = new StringBuilder();
        textBuilder.append("Searching for books in local storage in locations: ").append(selectedFolders.toString());
        textBuilder.append("; \t for extensions: ");
        textBuilder.append(extensionsSet.toString());

        // The crawler gets this processor, which imports a given path through addBookFile under
        // the label in metaDetachedSource and returns the BookInfo or null.
        FileCrawler.IFileProcessor processor = fullFilePath -> LocalFilesManagerCommon.this.importFoundFile(context, bookManager, metaDetachedSource, fullFilePath);

        FileCrawler fileCrawler = new FileCrawler(selectedFolders, externallySelectedFiles, extensionsSet, processor);
        // Overwrites the task field, so later cancel and free calls act on this search only.
        task = new BookSearchTask(fileCrawler, listener);
        task.execute();
    }

    /**
     * Uses the four-argument addBookFile, so a crawled file is never treated as a recovering book.
     */
    private BookInfo importFoundFile(Context context, BookManager bookManager, String metaDetachedSource, String fullFilePath) {
        return addBookFile(context, bookManager, fullFilePath, metaDetachedSource);
    }

    /**
     * Sorts the chosen paths into folders to crawl and single files to import. Nulls are skipped
     * silently, while a missing or unreadable path gets a short toast naming it and is left out.
     */
    @MainThread
    public void addSelectedFiles(@NonNull Context context, @NonNull BookManager bookManager,
                                 @NonNull List<String> loadedPaths,
                                 @NonNull String[] searchedExtensions,
                                 @NonNull final ICompletionResultListener<Integer> listener) {
        HashSet<String> selectedFolders = new HashSet<>();
        HashSet<String> externallySelectedFiles = new HashSet<>();

        for (String path : loadedPaths) {
            if (path != null) {
                File file = new File(path);
                if (file.exists() && file.canRead()) {
                    if (file.isDirectory()) {
                        selectedFolders.add(path);
                    } else {
                        externallySelectedFiles.add(path);
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.err_failed_to_add_to_library_local_file_named, path),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

        // If no path survived, the listener is called with 0 right away on this thread and no task
        // is started.
        if (selectedFolders.size() > 0 || externallySelectedFiles.size() > 0) {
            // Wraps the caller's listener so the result passes through notifyComplete rather than
            // straight from the task.
            ICompletionResultListener<Integer> localCompletionListener = new ICompletionResultListener<Integer>() {
                @Override
                public void onComplete(Integer filesAddedCount) {
                    notifyComplete(listener, filesAddedCount);
                }
            };
            // Imports made here are logged under a fixed source label instead of a caller-supplied
            // one.
            searchBooks(context, bookManager, selectedFolders, externallySelectedFiles, searchedExtensions,
                    localCompletionListener, "\u0412\u0441\u0442\u0440\u043e\u0435\u043d\u043d\u044b\u0439 \u0444\u0430\u0439\u043b\u043e\u0432\u044b\u0439 \u043c\u0435\u043d\u0435\u0434\u0436\u0435\u0440");
        } else {
            listener.onComplete(0);
        }
    }

    /**
     * Forwards the count unchanged, including null; both branches pass the same value.
     */
    private static void notifyComplete(ICompletionResultListener<Integer> listener, Integer filesAddedCount) {
        if (filesAddedCount != null) {
            listener.onComplete(filesAddedCount);
        } else {
            listener.onComplete(null);
        }
    }

    /**
     * Shorthand for an ordinary import with isBookRecovering set to false.
     */
    @WorkerThread
    protected BookInfo addBookFile(Context context, @NonNull BookManager bookManager,
                                   @NonNull String selectedFile, @NonNull String metaDetachedSource) {
        return addBookFile(context, bookManager, selectedFile, metaDetachedSource, false);
    }

    /**
     * Returns the new BookInfo only when the file was not already imported and addFileToLibrary
     * produced a book. It returns null both for a duplicate and for a failed add, so a caller
     * cannot tell the two apart.
     */
    @WorkerThread
    protected BookInfo addBookFile(Context context, @NonNull BookManager bookManager,
                                   @NonNull String selectedFile, @NonNull String metaDetachedSource, boolean isBookRecovering) {
        BookInfo bookFound = null;

        // isBookRecovering is passed on to the BookManager's duplicate check, which decides how an
        // existing entry counts.
        boolean isExistsInLibraryAlready = bookManager.isFileAlreadyImported(context, selectedFile, isBookRecovering);

        boolean isOperationSuccess = false;
        if (!isExistsInLibraryAlready) {
            bookFound = bookManager.addFileToLibrary(context, selectedFile);
            if (bookFound != null) {
                // Details are collected only after the book is in the library, using the manager's
                // local storage and cover-page location.
                BookDetailsCollector bookDetailsCollector = new BookDetailsCollector(bookManager.getLocalStorage(), bookManager.getCoverPagesLocationPath());
                bookDetailsCollector.updateUnparsedBookDetails(context, bookManager.getBookEngine(), bookFound, true);

                // A new StatisticsHelper is created for each imported book, and two events are
                // logged: the import with its source, then the book's details.
                StatisticsHelper statisticsHelper = new StatisticsHelper();
                statisticsHelper.logBookImportEvent(metaDetachedSource);

                statisticsHelper.logJustImportedBookDetails(bookFound);

                isOperationSuccess = true;
            }
        }
        // isOperationSuccess is set only alongside a non-null bookFound, so this yields bookFound
        // or null.
        return isOperationSuccess ? bookFound : null;
    }

    /**
     * Does nothing before any search; otherwise it reaches only the latest task.
     */
    public void cancel() {
        if (task != null) {
            task.cancelSearch();
        }
    }

    public void free() {
        if (task != null) {
            task.free();
        }
    }

    /**
     * Creates the parent folder and the target file, then copies the stream in 64 KiB blocks. It
     * returns true only after a full copy and flush, and false if the folder can't be made, the
     * file is missing or unreadable, or any IOException occurs. The input stream is never closed
     * here.
     */
    @WorkerThread
    public boolean writeStreamToFile(@NonNull InputStream inputStream, @NonNull String targetPath, int fileSizeInBytes,
                                     @Nullable IProgressListener progressListener) {
        File targetFile = new File(targetPath);
        new FileUtils();
        if (FileUtils.ensureDirectoryExists(targetFile.getParentFile())) {
            try {
                // A failed create is ignored here because the exists/canRead check below turns it
                // into a false result.
                targetFile.createNewFile();
            } catch (IOException e) {
            }
        } else {
            return false;
        }

        boolean isSuccess = false;
        BufferedOutputStream bufferedOutputStream = null;
        OutputStream fileOutputStream = null;
        try {
            if (targetFile.exists() && targetFile.canRead()) {
                fileOutputStream = new FileOutputStream(targetFile);
                bufferedOutputStream = new BufferedOutputStream(fileOutputStream);

                // Bytes per percent: for 200,000 bytes this is 2,000, so after the first
                // 65,536-byte block the progress is round(32.768) = 33.
                float progressToPartCoefficient = (float) fileSizeInBytes / 100;

                int progressPercent;
                int bytesReadOverallCount = 0;
                // Starting at -1 makes the first block always report, even when it rounds to 0.
                int lastProgressPercent = -1;
                int bytesReadRecently;
                byte[] fileContentBlock = new byte[65536];
                while ((bytesReadRecently = inputStream.read(fileContentBlock)) != -1) {
                    bytesReadOverallCount += bytesReadRecently;
                    bufferedOutputStream.write(fileContentBlock, 0, bytesReadRecently);
                    if (progressListener != null) {
                        if (progressToPartCoefficient >= 0) {
                            progressPercent = Math.round(bytesReadOverallCount / progressToPartCoefficient);
                            // Rounding can yield the same percent for several blocks, and this
                            // check keeps such repeats from reaching the listener.
                            if (progressPercent != lastProgressPercent) {
                                progressListener.onProgress(progressPercent);
                                lastProgressPercent = progressPercent;
                            }
                        } else {
                            // unknown size: report a fixed midpoint
                            progressListener.onProgress(50);
                        }
                    }
                }
                // Success is set only after the buffered bytes reach the file stream.
                bufferedOutputStream.flush();
                isSuccess = true;
            }
        } catch (IOException e) {
        } finally {
            // Closing the buffered stream also closes the file stream; the second call still
            // closes the file when the wrapper was never created.
            closeQuietly(bufferedOutputStream);
            closeQuietly(fileOutputStream);
        }

        return isSuccess;
    }

    /**
     * Ignores null and swallows any IOException thrown by close.
     */
    private static void closeQuietly(@Nullable OutputStream outputStream) {
        try {
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e) {
        }
    }


}
