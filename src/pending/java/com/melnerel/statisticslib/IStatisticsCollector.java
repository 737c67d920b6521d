/*
 * Declares an event sink taking category, action and label triples, plus separate screen-name
 * logging.
 */
package com.melnerel.statisticslib;

import android.support.annotation.NonNull;

public interface IStatisticsCollector {
    void log(@NonNull final String category,
             @NonNull final String action,
             @NonNull final String label);

    void logScreenName(@NonNull final String screenName);
}
