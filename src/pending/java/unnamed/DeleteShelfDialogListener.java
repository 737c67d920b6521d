/*
 * Click handler for the delete-shelf dialog. When a button is pressed it reads the dialog's
 * delete-with-books checkbox and reports the choice to the callback.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zalratec.books.R;
import com.zalratec.books.gui.fragments.FragmentCallbacks;

public final class DeleteShelfDialogListener implements DialogInterface.OnClickListener {
    public final DayNightDialogFragment dialogHost;
    public final SearchQueryListener callback;

    public DeleteShelfDialogListener(DayNightDialogFragment dayNightDialogFragment, FragmentCallbacks fragmentCallbacks) {
        this.dialogHost = dayNightDialogFragment;
        this.callback = fragmentCallbacks;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        BaseDialog dialog = (AlertDialogHolder) this.dialogHost.dialog;
        // If the dialog is already gone, nothing is reported.
        if (dialog != null) {
            CompoundButton checkBox = (CheckBox) dialog.findViewById(R.id.chkDeleteShelfWithBooks);
            // A missing checkbox view counts as unchecked, reporting false.
            Boolean deleteBooks = checkBox != null && checkBox.isChecked();
            this.callback.onDeleteConfirmed(deleteBooks);
        }
    }
}
