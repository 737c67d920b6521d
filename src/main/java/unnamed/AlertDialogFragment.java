/*
 * Shows alert dialogs in the app's dialog style and keeps the one on screen in the inherited
 * alertDialog field, which dismissCurrentlyShownDialogIfRequired later acts on.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.zalratec.books.R;
import com.zalratec.books.interactors.alertdialogs.DialogCreator;
import com.zalratec.books.interactors.alertdialogs.IDialogButtonClickListener;

public final class AlertDialogFragment extends DialogCreator {

    /**
     * Shows the dialog and keeps it in alertDialog. The user can cancel it, and it has only an OK
     * button.
     */
    public void showOkDialog(Context context, int msgId) {
        // The OK button dismisses through dismissCurrentlyShownDialogIfRequired, so it acts on
        // whatever alertDialog holds when the button is clicked.
        alertDialog = new AlertDialog.Builder(context, R.style.DayNightDialogStyle)
                .setMessage(msgId)
                .setCancelable(true)
                .setPositiveButton(R.string.btnOk, (dialog, which) -> dismissCurrentlyShownDialogIfRequired())
                .show();
    }

    public void showYesNoDialog(Activity context, String msg, IDialogButtonClickListener onSupportDialogButtonClick) {
        if (context != null) {
            // A null context shows nothing and leaves the current dialog alone; otherwise the
            // previous dialog is dismissed before the field is overwritten.
            dismissCurrentlyShownDialogIfRequired();
            // The dialog cannot be cancelled by back or an outside touch, and the Yes click goes
            // through OpenExternalBrowserPositiveClickListener, which receives the caller's
            // listener.
            alertDialog = new AlertDialog.Builder(context, R.style.DayNightDialogStyle)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(R.string.btnYes, new OpenExternalBrowserPositiveClickListener(onSupportDialogButtonClick))
                    .setOnCancelListener(dialog -> dismissCurrentlyShownDialogIfRequired())
                    .show();
        }
    }
}
