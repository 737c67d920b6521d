/*
 * Shows a cancelable confirmation before deleting one book, naming it by title.
 * dismissCurrentlyShownDialogIfRequired runs before the new dialog is stored in currentDialog.
 */
package com.zalratec.books.interactors.alertdialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.zalratec.books.R;
import com.zalratec.books.data.book.BookInfo;

public class BookDeleteDialogsCreatorCommon extends DialogCreator {
    public void showDeleteBookConfirmationDialog(Activity activity, @NonNull BookInfo bookInfo,
                                                 @NonNull IDialogButtonClickListener buttonClickListener) {
        // A null activity shows nothing and leaves the current dialog as it is.
        if (activity != null) {
            dismissCurrentlyShownDialogIfRequired();

            currentDialog = new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.msg_remove_book_confirmation, bookInfo.getTitle()))
                    .setCancelable(true)
                    .setPositiveButton(R.string.btnDelete, (dialog, which) ->
                            notifyConfirmed(buttonClickListener, dialog, which))
                    .setNegativeButton(R.string.btnCancel, null)
                    .show();
        }
    }

    /**
     * The dialog and button arguments are ignored; only the listener's onClick runs, and Cancel
     * has no listener.
     */
    private static void notifyConfirmed(IDialogButtonClickListener buttonClickListener,
                                        DialogInterface dialog, int which) {
        buttonClickListener.onClick();
    }
}
