/*
 * Tracks an AppBarLayout's collapse state from the offsets the layout reports, keeping the latest
 * state in a field that callers read later.
 */
package com.zalratec.books.gui.views;

import androidx.annotation.NonNull;

import com.google.android.material.appbar.AppBarLayout;

public class AppBarCollapsibleStateListener implements AppBarLayout.OnOffsetChangedListener {
    public State state = State.IDLE;

    @NonNull
    public State getState() {
        return state;
    }

    public boolean isNotCollapsed() {
        return (getState() != State.COLLAPSED);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Math.abs lets a negative offset be compared with the scroll range, e.g. -200 with range
        // 200 gives COLLAPSED and -80 gives IDLE.
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
    }

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }
}
