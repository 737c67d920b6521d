package unnamed;

import com.zalratec.books.interactors.statistic.BookStatisticInteractor;
import com.zalratec.books.interactors.statistic.StatisticReadPositionChangeEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Debounce window of a read position change: none for an immediate event, else the interactor's
 * debounce timer, so a position counts only once the reader stays on it.
 */
public final class PageSwitchDebounceSelector implements Function<StatisticReadPositionChangeEvent, ObservableSource<Long>> {
    public final BookStatisticInteractor interactor;

    public PageSwitchDebounceSelector(BookStatisticInteractor interactor) {
        this.interactor = interactor;
    }

    @Override
    public ObservableSource<Long> apply(StatisticReadPositionChangeEvent event) {
        return event.immediate ? Observable.<Long>empty() : interactor.debounceTimer;
    }
}
