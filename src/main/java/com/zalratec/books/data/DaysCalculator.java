/*
 * Counts whole days between two millisecond timestamps in either order, and returns 0 when either
 * timestamp is 0.
 */
package com.zalratec.books.data;

public class DaysCalculator {
    public static final long DAY_IN_MILLISECONDS = 1000 * 60 * 60 * 24; //milliseconds in one day

    public int calculateDaysBetweenStartAndEndDate(long startDate, long endDate) {
        int daysBetween = 0;
        if (startDate != 0 && endDate != 0) {
            long diffInMillisec = endDate - startDate;
            // Integer division truncates before abs, so 1.5 days in either direction gives 1.
            daysBetween = (int) Math.abs(diffInMillisec / DAY_IN_MILLISECONDS);
        }
        return daysBetween;
    }

}
