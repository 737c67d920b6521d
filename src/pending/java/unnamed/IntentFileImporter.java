/*
 * One class serves four unrelated jobs, chosen by the constructor, which decides what host,
 * prefsKey, cachedValue and stringLoaded hold. It can be a lazily cached string preference, an
 * editor for a disk cache entry, or a task continuation that uploads queued crash reports once app
 * settings arrive. It can also be an importer that copies a file opened through a VIEW intent into
 * a folder and hands it to a FileImportInteractor. The instance methods cast the fields to the
 * types their matching constructor stores, so each method expects an instance built by that
 * constructor. The static helpers inspect intents and build error results without touching any
 * instance.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.zalratec.books.R;
import com.zalratec.books.gui.activities.MainActivity;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class IntentFileImporter implements TaskContinuation {
    public Object cachedValue;
    public final Object host;
    public Object prefsKey;
    public boolean stringLoaded;

    /**
     * Preference mode: host is the preference provider and prefsKey the non-empty key, and
     * cachedValue stays unread until getStoredValue.
     */
    public IntentFileImporter(PreferenceHost preferenceHost, String str) {
        this.host = preferenceHost;
        Checks.checkNotEmpty(str);
        this.prefsKey = str;
    }

    /**
     * A null code falls back to the generic local-file import error string.
     */
    public static SingleValueSource errorResult(Integer num) {
        return FlowSource.ofValue(new ErrorResource(num == null ? R.string.err_failed_to_add_to_library_local_file : num.intValue()));
    }

    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Appending a separator stops sibling prefixes from matching. Example: for folder
            // /a/b, path /a/bc/x does not start with /a/b/, so the result is false. /a/b/../c/x
            // canonicalizes to /a/c/x and is rejected too.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            // A path that cannot be canonicalized counts as outside the folder.
            return false;
        }
    }

    public static FileInfo queryFileInfo(Context context, Intent intent) {
        Uri data = intent.getData();
        FileInfo fileInfo = null;
        if (data == null) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // Only the display name and size columns are requested, and try-with-resources closes
            // the cursor on every path.
            try (Cursor cursorQuery = contentResolver.query(data, new String[]{"_display_name", "_size"}, null, null, null)) {
                // A null cursor or an empty result leaves fileInfo null.
                if (cursorQuery != null && cursorQuery.moveToFirst()) {
                    String string = cursorQuery.getString(0);
                    long j = cursorQuery.getLong(1);
                    FileInfo fileInfo2 = new FileInfo();
                    fileInfo2.name = string;
                    fileInfo2.size = j;
                    fileInfo = fileInfo2;
                } else {
                    data.getPath();
                }
            }
            return fileInfo;
        } catch (SecurityException e) {
            // When the provider refuses access, the method returns whatever was built before the
            // exception: null unless the row had already been read.
            return fileInfo;
        }
    }

    public static Uri getViewUri(Intent intent) {
        // Only VIEW intents are considered; a null intent or any other action gives null.
        if (intent == null || !"android.intent.action.VIEW".equals(intent.getAction())) {
            return null;
        }
        return intent.getData();
    }

    public static boolean isOpenableIntent(MainActivity mainActivity, Intent intent) {
        if (intent == null) {
            return false;
        }
        String[] stringArray = mainActivity.getResources().getStringArray(R.array.pdf_reader_app_dialog_open_extensions);
        String[] stringArray2 = mainActivity.getResources().getStringArray(R.array.pdf_reader_app_dialog_open_mime_types);
        Uri viewUri = getViewUri(intent);
        String string = viewUri == null ? null : viewUri.toString();
        // Intents without VIEW data, and intents whose scheme is exactly http, are rejected before
        // any matching.
        if (string == null || "http".equals(intent.getScheme())) {
            return false;
        }
        String type = intent.getType();
        // A declared MIME type is compared for exact equality with the configured list, and a
        // match accepts the intent without checking the extension.
        if (type != null && type.length() > 0) {
            for (String str : stringArray2) {
                if (str.equals(type)) {
                    return true;
                }
            }
        }
        Uri data = intent.getData();
        if (data == null) {
            return false;
        }
        String string2 = data.toString();
        // Otherwise the full data URI string must end with one of the configured extensions, so a
        // URI with a query string after the extension does not match.
        for (String str2 : stringArray) {
            if (string2.endsWith(str2)) {
                return true;
            }
        }
        return false;
    }

    public static void logReferrer(Intent intent) {
        // The referrer extra is read only on API 22 and above. Web referrers are replaced by one
        // fixed label, so the analytics event carries that label instead of the URL.
        if (Build.VERSION.SDK_INT >= 22) {
            Uri uri = (Uri) intent.getParcelableExtra("android.intent.extra.REFERRER");
            if (uri == null) {
                return;
            }
            String string = uri.toString();
            if (string.startsWith("http")) {
                string = "По ссылке";
            }
            ReaderAnalytics.sendEvent("Загрузка книг", "Из приложения", string);
        }
    }

    public void commit() throws IOException {
        // Completion is delegated to DiskEditorHelper.finishEdit with a false flag; this needs the
        // cache-editor constructor.
        DiskEditorHelper.finishEdit((DiskEditorHelper) host, this, false);
    }

    public File getOutputFile() {
        File file;
        // The editor check, the flag write and the directory creation all happen under the lock
        // other code takes on the same helper.
        synchronized ((DiskEditorHelper) host) {
            CacheEntry cacheEntry = (CacheEntry) this.prefsKey;
            // Only the entry's current editor may get an output file; any other editor gets
            // IllegalStateException.
            if (cacheEntry.currentEditor != this) {
                throw new IllegalStateException();
            }
            // For an entry that is not yet readable, index 0 of the written-flags array is marked.
            // The constructor allocates that array exactly in this case, so it is non-null here.
            if (!cacheEntry.readable) {
                ((boolean[]) cachedValue)[0] = true;
            }
            // The first dirty file is returned, and the cache directory is recreated if it no
            // longer exists.
            file = cacheEntry.dirtyFiles[0];
            if (!((DiskEditorHelper) host).directory.exists()) {
                ((DiskEditorHelper) host).directory.mkdirs();
            }
        }
        return file;
    }

    public FlowSource importFile(MainActivity mainActivity, Intent intent, Uri uri, String str, ReaderBookManager readerBookManager) {
        Context applicationContext = mainActivity.getApplicationContext();
        // In importer mode prefsKey may carry preset FileInfo. The interactor constructor leaves
        // it null, so the info is queried from the intent.
        FileInfo fileInfo = (FileInfo) this.prefsKey;
        Objects.toString(uri);
        if (fileInfo == null) {
            fileInfo = queryFileInfo(applicationContext, intent);
        }
        Object fallback = null;
        String strC;
        // The target is str + "/" + name, and the canonical check rejects names that escape str,
        // such as ../x.
        if (fileInfo != null && isInsideFolder(str, str + "/" + fileInfo.name)) {
            strC = str + "/" + fileInfo.name;
            long j = fileInfo.size;
            File file;
            // copy the content only when no file of the same size is already there
            if (j <= 0L || !(file = new File(strC)).exists() || file.length() != j) {
                File target = new File(strC);
                ParcelFileDescriptor descriptor = null;
                try {
                    // Any exception while opening the descriptor leaves it null, which leads to a
                    // null path.
                    descriptor = applicationContext.getContentResolver().openFileDescriptor(uri, "r");
                } catch (Exception e) {
                }
                if (descriptor != null) {
                    FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
                    if (fileDescriptor.valid()) {
                        int mode = FileCopier.mode;
                        FileInputStream stream = new FileInputStream(fileDescriptor);
                        boolean copied = false;
                        try {
                            // An IOException during the copy counts as failure, and the stream is
                            // closed in finally either way.
                            copied = FileCopier.copyToFile(stream, strC);
                        } catch (IOException e) {
                        } finally {
                            try {
                                stream.close();
                            } catch (IOException e) {
                            }
                        }
                        if (copied) {
                            strC = target.getPath();
                        } else {
                            strC = null;
                        }
                    } else {
                        strC = null;
                    }
                    // The descriptor is closed after the stream, whether the copy succeeded or
                    // not.
                    try {
                        descriptor.close();
                    } catch (IOException e) {
                    }
                } else {
                    strC = null;
                }
            }
        } else {
            strC = null;
        }
        FlowSource source;
        // A copied or reused file is imported on its own with every ImportFormat code allowed, and
        // its result is mapped through ActionConsumer(27).
        if (strC != null) {
            FileImportInteractor interactor = (FileImportInteractor) this.cachedValue;
            Set set = Collections.singleton(strC);
            ImportFormat[] formats = ImportFormat.values();
            int length = formats.length;
            ArrayList list = new ArrayList<>(length);
            for (ImportFormat format : formats) {
                list.add(format.code);
            }
            FlowSource imported = interactor.importFiles(set, CollectionUtils.toSet(list), false);
            ActionConsumer action1 = new ActionConsumer(27);
            source = new MapSource(imported, action1, 1);
        } else {
            Objects.toString(uri);
            // When no file could be prepared, a VIEW whose referrer matches the fixed app string
            // (API 23 and above) is logged and answered with BrowserDownloadResult. Every other
            // failure becomes the local-file error resource.
            if (Build.VERSION.SDK_INT >= 23) {
                Uri referrer = mainActivity.getReferrer();
                if (referrer != null && "android-app://com.android.chrome".equals(referrer.toString())) {
                    logReferrer(intent);
                    fallback = new BrowserDownloadResult();
                }
            }
            source = FlowSource.ofValue(fallback == null ? new ErrorResource(R.string.err_failed_to_add_to_library_local_file) : fallback);
        }
        // Both branches pass through the same ImportResultHandler, with FlowSource.bufferSize for
        // both buffer arguments.
        ImportResultHandler resultHandler = new ImportResultHandler(this, intent);
        int bufferSize = FlowSource.bufferSize;
        return source.chain(resultHandler, bufferSize, bufferSize);
    }

    public String getStoredValue() {
        // stringLoaded records that the preference was read, so a stored null is cached too, and
        // the preferences are read at most once until setStoredValue replaces the cached value.
        if (!this.stringLoaded) {
            this.stringLoaded = true;
            this.cachedValue = ((PreferenceHost) this.host).getPreferences().getString((String) this.prefsKey, null);
        }
        return (String) this.cachedValue;
    }

    public void setStoredValue(String str) {
        SharedPreferences.Editor editorEdit = ((PreferenceHost) this.host).getPreferences().edit();
        editorEdit.putString((String) this.prefsKey, str);
        // apply() writes in the background; cachedValue is updated at once so a loaded instance
        // returns the new value.
        editorEdit.apply();
        this.cachedValue = str;
    }

    @Override
    public Task proceed(Object obj) throws IOException {
        AppSettings appSettings = (AppSettings) obj;
        // A null settings object is logged, and the task completes with null without attaching
        // identifiers or starting an upload.
        if (appSettings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports during app startup.", null);
            return TaskUtils.completed(null);
        }
        // Reports of type 1 get the settings identifier attached to their payload before upload.
        for (CrashReport report : (LinkedList<CrashReport>) this.prefsKey) {
            if (report.getType() == 1) {
                String str = appSettings.identifier;
                ReportController.attachIdentifier(report.getPayload(), str);
            }
        }
        ReportController.prepare((ReportController) ((CoverSyncHelper) ((ReportSendTask) this.host).helper).target);
        ReportUploader uploader = ((ReportController) ((CoverSyncHelper) ((ReportSendTask) this.host).helper).target).uploaderProvider.create(appSettings);
        LinkedList linkedList = (LinkedList) this.prefsKey;
        boolean loaded = this.stringLoaded;
        // Synchronizing on the uploader means that if uploadThread is already set, no new thread
        // is started; only the log level is queried.
        synchronized (uploader) {
            if ((Thread) uploader.uploadThread != null) {
                Log.isLoggable("FirebaseCrashlytics", 3);
            } else {
                UploadWorker worker = new UploadWorker(uploader, linkedList, loaded);
                Thread thread = new Thread(worker, "Crashlytics Report Uploader");
                uploader.uploadThread = thread;
                thread.start();
            }
        }
        // Whether or not a thread was started, the settings state is then dispatched on the stored
        // executor and the startup signal is completed.
        SettingsDispatcher dispatcher = ((ReportController) ((CoverSyncHelper) ((ReportSendTask) this.host).helper).target).settingsDispatcher;
        Executor executor = (Executor) this.cachedValue;
        dispatcher.dispatch(SettingsMapper.toState(appSettings), executor);
        ((ReportController) ((CoverSyncHelper) ((ReportSendTask) this.host).helper).target).startupSignal.complete(null);
        return TaskUtils.completed(null);
    }

    /**
     * Importer mode: cachedValue is the interactor and prefsKey stays null, so importFile queries
     * file info from the intent.
     */
    public IntentFileImporter(FileImportInteractor interactor) {
        this.stringLoaded = false;
        this.host = new AtomicBoolean(false);
        this.cachedValue = interactor;
    }

    /**
     * Continuation mode: prefsKey is the pending report list, and stringLoaded is the flag passed
     * on to UploadWorker.
     */
    public IntentFileImporter(ReportSendTask sendTask, LinkedList linkedList, boolean loaded, Executor executor) {
        this.host = sendTask;
        this.prefsKey = linkedList;
        this.stringLoaded = loaded;
        this.cachedValue = executor;
    }

    /**
     * Editor mode: a written-flags array of valueCount entries is allocated only for an entry that
     * is not readable yet, and getOutputFile writes to it only in that case.
     */
    public IntentFileImporter(DiskEditorHelper diskEditorHelper, CacheEntry cacheEntry) {
        this.host = diskEditorHelper;
        this.prefsKey = cacheEntry;
        this.cachedValue = cacheEntry.readable ? null : new boolean[diskEditorHelper.valueCount];
    }
}
