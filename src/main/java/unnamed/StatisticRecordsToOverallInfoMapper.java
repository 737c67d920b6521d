package unnamed;

import com.zalratec.books.data.db.BookStatisticRecord;
import com.zalratec.books.interactors.statistic.StatisticInfo;

import java.util.List;

import io.reactivex.functions.Function;

/**
 * Sums the statistic records of all time into a fresh StatisticInfo (BookStatisticInteractor).
 */
public enum StatisticRecordsToOverallInfoMapper implements Function<List<BookStatisticRecord>, StatisticInfo> {
    INSTANCE;

    @Override
    public StatisticInfo apply(List<BookStatisticRecord> records) {
        return new StatisticInfo().applyStatisticRecords(records);
    }
}
