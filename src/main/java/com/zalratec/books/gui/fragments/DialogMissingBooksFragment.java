package com.zalratec.books.gui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalratec.books.R;

import unnamed.MissingBooksDialogClickListener;
import unnamed.MissingBooksTouchListener;

/**
 * Shows user a dialog with the choice to clear
 * the missing books or to search for them.
 */
public class DialogMissingBooksFragment extends moxy.MvpAppCompatDialogFragment {

    /**
     * Cancelable dialog. Codes 0 and 1 tell MissingBooksDialogClickListener whether clear or search was
     * pressed. The search touch listener receives the search view itself.
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.TransparentFloatWindowBackgroundTheme);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.fragment_message_for_missing_books);

        View clearView = dialog.findViewById(R.id.tvBtnClear);
        clearView.setOnClickListener(new MissingBooksDialogClickListener(this, 0));

        TextView searchView = dialog.findViewById(R.id.tvBtnSearch);
        searchView.setOnTouchListener(new MissingBooksTouchListener(this, searchView));
        searchView.setOnClickListener(new MissingBooksDialogClickListener(this, 1));

        return dialog;
    }
}
