/*
 * Describes a page switch for the UI: it records the read-letters count and whether the page
 * counts as not read, and tags the change as TEST_PAGE_SWITCH.
 */
package com.zalratec.books.mvp.views.state;

import android.support.annotation.Nullable;

public class PageSwitchedChangeInfo extends UiChangeInfo {
    private boolean notRead;
    private Integer readLettersCount;

    public PageSwitchedChangeInfo(@Nullable Integer readLettersCount) {
        this.readLettersCount = readLettersCount;
        // a count of -2 is also treated as not read
        notRead = readLettersCount == null || readLettersCount.intValue() == -2;
        uiChangeType = UiChangeType.TEST_PAGE_SWITCH;
    }

    /**
     * Fixed at construction: true for null or -2, false for 0 or any other count.
     */
    public boolean isNotRead() {
        return notRead;
    }

    public Integer getReadLettersCount() {
        return readLettersCount;
    }
}
