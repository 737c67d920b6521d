package unnamed;

import android.content.Context;

import com.zalratec.books.R;

public final class AlertDialogFragment extends OpenResult {

    /**
     * Builds the dialog and keeps it in dialog. The user can cancel it, and it has only an OK
     * button.
     */
    public void showOkDialog(Context context, int msgId) {

        AttributeState builder = new AttributeState(context, R.style.DayNightDialogStyle);
        builder.setMessage(msgId);
        ((AlertParams) builder.params).cancelable = true;
        builder.setPositiveButton(R.string.btnOk, new DialogClickListener(this, 2));
        this.dialog = builder.create();
    }

    /**
     * Does nothing for a null context. Any earlier dialog is dismissed first, and the new one
     * cannot be cancelled.
     */
    public void showYesNoDialog(androidx.fragment.app.j context, String msg, DialogCallback onSupportDialogButtonClick) {
        if (context != null) {
            dismissDialog();
            AttributeState builder = new AttributeState(context, R.style.DayNightDialogStyle);
            ((AlertParams) builder.params).message = msg;
            ((AlertParams) builder.params).cancelable = false;
            builder.setPositiveButton(R.string.btnYes, new DialogClickListener(onSupportDialogButtonClick, 6));

            builder.setOnCancelListener(new DialogClickListener(this, 7));
            this.dialog = builder.create();
        }
    }
}
