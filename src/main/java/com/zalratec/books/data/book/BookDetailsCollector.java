/*
 * Reads a book's metadata through the book engine and copies the title, authors, size and a
 * decoded cover into both the BookInfo and LocalStorage. The three updateUnparsed entry points
 * differ only in the cover bytes, extension override and immediate-cover flag they pass to
 * scanAndUpdateBookDetails. refreshBookDetails takes properties from an already opened Book
 * instead of scanning. Both paths end in updateBookDetails, which saves any new cover through
 * saveCoverFromProperties and BookCoverManager before writing the record. The scan and update
 * methods are synchronized on the collector, so calls on one instance run one at a time.
 */
package com.zalratec.books.data.book;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.AlBookProperties;
import com.zalratec.books.common.AsyncEventManager;
import com.zalratec.books.data.book.enginemigration.OldEngineMetadataUpdater;
import com.zalratec.books.data.db.LocalStorage;
import com.zalratec.books.pdf.engine.IBookEngine;
import com.zalratec.books.utils.StatisticsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public class BookDetailsCollector {
    @NonNull
    public final LocalStorage localStorage;
    @NonNull
    public final BookCoverManager coverManager = new BookCoverManager();
    /**
     * Directory that new cover files are written into; it is passed unchanged to BookCoverManager.
     */
    @NonNull
    public final String coverDirectory;
    /**
     * When null, the cover-generation requests from scanAndUpdateBookDetails are not sent.
     */
    @Nullable
    public final AsyncEventManager eventManager;

    public BookDetailsCollector(@NonNull LocalStorage localStorage, @NonNull String coverDirectory,
                                @Nullable AsyncEventManager eventManager) {
        this.localStorage = localStorage;
        this.coverDirectory = coverDirectory;
        this.eventManager = eventManager;
    }

    /**
     * Plain scan with no fallback cover bytes and no extension override; it returns the same flag
     * as scanAndUpdateBookDetails.
     */
    @WorkerThread
    public synchronized boolean updateUnparsedBookDetails(@NonNull IBookEngine bookEngine,
                                                          @NonNull BookInfo bookInfo,
                                                          boolean needMetadata,
                                                          boolean shouldScanCoverImmediately) {
        return scanAndUpdateBookDetails(bookEngine, bookInfo, needMetadata, null, null,
                shouldScanCoverImmediately);
    }

    /**
     * Passes the immediate-cover flag as true, so a missing cover never publishes a generation
     * event here. coverImage is used only when the engine finds no cover of its own.
     */
    @WorkerThread
    public synchronized void updateUnparsedBookDetailsForGuides(@NonNull IBookEngine bookEngine,
                                                                @NonNull BookInfo bookInfo,
                                                                boolean needMetadata,
                                                                @Nullable byte[] coverImage) {
        scanAndUpdateBookDetails(bookEngine, bookInfo, needMetadata, coverImage, null, true);
    }

    /**
     * The extension override is handed to the engine's scanMetaData. The immediate-cover flag is
     * false, so a book left without a cover gets a generation event.
     */
    @WorkerThread
    public synchronized boolean updateUnparsedBookDetailsForIncomingFile(
            @NonNull IBookEngine bookEngine,
            @NonNull BookInfo bookInfo,
            boolean needMetadata,
            @Nullable String overriddenExtension) {
        return scanAndUpdateBookDetails(bookEngine, bookInfo, needMetadata, null,
                overriddenExtension, false);
    }

    @WorkerThread
    public final synchronized boolean scanAndUpdateBookDetails(@NonNull IBookEngine bookEngine,
                                                               @NonNull BookInfo bookInfo,
                                                               boolean needMetadata,
                                                               @Nullable byte[] coverImage,
                                                               @Nullable String overriddenExtension,
                                                               boolean shouldScanCoverImmediately) {
        // Cover data is requested from the engine only when metadata is needed.
        AlBookOptions bookOptions = new AlBookOptions();
        bookOptions.needCoverData = needMetadata;

        boolean scanSucceed = true;
        boolean shouldGenerateCover = false;

        List<String> authors = bookInfo.getAuthors();

        AlBookProperties bookProperties = null;
        // A book that already has at least one author and a cover file is not rescanned. The
        // method then returns false without touching storage or publishing an event.
        if ((authors != null && bookInfo.getAuthors().size() > 0) && bookInfo.getCoverPage() != null) {
            scanSucceed = false;
        } else {
            try {
                bookProperties = bookEngine.scanMetaData(
                        bookInfo.getFilePath(), bookOptions, overriddenExtension);

                // Cases: no properties means generate; an engine cover is kept as is; no engine
                // cover but coverImage given means coverImage is used; no cover from either means
                // generate.
                if (bookProperties == null || bookProperties.coverImageData != null || coverImage == null) {
                    if (bookProperties == null || bookProperties.coverImageData == null) {
                        shouldGenerateCover = true;
                    }
                } else {
                    bookProperties.coverImageData = coverImage;
                }
            } catch (final Exception e) {
                StatisticsHelper statisticsHelper = new StatisticsHelper();
                statisticsHelper.logError("Ошибка при сканировании добавляемой книги",
                        bookInfo, e);
            }

            if (bookProperties != null) {
                updateBookDetails(bookInfo, bookProperties);
            } else {
                scanSucceed = false;
            }
        }

        // The book id goes to the event manager's cover-generation subject only when immediate
        // scanning is off.
        if (shouldGenerateCover && !shouldScanCoverImmediately) {
            long bookId = bookInfo.getId();

            if (eventManager != null) {
                eventManager.getGenerateBookCoverEventPublishSubject().onNext(bookId);
            }
        }

        return scanSucceed;
    }

    @WorkerThread
    public synchronized boolean refreshBookDetails(@NonNull Book book) {
        boolean readPropertiesSucceed = true;

        book.getBookInfo().toString();

        // A book that is not opened is left untouched, and the method returns true.
        if (book.isOpened()) {
            BookInfo bookInfo = book.getBookInfo();
            readPropertiesSucceed = book.loadBookProperties();

            List<String> authors = bookInfo.getAuthors();
            // Details are rewritten only when something is missing: no authors, no cover file, or
            // a max read position of zero.
            if (authors == null || authors.size() == 0
                    || bookInfo.getCoverPage() == null || bookInfo.getMaxReadPosition() == 0) {
                AlBookProperties bookProperties = book.getProperties();

                if (bookProperties != null) {
                    updateBookDetails(bookInfo, bookProperties);
                }
            }
        }

        // Reflects only whether the properties loaded, not whether updateBookDetails ran.
        return readPropertiesSucceed;
    }

    @WorkerThread
    public final synchronized void updateBookDetails(@NonNull BookInfo bookInfo,
                                                     @NonNull AlBookProperties bookProperties) {
        String description = bookInfo.getDescription();
        boolean shouldLoadDetailsFromFile = bookInfo.useBookInfoFromFile();

        // Runs before hasFullSizedCover is read. saveCoverFromProperties returns null without
        // saving when that flag is already true, and that null file is then passed to storage
        // below.
        File newCoverFile = saveCoverFromProperties(bookInfo, bookProperties);
        boolean alreadyHasCover = bookInfo.hasFullSizedCover();

        String title = bookProperties.title;
        // Title and authors from the file are applied only when useBookInfoFromFile is true, that
        // is, when the book has no server id. An empty title is never applied.
        if (title != null && title.length() > 0 && shouldLoadDetailsFromFile) {
            bookInfo.setTitle(title);
        }

        // Only PDF-app books get the new cover path on the in-memory BookInfo; for other books the
        // file reaches only localStorage.
        if (bookInfo.isForPdfApp() && newCoverFile != null) {
            bookInfo.setCoverPage(newCoverFile.getPath());

            // обложка выставлена напрямую, поэтому сбрасываем параметры её генерации, если они были
            if (bookInfo.getDefaultCoverParameters() != null) {
                localStorage.updateBookDefaultCoverParams(bookInfo.getId(), null);
                bookInfo.setDefaultCoverParameters(null);
            }
        }

        ArrayList<String> authors = bookProperties.authors;
        if (authors != null && authors.size() > 0 && shouldLoadDetailsFromFile) {
            // distinct drops repeated names and keeps first occurrences in order, e.g. [A, B, A]
            // becomes [A, B].
            bookInfo.setAuthors(CollectionsKt.distinct(bookProperties.authors));
        }

        // setMaxReadPosition keeps an existing positive value when the engine reports 0, while
        // localStorage below receives this size as read.
        int maxReadPosition = bookProperties.size;
        bookInfo.setMaxReadPosition(maxReadPosition);

        // Upload dates are reset when the book had no full-sized cover before this update.
        boolean shouldResetUploadDates = !alreadyHasCover;

        boolean isOnParsedUpdate = true;
        boolean shouldUpdateMetadataVersion = OldEngineMetadataUpdater.shouldUpdateMetadata(bookInfo);

        String cloudCoverPageId = bookInfo.getCoverPageCloudId();

        // Authors are sent as null when file metadata is not used, alongside the possibly null new
        // cover file.
        localStorage.updateBookInfo(bookInfo.getId(), bookInfo.getTitle(),
                shouldLoadDetailsFromFile ? bookInfo.getAuthors() : null, newCoverFile, maxReadPosition,
                false, false, shouldResetUploadDates,
                isOnParsedUpdate, shouldUpdateMetadataVersion, cloudCoverPageId);
    }

    /**
     * Returns null without touching the disk when the book already has a full-sized cover, has no
     * cover bytes, or has bytes that cannot be decoded. The old cover file is deleted only after the
     * new one is written.
     */
    @Nullable
    public final File saveCoverFromProperties(@NonNull BookInfo bookInfo,
                                              @NonNull AlBookProperties bookProperties) {
        if (bookInfo.hasFullSizedCover()) {
            return null;
        }

        String bookFilePath = bookInfo.getFilePath();

        File coverImageFile = null;
        final Bitmap coverImage;

        byte[] coverImageData = bookProperties.coverImageData;
        if (coverImageData != null && coverImageData.length > 0) {
            // decodeByteArray yields null for bytes it cannot decode, which leaves coverImageFile
            // null.
            coverImage = BitmapFactory.decodeByteArray(coverImageData, 0, coverImageData.length);
        } else {
            coverImage = null;
        }

        if (coverImage != null) {
            File currentCoverPageFile = bookInfo.getCoverPage();

            coverImageFile = coverManager.saveCoverPageFile(
                    bookFilePath, coverImage, coverDirectory);

            // The previous file is removed only when the save returned a file and the two paths
            // differ. Because saved names carry a random UUID, a fresh save normally differs from
            // the current cover path.
            if (coverImageFile != null && currentCoverPageFile != null && currentCoverPageFile.exists()
                    && !currentCoverPageFile.equals(coverImageFile)) {
                currentCoverPageFile.delete();
            }
        }

        return coverImageFile;
    }
}
