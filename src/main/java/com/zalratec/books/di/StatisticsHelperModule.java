/*
 * Wraps a StatisticsHelper built elsewhere so that Dagger can inject that single instance.
 */
package com.zalratec.books.di;

import com.zalratec.books.utils.StatisticsHelper;

import dagger.Module;

@Module
public class StatisticsHelperModule {
    public final StatisticsHelper statisticsHelper;

    public StatisticsHelperModule(StatisticsHelper statisticsHelper) {
        this.statisticsHelper = statisticsHelper;
    }
}
