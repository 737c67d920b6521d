/*
 * Shows holiday decorations during the New Year season. checkIfAnyHolidayIsActiveForView makes a
 * tagged snowfall view visible when isNewYearTimeNow reports the season.
 * NEED_TO_PLAY_LIBRARY_NY_ANIMATION is a shared mutable flag.
 */
package com.zalratec.books.utils;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.zalratec.books.R;

import java.util.Calendar;

public class HolidayFeaturesManager {

  public static boolean NEED_TO_PLAY_LIBRARY_NY_ANIMATION = true;

  /**
   * Returns true only if the season is on and the view tree holds a view tagged with the snowfall
   * string; otherwise nothing changes.
   */
  public static boolean checkIfAnyHolidayIsActiveForView(
      @NonNull Context context, @NonNull View view) {
    boolean holidayFeaturesWillBeShown = false;

    if (isNewYearTimeNow()) {
      View snowfallView = view.findViewWithTag(context.getString(R.string.snowfall_tag));
      if (snowfallView != null) {
        snowfallView.setVisibility(View.VISIBLE);
        holidayFeaturesWillBeShown = true;
      }
    }

    return holidayFeaturesWillBeShown;
  }

  public static boolean isMainNewYearEnds() {
    // True for the whole of January.
    return Calendar.getInstance().get(Calendar.MONTH) == Calendar.JANUARY;
  }

  public static boolean isNewYearTimeNow() {
    Calendar today = Calendar.getInstance();
    boolean isNewYearTimeNow = false;
    int startDayOfMonth;
    int endDayOfMonth;
    int startMonth;
    int endMonth;
    try {
      // Dates are written as day.month: "23.12" parses to day 23, month 12 and "3.01" to day 3,
      // month 1. A malformed string makes the method return false.
      startDayOfMonth = Integer.valueOf("23.12".split("\\.")[0]);
      endDayOfMonth = Integer.valueOf("3.01".split("\\.")[0]);
      startMonth = Integer.valueOf("23.12".split("\\.")[1]);
      endMonth = Integer.valueOf("3.01".split("\\.")[1]);
    } catch (ArrayIndexOutOfBoundsException | NumberFormatException ignored) {
      return isNewYearTimeNow;
    }

    Calendar startCalendar = Calendar.getInstance();
    // Calendar months are zero-based, hence the minus one. The day is also set one lower, and both
    // bounds keep the current year and time of day.
    startCalendar.set(Calendar.MONTH, startMonth - 1);
    startCalendar.set(Calendar.DAY_OF_MONTH, startDayOfMonth - 1);

    Calendar endCalendar = Calendar.getInstance();
    endCalendar.set(Calendar.MONTH, endMonth - 1);
    endCalendar.set(Calendar.DAY_OF_MONTH, endDayOfMonth - 1);

    // Both bounds lie in the current year, one at each end, so matching either one counts. E.g. 28
    // December is after the start, 1 January is before the end, and 15 June matches neither and
    // gives false.
    if (today.after(startCalendar) || today.before(endCalendar) || today.equals(endCalendar)) {
      isNewYearTimeNow = true;
    }

    return isNewYearTimeNow;
  }

}
