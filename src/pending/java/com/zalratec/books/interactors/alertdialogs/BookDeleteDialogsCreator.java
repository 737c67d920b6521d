/*
 * Adds a cloud multi-delete confirmation to the common delete dialogs. It dismisses any shown
 * dialog, builds an AlertDialog, keeps it in currentDialog and calls the listener only on the
 * positive button.
 */
package com.zalratec.books.interactors.alertdialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;

import com.zalratec.books.R;

public class BookDeleteDialogsCreator extends BookDeleteDialogsCreatorCommon {

    public void showCloudMultiDeleteConfirmationDialog(@Nullable Activity activity,
                                                       int itemsCount,
                                                       @NonNull IDialogButtonClickListener buttonClickListener) {
        // Nothing is shown for a null activity or for a count of zero or less.
        if (activity != null && itemsCount > 0) {
            dismissCurrentlyShownDialogIfRequired();

            // The count is passed twice, once to choose the plural form and once as the format
            // argument, so a count of 3 yields the plural message containing 3.
            currentDialog = new AlertDialog.Builder(activity)
                    .setMessage(activity.getResources()
                            .getQuantityString(R.plurals.msg_remove_cloud_books_confirmation,
                                    itemsCount, itemsCount))
                    .setCancelable(true)
                    .setPositiveButton(R.string.menu_item_delete, (dialog, which) ->
                            notifyConfirmed(buttonClickListener, dialog, which))
                    .setNegativeButton(R.string.btnCancel, null)
                    .show();
        }
    }

    private static void notifyConfirmed(IDialogButtonClickListener buttonClickListener,
                                        DialogInterface dialog, int which) {
        buttonClickListener.onClick();
    }
}
