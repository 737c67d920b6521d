/*
 * Shows alert dialogs in the DayNight style and keeps the shown dialog in the inherited target
 * field.
 */
package unnamed;

import android.content.Context;

import com.zalratec.books.R;

public final class DayNightDialogFragment extends ActivityHolder {

    public void showDialog(Context context, int messageResId) {
        DialogBuilder builder = new DialogBuilder(context, R.style.DayNightDialogStyle);
        builder.setMessage(messageResId);
        ((DialogParams) builder.params).cancelable = true;
        builder.setPositiveButton(R.string.btnOk, new DialogButtonListener(this, 2));
        this.target = builder.show();
    }

    public void showConfirmDialog(androidx.fragment.app.m fragmentManager, String message, ConfirmAction positiveClickCallback) {
        // A null fragment manager shows nothing and leaves target as it was.
        if (fragmentManager != null) {
            // Called before the new dialog is built; the dialog shown afterwards replaces target.
            dismissDialog();

            DialogBuilder builder = new DialogBuilder(fragmentManager, R.style.DayNightDialogStyle);
            DialogParams params = (DialogParams) builder.params;
            params.message = message;
            params.cancelable = false;
            builder.setPositiveButton(R.string.btnYes, new DialogPositiveClickListener(positiveClickCallback, 1));
            builder.setNegativeButton(new DialogButtonListener(this, 5));
            this.target = builder.show();
        }
    }
}
