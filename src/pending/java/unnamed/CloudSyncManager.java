/*
 * Synchronizes a local book library database with cloud storage reached through
 * GoogleDriveStorage. runSync resolves a sync target and compares the cloud timestamp with the
 * local one. When the cloud is newer it downloads and applies the remote JSON snapshot; otherwise
 * it reconciles file records, uploads pending book files and covers, exports the database as JSON
 * and deletes cloud copies of locally deleted books. Read progress follows a separate path,
 * syncFromCloud and downloadSyncData, with its own stored timestamp. The volatile syncTarget is
 * set at the start of a run and cleared at its end, and its mode tells a full sync from a progress
 * sync. syncInProgress and cancelRequested let resumeSync cooperate with work running on the
 * single-threaded syncExecutor.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.drive.Drive;
import com.j256.ormlite.dao.Dao;
import com.zalratec.books.R;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.FileRecord;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.data.db.SyncDBRecord;
import com.zalratec.books.data.db.synchronization.dto.BookSyncDto;
import com.zalratec.books.data.db.synchronization.dto.CommonDBDto;
import com.zalratec.books.data.db.synchronization.dto.ReadProgressDto;
import com.zalratec.books.data.db.synchronization.dto.ShelfSyncDto;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CloudSyncManager implements SyncController {
    /**
     * Null until registerConnectivityReceiver first runs; a new registration unregisters the
     * previous receiver, and release unregisters it.
     */
    public ConnectivityReceiver connectivityReceiver;
    /**
     * Set when status 14 passes through updateStatus. A later status 9 or 5 clears it and stores
     * 14 as the last status instead, so a failure in the middle of a run is still the recorded
     * result once the run finishes.
     */
    public final AtomicBoolean errorFlag = new AtomicBoolean(false);
    public final Context context;
    public final ReaderBookManager appConfig;
    /**
     * Every use casts this to GoogleDriveStorage, so any other CloudService implementation fails
     * with ClassCastException.
     */
    public final CloudService driveService;
    public final FileUploader fileUploader;
    public final SyncQueue syncQueue;
    public final CoverSyncHelper coverSyncHelper;
    public final HandlerHolder networkChecker;
    public final SettingsStore settingsStore;
    public final String deviceName;
    public final PageNavigator preferenceStore;
    /**
     * Sync jobs (SyncRunnable) run one at a time on this thread; file transfers use
     * downloadExecutor, so a long download does not hold up a sync job.
     */
    public final ExecutorService syncExecutor;
    public final ExecutorService downloadExecutor;
    public final SyncProcessor bookSyncHelper;
    public final EventBus statusBus;
    /**
     * Read from the "cloud_account_id" preference in refreshAccount, which also derives
     * syncEnabled from it.
     */
    public String cloudAccountId;
    public SyncHandle handle;
    public boolean syncEnabled = false;
    /**
     * Many methods dereference this without a null check, so it must be assigned (getSyncTarget or
     * prepareUploadTarget) before they run. Mode 2 is what getSyncTarget assigns and mode 1 is
     * what prepareUploadTarget assigns. A null value means no run is using a target.
     */
    public volatile StorageKey syncTarget = null;
    /**
     * Set by resumeSync while a run is active; processRecords checks it between records, and
     * runSync's finally block calls resumeSync again when it is set.
     */
    public volatile boolean cancelRequested = false;
    public volatile boolean syncInProgress = false;
    public final DispatchHolder2 dataStore;
    /**
     * Mirrors the value that updateStatus writes to the "last_sync_status" preference.
     */
    public int lastStatus;
    public boolean started = false;

    public static final int INITIAL_MODE = 0;

    /**
     * Stores the collaborators and creates the two single-thread executors; nothing is connected
     * or started here.
     */
    public CloudSyncManager(Context context, ReaderBookManager appConfig, CloudService driveService,
                            FileUploader fileUploader, SyncQueue syncQueue, CoverSyncHelper coverSyncHelper,
                            HandlerHolder networkChecker, SettingsStore settingsStore, String deviceName,
                            PageNavigator preferenceStore, SyncProcessor bookSyncHelper,
                            DispatchHolder2 dataStore, EventBus statusBus) {
        this.context = context;
        this.appConfig = appConfig;
        this.driveService = driveService;
        this.fileUploader = fileUploader;
        this.syncQueue = syncQueue;
        this.coverSyncHelper = coverSyncHelper;
        this.networkChecker = networkChecker;
        this.settingsStore = settingsStore;
        this.deviceName = deviceName;
        this.preferenceStore = preferenceStore;
        this.syncExecutor = Executors.newSingleThreadExecutor();
        this.downloadExecutor = Executors.newSingleThreadExecutor();
        this.bookSyncHelper = bookSyncHelper;
        this.dataStore = dataStore;
        this.statusBus = statusBus;
    }

    /**
     * Neither 7 nor 8 is among the transient statuses 3, 4 and 5, so updateStatus also persists it
     * as the last status.
     */
    public final void clearPendingErrors() {
        if (syncEnabled) {
            updateStatus(SyncResult.of(7));
        } else {
            updateStatus(SyncResult.of(8));
        }
    }

    /**
     * Reconciles local records with the cloud listing before an export. It restores missing covers
     * from the cloud, marks file records as present or absent remotely, then uploads books whose
     * file or cover has not yet been uploaded. syncResult.syncedCount receives the upload count. A
     * failed listing throws FileListException before anything changes.
     */
    public final void syncRecordsWithCloud(SyncResult syncResult) throws FileListException {
        FileInfoList fileList = fetchFileList(true);
        if (fileList.failed) {
            throw new FileListException();
        }

        Map<String, String> coverMappings = new HashMap();
        Iterator it = ((ArrayList) fileList.items).iterator();
        while (it.hasNext()) {
            CloudFileEntry fileInfo = (CloudFileEntry) it.next();
            Map props = fileInfo.properties;
            // Files without custom properties have null props. Only entries that carry a cover id
            // go into the map, keyed by the cloud id of the book file itself.
            String coverFileId = props != null ? (String) props.get("cover_preview_file_id") : null;
            if (coverFileId != null) {
                coverMappings.put(fileInfo.cloudFileId, coverFileId);
            }
        }

        // Books stored in the cloud whose local cover file is missing
        DatabaseHelper bookRepository = this.bookSyncHelper.repository;
        List<BookRecord> cloudBooks = new ArrayList();
        // With a closed repository, or on SQLException, cloudBooks stays empty and no cover is
        // restored.
        if (bookRepository.isOpen()) {
            try {
                List<BookRecord> activeBooks = bookRepository.helper.getDao(BookRecord.class).queryBuilder().where()
                        .not().eq("deleted", Boolean.TRUE).query();
                List<BookRecord> booksInCloud = new ArrayList();
                for (BookRecord book : activeBooks) {
                    if (book.getFile() != null && book.getFile().getCloudFileId() != null) {
                        booksInCloud.add(book);
                    }
                }
                cloudBooks = booksInCloud;
            } catch (SQLException ignored) {
            }
        }
        // Closed whether or not the query ran.
        bookRepository.close();

        List booksWithMissingCovers = new ArrayList();
        for (BookRecord book : cloudBooks) {
            FileRecord coverPageFile = book.getCoverPageFile();
            // A cover counts as missing when its record says it does not exist or no file is found
            // at its full path; books without a cover record are not considered.
            if (coverPageFile != null
                    && (!coverPageFile.getExists() || !new File(coverPageFile.getFullFilePath()).exists())) {
                booksWithMissingCovers.add(book);
            }
        }

        Iterator it2 = booksWithMissingCovers.iterator();
        while (it2.hasNext()) {
            BookRecord book = (BookRecord) it2.next();
            // Without the book's cloud id there is no key for the property map, so the cover
            // cannot be located.
            if (book.getCloudFileId() == null) {
                continue;
            }

            // The cover record's own cloud id wins; the listing's "cover_preview_file_id" property
            // is the fallback.
            String coverFileId = book.getCoverPageFile() != null ? book.getCoverPageFile().getCloudFileId() : null;
            if (coverFileId == null) {
                coverFileId = coverMappings.get(book.getCloudFileId());
            }

            String coverDestName = null;
            String existingCoverPath = null;
            if (coverFileId != null) {
                if (book.getCoverPageFile() != null) {
                    // Rebuilds the stored file name, e.g. name "front" and extension "jpg" give
                    // "front.jpg"; without a cover record null is passed as the name.
                    coverDestName = book.getCoverPageFile().getName() + "." + book.getCoverPageFile().getExtension();
                }
                try {
                    // Locks this, the same monitor uploadPendingFiles and fetchFileList hold, so a
                    // cover download does not interleave with them.
                    synchronized (this) {
                        GoogleDriveStorage storage = (GoogleDriveStorage) this.driveService;
                        existingCoverPath = storage.downloadFile(coverFileId, this.appConfig.coverPagesPath, coverDestName, null, null);
                    }
                } catch (DriveException e) {
                    e.getCause();
                }
            }

            if (existingCoverPath != null) {
                DatabaseHelper repository = this.bookSyncHelper.repository;
                FileRecord coverPageFile = book.getCoverPageFile();
                // An empty path is handled like a failed download: nothing is written.
                if (existingCoverPath != null && !existingCoverPath.isEmpty()) {
                    File targetFile = new File(existingCoverPath);
                    String coverFilename = targetFile.getName();
                    // Splits at the last dot: "a.b.jpg" gives name "a.b" and extension "jpg". For
                    // ".jpg" the index is 0, so the name stays ".jpg" and the extension is empty.
                    int dotIndex = coverFilename.lastIndexOf(".");
                    String coverExtension = dotIndex > 0 ? coverFilename.substring(dotIndex + 1) : "";
                    if (dotIndex > 0) {
                        coverFilename = coverFilename.substring(0, dotIndex);
                    }

                    FileRecord newRecord = new FileRecord(coverFilename, coverExtension, targetFile.getParent(), targetFile.length(), true);

                    // With no cover record a new one is attached and the book saved; otherwise the
                    // existing record is updated in place, keeping its record id and cloud id.
                    if (coverPageFile == null) {
                        book.setCoverPageFile(newRecord);
                        repository.updateBook(book);
                    } else {
                        coverPageFile.setLocation(targetFile.getParent());
                        coverPageFile.setName(coverFilename);
                        coverPageFile.setSize(targetFile.length());
                        coverPageFile.setExtension(coverExtension);
                        coverPageFile.setExists(true);
                        repository.saveFileRecord(coverPageFile);
                    }
                }
            }
        }

        DispatchHolder2 holder = this.dataStore;
        // Both lists go through markSyncStatus, which treats their items as FileRecord. It runs
        // before the upload query below, so a record whose cloud id it clears reads as not
        // uploaded there.
        ArrayList strongShelves = holder.loadShelves(2);
        ArrayList weakShelves = holder.loadShelves(1);
        markSyncStatus(fileList, strongShelves);
        markSyncStatus(fileList, weakShelves);

        // Names, not ids, are collected because uploadPendingFiles counts an already uploaded file
        // by its name.
        ArrayList cloudFilenames = new ArrayList(((ArrayList) fileList.items).size());
        Iterator it3 = ((ArrayList) fileList.items).iterator();
        while (it3.hasNext()) {
            cloudFilenames.add(((CloudFileEntry) it3.next()).name);
        }

        // Local books that still need their file or cover uploaded
        DatabaseHelper store = (DatabaseHelper) this.dataStore.target;
        ArrayList booksToUpload = null;
        collect:
        {
            // A closed store leaves booksToUpload null, so nothing is uploaded in this run.
            if (store.isOpen()) {
                List<BookRecord> activeBooks;
                try {
                    activeBooks = store.helper.getDao(BookRecord.class).queryBuilder().where().not()
                            .eq("deleted", Boolean.TRUE).query();
                } catch (SQLException e) {
                    activeBooks = null;
                }
                if (activeBooks != null) {
                    ArrayList pendingBooks = new ArrayList();
                    for (BookRecord book : activeBooks) {
                        // A single book without a file record ends the whole collection:
                        // booksToUpload stays null and no upload happens in this run.
                        if (book.getFile() == null) {
                            store.close();
                            break collect;
                        }
                        // A book is kept only if its local file exists and either the file has no
                        // cloud id or the cover still needs uploading (cover record present, no
                        // cover cloud id, no default cover parameters). Example: file uploaded,
                        // cover record without cloud id and no default parameters means it is kept
                        // for the cover.
                        if (book.getFile().getCloudFileId() != null && (book.getCoverPageFile() == null
                                || book.getCoverPageFile().getCloudFileId() != null
                                || book.getDefaultCoverParameters() != null) || !book.getFile().getExists()) {
                            continue;
                        }
                        pendingBooks.add(book);
                    }
                    booksToUpload = pendingBooks;
                }
            }
            store.close();
        }

        // The count includes files already present in the cloud by name; when it falls short of
        // the candidates, status 14 sets errorFlag for the rest of the run.
        if (booksToUpload != null && booksToUpload.size() > 0) {
            int uploadedCount = uploadPendingFiles(booksToUpload, cloudFilenames);
            syncResult.syncedCount = uploadedCount;
            if (uploadedCount < booksToUpload.size()) {
                new RuntimeException("");
                updateStatus(SyncResult.of(14));
            }
        }
    }

    /**
     * Uploads each book's file when it has no cloud id, an empty one, or was last seen as
     * NOT_EXIST, then its cover when needed. Returns how many book files are known to be in the
     * cloud, newly uploaded or listed by name. New ids go into the BookInfo from
     * appConfig.toBookItem. syncTarget must be set.
     */
    public final synchronized int uploadPendingFiles(ArrayList books, ArrayList cloudFilenames) {
        String cloudFileId;
        int count = 0;
        Iterator it = books.iterator();
        while (it.hasNext()) {
            BookRecord book = (BookRecord) it.next();
            FileRecord bookFile = book.getFile();
            BookInfo displayInfo = appConfig.toBookItem(book);

            cloudFileId = null;
            if (bookFile != null && (bookFile.getCloudFileId() == null || bookFile.getCloudFileId().isEmpty() || bookFile.getLastSyncStatus() == FileStatus.NOT_EXIST)) {
                String filename = bookFile.getName() + "." + bookFile.getExtension();
                try {
                    // DriveServiceException is swallowed; cloudFileId stays null, so the book is
                    // neither counted nor given an id.
                    cloudFileId = fileUploader.upload(book, filename, syncTarget.getFolderName());
                } catch (DriveServiceException ignored) {
                }
                if (cloudFileId != null && !cloudFileId.isEmpty()) {
                    displayInfo.uploadedFileId = cloudFileId;
                    // The name is appended so that a later book in the same batch with the same
                    // file name and a cloud id is counted by the branch below.
                    cloudFilenames.add(filename);
                    count++;
                }
            } else if (bookFile != null && bookFile.getCloudFileId() != null && !bookFile.getCloudFileId().isEmpty()) {
                String filename = bookFile.getName() + "." + bookFile.getExtension();
                if (cloudFilenames.contains(filename)) {
                    count++;
                }
            }

            FileRecord coverFile = book.getCoverPageFile();
            boolean hasNoDefaultCover = book.getDefaultCoverParameters() == null;
            // Covers are uploaded only when no default cover parameters exist, the record has no
            // cloud id and is flagged as existing; cover uploads never change the returned count.
            if (hasNoDefaultCover && coverFile != null && coverFile.getCloudFileId() == null) {
                boolean coverExists = coverFile.getExists();
                if (coverExists) {
                    String coverCloudId = fileUploader.uploadCover(coverFile.getRecordId(), new File(coverFile.getFullFilePath()), syncTarget.getCoverFolderName());
                    if (coverCloudId != null) {
                        displayInfo.coverFileId = coverCloudId;
                    }
                }
            }
        }
        return count;
    }

    @Override
    public final void release() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, hence the empty catch.
        ConnectivityReceiver receiver = this.connectivityReceiver;
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
        // resumeSync either requests cancellation of a running sync or queues a new one, depending
        // on state.
        resumeSync();
    }

    /**
     * Disables sync and removes the two timestamps, the account id and two options from the legacy
     * preferences. SyncRunnable with mode 1 then goes on syncExecutor, behind any sync job already
     * queued.
     */
    public final void clearSyncState() {
        this.syncEnabled = false;
        Level1Cache prefs = this.preferenceStore.preferences;
        prefs.removeLegacy("sync_db_timestamp");
        prefs.removeLegacy("sync_read_progress_timestamp");
        prefs.removeLegacy("cloud_account_id");
        prefs.removeLegacy("auto_book_download");
        prefs.removeLegacy("wifi_sync_enabled");
        SyncRunnable task = new SyncRunnable(this, 1);
        this.syncExecutor.execute(task);
    }

    /**
     * Queues a download of one book's uploaded file on downloadExecutor. Nothing happens when sync
     * is disabled, the book id is already queued, or the book has no uploadedFileId. The
     * destination reaches the transfer through the MultiRoleHolder callback.
     */
    public final void enqueueFileTransfer(BookInfo book, LinkDestination destination) {
        if (syncEnabled) {
            if (syncQueue.queuedIds.contains(book.id)) {
                return;
            }
            GoogleDriveStorage storage = (GoogleDriveStorage) driveService;
            ApiClient apiClient = storage.apiClient;
            // Reconnects first when the API client is missing, uninitialized or no account is
            // selected.
            if (apiClient == null || !apiClient.isInitialized() || !storage.isAccountSelected()) {
                refreshAccount(false);
            }
            SyncQueue transferQueue = this.syncQueue;
            Executor executor = this.downloadExecutor;
            String device = this.deviceName;
            MultiRoleHolder callback = new MultiRoleHolder(this, 6, destination);
            // The id enters queuedIds before the task is queued, so a second call for the same
            // book returns at the first check.
            if (!transferQueue.queuedIds.contains(book.id) && book.uploadedFileId != null) {
                transferQueue.queuedIds.add(book.id);
                book.progress = 0.0;
                // activeTransfers is guarded by the queue's own monitor.
                synchronized (transferQueue) {
                    transferQueue.activeTransfers.add(book);
                }
                executor.execute(new TransferTask(transferQueue, book, device, callback));
            }
        }
    }

    /**
     * Handles one record per call and recurses. Each call enqueues the set's first element, posts
     * status 4 with the remaining count, and repeats until syncQueue.pendingRecords is empty
     * (status 5) or a cancel is requested. processPendingUploads passes pendingRecords itself, so
     * pending and remaining are then the same set.
     */
    public final void processRecords(Set pending) {
        Iterator iterator = pending.iterator();
        if (!iterator.hasNext()) {
            syncInProgress = false;
            updateStatus(SyncResult.of(5));
        }
        BookRecord firstRecord = (BookRecord) pending.iterator().next();
        try {
            syncQueue.enqueue(firstRecord, deviceName);
        } catch (DriveException e) {
            updateStatus(SyncResult.of(14));
        }

        HashSet remaining = syncQueue.pendingRecords;
        if (remaining.size() == 0) {
            syncInProgress = false;
            updateStatus(SyncResult.of(5));
            return;
        }

        int totalRemaining = remaining.size();
        SyncResult status = SyncResult.of(4);
        status.totalCount = totalRemaining;
        updateStatus(status);

        // Cancellation is honored only between records. syncInProgress is cleared before
        // resumeSync, so resumeSync can then queue a fresh run.
        if (!cancelRequested) {
            processRecords(pending);
        } else {
            this.syncInProgress = false;
            resumeSync();
        }
    }

    /**
     * Looks for a file whose name contains targetFilename under the target account, reads its text
     * and wraps content, name and properties in a CharSink. Returns null when nothing is found,
     * the content is null or the read needs user-recoverable authorization. syncTarget must be
     * set.
     */
    public final CharSink findCloudFile(String targetFilename) {
        String contentStr;
        Map<String, String> props;
        CloudService driveService = this.driveService;
        String account = syncTarget.getAccountName();
        GoogleDriveStorage storage = (GoogleDriveStorage) driveService;
        com.google.api.services.drive.model.File foundFile = storage.findFileContaining(account, targetFilename);
        CharSink fileContents;
        try {
            if (foundFile != null) {
                Drive drive = storage.drive;
                if (drive == null) {
                    GoogleDriveStorage.failNotConnected();
                    throw null;
                }
                contentStr = GoogleDriveStorage.readFileContent(drive, foundFile.getId(), foundFile.getName());
                if (contentStr != null) {
                    // Content of the main database file is cached in DefaultStorageKey.lastKey;
                    // uploadJson reads that cache to merge before its next upload.
                    if (DefaultStorageKey.CONTENT_KEY.equals(targetFilename)) {
                        DefaultStorageKey.lastKey = contentStr;
                    }
                    String fileName = foundFile.getName();
                    props = foundFile.getProperties();
                    fileContents = new CharSink(19, false);
                    fileContents.content = contentStr;
                    fileContents.name = fileName;
                    fileContents.properties = props;
                } else {
                    fileContents = null;
                }
            } else {
                fileContents = null;
            }
        } catch (UserRecoverableAuthIOException e) {
            fileContents = null;
        }
        if (fileContents == null) {
            return null;
        }

        return fileContents;
    }

    /**
     * Builds a JSON payload (mode 0 read progress, other modes full database export), may merge it
     * with the cached cloud copy, then creates or updates the cloud file. Returns true only when
     * the storage call yields a file id. runSync passes mode 1 and uploadReadProgress passes mode
     * 0.
     */
    public final boolean uploadJson(String filename, String timestamp, SyncJob jobTypeRef) {
        String dataPayload;
        switch (jobTypeRef.mode) {
            case 0:
                GsonInstance serializer = JsonMapper.getInstance();
                DatabaseHelper db = (DatabaseHelper) jobTypeRef.holder.target;

                List<BookRecord> allBooks = null;
                if (db.isOpen()) {
                    try {
                        allBooks = db.helper.getDao(BookRecord.class).queryBuilder().where().not()
                                .eq("deleted", Boolean.TRUE).and().not().eq("last_action_date", 0).query();
                    } catch (SQLException ignored) {
                    }
                }
                db.close();

                // With no matching books, or a closed database, the payload is the empty JSON
                // array "[]".
                List<ReadProgressDto> dtos = new ArrayList();
                if (allBooks != null && !allBooks.isEmpty()) {
                    dtos = new ArrayList<>();
                    for (BookRecord b : allBooks) {
                        if (b != null) {
                            ReadProgressDto dto = new ReadProgressDto();
                            dto.setBookUuid(b.getUuid());
                            dto.setPosition(b.getReadPosition());
                            dto.setMaxReadPosition(b.getMaxReadPosition());
                            dto.setLastActionDate(b.getLastActionDate());
                            dtos.add(dto);
                        }
                    }
                }

                dataPayload = serializer.toJson(dtos);
                break;

            default:
                GsonInstance serializer2 = JsonMapper.getInstance();
                CommonDBDto dbDto = new CommonDBDto();
                DatabaseHelper db2 = (DatabaseHelper) jobTypeRef.holder.target;

                List dbBooks = new ArrayList();
                if (db2.isOpen()) {
                    // Unlike mode 0, a query failure here aborts the whole upload with false.
                    dbBooks = null;
                    try {
                        dbBooks = db2.helper.getDao(BookRecord.class).queryBuilder().query();
                    } catch (SQLException e) {
                        db2.close();
                        return false;
                    }
                }
                db2.close();
                if (dbBooks == null) {
                    dbBooks = new ArrayList();
                }

                ArrayList<BookSyncDto> bookDtos;
                if (dbBooks.isEmpty()) {
                    bookDtos = new ArrayList();
                } else {
                    List<BookRecord> booksToUpload = new ArrayList();
                    for (Object obj : dbBooks) {
                        BookRecord b = (BookRecord) obj;
                        // Kept are books without a file record, with an already uploaded file, or
                        // marked deleted; non-deleted books whose file is not uploaded yet are
                        // left out of the export.
                        if (b.getFile() == null || b.getFile().getCloudFileId() != null || b.getDeleted()) {
                            booksToUpload.add(b);
                        }
                    }

                    // Each converter is created once and reused for every book. A null annotation
                    // list leaves that DTO list unset, while a null author list becomes an empty
                    // list.
                    Big5Decoder2 quoteConverter = new SyncDtoConverter(0);
                    Big5Decoder2 bookmarkConverter = new SyncDtoConverter(3);
                    Big5Decoder2 authorConverter = new SyncDtoConverter(1);
                    bookDtos = new ArrayList();
                    for (BookRecord book : booksToUpload) {
                        BookSyncDto dto = SyncDtoConverter.toBookSyncDto(book);

                        List quoteRecords = db2.findAnnotations(book, 2);
                        if (quoteRecords != null) {
                            List convertedQuotes = quoteConverter.convertList(quoteRecords);
                            dto.setQuoteList(convertedQuotes);
                        }
                        List bookmarkRecords = db2.findAnnotations(book, 1);
                        if (bookmarkRecords != null) {
                            List convertedBookmarks = bookmarkConverter.convertList(bookmarkRecords);
                            dto.setBookmarkList(convertedBookmarks);
                        }
                        List authorRecords = db2.findAuthors(book.getId());
                        List convertedAuthors = authorRecords != null ? authorConverter.convertList(authorRecords) : new ArrayList();
                        dto.setAuthorList(convertedAuthors);
                        bookDtos.add(dto);
                    }
                }
                dbDto.setBookSyncDtos(bookDtos);

                // Shelves with a chained folder path or shelf_type 2 are excluded; a closed
                // database leaves the list empty.
                List<ShelfRecord> shelfRecords = new ArrayList<>();
                if (db2.isOpen()) {
                    try {
                        shelfRecords = ((Dao) db2.helper.getShelfDaoHolder().dao).queryBuilder().where()
                                .isNull("chained_folder_path").and().not().eq("shelf_type", 2).query();
                    } catch (SQLException e) {
                        db2.close();
                        return false;
                    }
                }
                db2.close();

                ArrayList<ShelfSyncDto> shelfDtos = new ArrayList();
                for (ShelfRecord record : shelfRecords) {
                    ShelfSyncDto dto = new ShelfSyncDto();
                    dto.setName(record.getName());
                    dto.setHidden(record.isHidden());
                    dto.setShelfType(record.getShelfType());
                    // The uuid list starts empty, and both branches below add the DTO, so shelves
                    // without books are exported with an empty list.
                    dto.setBooksUuids(new ArrayList());
                    dto.setCreationDate(record.getCreationDate());
                    dto.setDeleted(record.getDeleted());
                    dto.setLastUpdate(record.getLastUpdate());
                    dto.setUuid(record.getUuid());
                    dto.setUpdateBooksDate(record.getUpdateBooksDate());

                    List shelfBooks = db2.findShelfBooks(record.getRecordId());
                    if (shelfBooks != null && !shelfBooks.isEmpty()) {
                        for (Object shelfBook : shelfBooks) {
                            SyncDBRecord rec = (BookRecord) shelfBook;
                            dto.getBooksUuids().add(rec.getUuid());
                        }
                        shelfDtos.add(dto);
                    } else {
                        shelfDtos.add(dto);
                    }
                }
                dbDto.setShelfSyncDtos(shelfDtos);

                // The merge below compares the cloud copy's version with this value.
                dbDto.setVersion(1);
                dataPayload = serializer2.toJson(dbDto);
                break;
        }

        StorageKey target = syncTarget;
        String serverContent;
        // Merging applies only in mode 2, for DriveTargetBase targets, and only when findCloudFile
        // has cached a non-empty copy; "[]" and "{}" count as empty.
        if (target instanceof DriveTargetBase && isRemoteMode()) {
            serverContent = DefaultStorageKey.lastKey;
            if (serverContent != null && !"[]".equals(serverContent) && !"{}".equals(serverContent)) {
                // A newer data version in the cloud copy is merged into the payload before upload
                Object localObj = JsonMapper.getInstance().fromJson(CommonDBDto.class, serverContent);
                CommonDBDto localDto = (CommonDBDto) localObj;
                Object uploadObj = JsonMapper.getInstance().fromJson(CommonDBDto.class, dataPayload);
                CommonDBDto uploadDto = (CommonDBDto) uploadObj;
                // Example: cloud copy version 2 against the local 1 merges the two trees into the
                // local tree, which becomes the payload; equal versions upload the local payload
                // unchanged. The cache is cleared either way, so one download feeds at most one
                // merge.
                if (localDto.getVersion() != null && localDto.getVersion().intValue() > uploadDto.getVersion().intValue()) {
                    JsonNode serverTree = ByteReader.parse(serverContent);
                    JsonNode localTree = ByteReader.parse(dataPayload);
                    CharsetProber.merge(serverTree, localTree);
                    dataPayload = localTree.toString();
                }
                DefaultStorageKey.lastKey = null;
            }
        }

        // Every "exp_" in the name is removed before lookup and upload.
        String targetFileName = filename.replace("exp_", "");
        String account = syncTarget.getAccountName();
        Map<String, String> fileProperties = null;
        // Non-folder targets carry the timestamp in an "updatedDate" property, which
        // downloadAndApply reads back. Folder targets carry it in the file name instead.
        if (!(syncTarget instanceof CloudFolderTarget)) {
            fileProperties = new HashMap();
            fileProperties.put("updatedDate", timestamp);
        }

        GoogleDriveStorage storage = (GoogleDriveStorage) this.driveService;
        String uploadedFileId = null;
        boolean uploadSuccess;
        // Holding the storage lock keeps the lookup and the create-or-update together, so two
        // threads cannot both create the same file.
        synchronized (storage) {
            com.google.api.services.drive.model.File existingFile = storage.findFileByName(account, targetFileName);
            if (existingFile == null) {
                byte[] bytes = dataPayload.getBytes();
                ApiClient apiClient;
                if (storage.drive == null || !storage.isAccountSelected() || (apiClient = storage.apiClient) == null || !apiClient.isInitialized()) {
                    GoogleDriveStorage.failNotConnected();
                    throw null;
                }
                try {
                    String directory;
                    // A null account uses "appDataFolder", the Drive API alias for the app's
                    // hidden data folder.
                    if (account == null) {
                        directory = "appDataFolder";
                    } else {
                        directory = storage.findFolderId(account);
                    }
                    // The folder is created when lookup finds none; if creation also returns null,
                    // nothing is uploaded and the method returns false.
                    if (directory == null) {
                        directory = GoogleDriveStorage.createFolder(storage.drive, account);
                    }
                    if (directory != null) {
                        uploadedFileId = GoogleDriveStorage.uploadBytes(storage.drive, targetFileName, bytes, directory, fileProperties);
                    }
                } catch (UserRecoverableAuthIOException e) {
                    storage.handleAuthRecovery(e);
                } catch (IOException | IllegalArgumentException ignored) {
                }
            } else {
                // An existing file is updated in place and keeps its id.
                byte[] bytes = dataPayload.getBytes();
                com.google.api.services.drive.model.File responseFile = storage.updateFile(bytes, existingFile, fileProperties);
                if (responseFile != null) {
                    uploadedFileId = responseFile.getId();
                }
            }
            uploadSuccess = uploadedFileId != null;
        }
        return uploadSuccess;
    }

    /**
     * Uploads the current read progress and saves the timestamp only on success. downloadSyncData
     * compares later cloud versions against that saved timestamp. For folder targets the
     * millisecond timestamp is appended to the progress key before the suffix, so each upload has
     * a distinct name.
     */
    public final void uploadReadProgress() {
        long currentTimeMillis = System.currentTimeMillis();
        Long timestamp = currentTimeMillis;
        String filenameTemplate = syncTarget.getProgressKey();

        String prefix = filenameTemplate;
        if (syncTarget instanceof CloudFolderTarget) {
            prefix = filenameTemplate + timestamp;
        }

        String filename = Crypto.x(prefix).append(syncTarget.getSuffix()).toString();

        String timestampText = timestamp.toString();
        DispatchHolder2 progressStore = this.dataStore;
        // Fails here on a null store rather than deeper inside uploadJson.
        Objects.requireNonNull(progressStore);
        if (uploadJson(filename, timestampText, new SyncJob(progressStore, 0))) {
            preferenceStore.preferences.saveLegacyLong(currentTimeMillis, "sync_read_progress_timestamp");
        }
    }

    /**
     * Lists files in the target folder and, when checkProgress is true, appends the listing of the
     * folder that getSyncTarget saved as "cloud_migration_folder". Synchronized on this like
     * uploadPendingFiles. The listing's failed flag is returned unchanged.
     */
    public final synchronized FileInfoList fetchFileList(boolean checkProgress) {
        context.getResources().getStringArray(R.array.file_formats_choose_filter);

        CloudService driveService = this.driveService;
        String targetFolderName = syncTarget.getFolderName();
        FileInfoList fileList = ((GoogleDriveStorage) driveService).listRecords(targetFolderName);

        if (checkProgress) {
            String progressFolder = preferenceStore.preferences.getLegacyString("cloud_migration_folder", null);
            if (progressFolder != null) {
                FileInfoList extraFileList = ((GoogleDriveStorage) this.driveService).listRecords(progressFolder);
                ((ArrayList) fileList.items).addAll((ArrayList) extraFileList.items);
            }
        }

        return fileList;
    }

    /**
     * Picks the target for a full sync, with mode 2. A DefaultStorageKey is used when migration is
     * done or no registry key matches a cloud file. Otherwise the matching registry entry is used
     * and its folder saved for fetchFileList. Each call queries the cloud and may write
     * preferences.
     */
    public final StorageKey getSyncTarget() {
        StorageKey target;
        if (isLocalMigrationDone()) {
            target = new DefaultStorageKey();
            target.mode = 2;
            return target;
        }
        String folderName = findActiveTargetKey();
        if (folderName == null) {
            target = new DefaultStorageKey();
            target.mode = 2;
            return target;
        }
        Map<String, StorageKey> cloudSyncTargets = StorageRegistry.registry;
        target = cloudSyncTargets.get(folderName);
        if (target != null) {
            // The mode is set on the shared registry object itself; prepareUploadTarget sets 1 on
            // the same object.
            target.mode = 2;
        } else {
            target = null;
        }
        if (target != null) {
            String migrationFolderKey = target.getFolderName();
            preferenceStore.preferences.saveLegacySettings("cloud_migration_folder", migrationFolderKey);
        }
        return target;
    }

    /**
     * Walks the registry in its iteration order, asking the cloud for a file whose name contains
     * each key under that entry's account. Returns the first key found, or null after one query
     * per entry.
     */
    public final String findActiveTargetKey() {
        Map<String, StorageKey> cloudSyncTargets = StorageRegistry.registry;
        Set<Map.Entry<String, StorageKey>> cloudSyncTargetsSet = cloudSyncTargets.entrySet();
        Intrinsics.checkNotNull(cloudSyncTargetsSet, "<get-entries>(...)");

        for (Map.Entry<String, StorageKey> entry : cloudSyncTargetsSet) {
            String entryAccount = entry.getValue().getAccountName();
            String key = entry.getKey();
            GoogleDriveStorage storage = (GoogleDriveStorage) this.driveService;
            com.google.api.services.drive.model.File keyFile = storage.findFileContaining(entryAccount, key);
            if (keyFile != null) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * A stored value of 1 answers true without a network call. Otherwise a cloud file for a key
     * other than CONTENT_KEY answers false and leaves the flag unset. If no key matches, or the
     * match is CONTENT_KEY, the flag is stored as 1 and true is returned. Example: stored -1 and
     * key "A" found gives false, so the check repeats on the next call.
     */
    public final boolean isLocalMigrationDone() {
        Level1Cache prefs = this.preferenceStore.preferences;
        int migrationState = prefs.getLegacyInt(-1, "cloud_migration_done");
        if (migrationState == -1 || migrationState != 1) {
            String activeKey = findActiveTargetKey();
            if (activeKey != null && !activeKey.equals(DefaultStorageKey.CONTENT_KEY)) {
                return false;
            }
            prefs.saveLegacyInt(1, "cloud_migration_done");
        }
        return true;
    }

    /**
     * Mode 2 is set by getSyncTarget, so this is true during a full sync; null gives false.
     */
    public final boolean isRemoteMode() {
        StorageKey target = syncTarget;
        return target != null && target.mode == 2;
    }

    /**
     * Mode 1 is set by prepareUploadTarget, so this is true during a read-progress sync; null
     * gives false.
     */
    public final boolean isLocalMode() {
        StorageKey target = syncTarget;
        return target != null && target.mode == 1;
    }

    /**
     * Resolves a fresh target through getSyncTarget instead of reading syncTarget. The cloud
     * version text is parsed as a double and truncated, e.g. "1.5E3" gives 1500. An empty or
     * unparsable version gives false; a missing local time makes any cloud time newer.
     */
    public final boolean isRemoteNewer() {
        StorageKey target = getSyncTarget();

        String folderName = target.getAccountName();
        String contentKey = target.getContentKey();

        GoogleDriveStorage driveStorage = (GoogleDriveStorage) this.driveService;
        String timestampText = driveStorage.getRemoteVersion(folderName, contentKey, target);
        Long cloudTimestamp = null;
        if (!StringUtils.isNullOrEmpty(timestampText)) {
            try {
                cloudTimestamp = Double.valueOf(timestampText).longValue();
            } catch (NumberFormatException e) {
                new RuntimeException("Error during parsing timestamps!");
            }
        }

        Long localTimestamp = preferenceStore.getLastSyncTime();

        boolean newerInCloud = cloudTimestamp != null && (localTimestamp == null || cloudTimestamp > localTimestamp);

        return newerInCloud;
    }

    /**
     * At most one receiver stays registered: the old one is removed first. Mode 1 comes from
     * Wi-Fi-only paths, and updateStatus passes 2 otherwise.
     */
    public final void registerConnectivityReceiver(int mode) {
        ConnectivityReceiver current = this.connectivityReceiver;
        if (current != null) {
            try {
                context.unregisterReceiver(current);
            } catch (IllegalArgumentException ignored) {
            }
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        ConnectivityReceiver receiver = new ConnectivityReceiver(this, mode);

        GbkDecoder.registerReceiver(context, receiver, filter);

        connectivityReceiver = receiver;
    }

    /**
     * Mirrors getSyncTarget with mode 1 and assigns syncTarget directly; unlike getSyncTarget it
     * does not save the migration folder.
     */
    public final void prepareUploadTarget() {
        if (isLocalMigrationDone()) {
            StorageKey key = new DefaultStorageKey();
            key.mode = 1;
            this.syncTarget = key;
            return;
        }

        String activeKey = this.findActiveTargetKey();
        if (activeKey != null) {
            Map<String, StorageKey> cloudSyncTargets = StorageRegistry.registry;
            StorageKey syncTarget = cloudSyncTargets.get(activeKey);
            if (syncTarget != null) {
                syncTarget.mode = 1;
            } else {
                syncTarget = null;
            }
            this.syncTarget = syncTarget;
            return;
        }

        StorageKey key = new DefaultStorageKey();
        key.mode = 1;
        this.syncTarget = key;
    }

    /**
     * Runs one full sync on the calling thread. Wi-Fi-only users who are offline get a
     * connectivity receiver and no status. The result starts as 9 and is replaced by
     * downloadAndApply when the cloud is newer. Afterwards it exports the database, deletes cloud
     * copies of deleted books and removes log files, then runs the progress sync and pending
     * uploads.
     */
    public final void runSync() throws FileListException {
        if (preferenceStore.isWifiOnly()) {
            if (!HandlerHolder.isOnline(context)) {
                registerConnectivityReceiver(1);
                return;
            }
        }

        syncTarget = getSyncTarget();
        updateStatus(SyncResult.of(6));

        SyncResult result = SyncResult.of(9);
        if (isRemoteNewer()) {
            try {
                result = downloadAndApply();
            } catch (FileNotFoundException e) {
                // Status 10 is posted when a connection exists and 11 when none does, the same
                // split used elsewhere for failures.
                boolean isOnline = HandlerHolder.hasConnection(context);
                int status = isOnline ? 10 : 11;
                updateStatus(SyncResult.of(status));
                syncTarget = null;
                return;
            }
        } else {
            syncRecordsWithCloud(result);
            // If the cloud timestamp moved past the local one during the uploads, the run restarts
            // so remote changes are applied before an export overwrites them.
            if (isRemoteNewer()) {
                runSync();
                return;
            }
        }

        // Export happens only while the result is still 9; the timestamp is stored before the
        // upload and sent with the file.
        if (result.status == 9) {
            long currentTimeMillis = System.currentTimeMillis();
            Long longTs = currentTimeMillis;
            preferenceStore.preferences.saveLegacyLong(currentTimeMillis, "sync_db_timestamp");

            // The "exp_" prefix is removed again in uploadJson. For folder targets the timestamp
            // joins the name, which downloadAndApply later strips back out.
            String filenameTemplate = "exp_" + this.syncTarget.getContentKey();

            String prefix = filenameTemplate;
            if (this.syncTarget instanceof CloudFolderTarget) {
                prefix = filenameTemplate + longTs;
            }

            String filename = Crypto.x(prefix).append(syncTarget.getSuffix()).toString();

            String tsText = longTs.toString();
            DispatchHolder2 dataStore = this.dataStore;
            Objects.requireNonNull(dataStore);
            if (!this.uploadJson(filename, tsText, new SyncJob(dataStore, 1))) {
                new RuntimeException("Uploading json to cloud failed!");
                boolean isOnline = HandlerHolder.hasConnection(context);
                int status = isOnline ? 10 : 11;
                result.status = status;
            }
        }

        StringConcat.toStatusString(result.status);
        // Deletions and cleanup run only after a successful export.
        if (result.status == 9) {
            // Remove from the cloud the books deleted locally
            DatabaseHelper db = (DatabaseHelper) dataStore.target;
            List<BookRecord> booksToDelete = null;
            if (db.isOpen()) {
                try {
                    booksToDelete = db.helper.getDao(BookRecord.class).queryBuilder().where()
                            .eq("deleted", Boolean.TRUE).query();
                } catch (SQLException ignored) {
                }
            }
            db.close();

            // fetchFileList(false) leaves out the migration folder. Only deleted books whose cloud
            // id is still listed are removed from the cloud.
            if (booksToDelete != null && booksToDelete.size() != 0) {
                FileInfoList fileList = fetchFileList(false);
                ArrayList files = (ArrayList) fileList.items;
                HashMap<String, BookRecord> map = new HashMap();
                Iterator bookIter = booksToDelete.iterator();
                while (bookIter.hasNext()) {
                    BookRecord book = (BookRecord) bookIter.next();
                    if (book.getCloudFileId() != null) {
                        map.put(book.getCloudFileId(), book);
                    }
                }

                ArrayList booksToRemove = new ArrayList();
                if (files.size() != 0) {
                    Iterator fileIter = files.iterator();
                    while (fileIter.hasNext()) {
                        CloudFileEntry fileInfo = (CloudFileEntry) fileIter.next();
                        if (map.keySet().contains(fileInfo.cloudFileId)) {
                            BookRecord bookToRemove = map.get(fileInfo.cloudFileId);
                            booksToRemove.add(bookToRemove);
                        }
                    }

                    if (booksToRemove.size() != 0) {
                        CoverSyncHelper coverHelper = coverSyncHelper;
                        CloudService driveService = (CloudService) coverHelper.cloudService;
                        Iterator removeIter = booksToRemove.iterator();
                        while (removeIter.hasNext()) {
                            BookRecord bookToRemove = (BookRecord) removeIter.next();
                            String cloudFileId = bookToRemove.getCloudFileId();
                            if (!StringUtils.isNullOrEmpty(cloudFileId)) {
                                // The cover id comes from the book file's "cover_preview_file_id"
                                // property first, then from the cover record; the cover is deleted
                                // before the book file.
                                if (bookToRemove.getCoverPageFile() != null) {
                                    Map props = null;
                                    try {
                                        props = ((GoogleDriveStorage) driveService).getFileProperties(cloudFileId);
                                    } catch (NotConnectedException ignored) {
                                    }
                                    String coverId = null;
                                    if (props != null) {
                                        coverId = (String) props.get("cover_preview_file_id");
                                    }
                                    if (coverId == null) {
                                        coverId = bookToRemove.getCoverPageFile().getCloudFileId();
                                    }
                                    if (coverId != null) {
                                        ((GoogleDriveStorage) driveService).deleteFile(coverId);
                                    }
                                }
                                ((GoogleDriveStorage) driveService).deleteFile(cloudFileId);
                            }
                        }
                    }
                }
            }

            // Clean up the timestamped log files
            LogFiles.directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "solrira_log");
            ArrayList filesToDelete = new ArrayList();
            if (LogFiles.directory.isDirectory() && LogFiles.directory.exists()) {
                File[] filesArray = LogFiles.directory.listFiles();
                // Only files whose name minus ".log" parses as a long are deleted: "12345.log" is
                // removed and "app.log" is kept. The folder is removed if it is empty afterwards.
                for (File timestampFile : filesArray) {
                    if (timestampFile.isFile() && timestampFile.getAbsolutePath().contains(".log")) {
                        try {
                            String filenameWithTimestamp = Uri.fromFile(timestampFile).getLastPathSegment();
                            if (StringUtils.isNullOrEmpty(filenameWithTimestamp)) {
                                continue;
                            }
                            Long.parseLong(filenameWithTimestamp.replace(".log", ""));
                        } catch (NumberFormatException e) {
                            continue;
                        }
                        filesToDelete.add(timestampFile);
                    }
                }

                if (filesToDelete.size() > 0) {
                    Iterator fileDeleteIter = filesToDelete.iterator();
                    while (fileDeleteIter.hasNext()) {
                        File fileToDelete = (File) fileDeleteIter.next();
                        fileToDelete.delete();
                    }
                }
                if (LogFiles.directory.listFiles().length == 0) {
                    LogFiles.directory.delete();
                }
            }

            // If a non-default key is still found in the cloud, migration is marked done and both
            // stored timestamps are zeroed. processPendingRecords then runs a new full sync, which
            // now resolves the default target. The progress sync below is skipped in this branch.
            if (!this.isLocalMigrationDone()) {
                preferenceStore.preferences.saveLegacyInt(1, "cloud_migration_done");

                this.updateStatus(result);
                this.syncTarget = null;
                Level1Cache prefs = preferenceStore.preferences;
                prefs.saveLegacyLong(0L, "sync_db_timestamp");
                prefs.saveLegacyLong(0L, "sync_read_progress_timestamp");
                processPendingRecords();
                return;
            }
        }

        // syncTarget is cleared before syncFromCloud, which returns early while any target is set.
        // Exceptions from the progress sync or pending uploads are swallowed.
        updateStatus(result);
        syncTarget = null;
        try {
            this.syncFromCloud(null);
            if (preferenceStore.hasPendingRecords()) {
                this.processPendingUploads();
            }
        } catch (Exception ignored) {
        } finally {
            syncTarget = null;
            syncInProgress = false;
            // A resumeSync call that arrived during the run only set cancelRequested, so it is
            // repeated here once syncInProgress is false.
            if (cancelRequested) {
                resumeSync();
            }
        }
    }

    /**
     * Compares the cloud read-progress version with "sync_read_progress_timestamp", where a stored
     * 0 means no sync yet. When the cloud is newer its JSON is applied through syncReadProgress.
     * Current progress is uploaded in every case, and a mode 1 target is cleared. syncTarget must
     * be set.
     */
    public final ReadProgressResult downloadSyncData(String syncConfigKey) {
        String timestampText;
        Long cloudReadProgressTimestamp = null;

        ReadProgressResult progressResult = new ReadProgressResult();

        GoogleDriveStorage driveStorage = (GoogleDriveStorage) this.driveService;
        String account = syncTarget.getAccountName();
        String progressKey = syncTarget.getProgressKey();
        StorageKey syncTargetTmp = syncTarget;
        timestampText = driveStorage.getRemoteVersion(account, progressKey, syncTargetTmp);
        if (!StringUtils.isNullOrEmpty(timestampText)) {
            try {
                // Parsed the same way as in isRemoteNewer; a bad value leaves the cloud time null,
                // so nothing is downloaded.
                cloudReadProgressTimestamp = Double.valueOf(timestampText).longValue();
            } catch (NumberFormatException nfe) {
                nfe.getMessage();
            }
        }

        long timestamp = preferenceStore.preferences.getLegacyLong(0L, "sync_read_progress_timestamp");

        Long lastSyncReadProgressTimestamp = null;
        if (timestamp != 0L) {
            lastSyncReadProgressTimestamp = timestamp;
        }

        boolean remoteProgressIsNewer = cloudReadProgressTimestamp != null && (lastSyncReadProgressTimestamp == null || cloudReadProgressTimestamp > lastSyncReadProgressTimestamp);
        if (remoteProgressIsNewer) {
            CharSink cloudFile = findCloudFile(syncTarget.getProgressKey());
            if (cloudFile != null) {
                String jsonContent = (String) cloudFile.content;
                progressResult = new ReadProgressResult();
                try {
                    if (!StringUtils.isNullOrEmpty(jsonContent)) {
                        progressResult = this.bookSyncHelper.syncReadProgress(jsonContent, syncConfigKey);
                    }
                } catch (JsonIOException ex) {
                    ex.getMessage();
                }
            }
        }

        // Runs after any download has been applied, and also when nothing was downloaded.
        uploadReadProgress();

        if (isLocalMode()) {
            syncTarget = null;
        }

        return progressResult;
    }

    /**
     * Persists and publishes a status. 11 registers a connectivity receiver. 3, 4 and 5 are never
     * persisted. 14 only sets errorFlag. A 9 while errorFlag is set stores 14 instead but still
     * publishes 9. A 5 while errorFlag is set stores and publishes 14 instead. Example: 14 during
     * a run and then 9 leave 14 stored.
     */
    public final void updateStatus(SyncResult status) {
        int statusValue = status.status;
        PageNavigator uiData = this.preferenceStore;

        if (statusValue == 11) {
            if (uiData.isWifiOnly()) {
                this.registerConnectivityReceiver(1);
            } else {
                this.registerConnectivityReceiver(2);
            }
        }

        AtomicBoolean err = this.errorFlag;
        if (statusValue != 3 && statusValue != 4 && statusValue != 5) {
            if (statusValue == 14) {
                err.set(true);
            } else if (statusValue == 9 && err.get()) {
                err.set(false);
                uiData.preferences.saveLegacySettings("last_sync_status", StringConcat.toStatusString(14));
                lastStatus = 14;
            } else {
                uiData.preferences.saveLegacySettings("last_sync_status", StringConcat.toStatusString(statusValue));
                lastStatus = statusValue;
            }
        }

        EventBus bus = this.statusBus;
        EventPublisher emitter = bus.publisher;
        if (statusValue == 5 && err.get()) {
            err.set(false);
            uiData.preferences.saveLegacySettings("last_sync_status", StringConcat.toStatusString(14));
            lastStatus = 14;
            emitter.post(SyncResult.of(14));
            return;
        }
        emitter.post(status);
    }

    /**
     * syncEnabled becomes true only for a non-empty stored account id. Without one, the storage
     * account and connection are left unchanged.
     */
    public final void refreshAccount(boolean reconnect) {
        this.cloudAccountId = preferenceStore.preferences.getLegacyString("cloud_account_id", null);
        syncEnabled = !StringUtils.isNullOrEmpty(cloudAccountId);

        String account = this.cloudAccountId;
        GoogleDriveStorage driveStorage = (GoogleDriveStorage) this.driveService;
        if (account != null && account.length() > 0) {
            driveStorage.accountName = account;

            VersionInfoMessage listener = new VersionInfoMessage(reconnect, false);
            driveStorage.connect(listener, false);
        }
    }

    /**
     * Refills pendingRecords from getPendingIds, dropping stale ids, then posts 3 with the count
     * and hands that same set to processRecords. An empty set clears syncInProgress without
     * posting a status.
     */
    public final void processPendingUploads() {
        SyncQueue queue = syncQueue;
        HashSet pending = queue.pendingRecords;
        pending.clear();
        pending.addAll(queue.getPendingIds());

        syncInProgress = true;

        HashSet recordsToProcess = syncQueue.pendingRecords;

        if (recordsToProcess.size() == 0) {
            syncInProgress = false;
            return;
        }

        SyncResult status = SyncResult.of(3);
        status.totalCount = recordsToProcess.size();
        updateStatus(status);
        this.processRecords(recordsToProcess);
    }

    /**
     * Wraps runSync and turns each exception type into a status. SecurityException disables sync
     * through clearSyncState, and NotConnectedException starts a reconnect. syncTarget is cleared
     * in every case.
     */
    public final void processPendingRecords() {
        try {
            this.syncTarget = getSyncTarget();
            runSync();
        } catch (FileListException | IllegalArgumentException e) {
            updateStatus(SyncResult.of(HandlerHolder.hasConnection(context) ? 10 : 11));
        } catch (StorageQuotaException e) {
            e.handle();
            updateStatus(SyncResult.of(12));
        } catch (IOException e) {
            updateStatus(SyncResult.of(10));
        } catch (SecurityException e) {
            clearSyncState();
        } catch (NotConnectedException e) {
            AdviceHolder handler = new AdviceHolder(this, 17);
            ((GoogleDriveStorage) this.driveService).connect(handler, true);
        } catch (DriveServiceException e) {
            updateStatus(SyncResult.of(10));
        } finally {
            this.syncTarget = null;
        }
    }

    /**
     * Runs a read-progress sync. It returns an empty result when sync is disabled or a target is
     * already set, meaning another run holds it. Offline posts 11. Otherwise it sets a mode 1
     * target, posts 1, runs downloadSyncData and posts 2 with the downloaded value. Statuses
     * posted directly on the bus skip updateStatus, so they are not persisted.
     */
    public final ReadProgressResult syncFromCloud(String targetFile) {
        try {
            ReadProgressResult progressResult = new ReadProgressResult();
            GoogleDriveStorage driveStorage = (GoogleDriveStorage) driveService;

            boolean connected = false;
            ApiClient apiClient = driveStorage.apiClient;
            if (apiClient != null && apiClient.isInitialized() && driveStorage.isAccountSelected()) {
                connected = true;
            }
            if (!connected) {
                refreshAccount(false);
            }

            if (!syncEnabled || isRemoteMode() || isLocalMode()) {
                return progressResult;
            }

            if (!HandlerHolder.hasConnection(context)) {
                updateStatus(SyncResult.of(11));
                return progressResult;
            }

            prepareUploadTarget();

            SyncResult startStatus = SyncResult.of(1);
            this.statusBus.publisher.post(startStatus);

            ReadProgressResult downloaded = downloadSyncData(targetFile);

            // downloadSyncData clears a mode 1 target, so this is normally true and the completion
            // status is posted.
            if (!isRemoteMode()) {
                if (!HandlerHolder.hasConnection(context)) {
                    SyncResult offlineStatus = SyncResult.of(11);
                    this.statusBus.publisher.post(offlineStatus);
                }

                SyncResult idleStatus = SyncResult.of(2);
                idleStatus.progress = downloaded.value;
                this.statusBus.publisher.post(idleStatus);
            }

            return downloaded;
        } catch (StorageQuotaException e) {
            // A quota failure clears the target unless a full sync owns it, then reports 12 and
            // returns an empty result.
            if (!isRemoteMode()) {
                syncTarget = null;
            }
            e.handle();
            updateStatus(SyncResult.of(12));
            return new ReadProgressResult();
        } catch (Exception e) {
            // Other exceptions are rethrown after freeing a mode 1 target; runSync swallows them
            // at its call site.
            if (isLocalMode()) {
                syncTarget = null;
            }
            throw e;
        }
    }

    /**
     * Returns false when a run is active, where it only requests cancellation, or when offline,
     * where it reports 11. Returns true when nothing is needed or a SyncRunnable with mode 0 was
     * queued. The in-progress check comes before the enabled check, so a running sync is flagged
     * even after sync was disabled.
     */
    public final boolean resumeSync() {
        GoogleDriveStorage storage = (GoogleDriveStorage) this.driveService;
        ApiClient apiClient = storage.apiClient;
        if (apiClient == null || !apiClient.isInitialized() || !storage.isAccountSelected()) {
            refreshAccount(false);
        }

        if (syncInProgress) {
            cancelRequested = true;
            return false;
        }

        // Mode 2 means a full sync already holds the target, so nothing new is queued.
        if (!syncEnabled || isRemoteMode()) {
            return true;
        }

        // Mode 1 means a progress sync is running; the flag makes runSync's finally block call
        // resumeSync again.
        if (isLocalMode()) {
            cancelRequested = true;
            return true;
        }

        if (HandlerHolder.hasConnection(context)) {
            cancelRequested = false;
            syncExecutor.execute(new SyncRunnable(this, 0));
            return true;
        }

        updateStatus(SyncResult.of(11));
        return false;
    }

    /**
     * For each record that has a cloud id, searches the listing by id. A match stores EXIST; no
     * match stores NOT_EXIST, and if the local file exists its cloud id is also cleared so it is
     * uploaded again. Records whose local file is gone keep their id with NOT_EXIST, which
     * uploadPendingFiles treats as needing upload.
     */
    public final void markSyncStatus(FileInfoList fileList, ArrayList records) {
        if (records == null || records.isEmpty()) {
            return;
        }
        Iterator recordIter = records.iterator();
        while (recordIter.hasNext()) {
            FileRecord record = (FileRecord) recordIter.next();
            if (record != null) {
                String cloudFileId = record.getCloudFileId();
                if (cloudFileId == null) continue;

                ArrayList remoteFiles = (ArrayList) fileList.items;
                boolean found = false;
                if (!remoteFiles.isEmpty()) {
                    Iterator fileIter = remoteFiles.iterator();
                    while (fileIter.hasNext()) {
                        CloudFileEntry remoteFile = (CloudFileEntry) fileIter.next();
                        if (remoteFile.cloudFileId.equals(cloudFileId)) {
                            found = true;
                            record.setLastSyncStatus(FileStatus.EXIST);
                            ((DatabaseHelper) dataStore.target).updateFile(record);
                            break;
                        }
                    }
                }
                if (!found) {
                    DatabaseHelper store = (DatabaseHelper) dataStore.target;
                    record.setLastSyncStatus(FileStatus.NOT_EXIST);
                    store.updateFile(record);

                    if (record.getExists()) {
                        record.setCloudFileId(null);
                        store.updateFile(record);
                    }
                }
            }
        }
    }

    /**
     * Downloads the main database file and applies it. No file gives 9, so runSync goes on to
     * export. A missing or unparsable timestamp throws IllegalStateException. The remote timestamp
     * is stored before applying, and the method recurses whenever the cloud moves on meanwhile.
     * After applying, it reconciles records through syncRecordsWithCloud.
     */
    public final SyncResult downloadAndApply() throws FileListException {
        CharSink cloudFile = findCloudFile(syncTarget.getContentKey());
        SyncResult result;

        if (cloudFile == null) {
            return SyncResult.of(9);
        }

        boolean isFolderTarget = syncTarget instanceof CloudFolderTarget;
        String remoteTimestampText;
        if (isFolderTarget) {
            // Folder targets take the timestamp from the name: removing the content key and suffix
            // from "<key>T<suffix>" leaves "T".
            remoteTimestampText = ((String) cloudFile.name).replace(syncTarget.getContentKey(), "").replace(syncTarget.getSuffix(), "");
        } else {
            Map props = (Map) cloudFile.properties;
            if (props != null) {
                remoteTimestampText = (String) props.get("updatedDate");
            } else {
                remoteTimestampText = null;
            }
        }

        Long remoteTimestamp = null;
        if (remoteTimestampText != null) {
            try {
                remoteTimestamp = Double.valueOf(remoteTimestampText).longValue();
            } catch (NumberFormatException ignored) {
            }
        }

        if (remoteTimestamp == null) {
            new RuntimeException("Cloud timestamp is null!");
            throw new IllegalStateException("Downloaded invalid json");
        }

        // The time of the copy applied last, stored again below if this copy cannot be applied.
        Long appliedTimestamp = preferenceStore.getLastSyncTime();
        preferenceStore.preferences.saveLegacyLong(remoteTimestamp, "sync_db_timestamp");

        String json = (String) cloudFile.content;
        boolean applied = true;
        // isRemoteNewer queries the cloud again; it is true here only if another upload has
        // happened since the download.
        if (isRemoteNewer()) {
            result = downloadAndApply();
        } else {
            try {
                if (StringUtils.isNullOrEmpty(json)) {
                    result = SyncResult.of(9);
                } else {
                    // The boolean tells syncCommonDb whether the target is a folder target; a JSON
                    // failure below yields 10 and marks the copy as not applied.
                    result = bookSyncHelper.syncCommonDb(json, syncTarget instanceof CloudFolderTarget);
                }
            } catch (JsonIOException ex) {
                ex.getMessage();
                result = SyncResult.of(10);
                applied = false;
            }

            if (isRemoteNewer()) {
                result = downloadAndApply();
            } else {
                syncRecordsWithCloud(result);
                if (isRemoteNewer()) {
                    result = downloadAndApply();
                } else if (!applied) {
                    // The next sync downloads this copy again instead of overwriting it.
                    preferenceStore.preferences.saveLegacyLong(appliedTimestamp != null ? appliedTimestamp : 0L, "sync_db_timestamp");
                }
            }
        }

        return result;
    }
}
