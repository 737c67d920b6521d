/*
 * Holds the thresholds a popup must wait for: a minimum session count and a minimum elapsed time,
 * which is converted from days to milliseconds. It also exposes the settings and a day calculator
 * for callers to read.
 */
package com.zalratec.books.interactors;

import android.text.format.DateUtils;

import androidx.annotation.NonNull;

import com.zalratec.books.data.DaysCalculator;
import com.zalratec.books.data.UserSettings;

/**
 * Holds the minimal passed time and session count required to show a popup.
 */
public class PassedTimeAndSessionCountCalculator
{
    public final DaysCalculator daysCalculator = new DaysCalculator();

    public final long minPassedTimeMillis;
    public final int minSessionCount;
    @NonNull
    public final UserSettings userSettings;

    public PassedTimeAndSessionCountCalculator(@NonNull UserSettings userSettings, int minPassedDaysCount, int minSessionCount)
    {
        this.userSettings = userSettings;
        // DAY_IN_MILLIS is a long, so the product is computed in long. For example, 10 days gives
        // 864,000,000 ms.
        minPassedTimeMillis = minPassedDaysCount * DateUtils.DAY_IN_MILLIS;
        this.minSessionCount = minSessionCount;
    }
}
