/*
 * Shows a cancelable message dialog from a string resource with a single OK button.
 */
package com.zalratec.books.interactors.alertdialogs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.zalratec.books.R;

public class PlainInfoDialogCreator extends DialogCreator {
    public void showInfoDialog(@NonNull Context context, @StringRes int stringResId) {
        // OK runs dismissCurrentlyShownDialogIfRequired, which closes this dialog and clears
        // alertDialog, so a later call finds nothing left to close.
        alertDialog = new AlertDialog.Builder(context, R.style.DayNightDialogStyle)
                .setMessage(stringResId)
                .setCancelable(true)
                .setPositiveButton(R.string.btnOk, (dialog, which) -> dismissCurrentlyShownDialogIfRequired())
                .show();
    }
}
