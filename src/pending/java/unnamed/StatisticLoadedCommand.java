/*
 * A Moxy command passing loaded statistics to a StatisticsView: type 1 calls
 * onTodayStatisticLoaded and any other value calls onOverallStatisticLoaded. The constructor's tag
 * follows the same choice, and AddToEndSingleStrategy keeps the command in the view state for
 * views that attach later.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public final class StatisticLoadedCommand extends ViewCommand {
    public final StatisticData statistic;
    public final int type;

    public StatisticLoadedCommand(StatisticData statisticData, int i) {
        super((i == 1) ? "onTodayStatisticLoaded" : "onOverallStatisticLoaded", AddToEndSingleStrategy.class);
        this.type = i;
        this.statistic = statisticData;
    }

    @Override
    public final void apply(MvpView mvpView) {
        switch (this.type) {
            case 0:
                ((StatisticsView) mvpView).onOverallStatisticLoaded(this.statistic);
                return;
            default:
                ((StatisticsView) mvpView).onTodayStatisticLoaded(this.statistic);
                return;
        }
    }
}
