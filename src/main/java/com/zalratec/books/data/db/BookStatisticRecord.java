/*
 * A synced ORMLite row in book_statistic that collects reading totals for one required BookRecord.
 * Callers grow the totals through the two add methods, which start a missing total at zero before
 * adding.
 */
package com.zalratec.books.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "book_statistic")
public class BookStatisticRecord extends SyncDBRecord {

    /**
     * foreignAutoRefresh is not set, so a loaded record holds a BookRecord with only its id filled
     * until it is refreshed.
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = "book")
    private BookRecord bookRecord;

    @DatabaseField(columnName = "total_time_spent", defaultValue = "0")
    private Long totalTimeSpent;

    @DatabaseField(columnName = "readSymbolsCount", defaultValue = "0")
    private Long readSymbolsCount;

    @DatabaseField(columnName = "read_start_time", defaultValue = "0")
    private Long bookReadStartTime;

    public BookStatisticRecord() {
    }

    public final Long getBookReadStartTime() {
        return bookReadStartTime;
    }

    public final BookRecord getBookRecord() {
        return bookRecord;
    }

    public final Long getReadSymbolsCount() {
        return readSymbolsCount;
    }

    public final Long getTotalTimeSpent() {
        return totalTimeSpent;
    }

    /**
     * Adds to the running count; a null count is first treated as 0, so 50 added to null gives 50
     * and 100 added after that gives 150. A null argument throws NullPointerException on unboxing.
     */
    public final void addReadSymbolsCount(Long newValue) {

        if(readSymbolsCount == null) {
            readSymbolsCount = 0L;
        }
        readSymbolsCount = newValue + readSymbolsCount;
    }

    /**
     * Same accumulation as addReadSymbolsCount, applied to total_time_spent.
     */
    public final void addTotalTimeSpent(Long newValue) {

        if(totalTimeSpent == null) {
            totalTimeSpent = 0L;
        }
        totalTimeSpent = newValue + totalTimeSpent;
    }

    /**
     * Sets only the start time and the book; both totals stay null in memory until the first add
     * call.
     */
    public BookStatisticRecord(Long startReadTime, BookRecord book) {
        bookReadStartTime = startReadTime;
        bookRecord = book;
    }
}
