/*
 * Dagger module that builds the funnel statistics collector from two objects handed to its
 * constructor. The provider method wraps the stored preferences in a FunnelPrefsWrapper and passes
 * them, with the statistics object, to FunnelStatisticsCollector.
 */
package com.zalratec.books.di;

import androidx.annotation.NonNull;

import com.zalratec.books.utils.Prefs;
import com.zalratec.books.utils.funnelstatistics.FunnelPrefsWrapper;
import com.zalratec.books.utils.funnelstatistics.FunnelStatisticsCollector;
import com.zalratec.books.utils.funnelstatistics.IFunnelStatisticsCollector;
import com.melnerel.statisticslib.IStatistics;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class FunnelStatisticsCollectorModule {

    public final Prefs mPrefs;
    public final IStatistics mStatistics;

    public FunnelStatisticsCollectorModule(@NonNull Prefs prefs, @NonNull IStatistics statistics) {
        mPrefs = prefs;
        mStatistics = statistics;
    }

    /**
     * The Singleton scope makes the component call this once and reuse the same collector for
     * every later injection.
     */
    @Singleton
    @Provides
    public @NonNull
    IFunnelStatisticsCollector provide() {
        return new FunnelStatisticsCollector(new FunnelPrefsWrapper(mPrefs), mStatistics);
    }

}
