/*
 * Shows a dialog titled by msg_new_sync, with an icon, a custom layout and one positive button
 * whose listener is built around the caller's callback. It is not cancelable, so back presses and
 * outside touches leave it open and only the button closes it.
 */
package com.zalratec.books.interactors.alertdialogs;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.zalratec.books.R;

import unnamed.NewSyncPositiveClickListener;

public class NewSyncInfoMessageDialogCreator extends DialogCreator {
    public void showNewSyncInfoMessageDialog(@Nullable Activity activityContext,
                                             @NonNull IDialogButtonClickListener callback) {
        // A null activity shows nothing and leaves any current dialog open.
        if (activityContext != null) {
            // The previous dialog is closed first, and the new one then replaces it in
            // alertDialog.
            dismissCurrentlyShownDialogIfRequired();
            alertDialog = new AlertDialog.Builder(activityContext, R.style.DayNightDialogStyle)
                    .setTitle(R.string.msg_new_sync)
                    .setView(R.layout.layout_new_sync_start_dialog)
                    .setCancelable(false)
                    .setIcon(R.drawable.ic_sync_blue)
                    .setPositiveButton(R.string.btnGood, new NewSyncPositiveClickListener(callback))
                    .show();
        }
    }
}
