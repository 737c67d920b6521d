/*
 * Handles the confirm button of a delete-shelf dialog by reading whether the dialog's "delete with
 * books" checkbox is ticked and passing that choice to the library callback.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zalratec.books.R;
import com.zalratec.books.gui.fragments.BookmarkLibraryCallbacks;

public final class DeleteShelfConfirmListener implements DialogInterface.OnClickListener {
    public final AlertDialogFragment dialog;
    public final BookmarkLibraryCallbacks callback;

    public DeleteShelfConfirmListener(AlertDialogFragment alertDialogFragment, BookmarkLibraryCallbacks bookmarkLibraryCallbacks) {
        this.dialog = alertDialogFragment;
        this.callback = bookmarkLibraryCallbacks;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Dialog shownDialog = this.dialog.alertDialog;
        // When the fragment holds no shown dialog, the click is ignored and the callback is never
        // called.
        if (shownDialog != null) {
            CompoundButton checkBox = (CheckBox) shownDialog.findViewById(R.id.chkDeleteShelfWithBooks);
            // A checkbox that cannot be found counts as unchecked, so the callback then receives
            // false.
            Boolean deleteBooks = checkBox != null && checkBox.isChecked();
            this.callback.onResult(deleteBooks);
        }
    }
}
