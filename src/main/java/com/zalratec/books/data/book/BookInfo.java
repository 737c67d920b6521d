/*
 * Holds one book's metadata, reading progress, cover and cloud state as a mutable, serializable
 * list item. It is built from a database BookRecord, from explicit values, from a store listing
 * with title, server id, cover URL and format, or as a copy of another instance.
 * useBookInfoFromFile is derived from serverId by updateUseBookInfoFromFile, so it must be
 * recomputed after serverId changes; it decides whether file metadata may overwrite title and
 * authors. Helpers turn raw fields into display text, read percentage, file name, extension and
 * cloud or local availability. equals and hashCode cover the same thirteen fields, including the
 * transient download progress.
 */
package com.zalratec.books.data.book;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.App;
import com.zalratec.books.data.db.BookFromStore;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.gui.adapters.books.BookListItem;
import com.zalratec.books.gui.adapters.books.BookListItemType;
import com.zalratec.books.gui.fragments.BookCloudFileStatus;
import com.zalratec.books.gui.fragments.BookLocalFileStatus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookInfo implements BookListItem, Serializable {
    public static final String TAG = BookInfo.class.getSimpleName();
    /**
     * Sentinel for "not set" in id, fileSize and serverId; hasPersistentId and hasServerId compare
     * against it.
     */
    public static final int VALUE_NA = -1;

    /**
     * Stays VALUE_NA until a stored record supplies it or setId is called.
     */
    public long id = VALUE_NA;

    @NonNull
    public String title = "";

    @NonNull
    public String filePath = "";
    public List<String> authors = new ArrayList<>();

    @Nullable
    public String fileFormat;
    /**
     * VALUE_NA when the database record has no file entry.
     */
    public long fileSize = VALUE_NA;

    /**
     * Together with positionForEndOfLastReadPage, it picks the position used by
     * getReadProgressInPercent.
     */
    public int readPosition;
    public int positionForEndOfLastReadPage;

    @Nullable
    public File coverPage;

    // Общее количество единиц, на которое разбита книга
    public int maxReadPosition = 0;

    public int maxPositionWeb = 0;

    public int metadataVersion;

    // Идентификатор книги на сервере
    public long serverId = VALUE_NA;

    // Идентификатор книги, полученный от магазина
    @Nullable
    public String partnerBookId;

    public String uuid;
    /**
     * Selects the PDF-app cover handling in BookDetailsCollector and the external-viewer check in
     * shouldOpenExternalPdf.
     */
    public boolean forPdfApp = false;
    // если данные берутся не из файла, а с сервера, то это поле становится false
    public boolean useBookInfoFromFile = true;
    public boolean markedAsDeleted;
    /**
     * A non-null value marks the book as finished; setFinished stores the current time in
     * milliseconds or clears it.
     */
    public Long startTimeOnFinishedBooks;

    // идентификатор книги в облаке
    @Nullable
    public String cloudId = null;

    /**
     * Текущий прогресс скачивания, если книга стоит на загрузку.
     */
    public transient Double downloadProgress;

    /**
     * Consulted by hasLocalCopy only when cloudId is set.
     */
    public boolean bookFileExists = true;

    /**
     * Defaults to true; BookDetailsCollector saves no cover from book properties while it is true.
     */
    public boolean hasFullSizedCover = true;

    public Long lastActionDate;
    @Nullable
    public String coverPageUrl;

    /**
     * A non-empty value makes isOriginCoverFileMissing return true even when a cover path exists.
     */
    @Nullable
    public String defaultCoverParameters;

    @Nullable
    public String coverPageCloudId = null;

    // последний статус синхронизции файла книги на устройстве и в облаке
    @NonNull
    public BookCloudFileStatus lastFileSyncStatus;

    public boolean coverPageDeleted;

    /**
     * Defaults to BOOK; setShopBookMode switches it to SHOP_BOOK for list rendering.
     */
    @NonNull
    public BookListItemType bookListItemType = BookListItemType.BOOK;

    @Nullable
    public Long bookFileId;

    public String price;

    // Конструктор из записи БД
    public BookInfo(@NonNull BookRecord record) {
        this.id = record.getId();
        this.title = record.getTitle();
        this.filePath = record.getFullFilePath();
        this.readPosition = record.getReadPosition();
        this.positionForEndOfLastReadPage = record.getPositionForEndOfLastReadPage();
        // When the record has no file, the file-derived fields fall back: format null, size
        // VALUE_NA, existence false, sync status UNKNOWN and file id null.
        this.fileFormat = record.getFile() == null ? null : record.getFile().getExtension();
        this.fileSize = record.getFile() != null ? record.getFile().getSize() : VALUE_NA;
        this.maxReadPosition = record.getMaxReadPosition();
        this.maxPositionWeb = record.getMaxPositionWeb();
        this.metadataVersion = record.getMetadataVersion();
        // Reset first, then replaced only when the record has a store entry with a server id.
        this.serverId = VALUE_NA;
        this.uuid = record.getUuid();

        // A record without a cover file leaves coverPage null.
        setCoverPage(record.getCoverPageFile() != null ? record.getCoverPageFile().getFullFilePath() : null);

        updateUseBookInfoFromFile();
        this.markedAsDeleted = record.getMarkAsDeleted();
        this.startTimeOnFinishedBooks = record.getStartTimeOnFinishedBooks();

        BookFromStore bookFromStore = record.getBookFromStore();
        if (bookFromStore != null && bookFromStore.getServerId() != null) {
            this.serverId = bookFromStore.getServerId();
            // The partner id is the decimal text of the server id, e.g. 42 becomes "42".
            partnerBookId = String.valueOf(serverId);
        }

        // Never true without a cover file, whatever the record's flag says.
        this.hasFullSizedCover = record.getCoverPageFile() != null && record.getHasFullSizedCover();
        this.coverPageDeleted = record.getCoverPageFile() != null && record.getCoverPageFile().getDeleted();
        this.coverPageCloudId = record.getCoverPageFile() != null ? record.getCoverPageFile().getCloudFileId() : null;
        this.bookFileExists = record.getFile() != null && record.getFile().getExists();
        this.lastFileSyncStatus = record.getFile() != null
                ? record.getFile().getLastSyncStatus() : BookCloudFileStatus.UNKNOWN;
        this.lastActionDate = record.getLastActionDate();
        this.cloudId = record.getCloudFileId();
        this.defaultCoverParameters = record.getDefaultCoverParameters();
        this.bookFileId = record.getFile() != null ? record.getFile().getId() : null;
    }

    public BookInfo(long id,
                    @NonNull String title,
                    @NonNull String filePath,
                    int readPosition,
                    int positionForEndOfLastReadPage,
                    @Nullable String coverPageFilePath,
                    @Nullable String fileFormat,
                    long fileSize,
                    int maxReadPosition,
                    int metadataVersion,
                    boolean markedAsDeleted,
                    @Nullable BookFromStore bookFromStore,
                    @NonNull String uuid,
                    @Nullable Long startTimeOnFinishedBooks,
                    boolean coverPageDeleted) {
        this.id = id;
        this.title = title;
        this.filePath = filePath;
        this.readPosition = readPosition;
        this.positionForEndOfLastReadPage = positionForEndOfLastReadPage;
        this.fileFormat = fileFormat;
        this.fileSize = fileSize;
        this.maxReadPosition = maxReadPosition;
        this.metadataVersion = metadataVersion;
        this.serverId = VALUE_NA;
        this.uuid = uuid;
        // This constructor assumes a full-sized cover and an existing file. Authors stay the empty
        // default list.
        this.hasFullSizedCover = true;
        this.bookFileExists = true;

        setCoverPage(coverPageFilePath);

        updateUseBookInfoFromFile();
        this.markedAsDeleted = markedAsDeleted;
        this.startTimeOnFinishedBooks = startTimeOnFinishedBooks;

        if (bookFromStore != null && bookFromStore.getServerId() != null) {
            this.serverId = bookFromStore.getServerId();
            partnerBookId = String.valueOf(serverId);
        }

        this.coverPageDeleted = coverPageDeleted;

        this.hasFullSizedCover = true;
        this.bookFileExists = true;
    }

    public BookInfo(@NonNull String title, long serverId,
                    @NonNull String coverPageUrl,
                    String fileFormat) {
        setTitle(title);
        setCoverPageUrl(coverPageUrl);
        setFileFormat(fileFormat);
        this.serverId = serverId;
        // Runs after serverId is assigned, so any server id other than -1 turns file metadata off.
        updateUseBookInfoFromFile();
    }

    // Конструктор копирования
    public BookInfo(@NonNull BookInfo other) {
        this.id = other.id;
        this.title = other.title;
        this.filePath = other.filePath;
        // A new list, so changing the copy's authors leaves the original untouched. new ArrayList
        // throws NullPointerException if the other's authors are null. downloadProgress is not
        // copied, so a copy of a downloading book starts with null progress and is not equal to
        // its source.
        this.authors = new ArrayList<>(other.getAuthors());
        this.readPosition = other.readPosition;
        this.positionForEndOfLastReadPage = other.positionForEndOfLastReadPage;
        this.coverPage = other.coverPage;
        this.fileFormat = other.fileFormat;
        this.fileSize = other.fileSize;
        this.maxReadPosition = other.maxReadPosition;
        this.maxPositionWeb = other.maxPositionWeb;
        this.forPdfApp = other.forPdfApp;
        this.useBookInfoFromFile = other.useBookInfoFromFile;
        this.serverId = other.serverId;
        this.coverPageUrl = other.coverPageUrl;
        this.metadataVersion = other.metadataVersion;
        this.cloudId = other.cloudId;
        this.coverPageCloudId = other.coverPageCloudId;
        this.startTimeOnFinishedBooks = other.startTimeOnFinishedBooks;
        this.bookFileExists = other.bookFileExists;
        this.hasFullSizedCover = other.hasFullSizedCover;
        this.coverPageDeleted = other.coverPageDeleted;
        this.lastActionDate = other.lastActionDate;
        this.lastFileSyncStatus = other.lastFileSyncStatus;
        this.defaultCoverParameters = other.defaultCoverParameters;
        this.bookFileId = other.bookFileId;
        this.uuid = other.uuid;
        this.markedAsDeleted = other.markedAsDeleted;
        this.partnerBookId = other.partnerBookId;
        this.bookListItemType = other.bookListItemType;
        this.price = other.price;
    }

    /**
     * File metadata is trusted only for books without a server id.
     */
    public final void updateUseBookInfoFromFile() {
        this.useBookInfoFromFile = !hasServerId();
    }

    @NonNull
    public String getFileName() {
        // Last path segment, e.g. "/books/a.epub" gives "a.epub".
        return new File(this.filePath).getName();
    }

    @NonNull
    public String getAuthorsInfo() {
        return joinAuthors(true);
    }

    /**
     * Example: authors [A, B] and title "T" give "A, B - T"; with no authors only "T" is returned.
     */
    public final String getDescription() {
        String authorsDescription = joinAuthors(false);

        StringBuilder descriptionBuilder = new StringBuilder(authorsDescription);

        if (authorsDescription.length() > 0) {
            descriptionBuilder.append(" - ");
        }

        descriptionBuilder.append(getTitle());

        return descriptionBuilder.toString();
    }

    // Форматированное описание книги для отправки в конструкции "Поделиться книгой"
    public final String getDescriptionForSingleSharing() {
        // Title first, then authors, e.g. "T - A, B"; an empty title gets no separator.
        String bookInfo = getTitle();

        StringBuilder descriptionBuilder = new StringBuilder(bookInfo);

        if (bookInfo.length() > 0) {
            descriptionBuilder.append(" - ");
        }

        descriptionBuilder.append(joinAuthors(false));

        return descriptionBuilder.toString();
    }

    /**
     * In release builds, or when markers are wanted, every author is appended. Otherwise debug
     * builds drop entries starting with "~|", entries shaped "~[...]", and entries that parse as
     * an integer after an optional "id" prefix. Example in debug without markers: ["Author",
     * "id123", "~[x]"] gives "Author".
     */
    @NonNull
    public final String joinAuthors(boolean needMarkers) {
        StringBuilder authorsBuilder = new StringBuilder();

        if (authors != null && authors.size() > 0) {
            for (String author : authors) {
                if (!App.isDebug() || needMarkers) {
                    authorsBuilder.append(author);
                    authorsBuilder.append(", ");
                    continue;
                }

                // для отладки удалим вложения для поля авторов
                if (author.startsWith("~|") || (author.startsWith("~[") && author.endsWith("]"))) {
                    continue;
                }

                // Strips only a leading "id", so "id123" is tested as "123" and skipped, while
                // "idea" fails to parse and is kept.
                String numberText = author;
                if (numberText.startsWith("id")) {
                    numberText = numberText.substring(2);
                }

                try {
                    Integer.parseInt(numberText);
                } catch (NumberFormatException exception) {
                    authorsBuilder.append(author);
                    authorsBuilder.append(", ");
                }
            }

            // Removes the trailing ", " left by the loop; nothing is removed when no author was
            // appended.
            if (authorsBuilder.length() > 2 && authorsBuilder.toString().endsWith(", ")) {
                authorsBuilder.delete(authorsBuilder.length() - 2,
                        authorsBuilder.length());
            }
        }

        return authorsBuilder.toString();
    }

    @Override
    @NonNull
    public BookListItemType getBookListItemType() {
        return bookListItemType;
    }

    public Long getBookFileId() {
        return bookFileId;
    }

    /**
     * PDF-app books are opened externally only below API level 21 (Lollipop).
     */
    public boolean shouldOpenExternalPdf() {
        return isForPdfApp() && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * The extension is cut only when the title equals the file name ignoring case. Example: title
     * "Book.pdf" with file "book.pdf" finds "pdf" at index 5 and returns "Book". lastIndexOf is
     * case-sensitive, so title "Book.PDF" with file "book.pdf" comes back unchanged.
     */
    @NonNull
    public String getBookTitleWithoutFileExtension() {
        String bookTitle = getTitle();
        String bookFileName = getFileName();

        if (bookTitle.equalsIgnoreCase(bookFileName)) {
            String extension = getFileExtension();
            int extensionIndex = bookTitle.lastIndexOf(extension);

            if (extension.isEmpty() || extensionIndex == -1) {
                return bookTitle;
            }

            return bookTitle.substring(0, extensionIndex - 1);
        } else {
            return bookTitle;
        }
    }

    @NonNull
    public String getFileExtension() {
        // Works on the file name only, so dots in directory names are ignored. "a.tar.gz" gives
        // "gz", and a name without a dot gives "".
        String bookFileName = getFileName();
        int extensionIndex = bookFileName.lastIndexOf(".");
        return extensionIndex >= 0 ? bookFileName.substring(extensionIndex + 1) : "";
    }

    @Nullable
    public Integer getReadProgressInPercent() {
        // The end of the last read page is preferred when reading has started and that value is
        // positive; otherwise readPosition is used as is.
        int targetPosition = readPosition != 0 && positionForEndOfLastReadPage > 0
                ? positionForEndOfLastReadPage : readPosition;

        int readPositionPercent = Book.getReadPositionPercent(maxReadPosition, targetPosition);
        // The percentage is computed anyway, but null is returned when the total is unknown, i.e.
        // zero or negative.
        return maxReadPosition <= 0 ? null : readPositionPercent;
    }

    /**
     * Compares id, positions, size, max position, PDF flag, file-metadata flag, title, path,
     * authors, cover file, format, download progress and cloud id. A change in download progress
     * therefore makes two otherwise identical items unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;


        BookInfo bookInfo = (BookInfo) o;

        if (getId() != bookInfo.getId()) return false;

        if (getReadPosition() != bookInfo.getReadPosition()) return false;

        if (getFileSize() != bookInfo.getFileSize()) return false;

        if (getMaxReadPosition() != bookInfo.getMaxReadPosition()) return false;

        if (isForPdfApp() != bookInfo.isForPdfApp()) return false;

        if (useBookInfoFromFile != bookInfo.useBookInfoFromFile) return false;

        if (!getTitle().equals(bookInfo.getTitle())) return false;

        if (!getFilePath().equals(bookInfo.getFilePath())) return false;

        if (getAuthors() != null ? !getAuthors().equals(bookInfo.getAuthors())
                : bookInfo.getAuthors() != null)
            return false;

        if (getCoverPage() != null ? !getCoverPage().equals(bookInfo.getCoverPage())
                : bookInfo.getCoverPage() != null) {
            return false;
        }

        if (getFileFormat() != null ? !getFileFormat().equals(bookInfo.getFileFormat())
                : bookInfo.getFileFormat() != null)
            return false;

        if (getDownloadProgress() != null ? !getDownloadProgress().equals(bookInfo.getDownloadProgress())
                : bookInfo.getDownloadProgress() != null)
            return false;

        // Null cloud ids are equal only to each other.
        if (getCloudId() != null) {
            return getCloudId().equals(bookInfo.getCloudId());
        }
        return bookInfo.getCloudId() == null;
    }

    @Override
    public int hashCode() {
        // Folds the long id into an int by XOR of its high and low halves; fileSize below uses the
        // same fold. Only fields that equals compares are mixed in.
        int result = (int) (getId() ^ (getId() >>> 32));

        result = 31 * result + getTitle().hashCode();
        result = 31 * result + getFilePath().hashCode();
        result = 31 * result + (getAuthors() != null ? getAuthors().hashCode() : 0);
        result = 31 * result + getReadPosition();
        result = 31 * result + (getCoverPage() != null ? getCoverPage().hashCode() : 0);
        result = 31 * result + (getFileFormat() != null ? getFileFormat().hashCode() : 0);

        result = 31 * result + (int) (getFileSize() ^ (getFileSize() >>> 32));

        result = 31 * result + getMaxReadPosition();
        result = 31 * result + (getDownloadProgress() != null ? getDownloadProgress().hashCode() : 0);
        result = 31 * result + (isForPdfApp() ? 1 : 0);
        result = 31 * result + (useBookInfoFromFile ? 1 : 0);

        result = 31 * result + (getCloudId() != null ? getCloudId().hashCode() : 0);

        return result;
    }

    /**
     * A narrower check than equals: only id, title and the finished state matter.
     */
    public boolean isTheSameInfoContent(@NonNull BookInfo otherInfo) {
        return getId() == otherInfo.getId()
                && getTitle().equals(otherInfo.getTitle())
                && isFinished() == otherInfo.isFinished();
    }

    public boolean hasPersistentId() {
        return getId() != VALUE_NA;
    }

    public long getId() {
        return id;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    @NonNull
    public String getFilePath() {
        return filePath;
    }

    public List<String> getAuthors() {
        return authors;
    }

    public int getReadPosition() {
        return readPosition;
    }

    public int getPositionForEndOfLastReadPage() {
        return positionForEndOfLastReadPage;
    }

    @Nullable
    public File getCoverPage() {
        return coverPage;
    }

    @Nullable
    public String getFileFormat() {
        return fileFormat;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getMaxReadPosition() {
        return maxReadPosition;
    }

    public int getMaxPositionWeb() {
        return maxPositionWeb;
    }

    public boolean useBookInfoFromFile() {
        return useBookInfoFromFile;
    }

    public boolean hasFullSizedCover() {
        return hasFullSizedCover;
    }

    public boolean isMarkedAsDeleted() {
        return markedAsDeleted;
    }

    /**
     * True when default cover parameters are set, or when neither a local cover file nor a cover
     * URL is available.
     */
    public boolean isOriginCoverFileMissing() {
        return (getDefaultCoverParameters() != null && !getDefaultCoverParameters().isEmpty())
                || getCoverPageImagePath() == null
                || getCoverPageImagePath().isEmpty();
    }

    @Nullable
    public String getCoverPageImagePath() {
        // A local cover file wins over the URL; the URL is returned only when coverPage is null.
        return getCoverPage() != null ? getCoverPage().getPath() : getCoverPageUrl();
    }

    public int getMetadataVersion() {
        return metadataVersion;
    }

    public long getServerId() {
        return serverId;
    }

    @Nullable
    public String getPartnerBookId() {
        return partnerBookId;
    }

    public boolean hasServerId() {
        return getServerId() != VALUE_NA;
    }

    public boolean isForPdfApp() {
        return forPdfApp;
    }

    public String getUuid() {
        return uuid;
    }

    public Long getStartTimeOnFinishedBooks() {
        return startTimeOnFinishedBooks;
    }

    public Long getLastActionDate() {
        return lastActionDate;
    }

    public boolean isFinished() {
        return startTimeOnFinishedBooks != null;
    }

    public void setReadPosition(int readPosition) {
        this.readPosition = readPosition;
    }

    public void setPositionForEndOfLastReadPage(int positionForEndOfLastReadPage) {
        this.positionForEndOfLastReadPage = positionForEndOfLastReadPage;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setFinished(boolean isFinished) {
        startTimeOnFinishedBooks = isFinished ? System.currentTimeMillis() : null;
    }

    public void setTitle(@NonNull String title) {
        this.title = title;
    }

    public void setCoverPage(@Nullable String coverPagePath) {
        // An empty path is treated like null, so no File is created for "".
        if (coverPagePath == null || coverPagePath.length() == 0) {
            this.coverPage = null;
        } else {
            this.coverPage = new File(coverPagePath);
        }
    }

    public void setFilePath(@NonNull String filePath) {
        this.filePath = filePath;
    }

    public void setFileFormat(@NonNull String format) {
        this.fileFormat = format;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setAuthors(List<String> authors) {
        this.authors = authors;
    }

    // Уже известное положительное значение не затирается нулём
    public void setMaxReadPosition(int maxReadPosition) {
        // Example: 120 followed by 0 stays 120, while any non-zero value, or 0 over 0, is stored.
        if (this.maxReadPosition > 0 && maxReadPosition == 0) {
            return;
        }
        this.maxReadPosition = maxReadPosition;
    }

    public void setMetadataVersion(int metadataVersion) {
        this.metadataVersion = metadataVersion;
    }

    public void setShopBookMode() {
        this.bookListItemType = BookListItemType.SHOP_BOOK;
    }

    public void setUseBookInfoFromFile(boolean useBookInfoFromFile) {
        this.useBookInfoFromFile = useBookInfoFromFile;
    }

    @Nullable
    public String getCoverPageUrl() {
        return coverPageUrl;
    }

    public void setCoverPageUrl(@Nullable String coverPageUrl) {
        this.coverPageUrl = coverPageUrl;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public void setPartnerBookId(String partnerBookId) {
        this.partnerBookId = partnerBookId;
    }

    public void setHasFullSizedCover(boolean hasFullSizedCover) {
        this.hasFullSizedCover = hasFullSizedCover;
    }

    public void setMaxPositionWeb(int maxPositionWeb) {
        this.maxPositionWeb = maxPositionWeb;
    }

    @Nullable
    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(@Nullable String cloudId) {
        this.cloudId = cloudId;
    }

    public boolean isPresentAtCloudAndLocally() {
        return isAddedToCloud() && hasLocalCopy();
    }

    public boolean isAddedToCloud() {
        // An empty cloud id counts as not added.
        return cloudId != null && !cloudId.isEmpty();
    }

    public boolean hasLocalCopy() {
        // Books not in the cloud count as local even when bookFileExists is false. For an empty
        // cloud id, the answer follows bookFileExists.
        return cloudId == null || bookFileExists ;
    }

    public boolean isBookFileExists() {
        return bookFileExists;
    }

    public void setBookFileExists(boolean bookFileExists) {
        this.bookFileExists = bookFileExists;
    }

    public boolean isCloudOnly() {
        // True only for a book with a non-empty cloud id whose local file is missing.
        return !hasLocalCopy()  && isAddedToCloud();
    }

    @Nullable
    public Double getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(@Nullable Double downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public BookLocalFileStatus getLastLocalFileExistStatus() {
        // Maps the existence flag directly; no disk check is made here.
        return bookFileExists ? BookLocalFileStatus.EXIST : BookLocalFileStatus.NOT_EXIST;
    }

    @Nullable
    public String getDefaultCoverParameters() {
        return defaultCoverParameters;
    }

    public void setDefaultCoverParameters(@Nullable String defaultCoverParameters) {
        this.defaultCoverParameters = defaultCoverParameters;
    }

    @Nullable
    public String getCoverPageCloudId() {
        return coverPageCloudId;
    }

    public void setCoverPageCloudId(@Nullable String coverPageCloudId) {
        this.coverPageCloudId = coverPageCloudId;
    }

    public void setLastFileSyncStatus(@NonNull BookCloudFileStatus status) {
        lastFileSyncStatus = status;
    }

    @NonNull
    public BookCloudFileStatus getLastFileSyncStatus() {
        return lastFileSyncStatus;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
