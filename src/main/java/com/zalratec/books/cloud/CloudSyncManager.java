/*
 * Synchronizes a local book library with a cloud drive. A full sync compares the timestamp of the
 * cloud database JSON with the saved one, then either imports the remote data or uploads local
 * book files and covers. It then uploads the database JSON, deletes cloud files of books removed
 * locally, and follows with a read-progress sync and an optional automatic download of cloud
 * books. The volatile currentSyncMode field doubles as the in-progress marker: a FULL_SYNC lookup
 * result during full sync, a READ_PROGRESS lookup result during read-progress sync, and null when
 * idle, so startSync and syncReadPositions can skip or defer work through syncRequested. Sync runs
 * on one single-thread executor and manual book downloads on another. Outcomes leave as
 * FullSyncResult events through the AsyncEventManager, and publishSyncEvent also stores the last
 * status and arms a network receiver when the network is missing.
 */
package com.zalratec.books.cloud;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.PendingIntent;

import com.zalratec.books.common.events.bookupdate.BookUpdateEventType;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.zalratec.books.R;
import com.zalratec.books.cloud.compatibility.JsonBackwardsCompatibilityProcessor;
import com.zalratec.books.cloud.syncmode.AndroidOnlyV1SyncMode;
import com.zalratec.books.cloud.syncmode.CloudSyncModeInfo;
import com.zalratec.books.cloud.syncmode.SyncJsonPriorityMap;
import com.zalratec.books.cloud.syncmode.VersionControlV3SyncMode;
import com.zalratec.books.cloud.syncmode.VersionableSyncMode;
import com.zalratec.books.common.AsyncEventManager;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.FileRecord;
import com.zalratec.books.data.db.OrmLiteHelperHolder;
import com.zalratec.books.data.db.synchronization.ExportSyncDataManager;
import com.zalratec.books.data.db.synchronization.FullSyncResult;
import com.zalratec.books.data.db.synchronization.ImportSyncDataManager;
import com.zalratec.books.data.db.synchronization.SyncGsonHelper;
import com.zalratec.books.data.db.synchronization.SyncLogger;
import com.zalratec.books.data.db.synchronization.SyncReadPositionsResult;
import com.zalratec.books.data.db.synchronization.dto.CommonDBDto;
import com.zalratec.books.gui.fragments.BookCloudFileStatus;
import com.zalratec.books.gui.receivers.NetworkChangeStateReceiver;
import com.zalratec.books.utils.SystemUtils;
import com.zalratec.books.utils.TextUtils;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.DriveIOException;

/**
 * Implements the network listener so that a receiver registered by onConnectionMissing calls back
 * into onNetworkAvailable, which restarts the sync.
 */
public class CloudSyncManager implements NetworkChangeStateReceiver.NetworkAvailableListener {

    /**
     * Request codes are routed by onActivityResult: this one updates the account id and the
     * enabled flag, the next one only republishes the enabled state, and any other code returns
     * CommonStatusCodes.ERROR.
     */
    public static final int REQUEST_CODE_CLOUD_AUTHORIZE = 1100;
    public static final int REQUEST_CODE_RESOLVE_AUTH_ERROR = 1101;

    /**
     * Supplies the JSON lazily to uploadJsonFile, which reads it once at the start; callers here
     * pass ExportSyncDataManager getters as method references.
     */
    public interface GetJsonCallable {
        String getJson();
    }


    /**
     * Null until initCloudAccount loads a saved id or an authorize result in onActivityResult sets
     * it.
     */
    @Nullable
    public String getCloudAccountId() {
        return cloudAccountId;
    }

    /**
     * The single-thread executor that startSync queues runSyncInBackground on, so queued full
     * syncs run one after another and never in parallel.
     */
    public Executor getCloudExecutor() {
        return cloudExecutor;
    }

    /**
     * Each collaborator below is set once in the constructor and shared across sync, download and
     * account flows.
     */
    public final Context context;
    public final ICloudFileManager cloudFileManager;
    public final BookManager bookManager;
    public final BookUploader bookUploader;
    public final CloudDownloadsManager cloudDownloadsManager;
    public final BookRemovalManager bookRemovalManager;
    public final SystemUtils systemUtils;
    public final OrmLiteHelperHolder ormLiteHelperHolder;
    public final String dataDirectoryPath;
    public final Executor downloadExecutor;
    public final Executor cloudExecutor;
    public final UserSettings userSettings;
    public final ImportSyncDataManager importSyncDataManager;
    public final ExportSyncDataManager exportSyncDataManager;
    public final AsyncEventManager asyncEventManager;

    /**
     * Derived in initCloudAccount from whether a saved account id exists, set from the authorize
     * result in onActivityResult, and cleared by disable; it is not volatile although worker
     * threads read it.
     */
    public boolean enabled = false;
    /**
     * Remembers a FILE_UPLOAD_OR_DOWNLOAD_ERROR event so that the next SUCCESS or
     * AUTO_DOWNLOAD_FINISHED event is stored as that error instead of hiding it.
     */
    public AtomicBoolean hadUploadError = new AtomicBoolean(false);
    public String cloudAccountId;
    /**
     * In-memory copy of the last stored status; when null, getLastSyncStatus falls back to the
     * value persisted in UserSettings.
     */
    public SyncEventType lastSyncStatus;
    @Nullable
    public BroadcastReceiver connectionReceiver;

    /**
     * Null means no sync is running; its sync type tells isFullSyncInProgress and
     * isReadProgressSyncInProgress which kind is active, and folder and file names for cloud calls
     * are read from it, so it must be set before those calls.
     */
    public volatile CloudSyncModeInfo currentSyncMode = null;
    /**
     * Set when startSync has to defer; performFullSync checks it in its finally block and
     * downloadBooksRecursively checks it after each book to start the deferred sync.
     */
    public volatile boolean syncRequested = false;
    /**
     * True while downloadBooksAutomatically works through the pending set; startSync only records
     * a request while it is set.
     */
    public volatile boolean autoDownloadInProgress = false;
    /**
     * Target of the wrapper installed by onActivityCreate; may be null, in which case cloud
     * intents are answered with RESULT_CANCELED.
     */
    public ICloudIntentDelegate cloudIntentDelegate;
    /**
     * Guards the one-time delegate setup and account init in onActivityCreate.
     */
    public boolean initialized = false;

    public CloudSyncManager(@NonNull final Context context,
                            @NonNull final BookManager bookManager,
                            @NonNull final ICloudFileManager cloudFileManager,
                            @NonNull final BookUploader bookUploader,
                            @NonNull final CloudDownloadsManager cloudDownloadsManager,
                            @NonNull final BookRemovalManager bookRemovalManager,
                            @NonNull final SystemUtils systemUtils,
                            @NonNull final OrmLiteHelperHolder ormLiteHelperHolder,
                            @NonNull final String dataDirectoryPath,
                            @NonNull final UserSettings userSettings,
                            @NonNull final ImportSyncDataManager importSyncDataManager,
                            @NonNull final ExportSyncDataManager exportSyncDataManager,
                            @NonNull final AsyncEventManager asyncEventManager) {
        this.context = context;
        this.bookManager = bookManager;
        this.cloudFileManager = cloudFileManager;
        this.bookUploader = bookUploader;
        this.cloudDownloadsManager = cloudDownloadsManager;
        this.bookRemovalManager = bookRemovalManager;
        this.systemUtils = systemUtils;
        this.ormLiteHelperHolder = ormLiteHelperHolder;
        this.dataDirectoryPath = dataDirectoryPath;
        // Single-threaded so that queued syncs run one at a time; downloads get their own single
        // thread below so a manual download does not wait behind a running sync.
        this.cloudExecutor = Executors.newSingleThreadExecutor();
        this.downloadExecutor = Executors.newSingleThreadExecutor();
        this.userSettings = userSettings;
        this.importSyncDataManager = importSyncDataManager;
        this.exportSyncDataManager = exportSyncDataManager;
        this.asyncEventManager = asyncEventManager;
    }

    /**
     * NETWORK_ERROR is chosen when the device is offline because publishSyncEvent reacts to it by
     * registering a receiver that retries the sync once the connection returns; otherwise plain
     * ERROR.
     */
    public final SyncEventType getFailureEventType() {
        return isNetworkConnected() ? SyncEventType.ERROR : SyncEventType.NETWORK_ERROR;
    }

    public final boolean isNetworkConnected() {
        return systemUtils.isNetworkConnected(context);
    }

    public final boolean isCloudReadyForSync() {
        return cloudFileManager.isReadyForDataSync();
    }

    /**
     * Reads the timestamp string of the active mode's database JSON from the cloud and compares it
     * with the saved database timestamp. An empty or unparseable cloud value becomes null and
     * yields false. Example: cloud "1500" against saved 1400 gives true; against saved 1500 gives
     * false; any cloud value against a null saved timestamp gives true.
     */
    public final boolean isCloudDataNewer() throws GoogleDriveOperationPermissionException,
            GoogleConnectionException, IOException {
        final CloudSyncModeInfo syncMode = getActiveSyncMode();
        syncMode.toString();

        final String cloudTimestampString = cloudFileManager.getSyncTimestampFromCloud(syncMode.getJsonSyncFolderName(), syncMode.getDBJsonFileName(), syncMode);

        Long cloudTimestampLong = null;
        if(!TextUtils.isEmpty(cloudTimestampString)) {
            try {
                // Parsed as a double and truncated, so both "1500" and "1500.0" become 1500; a
                // failure leaves the value null.
                cloudTimestampLong = Double.valueOf(cloudTimestampString).longValue();
            } catch (NumberFormatException e) {
                new RuntimeException("Error during parsing timestamps!");
            }
        }

        return isCloudTimestampNewer(cloudTimestampLong, userSettings.loadSyncDBTimestamp());
    }

    /**
     * @return Active full sync mode, or the mode of an older sync file found in the cloud if migration is not done.
     * @throws GoogleConnectionException Throws on failed connection to Drive.
     * @throws IOException IO for Drive. Network error usually.
     * @throws GoogleDriveOperationPermissionException Throws when user removes permissions.
     */
    public final CloudSyncModeInfo getActiveSyncMode()
            throws GoogleDriveOperationPermissionException, GoogleConnectionException,
            IOException {
        // With migration done, the current FULL_SYNC mode is used directly and no further cloud
        // lookup happens.
        if (isCloudMigrationComplete()) {
            return SyncJsonPriorityMap.INSTANCE.getCurrentSyncMode(CloudSyncModeInfo.SyncType.FULL_SYNC);
        }

        // Reached when a sync file of another mode was found, so this repeats the cloud search to
        // learn which mode's file it is.
        String migrationSourceKey = findMigrationSourceKey();

        if (migrationSourceKey != null) {
            final CloudSyncModeInfo migrationSourceKeyMatchMode =
                    SyncJsonPriorityMap.INSTANCE.get(migrationSourceKey,
                    CloudSyncModeInfo.SyncType.FULL_SYNC);

            if (migrationSourceKeyMatchMode != null) {
                // Saves the old mode's book folder so getCloudFiles(true) also lists books still
                // stored there.
                userSettings.setCloudMigrationFolderName(migrationSourceKeyMatchMode.getBookFilesFolderName());
            }

            // Can be null when the priority map has no FULL_SYNC mode for the found key.
            return migrationSourceKeyMatchMode;
        } else {
            return SyncJsonPriorityMap.INSTANCE.getCurrentSyncMode(CloudSyncModeInfo.SyncType.FULL_SYNC);
        }
    }

    /**
     * Checks if cloud migration is complete.
     *
     * @return True if migration is marked done, or if no sync file was found in the cloud or the found one
     * belongs to the current mode (migration is then marked done).
     * @throws GoogleConnectionException Throws on failed connection to Drive.
     * @throws IOException IO for Drive. Network error usually.
     * @throws GoogleDriveOperationPermissionException Throws when user removes permissions.
     */
    public final boolean isCloudMigrationComplete() throws GoogleDriveOperationPermissionException,
            GoogleConnectionException, IOException {
        // The persisted flag short-circuits all cloud queries once migration was recorded.
        if (userSettings.loadCloudMigrationDone()) {
            return true;
        }
        String migrationSourceKey = findMigrationSourceKey();

        // Example: the found key equals the current mode's database JSON name, or nothing is found
        // at all, and migration is saved as done; a key from an older mode returns false and saves
        // nothing.
        if (migrationSourceKey != null && !migrationSourceKey.equals(
                SyncJsonPriorityMap.INSTANCE.getCurrentSyncMode(CloudSyncModeInfo.SyncType.FULL_SYNC).getDBJsonFileName())) {
            return false;
        }
        userSettings.saveCloudMigrationDone();
        return true;
    }

    /**
     * Walks the priority map in its iteration order and asks the cloud for each mode's JSON in
     * that mode's folder, so it costs one cloud lookup per entry until the first hit; the key
     * returned is the JSON file name found, or null when no mode has a file.
     */
    public final String findMigrationSourceKey() throws GoogleConnectionException, DriveIOException {
        for (Map.Entry<String, CloudSyncModeInfo> entry : SyncJsonPriorityMap.INSTANCE.entrySet()) {
            if (cloudFileManager.findJsonFileCloud(entry.getValue().getJsonSyncFolderName(),
                    entry.getKey()) != null) {
                String logMessage = "Found latest file to migrate from: " + entry.getKey()
                        + " of mode " + entry.getValue();
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Compares two previously loaded timestamps.
     *
     * @param cloudTimestamp Timestamp of the cloud sync file.
     * @param localTimestamp Previously saved timestamp.
     * @return If cloud timestamp is newer than previously loaded timestamp.
     */
    public final boolean isCloudTimestampNewer(@Nullable final Long cloudTimestamp, @Nullable final Long localTimestamp) {
        // Null cloud means nothing to import, so false; a cloud value with no saved value means
        // never synced, so true; equal values give false, so a device does not re-import its own
        // upload.
        if (cloudTimestamp == null) {
            return false;
        }
        if (localTimestamp == null) {
            return true;
        }

        return (cloudTimestamp > localTimestamp);
    }

    /**
     * Refreshes the full sync mode.
     *
     * @throws GoogleConnectionException Throws on failed connection to Drive.
     * @throws IOException IO for Drive. Network error usually.
     * @throws GoogleDriveOperationPermissionException Throws when user removes permissions.
     */
    public final void refreshSyncMode() throws GoogleDriveOperationPermissionException,
            GoogleConnectionException, IOException {
        // Assigning the FULL_SYNC lookup result here makes isFullSyncInProgress true before
        // performFullSync starts.
        currentSyncMode = getActiveSyncMode();
    }

    /**
     * Refreshes the read progress sync mode.
     *
     * @throws GoogleConnectionException Throws on failed connection to Drive.
     * @throws IOException IO for Drive. Network error usually.
     * @throws GoogleDriveOperationPermissionException Throws when user removes permissions.
     */
    public final void refreshReadProgressSyncMode() throws GoogleDriveOperationPermissionException,
            GoogleConnectionException, IOException {
        // Same decision as getActiveSyncMode, but picks the READ_PROGRESS mode and does not record
        // a migration folder.
        if (isCloudMigrationComplete()) {
            currentSyncMode = SyncJsonPriorityMap.INSTANCE.getCurrentSyncMode(CloudSyncModeInfo.SyncType.READ_PROGRESS);
        } else {
            String migrationSourceKey = findMigrationSourceKey();

            if (migrationSourceKey != null) {
                currentSyncMode = SyncJsonPriorityMap.INSTANCE.get(migrationSourceKey,
                        CloudSyncModeInfo.SyncType.READ_PROGRESS);
            } else {
                currentSyncMode = SyncJsonPriorityMap.INSTANCE.getCurrentSyncMode(CloudSyncModeInfo.SyncType.READ_PROGRESS);
            }
        }
    }

    /**
     * Performs full sync: book database and read progress sync.
     *
     * @throws GoogleConnectionException               Throws on failed connection to Drive.
     * @throws GoogleRateLimitException                Throws when daily Drive API limit request exceeded.
     * @throws IOException                             IO for Drive. Network error usually.
     * @throws GoogleDriveOperationPermissionException Throws when user removes permissions.
     */
    @WorkerThread
    public final void performFullSync() throws GoogleDriveOperationPermissionException,
            DriveSpaceExceedException,
            IOException, IllegalArgumentException, GoogleConnectionException,
            GoogleRateLimitException {
        // With Wi-Fi-only sync and no Wi-Fi, a Wi-Fi receiver is armed and the method returns
        // before currentSyncMode is set, so onNetworkAvailable can start the sync later.
        if (isMissingNecessaryWiFi()) {
            onConnectionMissing(NetworkChangeStateReceiver.ConnectionReceiverMode.WIFI);
            return;
        }

        // Set here because uploadLocalChanges, getCloudFiles and uploadJsonFile read folder and
        // file names from this field.
        currentSyncMode = getActiveSyncMode();

        publishSyncEvent(FullSyncResult.getInstance(SyncEventType.STARTED));

        // Starts as SUCCESS; uploadLocalChanges and the import add counts to it, and a failed JSON
        // upload downgrades it.
        FullSyncResult syncResult = FullSyncResult.getInstance(SyncEventType.SUCCESS);

        // When the cloud is newer, importRemoteDatabase imports and then uploads local changes
        // itself; otherwise local files are uploaded first.
        if (isCloudDataNewer()) {
            try {
                syncResult = importRemoteDatabase();
            } catch (FileNotFoundException e) {
                publishSyncEvent(FullSyncResult.getInstance(getFailureEventType()));
                currentSyncMode = null;
                return;
            }
        } else {
            uploadLocalChanges(syncResult);
            if (isCloudDataNewer()) {
                // Another device uploaded while files were being uploaded, so the whole sync
                // restarts, importing the newer data first; this repeats for as long as the cloud
                // keeps changing during uploads.
                performFullSync();
                return;
            }
        }

        if (syncResult.getSyncEventType() == SyncEventType.SUCCESS) {
            // The same value is saved locally and written into the upload (file name or timestamp
            // property), so the next isCloudDataNewer sees equal values and does not re-import
            // this device's own upload. Example: timestamp 5000 saved, cloud later reports "5000",
            // 5000 > 5000 is false.
            final Long timestamp = System.currentTimeMillis();
            userSettings.saveSyncTimestamp(timestamp);

            // Example with base name "db", extension ".json" and timestamp 5000: the name is
            // exp_db5000.json in the Android-only V1 mode and exp_db.json otherwise;
            // uploadJsonFile drops the exp_ prefix before uploading.
            String fileName = "exp_" + currentSyncMode.getDBJsonFileName();

            if (currentSyncMode instanceof AndroidOnlyV1SyncMode) {
                fileName += timestamp;
            }

            fileName += currentSyncMode.getJsonFileExtension();
            if (!uploadJsonFile(fileName,
                    timestamp.toString(),
                    exportSyncDataManager::getSyncDatabaseAsJson)) {
                new RuntimeException("Uploading json to cloud failed!");
                // A failed database upload turns the result into ERROR or NETWORK_ERROR, which
                // also skips cloud cleanup and migration below.
                syncResult.setSyncEventType(getFailureEventType());
            }
        }

        syncResult.getSyncEventType().name();

        if (syncResult.getSyncEventType() == SyncEventType.SUCCESS) {
            // Books deleted locally are removed from the cloud only after the database JSON upload
            // succeeded, and only if their cloud id still appears in the current book folder
            // listing; the old migration folder is not listed here.
            List<BookRecord> deletedBooks = exportSyncDataManager.getDeletedBooks();
            if (deletedBooks != null && deletedBooks.size() != 0) {
                CloudDataCollection filesFromCloud = getCloudFiles(false);

                // Keyed by cloud file id; records without one are dropped, and for duplicate ids
                // the last record wins.
                HashMap<String, BookRecord> cloudDeletedRecordMap = new HashMap<>();
                for (BookRecord deletedBook : deletedBooks) {
                    if (deletedBook.getCloudFileId() != null) {
                        cloudDeletedRecordMap.put(deletedBook.getCloudFileId(), deletedBook);
                    }
                }

                ArrayList<BookRecord> cloudDeletedRecordList = new ArrayList<>();

                // An empty cloud listing means there is nothing to delete.
                if (filesFromCloud.getItems().size() != 0) {
                    for (CloudDataCollection.CloudItem cloudFileItem : filesFromCloud.getItems()) {
                        if (cloudDeletedRecordMap.keySet().contains(cloudFileItem.getId())) {
                            cloudDeletedRecordList.add(cloudDeletedRecordMap.get(cloudFileItem.getId()));
                        }
                    }

                    if (cloudDeletedRecordList.size() != 0) {
                        // remove the book files of deleted books and their cover previews from the cloud
                        for (BookRecord deletedRecord : cloudDeletedRecordList) {
                            String cloudFileId = deletedRecord.getCloudFileId();
                            if (TextUtils.isEmpty(cloudFileId)) {
                                continue;
                            }
                            // The cover id is read from the book file's "cover_preview_file_id"
                            // property first; a connection error there is ignored and the cover
                            // record's own cloud id is used instead.
                            if (deletedRecord.getCoverPageFile() != null) {
                                Map<String, String> fileProperties = null;
                                try {
                                    fileProperties = bookRemovalManager.cloudFileManager.getFileCustomProperties(cloudFileId);
                                } catch (GoogleConnectionException ignored) {
                                }
                                String coverCloudId;
                                if (fileProperties != null) {
                                    coverCloudId = fileProperties.get("cover_preview_file_id");
                                } else {
                                    coverCloudId = null;
                                }
                                if (coverCloudId == null) {
                                    coverCloudId = deletedRecord.getCoverPageFile().getCloudFileId();
                                }
                                if (coverCloudId != null) {
                                    bookRemovalManager.cloudFileManager.deleteFile(coverCloudId);
                                }
                            }
                            // The book file is deleted after its cover because the cover lookup
                            // above reads properties of this book file.
                            bookRemovalManager.cloudFileManager.deleteFile(cloudFileId);
                        }
                    }
                }
            }

            // Sync log files are cleared only after a successful run.
            new SyncLogger().clearLogFilesDirectory();

            // The first successful sync against an older mode's file marks migration done, clears
            // timestamps so any cloud file counts as newer, and runs a new full sync on this
            // thread, which now resolves to the current mode and writes its files there.
            if (!isCloudMigrationComplete()) {
                userSettings.saveCloudMigrationDone();

                publishSyncEvent(syncResult);
                currentSyncMode = null;

                userSettings.clearSyncTimestamps();
                runSyncInBackground();

                return;
            }
        }

        // The marker is cleared before syncReadPositions because that method skips its work while
        // a full sync is in progress.
        publishSyncEvent(syncResult);
        currentSyncMode = null;

        try {
            // Read progress sync and auto-download run after the result is published; any
            // exception from them is swallowed, so they never change the reported full-sync
            // outcome.
            syncReadPositions(null);
            if (userSettings.loadIsBookAutoDownloadEnabled()) {
                downloadBooksAutomatically();
            }
        } catch (final Exception ignored) {
            // do nothing
        } finally {
            // Cleared again because syncReadPositions sets a READ_PROGRESS mode; then a sync
            // deferred during this run starts.
            currentSyncMode = null;
            if (syncRequested) {
                startSync();
            }
        }
    }

    /**
     * Reads the JSON, merges fields from a newer-format imported JSON when needed, and uploads it
     * under the name without the exp_ prefix into the mode's JSON folder, with a timestamp
     * property for every mode except Android-only V1, which carries the timestamp in the file name
     * instead.
     */
    public final boolean uploadJsonFile(@NonNull final String name, @NonNull final String timestamp, @NonNull final GetJsonCallable getJsonCallable) throws DriveSpaceExceedException, GoogleConnectionException, GoogleRateLimitException, GoogleDriveOperationPermissionException, IOException {
        String cloudSyncJson = getJsonCallable.getJson();
        // No json means the local data could not be read, so nothing is uploaded.
        if (cloudSyncJson == null) {
            return false;
        }
        // This lookup may query the cloud again when migration is not yet recorded.
        final CloudSyncModeInfo currentSyncMode = getActiveSyncMode();

        // Merging is considered only during full sync in a versionable mode that still holds the
        // imported JSON, and "[]" or "{}" count as nothing imported.
        boolean migrateConflict = currentSyncMode instanceof VersionableSyncMode
                && isFullSyncInProgress()
                && ((VersionableSyncMode) currentSyncMode).getImportedJsonString() != null
                && !(((VersionableSyncMode) currentSyncMode).getImportedJsonString().equals("[]")
                || ((VersionableSyncMode) currentSyncMode).getImportedJsonString().equals("{}"));

        if (migrateConflict) {
            String importedString = ((VersionableSyncMode) currentSyncMode).getImportedJsonString();

            CommonDBDto importedDto = SyncGsonHelper.getSyncGson().fromJson(importedString, CommonDBDto.class);
            CommonDBDto localDto = SyncGsonHelper.getSyncGson().fromJson(cloudSyncJson, CommonDBDto.class);

            // Example: imported version 4 against local version 3 copies fields present only in
            // the imported JSON into the local JSON, so data written in a newer format survives
            // the upload; equal versions or a null imported version upload the local JSON
            // unchanged. The held imported string is cleared in both cases, so the merge is
            // attempted once per import.
            if (importedDto.getVersion() != null && importedDto.getVersion() > localDto.getVersion()) {
                JsonParser parser = new JsonParser();

                JsonElement importedJson = parser.parse(importedString);
                JsonElement localJson = parser.parse(cloudSyncJson);

                JsonBackwardsCompatibilityProcessor.INSTANCE.copyMissingFields(importedJson, localJson);

                cloudSyncJson = localJson.toString();
            }
            ((VersionControlV3SyncMode) currentSyncMode).setImportedJsonString(null);
        }

        HashMap<String, String> properties = null;
        String uploadName = name.replace("exp_", "");
        // Folder and mode check come from the field set by the caller, not from the local mode
        // looked up above, so the field must be non-null here.
        String jsonSyncFolderName = this.currentSyncMode.getJsonSyncFolderName();
        if (!(this.currentSyncMode instanceof AndroidOnlyV1SyncMode)) {
            properties = new HashMap<>();
            properties.put(CloudSyncModeInfo.PROPERTY_TIMESTAMP_NAME, timestamp);
        }

        // The boolean from the cloud manager is returned as-is; callers treat false as a failed
        // upload.
        return cloudFileManager.uploadJsonToCloud(cloudSyncJson,
                uploadName,
                jsonSyncFolderName,
                properties
        );
    }

    @WorkerThread
    public final CloudDataCollection getCloudFiles(boolean getOldFiles) throws GoogleConnectionException, IOException {
        // Synchronized on this, the same monitor held by the cover downloads and the upload loop
        // in uploadLocalChanges. Files are filtered by the extensions in the
        // file_formats_choose_filter resource array. With getOldFiles, the migration folder's
        // items are appended into the returned collection's own list.
        synchronized (this) {
            // get supported book files registered in storage api client from cloud
            CloudDataCollection filesFromCloud;
            String[] supportedFileExtensions = context.getResources().getStringArray(R.array.file_formats_choose_filter);
            filesFromCloud = cloudFileManager.getFilesFromCloud(currentSyncMode.getBookFilesFolderName(), supportedFileExtensions);
            if (getOldFiles) {
                String oldBooksCloudLocation = userSettings.loadCloudMigrationFolderName();
                if (oldBooksCloudLocation != null) {
                    CloudDataCollection oldFilesFromCloud =
                            cloudFileManager.getFilesFromCloud(oldBooksCloudLocation,
                            supportedFileExtensions);
                    filesFromCloud.getItems().addAll(oldFilesFromCloud.getItems());
                }
            }

            return filesFromCloud;
        }
    }

    /**
     * Uploads the read progress of all books as json to the cloud and saves the upload timestamp on success.
     */
    public final void uploadReadProgress()
            throws DriveSpaceExceedException, GoogleConnectionException, GoogleRateLimitException,
            GoogleDriveOperationPermissionException, IOException {
        // The timestamp is saved only after a successful upload and matches the uploaded value, so
        // the next syncReadProgress does not import this device's own upload.
        final Long timestamp = System.currentTimeMillis();
        String fileName = currentSyncMode.getReadProgressJsonFileName();

        if (currentSyncMode instanceof AndroidOnlyV1SyncMode) {
            fileName += timestamp;
        }
        fileName += currentSyncMode.getJsonFileExtension();
        final String timestampStr = timestamp.toString();

        if (uploadJsonFile(fileName,
                timestampStr,
                exportSyncDataManager::getOverallReadProgressAsJson)) {
            userSettings.saveReadProgressTimestamp(timestamp);
        }
    }

    /**
     * Refills the shared pending set from storage and sets the auto-download flag; with nothing to
     * download the flag is cleared again and no event is published.
     */
    public final void downloadBooksAutomatically() throws GoogleConnectionException {
        cloudDownloadsManager.pendingRecords.clear();

        cloudDownloadsManager.pendingRecords.addAll(cloudDownloadsManager.syncDataStorage.getBooksToDownload());
        autoDownloadInProgress = true;

        final Set<BookRecord> pendingRecords = cloudDownloadsManager.pendingRecords;
        if (pendingRecords.size() == 0) {
            autoDownloadInProgress = false;
            return;
        }
        final FullSyncResult fullSyncResult = FullSyncResult.getInstance(SyncEventType.AUTO_DOWNLOAD_STARTED);
        fullSyncResult.setCountBooksToDownloadRemaining(pendingRecords.size());

        publishSyncEvent(fullSyncResult);

        downloadBooksRecursively(pendingRecords);
    }

    /**
     * Takes the first element of the set passed in, which is the same pendingRecords object, so
     * progress depends on that set shrinking as downloads complete. Each step publishes the
     * remaining count. Recursion depth grows by one per book.
     */
    public final void downloadBooksRecursively(@NonNull Set<BookRecord> books) throws GoogleConnectionException {
        if (!books.iterator().hasNext()) {
            autoDownloadInProgress = false;
            publishSyncEvent(FullSyncResult.getInstance(SyncEventType.AUTO_DOWNLOAD_FINISHED));
            return;
        }
        BookRecord record = books.iterator().next();

        try {
            cloudDownloadsManager.downloadBookFile(record, dataDirectoryPath);
        } catch (DriveIOException e) {
            publishSyncEvent(FullSyncResult.getInstance(SyncEventType.FILE_UPLOAD_OR_DOWNLOAD_ERROR));
        }
        final Set<BookRecord> leftItems = cloudDownloadsManager.pendingRecords;
        if (leftItems.size() == 0) {
            autoDownloadInProgress = false;
            publishSyncEvent(FullSyncResult.getInstance(SyncEventType.AUTO_DOWNLOAD_FINISHED));
            return;
        }
        int remainingTasks = leftItems.size();
        final FullSyncResult event = FullSyncResult.getInstance(SyncEventType.AUTO_DOWNLOAD_BOOK_DOWNLOADED);
        event.setCountBooksToDownloadRemaining(remainingTasks);
        publishSyncEvent(event);

        // A sync requested during auto-download stops the downloads; the flag is cleared first so
        // startSync runs the sync instead of deferring again, and the remaining books stay in the
        // pending set.
        if (syncRequested) {
            autoDownloadInProgress = false;
            startSync();
        } else {
            downloadBooksRecursively(books);
        }
    }

    /**
     * Only flips a flag read by the downloads manager; pending records are left untouched.
     */
    public void cancelAutoDownload() {
        cloudDownloadsManager.cancelled = true;
    }

    public void enableAutoDownload() {
        cloudDownloadsManager.cancelled = false;
    }

    /**
     * Runs book sync (book database and read progress sync) in the cloud executor.
     * If an auto-download or read progress sync is running, the sync is requested to run afterwards.
     *
     * @return False if an auto-download is running or there is no network, true otherwise.
     */
    public boolean startSync() {
        // The account is re-initialized from settings when the cloud manager is not ready.
        if (!isCloudReadyForSync()) {
            initCloudAccount(false);
        }

        // An auto-download in progress only records the request; downloadBooksRecursively starts
        // the sync after the current book.
        if (autoDownloadInProgress) {
            syncRequested = true;
            return false;
        }

        // When disabled or when a full sync already runs, nothing is queued and true is returned.
        if (isEnabled() && !isFullSyncInProgress()) {
            // A running read-progress sync also only records the request, but reports true.
            if (isReadProgressSyncInProgress()) {
                syncRequested = true;
                return true;
            }

            if (!systemUtils.isNetworkConnected(context)) {
                // refresh internet connection to make sending sync
                publishSyncEvent(FullSyncResult.getInstance(SyncEventType.NETWORK_ERROR));
                return false;
            } else {
                // Cleared before queueing so a request made while this run executes survives until
                // the finally block of performFullSync.
                syncRequested = false;
                cloudExecutor.execute(this::runSyncInBackground);
                return true;
            }
        }
        return true;
    }

    /**
     * Syncs read progress. Calls {@link #syncReadPositions(String)} when subscribed.
     * @param fileName file name of a single book to sync (optional)
     * @return result of sync: bookIds with read progress changes.
     */
    public Observable<SyncReadPositionsResult> startReadProgressSyncStandalone(@Nullable String fileName) {
        // Nothing runs until subscription, and then on the subscriber's scheduler.
        return Observable.fromCallable(() -> this.syncReadPositions(fileName));
    }

    /**
     * Exports read progresses for all books when subscribed.
     */
    public Observable<Boolean> exportReadPositionsAsync() {
        return Observable.fromCallable(() -> syncReadPositions(null).isSuccess());
    }

    /**
     * Starts full sync when subscribed.
     */
    public Observable<Boolean> startFullSyncAsync() {
        return Observable.fromCallable(this::startSync);
    }

    /**
     * Synchronizes read positions for single book (or all if not specified)
     * @param fileName optional filename
     * @return result object with whether sync has been successful and the book ids with read progress changes
     */
    @NonNull
    public final SyncReadPositionsResult syncReadPositions(
            @Nullable String fileName
    ) throws GoogleDriveOperationPermissionException, GoogleConnectionException, IOException,
            GoogleRateLimitException {
        try {
            // Starts as failed; skipped runs (disabled, or any sync already in progress) still end
            // with success set to true below, while the offline path returns false.
            SyncReadPositionsResult result = new SyncReadPositionsResult(false);

            if (!isCloudReadyForSync()) {
                initCloudAccount(false);
            }

            if (isEnabled() &&
                    !isFullSyncInProgress() &&
                    !(isReadProgressSyncInProgress())) {

                if (!systemUtils.isNetworkConnected(context)) {
                    // refresh internet connection to make sending sync
                    publishSyncEvent(FullSyncResult.getInstance(SyncEventType.NETWORK_ERROR));
                    return result;
                } else {
                    // Setting the READ_PROGRESS mode marks this sync as running, which makes
                    // startSync defer and blocks a second read-progress sync.
                    refreshReadProgressSyncMode();
                    publishReadProgressEvent(FullSyncResult.getInstance(SyncEventType.READ_PROGRESS_STARTED));
                    result = syncReadProgress(fileName);
                    // Read-progress events are published only when no full sync mode is active at
                    // this point.
                    if (!isFullSyncInProgress()) {
                        if (!isNetworkConnected()) {
                            publishReadProgressEvent(FullSyncResult.getInstance(SyncEventType.NETWORK_ERROR));
                        }
                        final FullSyncResult progressSyncResult =
                                FullSyncResult.getInstance(SyncEventType.READ_PROGRESS_FINISHED);
                        progressSyncResult.setBookIdsWithReadProgressChange(
                                result.getBookIdsWithReadProgressChangeMap());
                        publishReadProgressEvent(progressSyncResult);
                    }
                }
            }
            result.setSuccess(true);
            return result;

        } catch (DriveSpaceExceedException ex) {
            // The marker is cleared only when it belongs to this read-progress sync; a full sync
            // keeps its mode. Drive-space errors become a sync event and a failed result, while
            // other exceptions are rethrown after the same cleanup.
            if (!isFullSyncInProgress()) {
                currentSyncMode = null;
            }
            String errorMessage = ex.getDescription();
            publishSyncEvent(FullSyncResult.getInstance(SyncEventType.DRIVE_SPACE_EXCEED_ERROR));
            return new SyncReadPositionsResult(false);
        } catch (Exception ex) {
            if (!isFullSyncInProgress()) {
                currentSyncMode = null;
            }
            throw ex;
        }
    }

    /**
     * Imports the cloud read progress if it is newer than the saved one, then uploads the local read progress.
     *
     * @param fileName optional file name of a single book
     *
     * @return result with the book ids whose read progress changed
     */
    public final SyncReadPositionsResult syncReadProgress(@Nullable String fileName)
            throws DriveSpaceExceedException, GoogleConnectionException, GoogleRateLimitException,
            GoogleDriveOperationPermissionException, IOException {

        // Stays successful when the cloud is not newer or nothing was downloaded.
        SyncReadPositionsResult result = new SyncReadPositionsResult(true);

        // The read-progress JSON timestamp is parsed the same way as the database one; bad values
        // become null and skip the import.
        final String cloudTimestampString = cloudFileManager.getSyncTimestampFromCloud(
                currentSyncMode.getJsonSyncFolderName(),
                currentSyncMode.getReadProgressJsonFileName(), currentSyncMode);

        Long cloudTimestampLong = null;
        if(!TextUtils.isEmpty(cloudTimestampString)) {
            try {
                cloudTimestampLong = Double.valueOf(cloudTimestampString).longValue();
            } catch (NumberFormatException e) {
                String message = e.getMessage();
            }
        }

        final Long savedTimestampLong = userSettings.loadSyncReadProgressTimestamp();

        if (isCloudTimestampNewer(cloudTimestampLong, savedTimestampLong)) {
            String jsonFilePath = currentSyncMode.getReadProgressJsonFileName();

            CloudFileDownloadResult downloadResult =
                    cloudFileManager.downloadJsonFile(
                            currentSyncMode.getJsonSyncFolderName(),
                            jsonFilePath
                    );

            if (downloadResult == null) {
                downloadResult = null;
            }

            if (downloadResult != null) {
                String contentJson = downloadResult.getJson();
                // Once a download exists the result is reset to failed, so empty content or
                // invalid JSON reports failure while the upload below still runs.
                result = new SyncReadPositionsResult(false);
                try {
                    if (!TextUtils.isEmpty(contentJson)) {
                        // A null fileName applies the cloud read progress to all books.
                        result = importSyncDataManager.updateReadProgressesFromJson(contentJson, fileName);
                    }
                } catch (JsonSyntaxException e) {
                    String message = e.getMessage();
                }
            }
        }
        // uploading read progress after any sync
        uploadReadProgress();
        // Ends a read-progress sync by clearing the marker; a FULL_SYNC mode set by a caller is
        // left in place.
        if (isReadProgressSyncInProgress()) {
            currentSyncMode = null;
        }
        return result;
    }

    /**
     * Marks each file as existing or missing in the cloud. Clears the cloud id of missing files that exist locally.
     *
     * @param cloudDataCollection list of all available synchronized cloud items.
     * @param filesToCheckStatus All device database files of some type.
     */
    public final void markCloudFileStatuses(@NonNull final CloudDataCollection cloudDataCollection, @Nullable List<FileRecord> filesToCheckStatus) {
        // Files without a cloud id are skipped and keep their status. Each remaining file is
        // matched against the whole cloud listing by id. Example: a file with cloud id "a" against
        // a listing holding only "b" gets NOT_EXIST, and its cloud id is cleared if the file
        // exists locally.
        if (filesToCheckStatus == null || filesToCheckStatus.isEmpty()) {
            return;
        }

        for (FileRecord fileToCheckStatus : filesToCheckStatus) {
            if (fileToCheckStatus == null) {
                continue;
            }
            String cloudId = fileToCheckStatus.getCloudFileId();

            if (cloudId == null) {
                continue;
            }

            final List<CloudDataCollection.CloudItem> cloudItems = cloudDataCollection.getItems();

            boolean existsInCloud = false;
            if (!cloudItems.isEmpty()) {
                for (CloudDataCollection.CloudItem cloudItem : cloudItems) {
                    if (cloudItem.getId().equals(cloudId)) {
                        existsInCloud = true;
                        break;
                    }
                }
            }

            if (existsInCloud) {
                exportSyncDataManager.changeCloudFileStatus(fileToCheckStatus, BookCloudFileStatus.EXIST);
            } else {
                exportSyncDataManager.changeCloudFileStatus(fileToCheckStatus, BookCloudFileStatus.NOT_EXIST);

                if (fileToCheckStatus.getExists()) {
                    exportSyncDataManager.clearCloudId(fileToCheckStatus);
                }
            }

        }
    }

    /**
     * Full Sync method. Downloads missing book covers, updates the cloud status of already uploaded
     * book and cover files, uploads local book files with no {@code cloudFileId} or with status
     * {@code NOT_EXIST}, and uploads missing cover previews.
     *
     * @param syncResult Full sync result. Increases error count if book file upload was not successful.
     *
     * @throws GoogleConnectionException               Throws on failed connection to Drive.
     * @throws IOException                             IO for Drive. Network error usually.
     * @throws GoogleDriveOperationPermissionException Throws when user removes permissions.
     * @throws DriveSpaceExceedException               Throws when no space left on user's disk.
     */
    @WorkerThread
    public final void uploadLocalChanges(@NonNull FullSyncResult syncResult) throws GoogleDriveOperationPermissionException, DriveSpaceExceedException, IOException, IllegalArgumentException, GoogleConnectionException {
        // Includes the old migration folder so books still stored there count as present in the
        // cloud.
        CloudDataCollection cloudDataCollection = getCloudFiles(true);

        // An error being resolved is turned into a permission exception, which runSyncInBackground
        // ignores without an event.
        if (cloudDataCollection.isTryingToResolveError) {
            throw new GoogleDriveOperationPermissionException();
        }

        // cover preview cloud ids stored in book file properties

        final Map<String, String> booksWithCoversCloudIds = new HashMap<>();

        // Maps each book file's cloud id to the cover preview id stored in its properties, used
        // when a book record has no cover cloud id.
        for (CloudDataCollection.CloudItem item : cloudDataCollection.getItems()) {
            final Map<String, String> properties = item.getProperties();
            if (properties != null) {
                String coverCloudId = properties.get("cover_preview_file_id");
                if (coverCloudId != null) {
                    booksWithCoversCloudIds.put(item.getId(), coverCloudId);
                }
            }
        }

        final List<BookRecord> booksWithMissingCovers = importSyncDataManager.getBooksWithMissingCovers();

        // Books without a cloud id are skipped; for the rest the cover id comes from the cover
        // record first and then from the book file's properties.
        if (booksWithMissingCovers != null) {
            for (BookRecord bookRecord : booksWithMissingCovers) {
                if (bookRecord.getCloudFileId() == null) {
                    continue;
                }

                String coverCloudId, coverFileName = null;

                if (bookRecord.getCoverPageFile() != null) {
                    coverCloudId = bookRecord.getCoverPageFile().getCloudFileId();
                } else {
                    coverCloudId = null;
                }

                if (coverCloudId == null) {
                    coverCloudId = booksWithCoversCloudIds.get(bookRecord.getCloudFileId());
                }

                String downloadedCoverPath = null;
                if (coverCloudId != null) {
                    // Without a cover record the file name stays null and is left for the cloud
                    // manager to choose.
                    if (bookRecord.getCoverPageFile() != null) {
                        coverFileName = bookRecord.getCoverPageFile().getName();
                        coverFileName += "." + bookRecord.getCoverPageFile().getExtension();
                    }

                    try {
                        // Held on the same monitor as getCloudFiles, so cover downloads and file
                        // listing do not run at the same time.
                        synchronized (this) {
                            downloadedCoverPath = cloudFileManager.downloadFile(
                                    coverCloudId,
                                    bookManager.getCoverPagesLocationPath(),
                                    coverFileName,
                                    null,
                                    null);
                        }
                    } catch (DriveIOException e) {
                        Throwable cause = e.getCause();
                    }
                }

                // Called even when no cover id was found or the download failed, in which case the
                // path is null.
                importSyncDataManager.processDownloadedBookCover(bookRecord, downloadedCoverPath);
            }
        }

        // Statuses are marked before the upload selection below, whose addNewBook check reads the
        // NOT_EXIST status.
        List<FileRecord> booksToCheckStatus =
                exportSyncDataManager.getAlreadyUploadedBookFiles(ExportSyncDataManager.FileRecordType.BOOK_FILE);
        List<FileRecord> coversToCheckStatus =
                exportSyncDataManager.getAlreadyUploadedBookFiles(ExportSyncDataManager.FileRecordType.COVER_FILE);

        markCloudFileStatuses(cloudDataCollection, booksToCheckStatus);
        markCloudFileStatuses(cloudDataCollection, coversToCheckStatus);

        // Names of files already in the cloud, extended with each new upload, used to count books
        // whose file is already present.
        List<String> uploadedFileNames = new ArrayList<>(cloudDataCollection.getItems().size());
        for (CloudDataCollection.CloudItem item : cloudDataCollection.getItems()) {
            uploadedFileNames.add(item.getName());
        }

        List<BookRecord> itemsToUpload = exportSyncDataManager.getFilesToUpload();

        // Example: 5 records, 3 uploaded now, 1 already present by name, 1 failed: uploaded count
        // 4, updated count 5, one export problem and an error event. Records without a book file
        // are never counted and so always count as problems.
        if (itemsToUpload != null && itemsToUpload.size() > 0) {
            int alreadyUploadedCount = 0;
            synchronized (this) {
                for (BookRecord bookRecord : itemsToUpload) {
                    FileRecord bookFile = bookRecord.getFile();
                    BookInfo bookInfo = bookManager.getBookInfo(bookRecord);
                    if (bookFile != null) {
                        boolean addNewBook =
                                bookFile.getCloudFileId() == null
                                        || bookFile.getCloudFileId().isEmpty()
                                        || bookFile.getLastSyncStatus() == BookCloudFileStatus.NOT_EXIST;

                        if (addNewBook) {
                            final String fileName = bookFile.getName() + "." + bookFile.getExtension();
                            String uploadedFileCloudId = null;

                            try {
                                uploadedFileCloudId = bookUploader.uploadBookFile(bookRecord, fileName, currentSyncMode.getBookFilesFolderName(), false);
                            } catch (GoogleRateLimitException ignored) {
                            }

                            if (uploadedFileCloudId != null && !uploadedFileCloudId.isEmpty()) {
                                bookInfo.setCloudId(uploadedFileCloudId);
                                uploadedFileNames.add(fileName);
                                alreadyUploadedCount++;
                            }
                        } else if (bookFile.getCloudFileId() != null && !bookFile.getCloudFileId().isEmpty()) {
                            if (uploadedFileNames.contains(bookFile.getName() + "." + bookFile.getExtension())) {
                                alreadyUploadedCount++;
                            }
                        }
                    }

                    FileRecord cover = bookRecord.getCoverPageFile();

                    // A cover preview is uploaded only for books without default cover parameters
                    // whose cover exists locally and has no cloud id yet; the returned id is
                    // stored on the book info.
                    if (bookRecord.getDefaultCoverParameters() == null) {
                        if (cover != null && cover.getCloudFileId() == null && cover.getExists()) {
                            String response = bookUploader.uploadCoverPreview(cover.getRecordId(),
                                    new File(cover.getFullFilePath()), currentSyncMode.getCoverPreviewsFolderName());

                            if (response != null) {
                                bookInfo.setCoverPageCloudId(response);
                            }
                        }
                    }
                }
            }
            syncResult.setUploadedBookCount(alreadyUploadedCount);
            int updatedCount = itemsToUpload.size();
            syncResult.increaseUpdatedBookCount(updatedCount);

            if (alreadyUploadedCount < updatedCount) {
                new RuntimeException("");
                syncResult.increaseExportProblemBookCount(updatedCount - alreadyUploadedCount);
                publishSyncEvent(FullSyncResult.getInstance(SyncEventType.FILE_UPLOAD_OR_DOWNLOAD_ERROR));
            }
        }
    }

    /**
     * Downloads the cloud database json, saves its timestamp and updates local data from it.
     * Repeats the import if the cloud data became newer meanwhile, otherwise uploads local changes.
     *
     * @return Full sync results. Number of added, removed, updated books.
     * @throws GoogleConnectionException               Throws on failed connection to Drive.
     * @throws IOException                             IO for Drive. Network error usually.
     * @throws GoogleDriveOperationPermissionException Throws when user removes permissions.
     * @throws DriveSpaceExceedException               Throws when no space left on user's disk.
     */
    @NonNull
    public final FullSyncResult importRemoteDatabase() throws IOException,
            GoogleDriveOperationPermissionException, DriveSpaceExceedException,
            GoogleConnectionException {
        // Downloads the current mode's database JSON; when nothing is found the result is SUCCESS
        // and no timestamp changes.
        String fileJson = currentSyncMode.getDBJsonFileName();

        // get file with synchronization info
        CloudFileDownloadResult downloadResult = cloudFileManager.downloadJsonFile(currentSyncMode.getJsonSyncFolderName(), fileJson);
        if (downloadResult == null) {
            downloadResult = null;
        }

        if (downloadResult == null) {
            return FullSyncResult.getInstance(SyncEventType.SUCCESS);
        }

        String jsonTimestampStr = null;
        // Example with base "db" and extension ".json": a V1 file named db5000.json yields "5000";
        // other modes read the timestamp property.
        if (currentSyncMode instanceof AndroidOnlyV1SyncMode) {
            jsonTimestampStr = downloadResult.fileName
                    .replace(currentSyncMode.getDBJsonFileName(), "")
                    .replace(currentSyncMode.getJsonFileExtension(), "");
        } else {
            Map<String, String> properties = downloadResult.properties;
            if (properties != null) {
                jsonTimestampStr = properties.get(CloudSyncModeInfo.PROPERTY_TIMESTAMP_NAME);
            }
        }

        Long jsonTimestampLong = null;
        if (jsonTimestampStr != null) {
            try {
                // An unparseable value leaves null, which ends the import with
                // IllegalStateException below.
                jsonTimestampLong = Double.valueOf(jsonTimestampStr).longValue();
            } catch (NumberFormatException ignored) {
            }
        }

        // The timestamp of the copy imported last, kept for restoring when this import fails.
        final Long importedTimestamp = userSettings.loadSyncDBTimestamp();
        if (jsonTimestampLong == null) {
            new RuntimeException("Cloud timestamp is null!");
            throw new IllegalStateException("Downloaded invalid json");
        } else {
            // The cloud timestamp is saved before the import runs. If the json cannot be read, the
            // time of the copy imported last is saved again below, so this file still counts as
            // newer on the next check. isCloudDataNewer below turns true only if another upload
            // landed after this download.
            userSettings.saveSyncTimestamp(jsonTimestampLong);
        }

        String contentJson = downloadResult.getJson();
        boolean imported = true;

        FullSyncResult syncResult;

        if (isCloudDataNewer()) {
            syncResult = importRemoteDatabase();
        } else {
            try {
                if (TextUtils.isEmpty(contentJson)) {
                    syncResult = FullSyncResult.getInstance(SyncEventType.SUCCESS);
                } else {
                    // The flag tells the importer whether the JSON is in the Android-only V1
                    // format.
                    syncResult = importSyncDataManager
                            .updateDatabaseFromJson(
                                    contentJson,
                                    currentSyncMode instanceof AndroidOnlyV1SyncMode
                            );
                }
            } catch (JsonSyntaxException e) {
                String message = e.getMessage();
                // Invalid JSON yields ERROR, so performFullSync does not upload its database JSON
                // over this cloud copy.
                syncResult = FullSyncResult.getInstance(SyncEventType.ERROR);
                imported = false;
            }

            if (isCloudDataNewer()) {
                syncResult = importRemoteDatabase();
            } else {
                // After the import, local files are uploaded with this result collecting the
                // counts; a newer cloud copy seen afterwards restarts the import, and a failed
                // import restores the older timestamp, with 0 when none was saved so any positive
                // cloud timestamp counts as newer.
                uploadLocalChanges(syncResult);
                if (isCloudDataNewer()) {
                    syncResult = importRemoteDatabase();
                } else if (!imported) {
                    // The next sync downloads this copy again instead of overwriting it.
                    userSettings.saveSyncTimestamp(importedTimestamp != null ? importedTimestamp : 0L);
                }
            }
        }

        return syncResult;
    }

    /**
     * Reads a fresh list from storage rather than the in-memory pending set.
     */
    @NonNull
    public List<BookRecord> getRemainingBookToAutoDownload() {
        return cloudDownloadsManager.syncDataStorage.getBooksToDownload();
    }

    /**
     * Enables the cloud sync via the cloud file manager; publishes the enabled state if it is
     * already enabled or enabling failed.
     *
     * @param requestingActivity Activity used to start sign in.
     * @param requestFragment    Optional fragment used to start sign in.
     */
    public void enable(@NonNull final Activity requestingActivity,
                       @Nullable final Fragment requestFragment) {
        // When enabling succeeds, the enabled flag is set later by onActivityResult after sign-in;
        // a failure publishes DISABLED, and an already enabled sync just republishes ENABLED.
        if (!enabled) {
            final boolean is_success = cloudFileManager.enable(requestingActivity, requestFragment);
            if (is_success) {
                // to wait for callbacks in activity
            } else {
                enabled = false;
                publishEnabledState();
            }
        } else {
            publishEnabledState();
        }
    }

    /**
     * The flag and stored sync info are cleared at once, while the disconnect is queued behind any
     * running sync on the cloud executor and publishes the state from its callback.
     */
    public void disable() {
        enabled = false;
        userSettings.clearAllSyncInfo();

        cloudExecutor.execute(() -> cloudFileManager.disconnectAndUnregister(this::publishEnabledState));
    }

    @MainThread
    public void downloadBook(@NonNull BookInfo bookInfo, @NonNull IDownloadsProgressListener<BookInfo> listener)
            throws GoogleConnectionException {
        // Ignored when sync is disabled or the book is already pending.
        if (!enabled) {
            return;
        }

        if (cloudDownloadsManager.pendingBookIds.contains(bookInfo.getId())) {
            return;
        }

        if (!cloudFileManager.isReadyForDataSync()) {
            initCloudAccount(false);
        }
        CloudDownloadsManager downloadsManager = this.cloudDownloadsManager;
        Executor executor = downloadExecutor;
        String dataDir = dataDirectoryPath;
        // Wraps the caller's listener: a download without errors counts only if the file exists,
        // is readable, replaces the book's file at the same path and is accepted by the book
        // manager; otherwise the path passed on becomes null while hasErrors stays false.
        IDownloadsProgressListener<BookInfo> progressListener = new IDownloadsProgressListener<BookInfo>() {
            @Override
            public void onProgressUpdated(@NonNull List<BookInfo> inProgressItems) {
                listener.onProgressUpdated(inProgressItems);
            }

            @Override
            public void onComplete(@NonNull BookInfo item, @Nullable String filePath, boolean hasErrors, boolean isAutoDownload) {
                if (!hasErrors) {
                    boolean success = false;
                    if (!TextUtils.isEmpty(filePath)) {
                        File file = new File(filePath);
                        if (file.exists() && file.canRead() && file.isFile()) {
                            BookInfo bookInfo = bookManager.replaceFile(item, file);
                            // The replaced book info must point to the downloaded path, otherwise
                            // the download is treated as failed.
                            if (filePath.equals(bookInfo.getFilePath())) {
                                success = bookManager.onBookFileDownloadSuccess(item);
                                if (success) {
                                    if (item.getCoverPage() != null) {
                                        // The old cover page is removed before details are re-read
                                        // from the new file; a failed details update is only
                                        // logged.
                                        bookManager.removeCoverPage(item, false);
                                    }

                                    if (bookManager.getBookDetailsCollector().updateUnparsedBookDetails(
                                            bookManager.getBookEngine(), bookInfo, true, false)) {
                                        asyncEventManager.getBookUpdateEventPublishSubject().onNext(() -> BookUpdateEventType.BOOK_FROM_STORE_INFO_CHANGED);
                                    } else {
                                        RuntimeException exception = new RuntimeException("Update book unparsed details failed. "
                                                + "Book name: " + bookInfo.getFileName());
                                        Log.e("CloudSyncManager", exception.getMessage(), exception);
                                    }
                                }
                            }
                        }
                    }
                    if (!success) {
                        filePath = null;
                    }
                }
                listener.onComplete(item, filePath, hasErrors, isAutoDownload);
            }
        };

        // Books without a cloud id are skipped silently. The id is marked pending and progress set
        // to 0 before queueing, the item list is changed under the downloads manager's lock, and
        // the work runs on the download executor.
        if (!downloadsManager.pendingBookIds.contains(bookInfo.getId()) && bookInfo.getCloudId() != null) {
            String message = "Downloading: " + bookInfo;
            downloadsManager.pendingBookIds.add(bookInfo.getId());
            bookInfo.setDownloadProgress(0.0);
            synchronized (downloadsManager) {
                downloadsManager.items.add(bookInfo);
            }
            executor.execute(() -> downloadsManager.downloadBook(bookInfo, dataDir, progressListener));
        }
    }

    /**
     * Cancels running file download.
     *
     * @param bookInfo Downloading BookInfo.
     */
    @MainThread
    public void cancelBookDownload(@NonNull BookInfo bookInfo) {
        // Removes the pending id, resets progress to null and drops the first list item with the
        // same id; returning right after the removal keeps the for-each loop from advancing over
        // the changed list.
        cloudDownloadsManager.pendingBookIds.remove(bookInfo.getId());

        bookInfo.setDownloadProgress(null);
        final List<BookInfo> downloadingItems = cloudDownloadsManager.items;
        for (BookInfo item : downloadingItems) {
            if (item.getId() == bookInfo.getId()) {
                downloadingItems.remove(item);
                return;
            }
        }
    }

    /**
     * Checks whether a file with the given cloud id exists in the cloud.
     * @param cloudFileId google drive cloud id to check.
     * @return Status exists or not. UNKNOWN on error.
     */
    public BookCloudFileStatus checkBookFileExistInCloud(@Nullable String cloudFileId) {
        // A null id means NOT_EXIST without a cloud request; an HTTP 404 also means NOT_EXIST,
        // while other HTTP errors and connection or IO failures give UNKNOWN. The JSON response
        // catch must precede the IOException catch because that exception is an IOException
        // subtype.
        if (cloudFileId == null) {
            return BookCloudFileStatus.NOT_EXIST;
        }
        try {
            return cloudFileManager.isCloudFileExists(cloudFileId) ? BookCloudFileStatus.EXIST : BookCloudFileStatus.NOT_EXIST;
        } catch (GoogleJsonResponseException e) {
            if (e.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                return BookCloudFileStatus.NOT_EXIST;
            }
            return BookCloudFileStatus.UNKNOWN;
        } catch (GoogleConnectionException | IOException e) {
            return BookCloudFileStatus.UNKNOWN;
        }
    }

    /**
     * Refreshes the sync mode and runs full sync, publishing errors as sync events.
     */
    @WorkerThread
    public final void runSyncInBackground() {
        // Maps failures to events: permission and argument errors are silent, no drive space
        // publishes DRIVE_SPACE_EXCEED_ERROR, IO and rate-limit errors publish ERROR, a
        // SecurityException disables sync, and a connection error re-initializes the cloud
        // manager. The marker is cleared in every case.
        try {
            refreshSyncMode();
            performFullSync();

        } catch (final GoogleDriveOperationPermissionException |
                IllegalArgumentException ignored) {
        } catch (final DriveSpaceExceedException exception) {
            String description = exception.getDescription();
            publishSyncEvent(FullSyncResult.getInstance(SyncEventType.DRIVE_SPACE_EXCEED_ERROR));
        } catch (final IOException exception) {
            publishSyncEvent(FullSyncResult.getInstance(SyncEventType.ERROR));
        } catch (final SecurityException exception) {
            disable();
        } catch (final GoogleConnectionException exception) {
            // Once reconnected, the sync is started again; a failed reconnect is a sync error.
            cloudFileManager.reinit(new ICloudConnectionListener() {
                @Override
                public void onConnected() {
                    startSync();
                }

                @Override
                public void onConnectionFailed(@Nullable PendingIntent resolution) {
                    publishSyncEvent(FullSyncResult.getInstance(SyncEventType.ERROR));
                }

                @Override
                public boolean shouldTryToResolveErrors() {
                    return false;
                }
            });
        } catch (final GoogleRateLimitException exception) {
            publishSyncEvent(FullSyncResult.getInstance(SyncEventType.ERROR));
        } finally {
            // finish sync process
            currentSyncMode = null;
        }
    }

    /**
     * Sent straight to the event stream, without the status storing and receiver arming done by
     * publishSyncEvent.
     */
    public final void publishReadProgressEvent(@NonNull FullSyncResult readProgressEvent) {
        String logMessage = "Read progress sync event: " + readProgressEvent.getSyncEventType();
        asyncEventManager.getSyncEventPublishSubject().onNext(readProgressEvent);
    }

    /**
     * Publishes a sync event and, except for auto-download events, stores it as the last sync status.
     * @param syncResult sync result to publish
     */
    public final void publishSyncEvent(@NonNull final FullSyncResult syncResult) {
        final SyncEventType publishingEvent = syncResult.getSyncEventType();
        String logMessage = "Sync event: " + syncResult.getSyncEventType();

        // NETWORK_ERROR arms a receiver for Wi-Fi when Wi-Fi-only sync is enabled, otherwise for
        // any internet connection.
        if (publishingEvent == SyncEventType.NETWORK_ERROR) {
            if (userSettings.loadIsWiFiOnlySyncEnabled()) {
                onConnectionMissing(NetworkChangeStateReceiver.ConnectionReceiverMode.WIFI);
            } else {
                onConnectionMissing(NetworkChangeStateReceiver.ConnectionReceiverMode.INTERNET);
            }
        }

        if (publishingEvent != SyncEventType.AUTO_DOWNLOAD_STARTED &&
                publishingEvent != SyncEventType.AUTO_DOWNLOAD_BOOK_DOWNLOADED &&
                publishingEvent != SyncEventType.AUTO_DOWNLOAD_FINISHED) {
            // Example: an upload error during sync sets the flag and is not stored; the later
            // SUCCESS is stored as FILE_UPLOAD_OR_DOWNLOAD_ERROR, while the SUCCESS event itself
            // is still published.
            if (publishingEvent == SyncEventType.FILE_UPLOAD_OR_DOWNLOAD_ERROR) {
                hadUploadError.set(true);
            } else if (publishingEvent == SyncEventType.SUCCESS && hadUploadError.get()) {
                hadUploadError.set(false);

                userSettings.saveLastSyncStatus(SyncEventType.FILE_UPLOAD_OR_DOWNLOAD_ERROR);
                lastSyncStatus = SyncEventType.FILE_UPLOAD_OR_DOWNLOAD_ERROR;
            } else {
                userSettings.saveLastSyncStatus(publishingEvent);
                lastSyncStatus = publishingEvent;
            }
        }

        // With the flag set, AUTO_DOWNLOAD_FINISHED is replaced by a FILE_UPLOAD_OR_DOWNLOAD_ERROR
        // event on the stream and that error is stored as the last status.
        if (publishingEvent == SyncEventType.AUTO_DOWNLOAD_FINISHED && hadUploadError.get()) {
            hadUploadError.set(false);

            userSettings.saveLastSyncStatus(SyncEventType.FILE_UPLOAD_OR_DOWNLOAD_ERROR);
            lastSyncStatus = SyncEventType.FILE_UPLOAD_OR_DOWNLOAD_ERROR;

            asyncEventManager.getSyncEventPublishSubject().onNext(
                    FullSyncResult.getInstance(SyncEventType.FILE_UPLOAD_OR_DOWNLOAD_ERROR)
            );
        } else {
            asyncEventManager.getSyncEventPublishSubject().onNext(syncResult);
        }
    }

    /**
     * The stored name is parsed with valueOf, so it must match a SyncEventType constant; an empty
     * value yields UNKNOWN.
     */
    public SyncEventType getLastSyncStatus() {
        SyncEventType status = lastSyncStatus;
        if (status == null) {
            final String lastStatusString = userSettings.loadLastSyncStatus();
            if (TextUtils.isEmpty(lastStatusString)) {
                return SyncEventType.UNKNOWN;
            }
            status = SyncEventType.valueOf(lastStatusString);
        }
        return status;
    }

    /**
     * Posts {@link #publishSyncEvent(FullSyncResult)} based on Sync state.
     * It can be ENABLED or DISABLED.
     */
    public final void publishEnabledState() {
        if (enabled) {
            publishSyncEvent(FullSyncResult.getInstance(SyncEventType.ENABLED));
        } else {
            publishSyncEvent(FullSyncResult.getInstance(SyncEventType.DISABLED));
        }
    }

    @Override
    public void onNetworkAvailable() {
         // An IllegalArgumentException means the receiver is no longer registered and is ignored;
         // the field keeps the reference.
         if (connectionReceiver != null) {
             try {
                 context.unregisterReceiver(connectionReceiver);
             } catch (IllegalArgumentException ignored) {
             }
         }
       startSync();
    }

    /**
     * Registers a receiver that waits for the given connection type, unregistering the previous one.
     *
     * @param connectionMode mode that defines a broadcast receiver mode.
     */
    public void onConnectionMissing(@NonNull NetworkChangeStateReceiver.ConnectionReceiverMode connectionMode) {
        // refresh internet connection to make sending sync
        if (connectionReceiver != null) {
            // Keeps at most one connectivity receiver registered; an already unregistered one is
            // ignored.
            try {
                context.unregisterReceiver(connectionReceiver);
            } catch (IllegalArgumentException ignored) {

            }
        }

        // The new receiver calls this object's onNetworkAvailable when the requested connection
        // type appears.
        connectionReceiver = systemUtils.registerNetworkStateChangeReceiver(context, connectionMode, this);
    }

    /**
     * Refreshes and updates sync account.
     */
    public void refreshCloudConnection() {
        initCloudAccount(true);
    }

    /**
     * Sets the intent delegate and inits the cloud account once, then passes the activity to the cloud file manager.
     * @param activity target activity
     */
    public void onActivityCreate(@NonNull Activity activity) {
        // The installed wrapper reads cloudIntentDelegate on each call, so setCloudIntentDelegate
        // can change the target later; the account is initialized only on the first activity,
        // while every activity is passed to the cloud manager.
        if (!initialized) {
            cloudFileManager.setCloudIntentDelegate(new ICloudIntentDelegate() {
                @Override
                public int onGotCloudSpecificIntentToRun(@NonNull Intent intent) {
                    if (cloudIntentDelegate != null) {
                        return cloudIntentDelegate.onGotCloudSpecificIntentToRun(intent);
                    }
                    return Activity.RESULT_CANCELED;
                }
            });

            initCloudAccount(true);
            initialized = true;
        }
        this.cloudFileManager.onActivityCreate(activity);
    }

    public void onActivityDestroy() {
        this.cloudFileManager.onActivityDestroy();
    }

    public int onActivityResult(int requestCode, int resultCode, Intent data) {
        final String text = "onActivityResult: requestCode = "
                + requestCode
                + "; resultCode = " + resultCode
                + "; data = "
                + data;
        // RESULT_OK and RESULT_CANCELED from the cloud manager both count as success here; the
        // account id is saved only when non-empty, and enabled follows the success flag.
        if (requestCode == REQUEST_CODE_CLOUD_AUTHORIZE) {
            final int activityResult = this.cloudFileManager.onActivityResult(requestCode, resultCode, data);
            final boolean isSuccess = (activityResult == Activity.RESULT_OK || activityResult == Activity.RESULT_CANCELED);
            cloudAccountId = cloudFileManager.getCloudAccountId();
            if (isSuccess && !TextUtils.isEmpty(cloudAccountId)) {
                userSettings.saveCloudAccountId(cloudAccountId);
            }
            enabled = isSuccess;
            publishEnabledState();
            return activityResult;
        } else if (requestCode == REQUEST_CODE_RESOLVE_AUTH_ERROR) {
            // Auth error resolution only republishes the current enabled state without changing
            // it.
            final int activityResult = this.cloudFileManager.onActivityResult(requestCode, resultCode, data);
            publishEnabledState();
            return activityResult;
        } else {
            return CommonStatusCodes.ERROR;
        }
    }

    public void setCloudIntentDelegate(@Nullable ICloudIntentDelegate cloudIntentDelegate) {
        this.cloudIntentDelegate = cloudIntentDelegate;
    }

    /**
     * Loads the saved cloud account id and inits the cloud file manager with it.
     */
    public final void initCloudAccount(boolean isActivityInitializing) {
        // Enabled follows whether a saved account id exists, and the cloud manager is initialized
        // even when the id is empty.
        cloudAccountId = userSettings.loadCloudAccountId();
        enabled = !TextUtils.isEmpty(cloudAccountId);
        this.cloudFileManager.init(cloudAccountId, isActivityInitializing);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @return Full Sync type is in progress.
     */
    public boolean isFullSyncInProgress() {
        // True only while currentSyncMode holds a mode whose type is FULL_SYNC.
        return currentSyncMode != null && currentSyncMode.getSyncType() == CloudSyncModeInfo.SyncType.FULL_SYNC;
    }

    /**
     * @return ReadProgress Sync type is in progress.
     */
    public boolean isReadProgressSyncInProgress() {
        return currentSyncMode != null && currentSyncMode.getSyncType() == CloudSyncModeInfo.SyncType.READ_PROGRESS;
    }

    /**
     * True only when Wi-Fi-only sync is enabled and Wi-Fi is unavailable.
     */
    public boolean isMissingNecessaryWiFi() {
        return userSettings.loadIsWiFiOnlySyncEnabled() && !systemUtils.isWiFiAvailable(context);
    }

}
