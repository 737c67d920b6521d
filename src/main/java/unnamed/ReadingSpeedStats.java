/*
 * Builds reading-speed statistics from a batch of book statistic records, taking one speed per
 * record, the batch median as medianSpeed and the number of distinct book ids as distinctBooks.
 * The amount and duration totals add onto earlier calls, while medianSpeed and distinctBooks are
 * replaced by each non-empty call.
 */
package unnamed;

import com.zalratec.books.data.db.BookStatisticRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class ReadingSpeedStats {
    public long medianSpeed;
    public long totalAmount;
    public long totalDuration;
    public long distinctBooks;

    public final void addRecords(List list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        ArrayList speeds = new ArrayList();
        HashSet bookIds = new HashSet();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            // Each speed is amount over time times 60000, rounded: 1200 over 120000 gives 600. A
            // zero time gives an infinite ratio that Math.round turns into Long.MAX_VALUE; zero
            // over zero gives NaN, rounded to 0.
            BookStatisticRecord record = (BookStatisticRecord) iterator.next();
            // amount per minute of reading
            speeds.add(
                    Long.valueOf(Math.round((((double) record.getReadSymbolsCount().longValue()) / ((double) record.getTotalTimeSpent().longValue())) * 60000.0d)));
            this.totalAmount += record.getReadSymbolsCount().longValue();
            this.totalDuration += record.getTotalTimeSpent().longValue();
            bookIds.add(record.getBookRecord().getId());
        }
        Long median;
        int size = speeds.size();
        if (size == 0) {
            median = 0L;
        } else if (size == 1) {
            median = (Long) speeds.get(0);
        } else {
            // Even counts average the two middle speeds with integer division: 100, 200, 300, 400
            // give (300 + 200) / 2 = 250.
            Collections.sort(speeds);
            if (speeds.size() % 2 == 0) {
                long lowerMiddle = (Long) speeds.get(size / 2 - 1);
                median = Long.valueOf((((Long) speeds.get(size / 2)).longValue() + lowerMiddle) / 2);
            } else {
                median = (Long) speeds.get(size / 2);
            }
        }
        this.medianSpeed = median.longValue();
        this.distinctBooks = bookIds.size();
    }
}
