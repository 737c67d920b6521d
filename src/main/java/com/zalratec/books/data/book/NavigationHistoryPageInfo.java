/*
 * Immutable pair of read position and page number; note that the constructor takes the read
 * position first.
 */
package com.zalratec.books.data.book;

public class NavigationHistoryPageInfo {

    public final int pageNumber;
    public final int readPosition;

    public NavigationHistoryPageInfo(int readPosition, int pageNumber) {
        this.readPosition = readPosition;
        this.pageNumber = pageNumber;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getReadPosition() {
        return readPosition;
    }
}
