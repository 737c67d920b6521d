/*
 * Shows the dialog that offers to create a folder shelf and forwards its two buttons to two
 * IDialogButtonClickListener callbacks. The dialog replaces the inherited currentDialog after
 * dismissCurrentlyShownDialogIfRequired runs.
 */
package com.zalratec.books.interactors.alertdialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.zalratec.books.R;

/**
 * Creates dialogs that inform user about wizard to add folder shelf.
 */
public class MagicFolderShelfDialogCreator extends DialogCreator
{

    public void showFolderShelfCreateConfirmationDialog(Activity activity,
                                        @NonNull IDialogButtonClickListener okListener,
                                        @NonNull IDialogButtonClickListener cancelListener)
    {
        // With a null activity nothing is shown and neither listener is called.
        if (activity != null) {
            dismissCurrentlyShownDialogIfRequired();

            // The dialog is not cancelable and has no cancel or dismiss listener, so the buttons
            // are the user's only way out. If the dialog is closed from code instead, neither
            // listener is called.
            currentDialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.msg_folder_shelf_magic_dialog_header)
                    .setMessage(R.string.msg_folder_shelf_magic_dialog_text)
                    .setCancelable(false)
                    .setPositiveButton(
                            R.string.btnCreate,
                            (dialog, which) -> notifyPositiveClicked(okListener, dialog, which))
                    .setNegativeButton(
                            R.string.tvCancelNoThanks,
                            (dialog, which) -> notifyNegativeClicked(cancelListener, dialog, which))
                    .show();
        }
    }

    /**
     * Both helpers ignore the dialog and the button id and just call the given listener, so only
     * the choice of listener tells the two outcomes apart.
     */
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

}
