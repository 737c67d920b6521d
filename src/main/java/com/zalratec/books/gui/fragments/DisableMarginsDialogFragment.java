/*
 * Builds a cancelable transparent dialog with cancel and agree actions. Cancel records a
 * cancelled-popup entry in the target fragment's changedSettings and then dismisses.
 */
package com.zalratec.books.gui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zalratec.books.R;

/**
 * Dialog with cancel and agree buttons. Agree goes through FragmentClickListener code 1.
 */
public class DisableMarginsDialogFragment extends moxy.MvpAppCompatDialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getContext(), R.style.TransparentFloatWindowBackgroundTheme);
        dialog.setContentView(R.layout.fragment_disable_margins_dialog);

        final View cancelButton = dialog.findViewById(R.id.tvCancelButton);
        // The lambda calls getTargetFragment when the button is clicked, not when the dialog is
        // built.
        cancelButton.setOnClickListener(v -> {
            Fragment targetFragment = getTargetFragment();
            // Only a ReaderSettingsTabFragment target gets the entry. With any other target, or
            // none, cancel just dismisses.
            if (targetFragment instanceof ReaderSettingsTabFragment) {
                ((ReaderSettingsTabFragment) targetFragment).changedSettings.put(
                        "Отключить поля и кнопки навигации попап", "Отменить");
            }
            dismiss();
        });

        View continueBtn = dialog.findViewById(R.id.tvAgreeButton);
        // Unlike cancel, agree neither records an entry nor dismisses here.
        continueBtn.setOnClickListener(new FragmentClickListener(this, 1));

        return dialog;
    }
}
