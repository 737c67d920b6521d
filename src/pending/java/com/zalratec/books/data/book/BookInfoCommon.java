/*
 * Serializable description of one book, holding its local identity (database id and file path),
 * its server id, reading positions, cover, format, authors and sync metadata. Three constructors
 * build it from stored fields, from another instance, or from server data, and each ends by
 * deriving useBookInfoFromFile from whether a server id is set. Derived values such as read
 * percentage, title without extension and the author line are computed on request from these
 * fields. equals and hashCode use the same subset of fields.
 */
package com.zalratec.books.data.book;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zalratec.books.AppCommon;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookInfoCommon implements Serializable {

    private static final String TAG = "BookInfoCommon";

    public static final int VALUE_NA = -1;
    public static final int SERVER_ID_NONE = -1;
    /**
     * -1 marks a book with no persistent id; hasPersistentId tests against it.
     */
    private long id = -1;
    @NonNull
    private String title = "";
    @NonNull
    private String filePath = "";
    private List<String> authors = new ArrayList<>();

    /**
     * Transient, so a serialized and restored copy has a null download progress.
     */
    private transient Double downloadProgress;
    private long fileSize = VALUE_NA;
    /**
     * Both positions start at 0; only maxReadPosition has an explicit initializer.
     */
    private int readPosition, maxReadPosition = 0;
    @Nullable
    private File coverPage;
    @Nullable
    private String coverPageUrl;
    @Nullable
    private String fileFormat;

    /**
     * Package-private, copied by the copy constructor and included in equals and hashCode.
     */
    boolean forPdfApp = false;

    public boolean useBookInfoFromFile = true;
    protected long serverId = SERVER_ID_NONE;
    protected boolean wasCoverPageFileDeleted;

    protected Boolean deleted = false;

    private String uuid;
    private Long modifiedTime;
    private Long addedTime;
    private BookSyncStatus syncStatus;

    private int lastReadPageEndPosition;
    private int metadataVersion;


    /**
     * Authors start as an empty list and serverId is forced to SERVER_ID_NONE whatever the caller
     * has, so the refresh at the end always sets useBookInfoFromFile to true.
     */
    BookInfoCommon(long id, @NonNull String title, @NonNull String filePath, int readPosition,
                   int lastReadPageEndPosition,
                   @Nullable String coverPagePath, @Nullable String fileFormat, long fileSize, int maxReadPosition,
                   int metadataVersion,
                   String uuid,
                   Long modifiedTime,
                   Long addedTime,
                   Boolean deleted,
                   BookSyncStatus syncStatus) {
        this.id = id;
        this.title = title;
        this.filePath = filePath;

        this.readPosition = readPosition;
        this.lastReadPageEndPosition = lastReadPageEndPosition;


        this.fileFormat = fileFormat;
        this.fileSize = fileSize;
        this.maxReadPosition = maxReadPosition;

        this.metadataVersion = metadataVersion;

        this.serverId = BookInfoCommon.SERVER_ID_NONE;

        this.uuid = uuid;
        this.modifiedTime = modifiedTime;
        this.addedTime = addedTime;
        this.deleted = deleted;
        this.syncStatus = syncStatus;

        // A null or empty cover path leaves coverPage null.
        setCoverPage(coverPagePath);
        // Must run after serverId is assigned, because the flag is derived from it.
        refreshUseBookInfoFlag();
    }

    /**
     * Authors are copied into a new list, so editing the copy's list leaves the source alone;
     * uuid, times, deleted, syncStatus and downloadProgress are not copied and keep their
     * defaults.
     */
    BookInfoCommon(@NonNull BookInfoCommon fileInfo) {
        this.id = fileInfo.id;
        this.title = fileInfo.title;
        this.filePath = fileInfo.filePath;
        this.authors = new ArrayList<>(fileInfo.getAuthors());
        this.readPosition = fileInfo.readPosition;
        this.lastReadPageEndPosition = fileInfo.lastReadPageEndPosition;
        this.coverPage = fileInfo.coverPage;
        this.fileFormat = fileInfo.fileFormat;
        this.fileSize = fileInfo.fileSize;
        this.maxReadPosition = fileInfo.maxReadPosition;
        this.forPdfApp = fileInfo.forPdfApp;
        this.useBookInfoFromFile = fileInfo.useBookInfoFromFile;

        this.serverId = fileInfo.serverId;

        this.coverPageUrl = fileInfo.coverPageUrl;
        this.metadataVersion = fileInfo.metadataVersion;

        // Overwrites the useBookInfoFromFile value copied above, so the copy's flag always follows
        // its serverId.
        refreshUseBookInfoFlag();
    }


    /**
     * The id stays -1 and filePath stays empty; with any serverId other than -1 the book counts as
     * server-backed and useBookInfoFromFile becomes false.
     */
    public BookInfoCommon(@NonNull String title, long serverId, @NonNull String coverPageUrl, String fileFormat) {
        this.serverId = serverId;
        setTitle(title);
        setCoverPageUrl(coverPageUrl);
        setFileFormat(fileFormat);

        refreshUseBookInfoFlag();
    }

    public long getId() {
        return id;
    }
    public boolean hasPersistentId() {
        return getId() != -1L;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    @NonNull
    public String getBookTitleWithoutFileExtension() {
        String title = this.title;
        final String fileName = getFileName();

        // Strips only when the title is the file name itself; e.g. title and file name
        // "Moby.Dick.epub" give extension "epub" at index 10, so the result is substring(0, 9),
        // "Moby.Dick".
        if (title.equals(fileName) && fileName.contains(".")) {
            final String extension = getExtensionOf(fileName);
            title = title.substring(0, title.lastIndexOf(extension) - 1);
        }

        return title;
    }

    @NonNull
    public String getFilePath() {
        return filePath;
    }

    @NonNull
    public String getFileName() {
        return new File(filePath).getName();
    }

    @NonNull
    public String getFileExtension() {
        return getExtensionOf(getFileName());
    }

    public int getReadPosition() {
        return readPosition;
    }


    public void setId(long id) {
        this.id = id;
    }

    public boolean isForPdfApp() {
        return forPdfApp;
    }

    public void setFilePath(@NonNull String filePath) {
        this.filePath = filePath;
    }

    public void setFileFormat(@NonNull String fileFormat) {
        this.fileFormat = fileFormat;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setReadPosition(int readPosition) {
        this.readPosition = readPosition;
    }

    public List<String> getAuthors() {
        return authors;
    }

    public void setAuthors(List<String> authors) {
        this.authors = authors;
    }

    public void setTitle(@NonNull String title) {
        this.title = title;
    }

    public void setCoverPage(@Nullable String coverPagePath) {
        if (coverPagePath != null && coverPagePath.length() != 0) {
            this.coverPage = new File(coverPagePath);
        } else
            coverPage = null;
    }

    public void setMaxReadPosition(int maxPosition) {
        this.maxReadPosition = maxPosition;
    }

    @Nullable
    public Double getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(@Nullable Double downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public BookSyncStatus getBookSyncStatus() {
        return syncStatus;
    }

    @Nullable
    public String getFileFormat() {
        return fileFormat;
    }

    public long getFileSize() {
        return fileSize;
    }

    @Nullable
    public File getCoverPage() {
        return coverPage;
    }

    public int getMaxReadPosition() {
        return maxReadPosition;
    }

    public String getUuid() {
        return uuid;
    }

    @Nullable
    public Integer getReadProgressInPercent() {
        // Uses the end of the last read page when readPosition is nonzero and that end is
        // positive; e.g. readPosition 40, end 50, max 200 gives 50 / 200 * 100 = 25.
        int finalReadPosition = (readPosition == 0 || lastReadPageEndPosition <= 0) ? readPosition : lastReadPageEndPosition;

        Integer result = null;
        // With maxReadPosition 0 or less the method returns null instead of dividing.
        if (maxReadPosition > 0) {
            result = (int) Math.round(finalReadPosition / (double) maxReadPosition * 100);
        }
        return result;
    }

    /**
     * Authors, filtered of debug entries, then " - " and the title; with no remaining authors only
     * the title is returned.
     */
    public final String getDescription() {
        String authorsInfo = formatAuthors(false);
        if (authorsInfo.length() > 0) authorsInfo += " - ";
        authorsInfo += getTitle();
        return authorsInfo;
    }

    public void setUseBookInfoFromFile(boolean useBookInfoFromFile) {
        this.useBookInfoFromFile = useBookInfoFromFile;
    }

    public int getMetadataVersion() {
        return metadataVersion;
    }

    public void setMetadataVersion(int metadataVersion) {
        this.metadataVersion = metadataVersion;
    }

    public int getLastReadPageEndPosition() {
        return lastReadPageEndPosition;
    }

    public void setLastReadPageEndPosition(int lastReadPageEndPosition) {
        this.lastReadPageEndPosition = lastReadPageEndPosition;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass, so an instance of a subclass is never equal to a plain BookInfoCommon.
        if (o == null || getClass() != o.getClass()) return false;

        BookInfoCommon that = (BookInfoCommon) o;

        // serverId, coverPageUrl, uuid, times, deleted, syncStatus, metadataVersion and
        // lastReadPageEndPosition are left out of the comparison.
        if (getId() != that.getId()) return false;
        if (getReadPosition() != that.getReadPosition()) return false;
        if (getFileSize() != that.getFileSize()) return false;
        if (getMaxReadPosition() != that.getMaxReadPosition()) return false;
        if (isForPdfApp() != that.isForPdfApp()) return false;
        if (this.useBookInfoFromFile != that.useBookInfoFromFile) return false;

        if (!getTitle().equals(that.getTitle())) return false;
        if (!getFilePath().equals(that.getFilePath())) return false;
        if (getAuthors() != null ? !getAuthors().equals(that.getAuthors()) : that.getAuthors() != null)
            return false;
        if (getCoverPage() != null ? !getCoverPage().equals(that.getCoverPage()) : that.getCoverPage() != null)
            return false;
        if (getFileFormat() != null ? !getFileFormat().equals(that.getFileFormat()) : that.getFileFormat() != null)
            return false;
        return getDownloadProgress() != null ? getDownloadProgress().equals(that.getDownloadProgress()) : that.getDownloadProgress() == null;

    }

    @Override
    public int hashCode() {
        // Covers the same fields as equals, folding each long into an int by XOR of its high and
        // low halves.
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
        return result;
    }


    public long getServerId() {
        return serverId;
    }

    public boolean hasServerId() {
        return getServerId() != SERVER_ID_NONE;
    }


    public void setCoverPageUrl(@Nullable String url) {
        this.coverPageUrl = url;
    }

    @Nullable
    public String getCoverPageUrl() {
        return coverPageUrl;
    }

    @Nullable
    public String getCoverPageImagePath() {
        String imagePath;
        if (getCoverPage() != null) imagePath = getCoverPage().getPath();
        else imagePath = getCoverPageUrl();
        return imagePath;
    }

    @NonNull
    public String getAuthorsInfo() {
        // Passing true keeps every author entry, debug ones included.
        return formatAuthors(true);
    }

    @NonNull
    private String formatAuthors(boolean includeDebugData) {
        final StringBuilder authorsList = new StringBuilder();
        if (authors != null && authors.size() > 0) {
            for (String iAuthor : authors) {
                // Filtering happens only in debug builds when debug data is excluded.
                if (AppCommon.isDebug() && !includeDebugData) {
                    // Entries starting with "~|" or wrapped as "~[...]" go to the else branch and
                    // are skipped; others are tested as numbers.
                    if (!iAuthor.startsWith("~|") && (!iAuthor.startsWith("~[") || !iAuthor.endsWith("]"))) {
                        try {
                            // An optional "id" prefix is dropped before parsing, so "id42" and
                            // "42" are skipped, while "idea" becomes "ea", fails to parse and is
                            // kept.
                            final int serverId = Integer.parseInt(iAuthor.startsWith("id") ? iAuthor.substring(2) : iAuthor);
                            new StringBuilder().append("skipped debug data: ").append(iAuthor).append("(serverId = ").append(serverId).append(")");
                            continue; // skip debug data
                        } catch (NumberFormatException ignore) {

                        }
                    } else {
                        continue;
                    }
                }

                authorsList.append(iAuthor);
                authorsList.append(", ");
            }
            // Removes the trailing ", " left after the last author.
            if (authorsList.length() > 2 && authorsList.toString().endsWith(", ")) {
                authorsList.delete(authorsList.length() - 2, authorsList.length());
            }
        }

        return authorsList.toString();
    }

    private void refreshUseBookInfoFlag() {
        // True exactly when serverId equals SERVER_ID_NONE.
        useBookInfoFromFile = isLocalOnly();
    }

    private boolean isLocalOnly() {
        return !hasServerId();
    }

    @NonNull
    private static String getExtensionOf(@NonNull String fileName) {
        String extension = "";
        final int indexOfExtensionSeparator = fileName.lastIndexOf(".");
        if (indexOfExtensionSeparator >= 0) {
            extension = fileName.substring(indexOfExtensionSeparator + 1);
        }

        return extension;
    }


}
