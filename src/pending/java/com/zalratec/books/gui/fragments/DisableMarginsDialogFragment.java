package com.zalratec.books.gui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.zalratec.books.R;

import unnamed.ClickDispatcher;

/**
 * Dialog with cancel and agree buttons. Cancel goes through ClickDispatcher code 7 and agree
 * through FragmentClickListener code 1.
 */
public class DisableMarginsDialogFragment extends moxy.MvpAppCompatDialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getContext(), R.style.TransparentFloatWindowBackgroundTheme);
        dialog.setContentView(R.layout.fragment_disable_margins_dialog);

        final View cancelButton = dialog.findViewById(R.id.tvCancelButton);
        cancelButton.setOnClickListener(new ClickDispatcher(this, 7));

        View continueBtn = dialog.findViewById(R.id.tvAgreeButton);
        continueBtn.setOnClickListener(new FragmentClickListener(this, 1));

        return dialog;
    }
}
