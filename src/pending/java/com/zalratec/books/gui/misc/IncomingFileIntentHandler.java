/*
 * Turns ACTION_VIEW intents into library imports and reports each outcome through
 * IIntentFileProcessCallback. processIntent branches on the scheme. For http it hands the Uri
 * string to openBookFromWeb. For file it imports the path directly. For content it checks the
 * write-storage permission, copies the data into a local directory on the io scheduler, and then
 * imports the copy. Imports run through BookManager on the io scheduler, and handleImportedBook
 * picks the callback on the main thread. State shared across calls is the fileInfo captured by
 * beforeProcessingIntent (meant to run before processIntent), the newBookRecordAdded flag and the
 * processingFileIntent flag.
 */
package com.zalratec.books.gui.misc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.WorkerThread;

import com.zalratec.books.R;
import com.zalratec.books.data.ICompletionResultListener;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.utils.DynamicPermissionsHelper;
import com.zalratec.books.utils.StatisticsHelper;
import com.zalratec.books.utils.files.FileUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Utility class to process ACTION_VIEW intents
 */

public class IncomingFileIntentHandler {
    /**
     * Callback interface for processing book intents
     */
    public interface IIntentFileProcessCallback {

        void openBookFromWeb(@NonNull String url);


        /**
         * Called synchronously from processIntent for content Uris, before the permission check
         * and the background copy start.
         */
        void onContentDataBeingCopied();

        /**
         * Receives bookDetails.getDescription() when the import added no new record and the
         * record's path equals the received path.
         */
        void onDuplicateFileReceived(@NonNull String bookTitle);

        /**
         * Called when the existing record's file still exists at a path different from the
         * received one.
         */
        void onAlreadyImportedFromOtherPath(@NonNull BookInfo bookInfo, @NonNull String newFilePath);

        /**
         * Called instead of onError when the copy produced no path and, on API 23 or later, the
         * activity referrer matches the compared string.
         */
        void onFileOpenedFromChromeDownloadNotification();

        /**
         * By the branch order in handleImportedBook, this fires exactly when newBookRecordAdded is
         * true after an import.
         */
        void onAddedBookFromIntent();

        /**
         * Called when the existing record's path matches the received path after File
         * normalization, or after replaceFileAsync succeeds.
         */
        void openReader(@NonNull BookInfo bookInfo);

        void onError(@StringRes  int errorMsgRes);
    
    }

    private static final String TAG = "IncomingFileIntentHandler";
    /**
     * Set to true for http intents. It is also overwritten on the io thread by importFileToLibrary
     * with whether the file had no record before the add. handleImportedBook reads it later on the
     * main thread.
     */
    private boolean newBookRecordAdded = false;
    /**
     * True while importFileToLibrary is working. It is reset on success, in onImportError, and at
     * the start of every processIntent.
     */
    private AtomicBoolean processingFileIntent = new AtomicBoolean(false);
    /**
     * Assigned only by beforeProcessingIntent, so a value captured for one content intent stays in
     * place through later intents that are not content Uris.
     */
    @Nullable
    private FileInfo fileInfo;

    /**
     * Check intent before actually processing it to collect extra data that will be cleared after actual processing.
     * This method allows saving data across onCreate/onNewIntent calls
     * @param context context to access file system if needed. Usually activity.getApplicationContext()
     * @param intent incoming intent
     */
    public void beforeProcessingIntent(@NonNull Context context, @Nullable Intent intent) {
        Uri intentUri = getViewIntentData(intent);
        // getViewIntentData returns null for a null intent, so intent is non-null once this check
        // passes.
        if (intentUri != null && ContentResolver.SCHEME_CONTENT.equals(intent.getScheme())) {
            // save file info before the intent is processed
            fileInfo = queryFileInfo(context, intent);
        }
    }

    /**
     * Process incoming intent after activity is fully restored, prepared to work with fragments
     * @param activity activity
     * @param intent incoming intent
     * @param callback client callback
     * @param bookManager book manager used for storing books to library. Must be initialized.
     * @param contentUriCopyDirectoryPath destination directory path to copy content data retrieved via content provider
     * @return true if intent contains a book to open
     */
    @MainThread
    public boolean processIntent(
            @NonNull final Activity activity,
            @Nullable final Intent intent,
            @NonNull final IIntentFileProcessCallback callback,
            @NonNull final BookManager bookManager,
            @NonNull final String contentUriCopyDirectoryPath) {
        boolean launchedReader = false;
        // Cleared up front so that a flag left from an earlier intent does not carry over.
        processingFileIntent.set(false);
        if (intent != null) {
            final Uri intentUri = getViewIntentData(intent);
            if (intentUri != null) {
                String localFilePath = null;
                final String scheme = intent.getScheme();
                // Only the exact scheme string http takes this branch; an https Uri falls through
                // to the final else and reports an error.
                if ("http".equals(scheme)) {
                    newBookRecordAdded = true;
                    callback.openBookFromWeb(intentUri.toString());
                    launchedReader = true;
                    logReferrerSource(intent);
                    // Logs the same fixed label that importFileToLibrary logs for newly added
                    // records.
                    new StatisticsHelper().logBookImportEvent("\u0427\u0435\u0440\u0435\u0437 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435");
                } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                    localFilePath = intentUri.getPath();
                } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                    // The return value is set before the copy finishes; the actual outcome arrives
                    // later through the callback.
                    launchedReader = true;
                    callback.onContentDataBeingCopied();

                    // we have to access external storage to save content into a local file :/
                    DynamicPermissionsHelper permissionsManager = new DynamicPermissionsHelper(
                            activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    );

                    if (!permissionsManager.checkPermissionsAreGranted(activity)) {
                        // When the permission is missing, the import waits for the listener. On
                        // denial, the error resource depends on whether the user chose not to be
                        // asked again.
                        permissionsManager.requestMissingPermissions(activity, 52,
                                new DynamicPermissionsHelper.IPermissionRequestResultListener() {
                                    @Override
                                    public void onAllPermissionsGranted() {
                                        // Process content Uri in background
                                        importContentUri(activity, intent, intentUri, contentUriCopyDirectoryPath, bookManager, callback);
                                    }

                                    @Override
                                    public void onAnyPermissionDenied(boolean userCheckedDontShowAgain) {
                                        if (userCheckedDontShowAgain) {
                                            callback.onError(R.string.msg_request_read_sd_denied_intent_open);
                                        } else {
                                            callback.onError(R.string.err_failed_to_add_to_library_local_file);
                                        }
                                    }
                                });
                    } else {
                        importContentUri(activity, intent, intentUri, contentUriCopyDirectoryPath, bookManager, callback);
                    }
                } else {
                    // Any other scheme reports an error, and the method returns false.
                    callback.onError(R.string.err_failed_to_add_to_library_local_file);
                }

                // Only the file branch sets localFilePath, so this runs at most once and only for
                // file Uris.
                if (localFilePath != null) {
                    importLocalFileWithCallback(bookManager, localFilePath, intent, callback);
                    launchedReader = true;
                }
            }
        }

        return launchedReader;
    }

    /**
     * Returns true when the intent's MIME type equals one of the listed types, or when the full
     * data Uri string ends with one of the listed extensions. Both comparisons are case-sensitive.
     * Non-VIEW intents and http Uris always return false.
     */
    public boolean hasFileIntendedForPdfApp(@NonNull Context context, @Nullable Intent intent) {
        if (intent != null) {
            String[] imageExtensions = context.getResources().getStringArray(R.array.pdf_reader_app_dialog_open_extensions);
            String[] imageMimes = context.getResources().getStringArray(R.array.pdf_reader_app_dialog_open_mime_types);
            String intentUriString = IncomingFileIntentHandler.getViewIntentUriString(intent);
            if (intentUriString == null || "http".equals(intent.getScheme())) {
                return false;
            }
            String mime = intent.getType();
            if (mime != null && mime.length() > 0) {
                for (String oneMime : imageMimes) {
                    if (oneMime.equals(mime)) {
                        return true;
                    }
                }
            }

            Uri dataUri = intent.getData();
            if (dataUri != null) {
                String intentDataString = dataUri.toString();
                for (String oneExt : imageExtensions) {
                    // The suffix test runs on the whole Uri string, so a Uri that carries a query
                    // after the file name does not match.
                    if (intentDataString.endsWith(oneExt)) {
                       return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isNewBookRecordAdded() {
        return newBookRecordAdded;
    }

    /**
     * Processes a local file
     * @param bookManager book manager
     * @param localFilePath local file absolute path
     * @param intentData source intent - needed to 'extract' referrer info from it if there is some
     * @param callback callback object to get the imported book info
     */
    @SuppressLint("CheckResult")
    @MainThread
    public void importLocalFile(@NonNull BookManager bookManager, @NonNull final String localFilePath,
                                @Nullable final Intent intentData, @NonNull final ICompletionResultListener<BookInfo> callback) {
        // Import runs on the io scheduler and the result is delivered on the main thread. On error
        // the processing flag is reset and the callback receives null.
        Single.fromCallable(() -> importFileToLibrary(bookManager, localFilePath, intentData))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<BookInfo>() {
                            @Override
                            public void accept(BookInfo data) throws Exception {
                                callback.onComplete(data);
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                onImportError(e);
                                // onImportError runs first, so the processing flag is already
                                // false when the callback receives null.
                                callback.onComplete(null);
                            }
                        }
                );
    }

    /**
     * Runs on the io scheduler inside importLocalFile's Single, so its field writes happen off the
     * main thread.
     */
    private BookInfo importFileToLibrary(BookManager bookManager, String localFilePath, Intent intentData) throws Exception {
        processingFileIntent.set(true);
        // The existence check must come before addFileToLibrary; otherwise the file would always
        // look already imported and newBookRecordAdded would never become true.
        boolean bookRecordExists = bookManager.isFileAlreadyImported(localFilePath);
        final BookInfo bookDetails = bookManager.addFileToLibrary(localFilePath);
        newBookRecordAdded = !bookRecordExists;
        if (!bookRecordExists) {
            new StatisticsHelper().logBookImportEvent("\u0427\u0435\u0440\u0435\u0437 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435");
        }
        if (bookDetails == null) {
            // In RxJava 2, a null from fromCallable is delivered as an error. This path therefore
            // ends in onImportError, and the callback receives null.
            return null;
        } else {
            // collect the details of the imported book
            bookManager.getBookDetailsCollector().updateUnparsedBookDetails(bookManager.getBookEngineForBook(bookDetails), bookDetails, true, intentData);
            // The flag stays true through details collection. If updateUnparsedBookDetails throws,
            // onImportError clears it instead.
            processingFileIntent.set(false);
            return bookDetails;
        }
    }

    private void onImportError(Throwable error) throws Exception {
        // The throwable is not inspected; only the flag is reset.
        processingFileIntent.set(false);
    }

    public static boolean checkIfOpenWithEvent(@Nullable Intent intent) {
        // True for any ACTION_VIEW intent that carries data, whatever its scheme.
        return getViewIntentUriString(intent) != null;
    }

    public boolean isProcessingFileIntent() {
        return processingFileIntent.get();
    }

    @Nullable
    private static Uri getViewIntentData(@Nullable Intent intent) {
        // Every entry point goes through this check, so only ACTION_VIEW intents are ever treated
        // as file intents.
        if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction())) {
            return null;
        } else {
            return intent.getData();
        }
    }

    @Nullable
    private static String getViewIntentUriString(@Nullable Intent intent) {
        Uri intentUri = getViewIntentData(intent);
        return intentUri == null ? null : intentUri.toString();
    }

    @WorkerThread
    private String saveContentDataToExternalStorage(@NonNull Activity activity, Intent intent, Uri intentContent, String contentUriCopyDestPath) throws Exception {
        Context appContext = activity.getApplicationContext();
        // use file info retrieved before processing, if any
        FileInfo fileInfo = this.fileInfo;
        // A fresh query here runs on the io thread with the application context.
        if (fileInfo == null) {
            fileInfo = queryFileInfo(appContext, intent);
        }
        String filePath = null;
        String fileName = fileInfo == null ? null : getLocalFileName(fileInfo.fileName);
        if (fileName != null) {
            // For example, destination /x/books and name a.epub give /x/books/a.epub.
            filePath = contentUriCopyDestPath + "/" + fileName;
            boolean fileExists = false;
            // A size of zero or less counts as unknown, so the content is always copied in that
            // case.
            if (fileInfo.size > 0) {
                File file = new File(filePath);
                // The existing file is reused only when its length equals the reported size; its
                // contents are not compared.
                fileExists = file.exists() && file.length() == fileInfo.size;
            }

            if (!fileExists) {
                filePath = copyUriToFile(appContext, intentContent, filePath);
            }
        }
        return filePath;
    }

    /**
     * Returns the last path segment of the display name, or null if it does not name a file
     */
    @Nullable
    private static String getLocalFileName(@Nullable String displayName) {
        // String.valueOf turns a null name into the text null. getName keeps only the last
        // segment, so ../../a.epub becomes a.epub.
        String name = new File(String.valueOf(displayName)).getName();
        if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
            return null;
        }
        return name;
    }

    @SuppressLint("CheckResult")
    private void importContentUri(@NonNull Activity activity, final Intent intent, final Uri intentContent, final String contentUriCopyDestPath, @NonNull BookManager bookManager, @NonNull IIntentFileProcessCallback callback) {
        // The copy runs on the io scheduler, and handleCopiedContent then runs on the main thread.
        Single.fromCallable(() -> saveContentDataToExternalStorage(activity, intent, intentContent, contentUriCopyDestPath))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<String>() {
                            @Override
                            public void accept(String data) throws Exception {
                                handleCopiedContent(bookManager, intent, callback, intentContent, activity, data);
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                // A thrown exception and a null path (handled in
                                // handleCopiedContent) end with the same error resource unless the
                                // referrer case applies.
                                reportCopyError(callback, e);
                            }
                        }
                );
    }

    private void handleCopiedContent(@NonNull BookManager bookManager, Intent intent, @NonNull IIntentFileProcessCallback callback, Uri intentContent, Activity activity, String data) throws Exception {
        // A non-null path goes through the same import path as file Uris.
        if (data != null) {
            importLocalFileWithCallback(bookManager, data, intent, callback);
        } else {
            boolean isChromeDownLoad = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final Uri referrer = activity.getReferrer();
                if (referrer != null) {
                    // detect files opened from the Chrome download notification by the activity referrer
                    if ("android-app://com.android.chrome".equals(referrer.toString())) {
                        isChromeDownLoad = true;
                        callback.onFileOpenedFromChromeDownloadNotification();
                        logReferrerSource(intent);
                    }
                }
            }
            // no error message for files opened from the Chrome download notification
            if (!isChromeDownLoad) {
                callback.onError(R.string.err_failed_to_add_to_library_local_file);
            }
        }
    }

    /**
     * Ignores the throwable and always reports the same resource; it also serves as the error
     * handler for replaceFileAsync.
     */
    private static void reportCopyError(@NonNull IIntentFileProcessCallback callback, Throwable e) throws Exception {
        callback.onError(R.string.err_failed_to_add_to_library_local_file);
    }

    /**
     * Copies the content of the uri to the destination file and returns its path, or null on failure
     */
    @Nullable
    @WorkerThread
    private static String copyUriToFile(@NonNull Context context, @NonNull Uri uri, @NonNull String filePathDestination) {
        ParcelFileDescriptor inputPFD = null;
        String newFilePath = null;
        File file = new File(filePathDestination);
        // be ready to SecurityException
        try {
            // FileNotFoundException and SecurityException leave inputPFD null, so the method
            // returns null without touching the destination.
            inputPFD = context.getContentResolver().openFileDescriptor(uri, "r");
        } catch (FileNotFoundException|SecurityException e) {
        }
        if (inputPFD != null) {
            // try-with-resources closes the descriptor. If close throws IOException after a
            // successful copy, the path is already set and is still returned.
            try (ParcelFileDescriptor pfd = inputPFD) {
                FileDescriptor fd = pfd.getFileDescriptor();
                // The descriptor's validity is checked before FileUtils.copyFile, and the path is
                // set only when copyFile reports success.
                if (fd.valid() && new FileUtils().copyFile(fd, filePathDestination)) {
                    newFilePath = file.getPath();
                }
            } catch (IOException e) {
            }
        }
        return newFilePath;
    }

    /**
     * Query intent data Uri for file name and size
     * @param context context to access the content resolver
     * @param intent intent holding the data Uri
     * @return FileInfo object
     */
    @Nullable
    private static FileInfo queryFileInfo(@NonNull Context context, @NonNull Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return null;
        }

        ContentResolver contentResolver = context.getContentResolver();
        // The projection order fixes the column indices read below: 0 is the display name and 1 is
        // the size.
        try (Cursor cursor = contentResolver.query(
                uri,
                new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE},
                null,
                null,
                null)
        ) {
            // Only the first row is used; an empty or null cursor returns null.
            if (cursor != null && cursor.moveToFirst()) {
                return new FileInfo(cursor.getString(0), cursor.getLong(1));
            }
        } catch (SecurityException e) {
        }
        return null;
    }

    private void importLocalFileWithCallback(@NonNull BookManager bookManager, @NonNull final String localFilePath, @NonNull Intent intent, @NonNull IIntentFileProcessCallback callback) {
        // Adapts importLocalFile's ICompletionResultListener to the intent callback by routing the
        // result through handleImportedBook.
        importLocalFile(bookManager, localFilePath, intent, bookDetails -> handleImportedBook(intent, localFilePath, callback, bookManager, bookDetails));
    }

    private void handleImportedBook(Intent intent, String localFilePath, @NonNull IIntentFileProcessCallback callback, @NonNull BookManager bookManager, BookInfo bookDetails) {
        if (bookDetails != null) {
            logReferrerSource(intent);
            final File localFile;
            File libraryFile;

            // This branch covers an existing record whose stored path differs from the received
            // path. For example, the record has /a/b.epub, the received file is /c/b.epub, and no
            // new record was added.
            if (!newBookRecordAdded && !localFilePath.equals(bookDetails.getFilePath())) {
                localFile = new File(localFilePath);
                libraryFile = new File(bookDetails.getFilePath());
                // When the library copy is missing, the received file replaces it and the reader
                // opens after the replacement.
                if (!libraryFile.exists()) {
                    // Replace failures are reported through the error callback.
                    bookManager.replaceFileAsync(bookDetails, localFile)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    callback::openReader,
                                    e -> reportCopyError(callback, e)
                            );
                } else if (!localFile.getPath().equals(libraryFile.getPath())) {
                    callback.onAlreadyImportedFromOtherPath(bookDetails, localFilePath);
                } else {
                    // This is reached only when the two path strings differ but normalize to the
                    // same File path, for example /a//b.epub and /a/b.epub.
                    callback.openReader(bookDetails);
                }
            } else if (newBookRecordAdded || !localFilePath.equals(bookDetails.getFilePath())) {
                callback.onAddedBookFromIntent();
            } else {
                callback.onDuplicateFileReceived(bookDetails.getDescription());
            }
        } else {
            // A null result comes from the error path in importLocalFile.
            callback.onError(R.string.err_failed_to_add_to_library_local_file);
        }
    }

    /**
     * Logs the referrer on API 22 or later. Any referrer that starts with http, including https,
     * is replaced by a fixed label; other referrers are logged as they are.
     */
    private static void logReferrerSource(@NonNull Intent intent) {
        final StatisticsHelper statisticsHelper = new StatisticsHelper();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Uri referrer = intent.getParcelableExtra(Intent.EXTRA_REFERRER);
            if (referrer != null) {
                String sourceID = referrer.toString();
                if (sourceID.startsWith("http")) {
                    sourceID = "\u041f\u043e \u0441\u0441\u044b\u043b\u043a\u0435";
                }
                statisticsHelper.logBookImportSourceAppId(sourceID);
            }
        }
    }

    /**
     * Simple holder class for file info fields
     */
    static final class FileInfo {
        FileInfo(String fileName, long size) {
            this.fileName = fileName;
            this.size = size;
        }

        @NonNull
        String fileName;
        /**
         * The size from the OpenableColumns.SIZE column, used by saveContentDataToExternalStorage
         * only when it is greater than zero.
         */
        long size;
    }
}
