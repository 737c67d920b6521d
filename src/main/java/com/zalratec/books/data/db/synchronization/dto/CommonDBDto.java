/*
 * Bundles book and shelf sync DTO lists with a version number in one mutable bean; all three
 * fields are null until set and are stored and returned without copying.
 */
package com.zalratec.books.data.db.synchronization.dto;

import java.util.List;

public class CommonDBDto {
    private List<BookSyncDto> bookSyncDtos;
    private List<ShelfSyncDto> shelfSyncDtos;
    /**
     * Boxed, so an unset version reads as null, and unboxing it to int would throw.
     */
    private Integer version;

    public List<BookSyncDto> getBookSyncDtos() {
        return bookSyncDtos;
    }

    public List<ShelfSyncDto> getShelfSyncDtos() {
        return shelfSyncDtos;
    }

    public Integer getVersion() {
        return version;
    }

    public void setBookSyncDtos(List<BookSyncDto> bookSyncDtos) {
        this.bookSyncDtos = bookSyncDtos;
    }

    public void setShelfSyncDtos(List<ShelfSyncDto> shelfSyncDtos) {
        this.shelfSyncDtos = shelfSyncDtos;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }
}
