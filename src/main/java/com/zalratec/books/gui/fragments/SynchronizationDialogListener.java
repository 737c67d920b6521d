/*
 * Reports the user's choice in a synchronization dialog to the presenter: mode 0 passes false to
 * the login state callback and any other mode passes true, whichever dialog button was pressed.
 */
package com.zalratec.books.gui.fragments;

import android.content.DialogInterface;

/** Listener of synchronization dialog buttons used for reporting user's actions. */
public final class SynchronizationDialogListener implements DialogInterface.OnClickListener
{
    public final int mode;
    public final SynchronizationFragment fragment;

    public SynchronizationDialogListener(SynchronizationFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        switch (mode)
        {
            case 0:
                fragment.presenter.onLoginStateChanged(false);
                return;
            default:
                fragment.presenter.onLoginStateChanged(true);
        }
    }
}
