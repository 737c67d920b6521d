/*
 * Folds a list of daily statistic records into totals: symbols read, time spent, the number of
 * distinct books, and the median of per-record reading speeds in symbols per minute.
 * applyStatisticRecords returns this, so it can be chained after construction.
 */
package com.zalratec.books.interactors.statistic;

import androidx.annotation.Nullable;

import com.zalratec.books.data.db.BookStatisticRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Statistic model. Exposes several values aggregated from the statistic records.
 */
public class StatisticInfo {

    public long medianReadSpeed;

    public long lettersCount;

    public long readTimeSpent;

    public long bookCount;

    public long getBookCount() {
        return bookCount;
    }

    public long getLettersCount() {
        return lettersCount;
    }

    public long getMedianReadSpeed() {
        return medianReadSpeed;
    }

    public long getReadTimeSpent() {
        return readTimeSpent;
    }

    /**
     * A null or empty list leaves every value unchanged. Letters and time are added to the current
     * totals, while median speed and book count are replaced. Applying two lists therefore sums
     * both sets of totals but keeps only the second list's median and count.
     */
    public StatisticInfo applyStatisticRecords(@Nullable List<BookStatisticRecord> statisticRecords) {
        if (statisticRecords != null && !statisticRecords.isEmpty()) {
            List<Long> calculateReadSpeedList = new ArrayList<>();
            Set<Long> bookIds = new HashSet<>();
            for (BookStatisticRecord bookStatisticRecord : statisticRecords) {
                // Records with no time are left out of the speed list but still count toward the
                // totals and books. Time is treated as milliseconds. Example: 3000 symbols in
                // 120000 ms gives 3000 / 120000 * 60000 = 1500 per minute.
                if (bookStatisticRecord.getTotalTimeSpent() != 0) {
                    // Symbols per minute
                    long readSpeed = Math.round(
                            (bookStatisticRecord.getReadSymbolsCount() /
                                    ((double) bookStatisticRecord.getTotalTimeSpent()))
                                    * 60000.0
                    );

                    calculateReadSpeedList.add(readSpeed);
                }

                lettersCount += bookStatisticRecord.getReadSymbolsCount();
                readTimeSpent += bookStatisticRecord.getTotalTimeSpent();

                bookIds.add(bookStatisticRecord.getBookRecord().getId());
            }

            int listSize;
            long medianValue;

            listSize = calculateReadSpeedList.size();

            if (listSize == 0) {
                medianValue = 0;
            } else if (listSize == 1) {
                medianValue = calculateReadSpeedList.get(0);
            } else {
                Collections.sort(calculateReadSpeedList);

                // For an even count, the two middle values are averaged with integer division:
                // sorted 100, 200, 301, 400 gives (200 + 301) / 2 = 250. For an odd count, the
                // middle value is taken.
                medianValue = calculateReadSpeedList.size() % 2 == 0 ?
                        (
                                calculateReadSpeedList.get(listSize / 2 - 1)
                                        +
                                        calculateReadSpeedList.get((listSize / 2))
                        ) / 2
                        :
                        calculateReadSpeedList.get(listSize / 2);
            }

            medianReadSpeed = medianValue;

            bookCount = bookIds.size();
        }

        return this;
    }
}
