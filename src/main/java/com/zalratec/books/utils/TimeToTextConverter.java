/*
 * Formats durations as localized text with plural forms taken from string resources.
 * getTimeElapsedString turns a past timestamp into a phrase using only the largest whole unit:
 * minutes, hours or days. getTimePassedString splits a length of time into day, hour and minute
 * parts joined by spaces. Both drop any remainder below one minute.
 */
package com.zalratec.books.utils;

import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.zalratec.books.R;

public class TimeToTextConverter {

    /**
     * Thresholds pick one unit. For example, a timestamp 90 minutes old gives 5,400,000 ms, which
     * is past the hour threshold but under a day, so the result is "1 " followed by the hour
     * plural.
     */
    public static String getTimeElapsedString(@NonNull Resources resources,
                                              @NonNull Long timeStamp) {
        long timeElapsedMilliseconds = System.currentTimeMillis() - timeStamp;

        // A timestamp at or after the current clock, such as one written by a device with a clock
        // ahead of this one, yields an empty string instead of a negative count.
        if (timeElapsedMilliseconds <= 0) {
            return "";
        } else if (timeElapsedMilliseconds < 60000) {
            return resources.getString(R.string.msg_sync_date_right_now);
        } else if (timeElapsedMilliseconds < 3600000) {

            // Integer division truncates, so 119,999 ms reports 1 minute.
            Long minutesElapsed = timeElapsedMilliseconds / 60000;
            // The count is prepended as text and also passed twice to getQuantityString: once as
            // the quantity that selects the plural form and once as a format argument.
            return minutesElapsed + " " + resources.getQuantityString(R.plurals.minutes_elapsed,
                    minutesElapsed.intValue(), minutesElapsed.intValue());
        } else if (timeElapsedMilliseconds < 86400000) {
            Long hoursElapsed = timeElapsedMilliseconds / 3600000;
            return hoursElapsed + " " + resources.getQuantityString(R.plurals.hours_elapsed,
                    hoursElapsed.intValue(), hoursElapsed.intValue());
        } else {
            Long daysElapsed = timeElapsedMilliseconds / 86400000;
            return daysElapsed + " " + resources.getQuantityString(R.plurals.days_elapsed,
                    daysElapsed.intValue(), daysElapsed.intValue());
        }

    }

    /**
     * Example: 90,061,000 ms gives days 1 with 3,661,000 left, then hours 1 with 61,000 left, then
     * minutes 1. The output is "1 <day> 1 <hour> 1 <minute>" and the final second is dropped. Each
     * part is appended with a trailing space, which trim removes at the end.
     */
    public static String getTimePassedString(@NonNull Resources resources,
                                             @NonNull Long timePassedMilliseconds) {
        StringBuilder timePassedString = new StringBuilder();

        Long daysPassed;
        if (timePassedMilliseconds >= 86400000) {
            daysPassed = timePassedMilliseconds / 86400000;
            // Whole days are subtracted so that the hour step sees only the remainder.
            timePassedMilliseconds -= (daysPassed * 24 * 60 * 60 * 1000);

            timePassedString.append(daysPassed)
                    .append(" ")
                    .append(resources.getQuantityString(R.plurals.days_passed,
                            daysPassed.intValue(), daysPassed.intValue()))
                    .append(" ");
        }

        Long hoursPassed;
        if (timePassedMilliseconds >= 3600000) {
            hoursPassed = timePassedMilliseconds / 3600000;
            // The remainder is now under an hour, so the minute step can never count more than 59.
            timePassedMilliseconds -= (hoursPassed * 3600 * 1000);

            if (hoursPassed > 0) {
                timePassedString.append(hoursPassed)
                        .append(" ")
                        .append(resources.getQuantityString(R.plurals.hours_passed,
                                hoursPassed.intValue(), hoursPassed.intValue()))
                        .append(" ");
            }
        }

        Long minutesPassed;
        if (timePassedMilliseconds >= 60000) {
            minutesPassed = timePassedMilliseconds / 60000;
            if (minutesPassed > 0) {
                timePassedString.append(minutesPassed)
                        .append(" ")
                        .append(resources.getQuantityString(R.plurals.minutes_passed,
                                minutesPassed.intValue(), minutesPassed.intValue()))
                        .append(" ");
            }
        }

        // The text is empty when the input is under 60,000 ms, including zero and negative values,
        // because no branch appended anything.
        String interim = timePassedString.toString().trim();
        if (interim.length() == 0) {
            return resources.getString(R.string.msg_time_passed_less_than_minute);
        } else {
            return interim;
        }
    }


}
