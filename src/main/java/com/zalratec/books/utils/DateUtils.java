/*
 * Day-boundary helpers built on Joda-Time in the default time zone. The constructor initialises
 * Joda-Time's Android time-zone data, so an instance must exist before these methods run.
 */
package com.zalratec.books.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

public class DateUtils {

    public DateUtils(@NonNull Context context) {
        JodaTimeAndroid.init(context);
    }

    /**
     * Today at 23:59:59.999 local time, the last millisecond before midnight.
     */
    public long getTodayEndDayTimeMs() {
        return LocalTime.now()
                .toDateTimeToday()
                .withTime(23, 59, 59, 999)
                .getMillis();
    }

    public long getTodayStartDayTimeMs() {
        return LocalTime.now()
                .toDateTimeToday()
                .withTimeAtStartOfDay()
                .getMillis();
    }

    /**
     * Compares calendar dates only: a check at 23:50 yesterday gives true a few minutes later,
     * while a check earlier today, or a future time, gives false.
     */
    public boolean wasDayChanged(@NonNull Long lastDayCheckTime) {
        LocalDateTime timeWhenChecked = new LocalDateTime(lastDayCheckTime);
        LocalDateTime now = LocalDateTime.now();
        return now.toLocalDate().isAfter(timeWhenChecked.toLocalDate());
    }

}
