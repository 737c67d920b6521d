/*
 * Turns a view click into a dialog result: the fragment is dismissed first, then its clickListener
 * field is read and, when not null, called with the fragment and a Dialog button constant chosen
 * by clickedButton.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.zalratec.books.gui.fragments.BookmarkDeleteConfirmListener;
import com.zalratec.books.gui.fragments.ReaderDialogFragment;

/**
 * Dismisses the dialog and reports the clicked button to the dialog's listener.
 */
public final class DialogClickListener implements View.OnClickListener {
    /**
     * Dialog that generated this
     */
    public final ReaderDialogFragment dialog;

    /**
     * 0 for the negative button, any other value for the positive one
     */
    public final int clickedButton;

    public DialogClickListener(final ReaderDialogFragment dialog, final int clickedButton) {
        this.clickedButton = clickedButton;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        switch (clickedButton) {
            case 0: {
                // dismissAllowingStateLoss still dismisses after the fragment's state has been
                // saved, where a plain dismiss would throw.
                dialog.dismissAllowingStateLoss();

                // A null listener skips the report, but the dismiss above has already happened.
                final BookmarkDeleteConfirmListener dialogClickListener = dialog.clickListener;
                if (null != dialogClickListener) {
                    dialogClickListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
                }
                break;
            }

            // Any nonzero value, such as 1 or -1, takes this branch and reports BUTTON_POSITIVE.
            default: {
                dialog.dismissAllowingStateLoss();

                final BookmarkDeleteConfirmListener dialogClickListener = dialog.clickListener;
                if (null != dialogClickListener) {
                    dialogClickListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
                }
                break;
            }
        }
    }
}
