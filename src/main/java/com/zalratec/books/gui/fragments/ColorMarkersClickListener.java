/*
 * Routes a click on one of the color-marker dialog's buttons to the dialog's presenter and then
 * dismisses the dialog; mode 0 turns markers on and any other mode turns them off.
 */
package com.zalratec.books.gui.fragments;

import android.view.View;

/** Receiver of user clicks on "disable" and "enable" marker buttons. */
public final class ColorMarkersClickListener implements View.OnClickListener
{
    /**
     * Set by the creator: 0 selects the enable branch, and every other value, including negative
     * ones, falls to the disable branch.
     */
    public final int mode;
    public final EnableColorMarkersDialogFragment fragment;

    public ColorMarkersClickListener(EnableColorMarkersDialogFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        switch (mode)
        {
            case 0: {
                // Enable colored markers.
                EnableColorMarkersDialogFragment fragment = this.fragment;
                fragment.presenter.setColorMarker(true, true);
                fragment.dismiss();
                return;
            }
            default: {
                // Disable colored markers.
                EnableColorMarkersDialogFragment dialogFragment = this.fragment;
                dialogFragment.presenter.setColorMarker(null, false);
                dialogFragment.dismiss();
            }
        }
    }
}
