/*
 * Supplies the concrete funnel events for the base collector: first open of a book, first
 * completion, and opening another book after that completion. All three share one event category
 * and action, and differ in label and pref tag. Each pref tag is the key whose presence marks its
 * event as already sent, so renaming a tag makes that event fire again for users who already
 * reached it.
 */
package com.zalratec.books.utils.funnelstatistics;

import androidx.annotation.NonNull;

import com.melnerel.statisticslib.IStatistics;

public class FunnelStatisticsCollector extends FunnelStatisticsCollectorCommon implements IFunnelStatisticsCollector {

    private static final String EVENT_ACTION = "Начало использования";

    public final FunnelStatisticsEvent firstBookOpenEvent = FunnelStatisticsEvent.createWithEventActionLabelAndPrefTags(EVENT_CATEGORY,
            EVENT_ACTION, "Первое открытие своей книги", "funnel_first_book_open");
    public final FunnelStatisticsEvent firstBookCompleteEvent = FunnelStatisticsEvent.createWithEventActionLabelAndPrefTags(EVENT_CATEGORY,
            EVENT_ACTION, "Первое завершение своей книги", "funnel_first_book_complete");
    public final FunnelStatisticsEvent nextBookOpenAfterCompleteEvent = FunnelStatisticsEvent.createWithEventActionLabelAndPrefTags(EVENT_CATEGORY,
            EVENT_ACTION, "Открытие новой книги", "funnel_next_book_open_after_complete");

    @Override
    @NonNull
    public FunnelStatisticsEvent getFirstBookOpenEvent() {
        return firstBookOpenEvent;
    }

    @Override
    @NonNull
    public FunnelStatisticsEvent getFirstBookCompleteEvent() {
        return firstBookCompleteEvent;
    }

    @Override
    @NonNull
    public FunnelStatisticsEvent getNextBookOpenAfterCompleteEvent() {
        return nextBookOpenAfterCompleteEvent;
    }

    @Override
    @NonNull
    public String getEventAction() {
        return EVENT_ACTION;
    }

    /**
     * The event fields are set only after the superclass constructor returns, so that constructor
     * must not call the getters.
     */
    public FunnelStatisticsCollector(@NonNull FunnelPrefsWrapper prefsWrapper,
                                     @NonNull IStatistics statistics) {
        super(prefsWrapper, statistics);
    }

}
