/*
 * Holds a book's reading progress keyed by its uuid, with its current and maximum position and
 * last action time, as a plain mutable bean.
 */
package com.zalratec.books.data.db.synchronization.dto;

public class ReadProgressDto {
    private String bookUuid;
    private Long lastActionDate;
    /**
     * Positions are boxed Integers, so unlike BookSyncDto's int positions they stay null, not 0,
     * until set.
     */
    private Integer maxReadPosition;
    private Integer position;

    public String getBookUuid() {
        return bookUuid;
    }

    public Long getLastActionDate() {
        return lastActionDate;
    }

    public Integer getMaxReadPosition() {
        return maxReadPosition;
    }

    public Integer getPosition() {
        return position;
    }

    public void setBookUuid(String bookUuid) {
        this.bookUuid = bookUuid;
    }

    public void setLastActionDate(Long lastActionDate) {
        this.lastActionDate = lastActionDate;
    }

    public void setMaxReadPosition(Integer maxReadPosition) {
        this.maxReadPosition = maxReadPosition;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }
}
