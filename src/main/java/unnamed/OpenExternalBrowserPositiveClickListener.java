/*
 * Handler for the dialog's positive choice: whichever button and DialogInterface fire it, it only
 * runs the callback passed to the constructor and does not dismiss the dialog itself.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalratec.books.interactors.alertdialogs.IDialogButtonClickListener;

/**
 * The dialog's positive button: hands the click to the caller's callback.
 */
public final class OpenExternalBrowserPositiveClickListener implements DialogInterface.OnClickListener {
    private final IDialogButtonClickListener callback;

    public OpenExternalBrowserPositiveClickListener(IDialogButtonClickListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        callback.onClick();
    }
}
