/*
 * Immutable description of one funnel step. Category, action and label are what gets sent to
 * statistics, and prefTag is the prefs key whose presence marks the step as already sent. The
 * static factory only forwards to the constructor.
 */
package com.zalratec.books.utils.funnelstatistics;

import androidx.annotation.NonNull;

public class FunnelStatisticsEvent {

    public final String category;
    public final String action;
    public final String label;

    public final String prefTag;

    public FunnelStatisticsEvent(@NonNull String category, @NonNull String action, @NonNull String label,
                                 @NonNull String prefTag) {
        this.category = category;
        this.action = action;
        this.label = label;
        this.prefTag = prefTag;
    }

    public static FunnelStatisticsEvent createWithEventActionLabelAndPrefTags(@NonNull String category, @NonNull String action,
                                                                              @NonNull String label, @NonNull String prefTag) {
        return new FunnelStatisticsEvent(category, action, label, prefTag);
    }
}
