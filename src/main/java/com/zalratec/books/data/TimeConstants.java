/*
 * Time unit lengths in milliseconds built up from SECOND, plus two standalone delay values.
 */
package com.zalratec.books.data;

public interface TimeConstants {
    int SECOND = 1000;
    int MINUTE = SECOND * 60;
    int HOUR = MINUTE * 60;
    int DAY = HOUR * 24;
    int MINOR_DELAY = 10;
    int DELETE_SNACKBAR_DURATION = 5000;
}
