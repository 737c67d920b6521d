/*
 * Shows a cancelable confirmation dialog for deleting a commented quote: the Delete button
 * forwards to the caller's listener, and Cancel only closes the dialog because it has no listener.
 */
package com.zalratec.books.interactors.alertdialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;

import com.zalratec.books.R;

public class ReaderDialogsCreator extends DialogCreator {
    public void showDeleteCommentedQuoteConfirmationDialog(@Nullable Activity activity, @NonNull IDialogButtonClickListener clickListener) {
        // A null activity shows nothing, and the listener is then never called.
        if (activity == null) {
            return;
        }

        dismissCurrentlyShownDialogIfRequired();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The built dialog is shown at once and kept in the inherited dialog field.
        dialog = builder.setMessage(activity.getString(R.string.msg_remove_quote))
                .setCancelable(true)
                .setPositiveButton(R.string.btnDelete, (d, id) -> notifyListenerClicked(clickListener, d, id))
                .setNegativeButton(R.string.btnCancel, null)
                .show();
    }

    /**
     * The dialog and button id are dropped because the listener's onClick takes no arguments.
     */
    private static void notifyListenerClicked(@NonNull IDialogButtonClickListener clickListener, DialogInterface dialogInterface, int i) {
        clickListener.onClick();
    }
}
