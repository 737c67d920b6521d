/*
 * Shows three cancelable confirmation dialogs on an activity: one for a folder shelf with a check
 * box in its layout, one for a plain shelf, and one titled by the folder-shelf-updating cancel
 * strings. Each method does nothing for a null activity, closes the dialog already shown, then
 * keeps the new one in alertDialog. Only the positive button reaches the callback. Cancel has a
 * null listener, so it just closes the dialog, and back presses or outside touches do the same.
 */
package com.zalratec.books.interactors.alertdialogs;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.zalratec.books.R;
import com.zalratec.books.data.ICallbackResultListener;

import android.widget.CheckBox;

public class ShelfDetailsDialogCreator extends DialogCreator {
    public void showDeleteFolderShelfConfirmationDialog(Activity activityContext,
                                                        @NonNull ICallbackResultListener<Boolean> callback) {
        if (activityContext != null) {
            // Closing the old dialog first means this creator has only one dialog on screen at a
            // time.
            dismissCurrentlyShownDialogIfRequired();
            alertDialog = new AlertDialog.Builder(activityContext, R.style.DayNightDialogStyle)
                    .setMessage(R.string.msg_delete_folder_shelf_confirmation)
                    .setCancelable(true)
                    .setView(R.layout.layout_delete_folder_shelf_dialog_confirm)
                    .setPositiveButton(R.string.btnDelete, (dialog, which) -> {
                        // The check box in the dialog's view tells whether the books go too.
                        CheckBox withBooks = ((AlertDialog) dialog).findViewById(R.id.chkDeleteShelfWithBooks);
                        // Passes false when the check box is unchecked or is not found in the
                        // dialog's view.
                        callback.onResult(withBooks != null && withBooks.isChecked());
                    })
                    .setNegativeButton(R.string.btnCancel, null)
                    .show();
        }
    }

    public void showDeleteShelfConfirmationDialog(Activity replacingActivity,
                                                  @NonNull IDialogButtonClickListener callback) {
        if (replacingActivity != null) {
            // The callback takes no value here, because the dialog offers no choice beyond
            // confirming.
            dismissCurrentlyShownDialogIfRequired();
            alertDialog = new AlertDialog.Builder(replacingActivity, R.style.DayNightDialogStyle)
                    .setMessage(R.string.msg_delete_shelf_confirmation)
                    .setCancelable(true)
                    .setPositiveButton(R.string.btnDelete, (dialog, which) -> callback.onClick())
                    .setNegativeButton(R.string.btnCancel, null)
                    .show();
        }
    }

    public void showStopSyncingConfirmationDialog(Activity activityContext,
                                                  @NonNull ICallbackResultListener<Boolean> callback) {
        if (activityContext != null) {
            dismissCurrentlyShownDialogIfRequired();
            // The callback only ever receives true here, and cancelling sends nothing rather than
            // false.
            alertDialog = new AlertDialog.Builder(activityContext, R.style.DayNightDialogStyle)
                    .setTitle(R.string.msg_folder_shelf_updating_cancel_title)
                    .setMessage(R.string.msg_folder_shelf_updating_cancel_text)
                    .setCancelable(true)
                    .setPositiveButton(R.string.btnOk, (dialog, which) -> callback.onResult(true))
                    .setNegativeButton(R.string.btnCancel, null)
                    .show();
        }
    }
}
