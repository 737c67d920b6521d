/*
 * Maps one library book to the ORMLite books table and extends SyncDBRecord. It owns a required
 * FileRecord for the book file, an optional FileRecord for the cover page and an optional
 * BookFromStore. All three references are created on save and loaded on query by ORMLite. Reading
 * progress is kept as integer positions. Shelf and action times are kept as Long values. Several
 * getters turn null column values into fixed fallbacks, so callers get false, 0 or an empty path
 * instead of null. Deprecated columns stay mapped, so ORMLite still reads and writes them.
 */
package com.zalratec.books.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

@DatabaseTable(tableName = BookRecord.TABLE_NAME)
public class BookRecord extends SyncDBRecord {

    public static final String COLUMN_HAS_FULL_SIZED_COVER = "has_full_sized_cover";
    public static final String COLUMN_MARK_AS_DELETED = "mark_as_deleted";
    /**
     * Also serves as the column default for metadata_version, so rows that get the default are
     * marked with the latest metadata format.
     */
    public static final String METADATA_LAST_VERSION = "2";

    /**
     * These deprecated names are still referenced by annotated fields below, so the columns remain
     * part of the mapped table.
     */
    @Deprecated
    static final String COLUMN_BOOK_SYNC_STATUS = "book_sync_status";
    @Deprecated
    static final String COLUMN_BOOK_FILE_STATUS = "book_file_status";
    @Deprecated
    static final String COLUMN_SERVER_ID = "server_id";
    @Deprecated
    static final String COLUMN_CLOUD_INFO = "cloud_book_data";
    @Deprecated
    static final String COLUMN_COUNT_AS_MISSING_BOOK = "count_as_missing_book";
    @Deprecated
    static final String COLUMN_COUNT_OF_SEARCH_FOR_MISSING_FILE = "count_of_search_for_missing_file";

    static final String COLUMN_BOOK_READ_POSITION = "position";
    static final String COLUMN_FILE = "file";
    static final String COLUMN_LAST_READ_PAGE_END_POSITION = "last_read_page_end_position";
    static final String COLUMN_ON_FINISHED_SHELF_START_DATE = "on_finished_shelf_start_date";
    static final String COLUMN_LAST_ACTION_DATE = "last_action_date";
    static final String COLUMN_TITLE = "title";
    static final String COLUMN_USE_BOOK_INFO_FROM_FILE = "use_book_info_from_file";
    static final String COLUMN_METADATA_VERSION = "metadata_version";
    static final String COLUMN_DEFAULT_COVER_PARAMETERS = "default_cover_parameters";
    static final String TABLE_NAME = "books";
    static final String COLUMN_COVER_PAGE = "cover_page";
    static final String COLUMN_BOOK_FROM_STORE = "book_from_store_id";
    static final String COLUMN_MAX_POSITION_WEB = "max_position_web";
    static final String COLUMN_MAX_READ_POSITION = "max_read_position";

    @DatabaseField(columnName = COLUMN_BOOK_SYNC_STATUS)
    @Deprecated
    private Integer bookSyncStatus;

    @DatabaseField(columnName = COLUMN_BOOK_FILE_STATUS)
    @Deprecated
    private Integer bookFileStatus;

    @DatabaseField(defaultValue = "0", columnName = COLUMN_BOOK_READ_POSITION)
    private int readPosition = 0;

    /**
     * The column rejects null and defaults to "0", but the field starts as null on objects built
     * with the three-argument constructor until setLastActionDate is called.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_LAST_ACTION_DATE, defaultValue = "0")
    private Long lastActionDate;
    @DatabaseField(defaultValue = "0", columnName = COLUMN_MAX_POSITION_WEB)
    private int maxPositionWeb;

    @DatabaseField(defaultValue = "0", columnName = COLUMN_MAX_READ_POSITION)
    private int maxReadPosition;

    @DatabaseField(columnName = COLUMN_LAST_READ_PAGE_END_POSITION, defaultValue = "0")
    private int positionForEndOfLastReadPage = 0;

    @DatabaseField(columnName = COLUMN_ON_FINISHED_SHELF_START_DATE)
    private Long onFinishedShelfStartDate;

    @DatabaseField(columnName = COLUMN_TITLE, canBeNull = false)
    private String title;

    @DatabaseField(columnName = COLUMN_USE_BOOK_INFO_FROM_FILE, defaultValue = "true")
    private boolean useBookInfoFromFile = true;

    /**
     * Package-private so code in this package can read the raw Integer; getMetadataVersion reports
     * a null here as 0.
     */
    @DatabaseField(columnName = COLUMN_METADATA_VERSION, defaultValue = METADATA_LAST_VERSION)
    Integer metadataVersion;

    @DatabaseField(columnName = COLUMN_COUNT_OF_SEARCH_FOR_MISSING_FILE, defaultValue = "0")
    @Deprecated
    private int countOfSearchForMissingFile;

    @DatabaseField(columnName = COLUMN_COUNT_AS_MISSING_BOOK, defaultValue = "true")
    @Deprecated
    private boolean countAsMissingBook = true;

    @DatabaseField(columnName = COLUMN_DEFAULT_COVER_PARAMETERS)
    private String defaultCoverParameters;

    /**
     * Left null on new objects; callers must handle a null from getHasFullSizedCover.
     */
    @DatabaseField(columnName = COLUMN_HAS_FULL_SIZED_COVER, defaultValue = "true")
    private Boolean hasFullSizedCover;

    @DatabaseField(columnName = COLUMN_MARK_AS_DELETED, defaultValue = "false")
    private Boolean markAsDeleted = false;

    /**
     * uniqueIndex ties each FileRecord to at most one book. On save, foreignAutoCreate inserts a
     * file that has no id yet, and foreignAutoRefresh loads all of the file's fields when a book
     * is queried.
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = COLUMN_FILE,
            foreignAutoCreate = true, foreignAutoRefresh = true, uniqueIndex = true)
    private FileRecord file;

    /**
     * Optional; when null the column is stored empty and getCoverPageFile returns null.
     */
    @DatabaseField(foreign = true, columnName = COLUMN_COVER_PAGE,
            foreignAutoCreate = true, foreignAutoRefresh = true)
    private FileRecord coverPageFile;

    @DatabaseField(foreign = true, columnName = COLUMN_BOOK_FROM_STORE,
            foreignAutoCreate = true, foreignAutoRefresh = true)
    private BookFromStore bookFromStore;

    public BookRecord() {
        // Empty constructor, needed by ORMLite
    }

    /**
     * Only this constructor assigns a fresh random UUID. The no-argument one leaves the inherited
     * uuid for ORMLite to fill from the row.
     */
    public BookRecord(String title, FileRecord file, FileRecord coverPageFile) {
        this.title = title;
        this.file = file;
        this.coverPageFile = coverPageFile;
        this.uuid = UUID.randomUUID().toString();
    }

    /**
     * Only drops the in-memory reference; the column becomes null on the next update, and the
     * BookFromStore row itself is not deleted here.
     */
    public void clearBookFromStoreInfo() {
        this.bookFromStore = null;
    }

    public BookFromStore getBookFromStore() {
        return bookFromStore;
    }

    /**
     * Returns null, not an empty string, when no file is attached; compare getFullFilePath.
     */
    public String getCloudFileId() {
        return file == null ? null : file.getCloudFileId();
    }

    public FileRecord getCoverPageFile() {
        return coverPageFile;
    }

    public String getDefaultCoverParameters() {
        return defaultCoverParameters;
    }

    public FileRecord getFile() {
        return file;
    }

    /**
     * With no file attached this returns "" instead of null, so callers can check for an empty
     * string.
     */
    public String getFullFilePath() {
        return file != null ? file.getFullFilePath() : "";
    }

    public Boolean getHasFullSizedCover() {
        return hasFullSizedCover;
    }

    public Long getId() {
        return id;
    }

    public Long getLastActionDate() {
        return lastActionDate;
    }

    /**
     * A null value, for example from a row written before the column was filled, is reported as
     * false.
     */
    public Boolean getMarkAsDeleted() {
        if(markAsDeleted == null) {
            return false;
        }

        return markAsDeleted;
    }

    public int getMaxPositionWeb() {
        return maxPositionWeb;
    }

    public int getMaxReadPosition() {
        return maxReadPosition;
    }

    /**
     * A null column reads as 0, which is below METADATA_LAST_VERSION, so such rows compare as
     * older than the current format.
     */
    public int getMetadataVersion() {
        if (metadataVersion == null) {
            return 0;
        }
        return metadataVersion;
    }

    public int getPositionForEndOfLastReadPage() {
        return positionForEndOfLastReadPage;
    }

    public int getReadPosition() {
        return readPosition;
    }

    /**
     * Returns the value stored in on_finished_shelf_start_date, and may return null when it was
     * never set.
     */
    public Long getStartTimeOnFinishedBooks() {
        return onFinishedShelfStartDate;
    }

    public String getTitle() {
        return title;
    }

    public boolean isUseBookInfoFromFile() {
        return useBookInfoFromFile;
    }

    public void setBookFromStore(BookFromStore bookFromStore) {
        this.bookFromStore = bookFromStore;
    }

    public void setCoverPageFile(FileRecord coverPageFile) {
        this.coverPageFile = coverPageFile;
    }

    public void setDefaultCoverParameters(String defaultCoverParameters) {
        this.defaultCoverParameters = defaultCoverParameters;
    }

    public void setFile(FileRecord file) {
        this.file = file;
    }

    public void setHasFullSizedCover(Boolean hasFullSizedCover) {
        this.hasFullSizedCover = hasFullSizedCover;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Takes a primitive long, so this setter cannot put the non-null column back to null.
     */
    public void setLastActionDate(long actionDate) {
        lastActionDate = actionDate;
    }

    public void setMarkAsDeleted(Boolean markAsDeleted) {
        this.markAsDeleted = markAsDeleted;
    }

    public void setMaxPositionWeb(int maxPositionWeb) {
        this.maxPositionWeb = maxPositionWeb;
    }

    public void setMaxReadPosition(int maxReadPosition) {
        this.maxReadPosition = maxReadPosition;
    }

    public void setOnFinishedShelfStartDate(Long onFinishedShelfStartDate) {
        this.onFinishedShelfStartDate = onFinishedShelfStartDate;
    }

    public void setPositionForEndOfLastReadPage(int positionForEndOfLastReadPage) {
        this.positionForEndOfLastReadPage = positionForEndOfLastReadPage;
    }

    public void setReadPosition(int readPosition) {
        this.readPosition = readPosition;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUseBookInfoFromFile(boolean useBookInfoFromFile) {
        this.useBookInfoFromFile = useBookInfoFromFile;
    }
}
