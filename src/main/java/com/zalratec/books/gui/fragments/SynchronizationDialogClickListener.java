/*
 * Dialog button handler that reports a login-state change to the synchronization fragment's
 * presenter: action 0 passes false and every other action passes true.
 */
package com.zalratec.books.gui.fragments;

import android.content.DialogInterface;

public final class SynchronizationDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final SynchronizationFragment fragment;

    public SynchronizationDialogClickListener(SynchronizationFragment synchronizationFragment, int action) {
        this.action = action;
        this.fragment = synchronizationFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The clicked button index i is ignored, so only the action fixed at construction decides
        // the value sent to onLoginStateChanged.
        switch (this.action) {
            case 0:
                this.fragment.presenter.onLoginStateChanged(false);
                return;
            default:
                this.fragment.presenter.onLoginStateChanged(true);
                return;
        }
    }
}
