/*
 * Spinner that tells a SpinnerEventsListener when it is clicked and when it is dismissed, and
 * fires the item-selected listener even when the same position is chosen again. A click sets
 * pendingClick and sends onSpinnerClicked. The next time the window regains focus while that flag
 * is set, the flag is cleared and onSpinnerDismissed is sent, so each click pairs with at most one
 * dismissal.
 */
package com.zalratec.books.gui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

import unnamed.SpinnerEventsListener;

public class SameRowClickSpinner extends AppCompatSpinner {
    public SameRowClickSpinner(final Context context, final AttributeSet attrs,
                               final int defStyle) {
        super(context, attrs, defStyle);
    }

    public SameRowClickSpinner(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SpinnerEventsListener eventsListener;

    public boolean pendingClick = false;

    @Override
    public final void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (pendingClick && hasFocus) {
            pendingClick = false;
            if (eventsListener != null) {
                eventsListener.onSpinnerDismissed();
            }
        }
    }

    @Override
    public final boolean performClick() {
        pendingClick = true;
        if (eventsListener != null) {
            eventsListener.onSpinnerClicked();
        }
        return super.performClick();
    }

    public void setSpinnerEventsListener(
            final SpinnerEventsListener spinnerEventsListener) {
        eventsListener = spinnerEventsListener;
    }

    /**
     * ensure selectListener is called on selection even of the same object
     */
    @Override
    public void setSelection(final int position) {
        // AdapterView only notifies its listener when the position changes, so the comparison must
        // happen before super changes the selection. For example, with item 2 selected,
        // setSelection(2) gets no framework callback, and the listener is called here with
        // position 2.
        final boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected) {
            if (getOnItemSelectedListener() != null) {
                getOnItemSelectedListener()
                        .onItemSelected(this, getSelectedView(), position,
                                getSelectedItemId());
            }
        }
    }

    @Override
    public final void setSelection(final int position, final boolean animate) {
        // Follows the same same-position rule as the single-argument form, with the animate flag
        // passed through.
        final boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected) {
            if (getOnItemSelectedListener() != null) {
                getOnItemSelectedListener()
                        .onItemSelected(this, getSelectedView(), position,
                                getSelectedItemId());
            }
        }
    }
}
