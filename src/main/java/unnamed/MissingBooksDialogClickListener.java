package unnamed;

import android.view.View;

import com.zalratec.books.gui.fragments.DialogMissingBooksFragment;
import com.zalratec.books.gui.fragments.IMissingBooksDialogClickListener;

public final class MissingBooksDialogClickListener
        implements View.OnClickListener {

    public final int type;
    public final DialogMissingBooksFragment fragment;

    public MissingBooksDialogClickListener(DialogMissingBooksFragment fragment, int param) {
        this.type = param;
        this.fragment = fragment;
    }

    public void onClick(View view) {
        switch (type) {
            default: {
                DialogMissingBooksFragment dialogMissingBooksFragment2 = fragment;
                if (dialogMissingBooksFragment2.getActivity() instanceof IMissingBooksDialogClickListener) {
                    IMissingBooksDialogClickListener host = (IMissingBooksDialogClickListener) dialogMissingBooksFragment2.getActivity();
                    host.onMissingBookDialogClose(true);
                }
                dialogMissingBooksFragment2.dismissAllowingStateLoss();
                return;
            }
            case 0: {
                DialogMissingBooksFragment dialogMissingBooksFragment2 = fragment;
                if (dialogMissingBooksFragment2.getActivity() instanceof IMissingBooksDialogClickListener) {
                    IMissingBooksDialogClickListener host = (IMissingBooksDialogClickListener) dialogMissingBooksFragment2.getActivity();
                    host.onMissingBookDialogClose(false);
                }
                dialogMissingBooksFragment2.dismissAllowingStateLoss();
            }
        }
    }
}
