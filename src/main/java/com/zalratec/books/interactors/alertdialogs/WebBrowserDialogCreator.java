/*
 * Shows a non-cancelable dialog with a message supplied by the caller. Yes gets a listener built
 * around the caller's listener, and Cancel gets one built around this creator.
 */
package com.zalratec.books.interactors.alertdialogs;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.zalratec.books.R;

import unnamed.OpenExternalBrowserNegativeClickListener;
import unnamed.OpenExternalBrowserPositiveClickListener;

public class WebBrowserDialogCreator extends DialogCreator {
    public void showOpenInExternalBrowserDialog(Activity activityContext,
                                                @NonNull String message,
                                                @NonNull IDialogButtonClickListener listener) {
        // A null activity shows nothing and leaves any current dialog open.
        if (activityContext != null) {
            dismissCurrentlyShownDialogIfRequired();
            // Cancel's listener is given this creator rather than the caller's listener, so the
            // caller only hears about Yes.
            alertDialog = new AlertDialog.Builder(activityContext, R.style.DayNightDialogStyle)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.btnYes, new OpenExternalBrowserPositiveClickListener(listener))
                    .setNegativeButton(R.string.btnCancel, new OpenExternalBrowserNegativeClickListener(this))
                    .show();
        }
    }
}
