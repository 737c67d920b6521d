/*
 * Shows a sync-error alert dialog with Send and Cancel buttons, each of which forwards its click
 * to a caller-supplied listener. Before building the new dialog, it closes any dialog already
 * tracked through the inherited dismissCurrentlyShownDialogIfRequired, then stores the new one in
 * the inherited alertDialog field.
 */
package com.zalratec.books.interactors.alertdialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.zalratec.books.R;

public  class SendSyncReportDialogCreator extends DialogCreator {

    public void showSendSyncReportDialog(Activity activity,@NonNull IDialogButtonClickListener onYesListener,
                                @NonNull IDialogButtonClickListener onNoListener) {
        // With a null activity no dialog is built and neither listener is ever called.
        if (activity != null) {
            // Runs before alertDialog is reassigned, so the dialog it refers to is handled before
            // the reference is replaced.
            dismissCurrentlyShownDialogIfRequired();
            // setCancelable(false) stops the back key and outside taps from closing the dialog, so
            // it ends only through one of the two buttons.
            alertDialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.msg_sync_error)
                    .setMessage(R.string.msg_sync_error_happens_text)
                    .setCancelable(false)
                    .setIcon(R.drawable.btn_sync_error)
                    .setPositiveButton(R.string.btnSend, (dialog, which) ->
                            invokePositiveListener(onYesListener, dialog, which)
                    )
                    .setNegativeButton(R.string.btnCancel, (dialog, which) ->
                            invokeNegativeListener(onNoListener, dialog, which)
                    )
                    .show();
        }
    }

    /**
     * The listener's onClick takes no arguments, so only the fact of the click reaches the caller.
     */
    private static void invokePositiveListener(IDialogButtonClickListener listener, DialogInterface dialog, int which) {
        listener.onClick();
    }

    private static void invokeNegativeListener(IDialogButtonClickListener listener, DialogInterface dialog, int which) {
        listener.onClick();
    }
}
