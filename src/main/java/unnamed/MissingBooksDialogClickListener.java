/*
 * Handles the two buttons of the missing-books dialog. Each instance holds a button type. On a
 * click it tells the hosting activity whether the dialog closed with false (type 0) or true (any
 * other type), but only if that activity implements the close-listener interface. It then
 * dismisses the fragment.
 */
package unnamed;

import android.view.View;

import com.zalratec.books.gui.fragments.DialogMissingBooksFragment;
import com.zalratec.books.gui.fragments.IMissingBooksDialogClickListener;

public final class MissingBooksDialogClickListener
        implements View.OnClickListener {

    public final int type;
    public final DialogMissingBooksFragment fragment;

    public MissingBooksDialogClickListener(DialogMissingBooksFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    public void onClick(View view) {
        switch (type) {
            default: {
                DialogMissingBooksFragment dialogFragment = fragment;
                if (dialogFragment.getActivity() instanceof IMissingBooksDialogClickListener) {
                    IMissingBooksDialogClickListener host = (IMissingBooksDialogClickListener) dialogFragment.getActivity();
                    host.onMissingBookDialogClose(true);
                }
                // Dismissing while allowing state loss avoids an exception when the click arrives
                // after the activity has saved its state.
                dialogFragment.dismissAllowingStateLoss();
                return;
            }
            case 0: {
                DialogMissingBooksFragment dialogFragment = fragment;
                if (dialogFragment.getActivity() instanceof IMissingBooksDialogClickListener) {
                    IMissingBooksDialogClickListener host = (IMissingBooksDialogClickListener) dialogFragment.getActivity();
                    host.onMissingBookDialogClose(false);
                }
                // Unlike the default branch, nothing follows this case, so no return is needed.
                dialogFragment.dismissAllowingStateLoss();
            }
        }
    }
}
