/*
 * Tracks a reading session. saveStatistics adds the current session's elapsed time and letter
 * count to the book's statistics record, then writes that record through the repository's DAO. The
 * record, session, page and subscription fields are public and set from outside.
 */
package unnamed;

import com.zalratec.books.data.db.BookRepository;
import com.zalratec.books.data.db.BookStatisticRecord;
import com.zalratec.books.data.db.ORMLiteHelper;

import java.sql.SQLException;
import java.util.concurrent.TimeUnit;

public final class ReadingStatisticsTracker {

    public static final int UNSET_ID = 0;
    public BookStatisticRecord currentBookStatisticRecord;
    public SessionStats currentSessionStatistics;
    public Integer currentPageIndex;
    public Integer lastBookmarked;
    public PageThumbAnimation lastRecordedPageTimestamp;
    public ActionSubscriber subscription;
    public ReaderSession readerSession;
    public final BookRepository databaseHelper;
    public final TimeoutObservable subscriberDelayer = LX.k(5L, TimeUnit.SECONDS);
    public final Lock2 statisticsBuffer;

    public ReadingStatisticsTracker(BookRepository databaseHelper) {
        this.databaseHelper = databaseHelper;
        this.statisticsBuffer = new Lock2(13);
    }

    /**
     * Does nothing unless both a record and session statistics are set.
     */
    public final void saveStatistics() {
        BookStatisticRecord bookStatisticRecord = this.currentBookStatisticRecord;
        if (bookStatisticRecord != null) {
            SessionStats session = this.currentSessionStatistics;
            if (session != null) {
                Long l = session.endTime;
                long j = 0L;
                // Elapsed time is end minus start, or 0 when either is missing. For example, start
                // 1000 and end 61000 add 60000. The session is not reset, so calling again with
                // the same record and session adds the same values a second time.
                if (l != null && session.startTime != null) {
                    j = l.longValue() - this.currentSessionStatistics.startTime.longValue();
                }
                bookStatisticRecord.addTotalTimeSpent(j);
                this.currentBookStatisticRecord.addReadSymbolsCount(this.currentSessionStatistics.totalLetters);

                BookStatisticRecord record = this.currentBookStatisticRecord;
                BookRepository databaseHelper = this.databaseHelper;
                BookStatisticRecord saved = null;
                boolean failed = true;
                // A closed database or a SQLException leaves failed true, which calls reportError
                // and then clears the record.
                if (databaseHelper.isOpen()) {
                    try {
                        // Only a single updated row keeps the record.
                        if (((ORMLiteHelper) databaseHelper.helper).getBookStatisticDao().update(record) == 1) {
                            saved = record;
                        }
                        failed = false;
                    } catch (SQLException e) {
                        // reported below
                    }
                }
                if (failed) {
                    databaseHelper.reportError();
                }
                // Once the record is cleared, later calls return early until a new record is
                // assigned.
                this.currentBookStatisticRecord = saved;
            }
        }
    }
}
