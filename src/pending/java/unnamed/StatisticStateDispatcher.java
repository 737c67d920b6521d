/*
 * Forwards statistic data to the presenter's view state, choosing the callback by the type fixed
 * at construction.
 */
package unnamed;

import com.zalratec.books.mvp.presenters.StatisticPresenter;

public final class StatisticStateDispatcher implements Acceptor {
    public final int type;
    public final StatisticPresenter presenter;

    public StatisticStateDispatcher(StatisticPresenter statisticPresenter, int type) {
        this.type = type;
        this.presenter = statisticPresenter;
    }

    @Override
    public final void accept(Object data) {
        int i = this.type;
        StatisticData statisticData = (StatisticData) data;
        // Type 0 reports the data as loaded; any other type reports it as updated.
        if (i != 0) {
            presenter.getViewState().onStatisticUpdated(statisticData);
        } else {
            presenter.getViewState().onStatisticLoaded(statisticData);
        }
    }
}
