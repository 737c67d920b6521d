/*
 * Keeps the dialog a subclass last showed, so that it can be closed and the reference dropped
 * before another dialog replaces it.
 */
package com.zalratec.books.interactors.alertdialogs;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

public abstract class DialogCreator {
    public @Nullable
    AlertDialog alertDialog;

    public void dismissCurrentlyShownDialogIfRequired() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }
}
