/*
 * Turns ACTION_VIEW intents into streams of import results for the library. processIntent picks a
 * path by URI scheme: http yields a browser-link result, and file imports the local path. content
 * copies the shared content into a destination directory, asking for storage permission first if
 * needed, and imports the copy; any other scheme yields an error result. beforeProcessingIntent
 * can capture the content's name and size early in pendingFileInfo, which saveContentToStorage
 * reuses. newRecordAdded and processing are shared flags read through isNewBookRecordAdded and
 * isProcessingFileIntent.
 */
package com.zalratec.books.incomingfiles;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.R;
import com.zalratec.books.common.rxpermissions.ApplicationPermissions;
import com.zalratec.books.common.rxpermissions.RxPermissionHelper;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.incomingfiles.fileimporter.IncomingFileImporter;
import com.zalratec.books.incomingfiles.fileimporter.IncomingFileImporterImpl;
import com.zalratec.books.incomingfiles.result.BrowserLinkIntentProcessResult;
import com.zalratec.books.incomingfiles.result.ChromeDownloadProcessResult;
import com.zalratec.books.incomingfiles.result.ErrorIntentProcessResult;
import com.zalratec.books.incomingfiles.result.IncomingFileGlobalImportResult;
import com.zalratec.books.incomingfiles.result.IncomingFileProcessResult;
import com.zalratec.books.interactors.FileImportInteractor;
import com.zalratec.books.utils.StatisticsHelper;
import com.zalratec.books.utils.files.FileUtils;
import com.zalratec.books.utils.files.importdto.FileImportCounter;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;


public class IncomingFileIntentHandler {
    public static final String SCHEME_FILE_SOURCE = "file";
    public static final String SCHEME_CONTENT_SOURCE = "content";
    /**
     * Set by beforeProcessingIntent for content URIs. When present, saveContentToStorage uses it
     * instead of a new query and leaves it in place.
     */
    @Nullable
    public ContentFileInfo pendingFileInfo;
    public FileImportInteractor fileImportInteractor;

    /**
     * Written by the http branch, importLocalFile and the result summary in saveContentToStorage;
     * processIntent does not clear it first.
     */
    public boolean newRecordAdded = false;
    /**
     * True while importLocalFile runs. processIntent sets it false on entry and again on exit.
     */
    public AtomicBoolean processing = new AtomicBoolean(false);

    public IncomingFileIntentHandler(UserSettings userSettings, FileImportInteractor mFileImportInteractor) {
        fileImportInteractor = mFileImportInteractor;
    }


    /**
     * @param intent action - Intent.ACTION_VIEW
     * @return intent data or null if not a view intent
     */
    @Nullable
    public static Uri extractViewUri(@Nullable Intent intent) {
        // An action other than VIEW gives null even when the intent carries data.
        return intent == null || !Intent.ACTION_VIEW.equals(intent.getAction())
                ? null : intent.getData();
    }

    /**
     * @param intent action - Intent.ACTION_VIEW
     * @return true if intent is a view intent with data
     */
    public static boolean checkIfOpenWithEvent(@Nullable Intent intent) {
        // Uri.toString does not return null, so this is true exactly when extractViewUri returns a
        // URI.
        Uri uri = extractViewUri(intent);
        String filePath = uri == null ? null : uri.toString();
        return filePath != null;
    }

    /**
     * Each call builds a new single-item stream carrying the generic local-file import error.
     */
    public final Flowable<IncomingFileProcessResult> errorResultFlowable() {
        return Flowable.just(new ErrorIntentProcessResult(R.string.err_failed_to_add_to_library_local_file));
    }

    /**
     * Builds a new importer on each call, around the interactor given to the constructor.
     */
    public final IncomingFileImporter createImporter() {
        FileImportInteractor interactor = fileImportInteractor;
        return new IncomingFileImporterImpl(interactor);
    }

    public void beforeProcessingIntent(@NonNull Context context, @Nullable Intent intent) {
        Uri uri = extractViewUri(intent);
        // A non-null uri means the intent is a non-null VIEW intent here. Other schemes leave
        // pendingFileInfo as it was.
        if (uri != null && SCHEME_CONTENT_SOURCE.equals(intent.getScheme())) {
            pendingFileInfo = readContentFileInfo(context, intent);
        }
    }

    @Nullable
    public final ContentFileInfo readContentFileInfo(@NonNull Context context, @NonNull Intent intent) {
        ContentFileInfo result = null;
        Uri uri = intent.getData();
        if (uri == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        String[] projection = new String[]{
                OpenableColumns.DISPLAY_NAME,
                OpenableColumns.SIZE};
        // The cursor holds the two projected columns in order: index 0 is the display name and
        // index 1 the size. Only the first row is read. A null cursor or an empty result gives
        // null, and try-with-resources closes the cursor on every exit.
        try (Cursor openableQueryCursor = resolver.query(uri, projection, null, null, null)) {
            if (openableQueryCursor != null && openableQueryCursor.moveToFirst()) {
                result = new ContentFileInfo(openableQueryCursor.getString(0), openableQueryCursor.getLong(1));
            }
        } catch (SecurityException ignored) {
            // no access to the content: file info stays unknown
        }
        return result;
    }

    /**
     * Copies the content URI into fullDestDirPath and imports the copy. If the name is unusable,
     * the URI cannot be opened or the copy fails, it emits an error result, or a ChromeDownloadProcessResult when the
     * referrer is Chrome.
     */
    public final Flowable<IncomingFileProcessResult> saveContentToStorage(
            @NonNull Activity activity,
            @NonNull Intent intent,
            @NonNull Uri uri,
            @NonNull String fullDestDirPath,
            @NonNull BookManager bookManager) {
        Context context = activity.getApplicationContext();
        Flowable<IncomingFileProcessResult> result;
        String filePath;
        // Captured info takes precedence over a fresh query.
        ContentFileInfo contentFileInfo = pendingFileInfo;
        if (contentFileInfo == null) {
            contentFileInfo = readContentFileInfo(context, intent);
        }
        // Missing info or an unusable display name leaves filePath null, which leads to the error
        // branch below.
        filePath = contentFileInfo != null ? destFilePath(fullDestDirPath, contentFileInfo.displayName) : null;
        if (filePath != null) {
            boolean alreadyCopied = false;
            // A destination file of exactly the reported size is taken as an earlier copy. For
            // example, a size of 524288 and an existing 524288-byte file skip the copy. A size of
            // 0 always forces a copy.
            if (contentFileInfo.size > 0) {
                File destFile = new File(filePath);
                if (destFile.exists() && destFile.length() == contentFileInfo.size) {
                    alreadyCopied = true;
                }
            }
            if (!alreadyCopied) {
                File destFile = new File(filePath);
                @SuppressLint("Recycle") ParcelFileDescriptor pfd = null;
                // Any exception from opening the descriptor is swallowed and handled like a null
                // descriptor, that is, as a failed copy.
                try {
                    pfd = context.getContentResolver().openFileDescriptor(uri, "r");
                } catch (Exception ignored) {
                }
                if (pfd == null) {
                    filePath = null;
                } else {
                    try {
                        FileDescriptor fd = pfd.getFileDescriptor();
                        // An invalid descriptor or a failed copy clears filePath. The finally
                        // block closes the descriptor in both cases.
                        if (!fd.valid() || !new FileUtils().copyFile(fd, filePath)) {
                            filePath = null;
                        } else {
                            filePath = destFile.getPath();
                        }
                    } finally {
                        try {
                            pfd.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        }
        // The copy has already run synchronously by this point; the importer only builds the
        // result stream for the copied file.
        if (filePath != null) {
            result = createImporter().importLocalFileFromIntent(bookManager,
                    filePath, intent, activity.getResources());
        } else {
            final ErrorIntentProcessResult errorIntentProcessResult;
            String chromeAndroidAppName = "android-app://com.android.chrome";
            // getReferrer exists only from API 23, so older devices always get the plain error
            // result.
            Uri referrer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? activity.getReferrer() : null;
            boolean externalPdfAppDownloadViaChromeBrowser = referrer != null
                    && chromeAndroidAppName.equals(referrer.toString());
            // With Chrome as the referrer, the failure is reported as a
            // ChromeDownloadProcessResult after the referrer is logged, instead of as an error.
            if (externalPdfAppDownloadViaChromeBrowser) {
                logIntentReferrerInfo(intent);
                errorIntentProcessResult = null;
            } else {
                errorIntentProcessResult = new ErrorIntentProcessResult(R.string.err_failed_to_add_to_library_local_file);
            }
            IncomingFileProcessResult errorFlowableValue = errorIntentProcessResult != null
                    ? errorIntentProcessResult : new ChromeDownloadProcessResult();
            result = Flowable.just(errorFlowableValue);
        }
        // Success and error results both pass through here with the intent: a summary that added
        // a book counts as a new record, like importLocalFile.
        result = result.flatMap(processResult -> {
            // Only summary results change newRecordAdded: it becomes true when the counters' added
            // files sum above zero. For example, counters adding 0 and 2 give 2. Other result
            // types leave the flag untouched.
            if (processResult instanceof IncomingFileGlobalImportResult) {
                int added = 0;
                for (FileImportCounter counter : ((IncomingFileGlobalImportResult) processResult)
                        .getFileImportSummaryResult().getCounters()) {
                    added += counter.getFilesAdded();
                }
                newRecordAdded = added > 0;
                if (newRecordAdded) {
                    logIntentReferrerInfo(intent);
                    new StatisticsHelper().logBookImportEvent("Через приложение");
                }
            }
            return Flowable.just(processResult);
        });
        return result;
    }

    @Nullable
    private static String destFilePath(@NonNull String dirPath, @Nullable String displayName) {
        // getName keeps only the last path segment. With dirPath "/dest", the display name
        // "dir/sub/book.pdf" gives "/dest/book.pdf". Names that reduce to empty, "." or ".." give
        // null. A null display name becomes the text "null" through String.valueOf.
        String name = new File(String.valueOf(displayName)).getName();
        if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
            return null;
        }
        return dirPath + "/" + name;
    }

    /**
     * @param context - application context
     * @param intent  - input event (should be ACTION_VIEW)
     * @return true if passed extras has file for current application to handle
     */
    public boolean hasFileIntendedForPdfApp(@NonNull Context context, @Nullable Intent intent) {
        Uri uri;
        String filePath;
        String scheme;
        if (intent == null) {
            return false;
        }
        String[] intendedToOpenExtensions = context.getResources().getStringArray(
                R.array.pdf_reader_app_dialog_open_extensions);
        String[] intendedToOpenMimeTypes = context.getResources().getStringArray(
                R.array.pdf_reader_app_dialog_open_mime_types);
        uri = extractViewUri(intent);
        filePath = uri == null ? null : uri.toString();
        if (filePath == null) {
            return false;
        }
        scheme = intent.getScheme();
        // The http scheme is rejected before any type or extension check.
        if ("http".equals(scheme)) {
            return false;
        }
        // 1st check via mime type
        String mimeType = intent.getType();
        // A mime type must equal an array entry exactly. An empty or absent type falls through to
        // the extension check.
        if (mimeType != null && mimeType.length() > 0) {
            for (String mimeTypeSupported : intendedToOpenMimeTypes) {
                if (mimeTypeSupported.equals(mimeType)) {
                    return true;
                }
            }
        }
        // 2nd check via file extension
        uri = intent.getData();
        if (uri == null) {
            return false;
        }
        String path = uri.toString();
        // Extensions are compared as case-sensitive suffixes of the whole URI string.
        for (String ext : intendedToOpenExtensions) {
            if (path.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    public BookInfo importLocalFile(@NonNull BookManager bookManager,
                                    @NonNull String fullFilePath,
                                    @Nullable Intent intent, @Nullable Resources resources) {
        // processing stays true until the BookInfo is known; both return paths reset it.
        processing.set(true);
        // Existence is checked before the add, so a repeated import sets newRecordAdded false and
        // skips the logging.
        boolean alreadyExists = bookManager.getBookIfAlreadyImported(fullFilePath) != null;
        BookInfo bookInfo = bookManager.addSingleFileToLibrary(fullFilePath, null).getBookInfo();
        newRecordAdded = !alreadyExists;
        if (!alreadyExists) {
            if (intent != null) {
                logIntentReferrerInfo(intent);
            }
            StatisticsHelper statisticsHelper = new StatisticsHelper();
            statisticsHelper.logBookImportEvent("Через приложение");
        }
        if (bookInfo == null) {
            processing.set(false);
            return null;
        }
        // A file whose URI host contains the messenger package name gets a generated title. The
        // title is built from the current time with the template resource, using the UK locale.
        // Other files get a null title.
        if (intent != null && resources != null
                && intent.getData() != null
                && intent.getData().getHost() != null
                && intent.getData().getHost().contains("org.telegram.messenger")) {
            String titleTemplate = resources.getString(R.string.default_title_date_format);
            // The fallback pattern yields day.month.year hours:minutes.
            titleTemplate = titleTemplate != null ? titleTemplate : "dd.MM.yyyy HH:mm";
            DateFormat format = new SimpleDateFormat(titleTemplate, Locale.UK);
            String dateTime = format.format(Calendar.getInstance().getTime());
            String newTitle = resources.getString(R.string.default_book_title_pdf, dateTime);
            newTitle = newTitle != null ? newTitle : "New book" + dateTime;
            /* Init new unparsed book details with basic info */
            bookManager.getBookDetailsCollector().updateUnparsedBookDetailsForIncomingFile(
                    bookManager.getBookEngineForBook(bookInfo), bookInfo, true, newTitle);
        } else {
            bookManager.getBookDetailsCollector().updateUnparsedBookDetailsForIncomingFile(
                    bookManager.getBookEngineForBook(bookInfo), bookInfo, true, null);
        }
        processing.set(false);
        return bookInfo;
    }

    /**
     * Only classifies the intent and does no work. http and content always count, file counts when
     * the URI has a path, and other or missing schemes do not.
     */
    public boolean isIntentHasFileToOpenRightNow(@Nullable Intent intent) {
        String filePath;
        String scheme;
        if (intent == null) {
            return false;
        }
        Uri uri = extractViewUri(intent);
        filePath = uri == null ? null : uri.toString();
        scheme = intent.getScheme();
        if (filePath == null || scheme == null) {
            return false;
        }
        switch (scheme) {
            case "http":
                return true;
            case SCHEME_FILE_SOURCE:
                return uri.getPath() != null;
            case SCHEME_CONTENT_SOURCE:
                return true;
            default:
                return false;
        }
    }

    /**
     * return True if a new book record was added to the library
     */
    public boolean isNewBookRecordAdded() {
        return newRecordAdded;
    }

    public boolean isProcessingFileIntent() {
        return processing.get();
    }

    public void logIntentReferrerInfo(@NonNull Intent intent) {
        StatisticsHelper statisticsHelper = new StatisticsHelper();
        // EXTRA_REFERRER is read as a Uri only from API 22 on. Any value starting with http, https
        // included, is replaced by one fixed label, so all web sources share a single statistic.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Uri referrerUri = intent.getParcelableExtra(Intent.EXTRA_REFERRER);
            if (referrerUri != null) {
                String value = referrerUri.toString();
                if (value.startsWith("http")) {
                    value = "По ссылке";
                }
                statisticsHelper.logBookImportSourceAppId(value);
            }
        }
    }

    /**
     * @param fullDestDirPath - local directory path
     * @return Unparsed book info to add to the library list
     * or server link in case direct pdfs will not be downloaded in a local dir
     */
    public Flowable<IncomingFileProcessResult> processIntent(@NonNull Activity activity,
                                                             @Nullable Intent intent,
                                                             @NonNull BookManager bookManager,
                                                             @NonNull String fullDestDirPath) {
        Flowable<IncomingFileProcessResult> incomingFileParsingResult;
        try {
            // processing is set false at entry and again in finally, so it is false when this
            // method returns, whichever path ran.
            processing.set(false);
            Uri uri;
            String filePath;
            String scheme;
            if (intent == null) {
                incomingFileParsingResult = errorResultFlowable();
            } else {
                uri = extractViewUri(intent);
                if (uri == null) {
                    incomingFileParsingResult = errorResultFlowable();
                } else {
                    filePath = uri.toString();
                    scheme = intent.getScheme();

                    if (scheme == null) {
                        incomingFileParsingResult = errorResultFlowable();
                    } else {
                        switch (scheme) {
                            case "http":
                                // Counts as a new record and logs the import right away, before
                                // anything is downloaded.
                                newRecordAdded = true;
                                logIntentReferrerInfo(intent);
                                StatisticsHelper statisticsHelper = new StatisticsHelper();
                                statisticsHelper.logBookImportEvent("Через приложение");
                                incomingFileParsingResult = Flowable.just(new BrowserLinkIntentProcessResult(filePath));
                                break;
                            case SCHEME_CONTENT_SOURCE:
                                // No explanation is shown with the request.
                                String permissionExplanation = null;
                                // Write permission is checked because the content is copied into
                                // fullDestDirPath.
                                boolean canSaveContent = RxPermissionHelper.getInstance(activity).isGranted(ApplicationPermissions.WriteStorage.INSTANCE);
                                if (!canSaveContent) {
                                    // Without the permission, the request runs on the main thread
                                    // and its first result is taken. The copy and import then run
                                    // on an io thread if every requested permission was granted;
                                    // otherwise an error result follows. With the permission
                                    // already held, saveContentToStorage runs at once on the
                                    // calling thread and copies before this method returns.
                                    Flowable<IncomingFileProcessResult> canSaveContentAfterRequest = RxPermissionHelper.getInstance(activity)
                                            .requestEachWithSingleResult(false, permissionExplanation,
                                                    ApplicationPermissions.WriteStorage.INSTANCE)
                                            .firstOrError()
                                            .toFlowable()
                                            .subscribeOn(AndroidSchedulers.mainThread())
                                            .observeOn(Schedulers.io())
                                            .flatMap(grantedPermissionResult -> {
                                                        if (grantedPermissionResult.isAllPermissionsGranted()) {
                                                            return saveContentToStorage(activity, intent, uri, fullDestDirPath, bookManager);
                                                        } else {
                                                            return errorResultFlowable();
                                                        }
                                                    }
                                            );
                                    incomingFileParsingResult = canSaveContentAfterRequest;
                                } else {
                                    incomingFileParsingResult = saveContentToStorage(activity, intent, uri, fullDestDirPath, bookManager);
                                }
                                break;
                            case SCHEME_FILE_SOURCE:
                                String localFilePath = uri.getPath();
                                if (localFilePath == null) {
                                    incomingFileParsingResult = errorResultFlowable();
                                } else {
                                    // File URIs are imported in place, without a copy.
                                    incomingFileParsingResult = createImporter().importLocalFileFromIntent(bookManager, localFilePath, intent,
                                            activity.getResources());
                                }
                                break;
                            default:
                                incomingFileParsingResult = errorResultFlowable();
                        }
                    }
                }
            }
            return incomingFileParsingResult;
        } finally {
            processing.set(false);
        }
    }

    /**
     * Name and byte size as the provider reported them. displayName can be null, and a size of 0
     * turns off the reuse check in saveContentToStorage.
     */
    public static class ContentFileInfo {
        public String displayName;
        public long size;

        public ContentFileInfo(String displayName, long size) {
            this.displayName = displayName;
            this.size = size;
        }
    }
}
