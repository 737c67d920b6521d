/*
 * Carries one book's synchronization state as a mutable bean. It holds scalar fields for
 * identifiers, title, timestamps, cover parameters and reading positions, plus nested quote,
 * bookmark and author lists and two FileDto values. Every getter returns the stored field as is
 * and every setter replaces it, so there is no validation, copying or derived state; callers fill
 * it field by field.
 */
package com.zalratec.books.data.db.synchronization.dto;

import java.util.List;

public class BookSyncDto extends BaseSyncDto {
    private String cloudFileId;
    private String title;
    private Long serverId;
    private Long lastActionDate;
    private String defaultCoverParameters;
    /**
     * The three int positions start at 0, so an unset position cannot be told apart from a real
     * position of 0, while the boxed Long fields above stay null until set.
     */
    private int readPosition = 0;
    private int maxReadPosition = 0;
    private Long onFinishedShelfStartDate;
    private int maxPositionWeb = 0;

    /**
     * The lists and file DTOs are null until a setter runs and nothing substitutes an empty list,
     * so readers must check for null.
     */
    private List<QuoteSyncDto> quoteList;
    private List<BookmarkSyncDto> bookmarkList;
    private List<AuthorSyncDto> authorList;
    private FileDto bookFile;
    private FileDto coverDto;

    /**
     * Returns the stored list itself, so changes made through it show up in this DTO and in
     * whatever list was passed to the setter.
     */
    public List<AuthorSyncDto> getAuthorList() {
        return authorList;
    }

    public FileDto getBookFile() {
        return bookFile;
    }

    public List<BookmarkSyncDto> getBookmarkList() {
        return bookmarkList;
    }

    public String getCloudFileId() {
        return cloudFileId;
    }

    public FileDto getCoverDto() {
        return coverDto;
    }

    public String getDefaultCoverParameters() {
        return defaultCoverParameters;
    }

    public Long getLastActionDate() {
        return lastActionDate;
    }

    public int getMaxPositionWeb() {
        return maxPositionWeb;
    }

    public int getMaxReadPosition() {
        return maxReadPosition;
    }

    public Long getOnFinishedShelfStartDate() {
        return onFinishedShelfStartDate;
    }

    public List<QuoteSyncDto> getQuoteList() {
        return quoteList;
    }

    public int getReadPosition() {
        return readPosition;
    }

    public Long getServerId() {
        return serverId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Keeps the caller's reference; null is accepted and is later returned by the getter.
     */
    public void setAuthorList(List<AuthorSyncDto> authorList) {
        this.authorList = authorList;
    }

    public void setBookFile(FileDto bookFile) {
        this.bookFile = bookFile;
    }

    public void setBookmarkList(List<BookmarkSyncDto> bookmarkList) {
        this.bookmarkList = bookmarkList;
    }

    public void setCloudFileId(String cloudFileId) {
        this.cloudFileId = cloudFileId;
    }

    public void setCoverDto(FileDto coverDto) {
        this.coverDto = coverDto;
    }

    public void setDefaultCoverParameters(String defaultCoverParameters) {
        this.defaultCoverParameters = defaultCoverParameters;
    }

    public void setLastActionDate(Long lastActionDate) {
        this.lastActionDate = lastActionDate;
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

    public void setQuoteList(List<QuoteSyncDto> quoteList) {
        this.quoteList = quoteList;
    }

    public void setReadPosition(int readPosition) {
        this.readPosition = readPosition;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
