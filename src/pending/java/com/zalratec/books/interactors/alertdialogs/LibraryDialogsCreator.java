/*
 * Builds and shows the dialog that asks the user to create a first shelf, and turns its button,
 * cancel and dismiss callbacks into calls on two IDialogButtonClickListener callbacks. The new
 * AlertDialog is stored in the inherited currentDialog field after the inherited
 * dismissCurrentlyShownDialogIfRequired has run.
 */
package com.zalratec.books.interactors.alertdialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.zalratec.books.R;

public class LibraryDialogsCreator extends PlainInfoDialogCreator
{

    public void showCreateFirstShelfConfirmationDialog(Activity activity,
                                                      @NonNull IDialogButtonClickListener okListener,
                                                      @NonNull IDialogButtonClickListener cancelListener)
    {
        // A null activity shows nothing and calls neither listener, so the caller gets no callback
        // at all.
        if (activity != null) {
            dismissCurrentlyShownDialogIfRequired();
            // The dialog is cancelable, so a back press or an outside touch reaches cancelListener
            // through setOnCancelListener, the same as the Cancel button.
            currentDialog = new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.msg_create_first_shelf_confirmation))
                    .setCancelable(true)
                    .setPositiveButton(
                            R.string.btnCreate,
                            (dialog, which) -> notifyPositiveClicked(okListener, dialog, which))
                    .setNegativeButton(
                            R.string.btnCancel,
                            (dialog, which) -> notifyNegativeClicked(cancelListener, dialog, which))
                    .setOnCancelListener(
                            dialog -> notifyCancelled(cancelListener, dialog))
                    .setOnDismissListener(
                            dialog -> notifyDismissed(cancelListener, dialog))
                    .show();
        }
    }

    private static void notifyCancelled(IDialogButtonClickListener listener, DialogInterface dialog)
    {
        listener.onClick();
    }

    private static void notifyPositiveClicked(IDialogButtonClickListener listener,
                                              DialogInterface dialog,
                                              int id)
    {
        listener.onClick();
    }

    private static void notifyNegativeClicked(IDialogButtonClickListener listener,
                                              DialogInterface dialog,
                                              int id)
    {
        listener.onClick();
    }

    /**
     * Calls the listener only when the dialog argument is null. A dismissal with a non-null dialog
     * adds no callback, so a cancel, which Android follows with a dismiss, reaches cancelListener
     * once.
     */
    private static void notifyDismissed(IDialogButtonClickListener listener, DialogInterface dialog)
    {
        if (dialog == null) {
            listener.onClick();
        }
    }
}
