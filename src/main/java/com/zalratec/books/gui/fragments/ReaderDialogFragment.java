/*
 * Shows a two-button reader dialog whose texts and click listener come from the fragment
 * arguments. Clicks go to DialogClickListener with this fragment as the DialogInterface.
 * onCreateView copies the activity's system UI visibility onto the dialog window.
 */
package com.zalratec.books.gui.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalratec.books.R;

import unnamed.DialogClickListener;

/**
 * It implements DialogInterface so that DialogClickListener can be given the fragment itself.
 */
public class ReaderDialogFragment extends MvpAppCompatDialogFragment implements DialogInterface {

    public TextView positiveButton;

    public TextView negativeButton;

    public TextView dialogText;

    /**
     * This stays null when the fragment has no arguments.
     */
    public BookmarkDeleteConfirmListener clickListener;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.PopupReminderDialogFragmentTheme);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.fragment_dialog_reader);

        positiveButton = dialog.findViewById(R.id.positiveButton);
        negativeButton = dialog.findViewById(R.id.negativeButton);
        dialogText = dialog.findViewById(R.id.dialogText);

        // Mode 0 goes to the negative button and mode 1 to the positive one.
        negativeButton.setOnClickListener(new DialogClickListener(this, 0));

        positiveButton.setOnClickListener(new DialogClickListener(this, 1));

        Bundle bundle = getArguments();
        // Keys missing from the bundle give null, so the matching button or text shows nothing and
        // clickListener stays null.
        if (bundle != null) {
            clickListener = (BookmarkDeleteConfirmListener) bundle.getSerializable(
                    "click_listener"
            );
            positiveButton.setText(bundle.getString("positive_button_text"));
            negativeButton.setText(bundle.getString("negative_button_text"));
            dialogText.setText(bundle.getString("dialog_text"));
        }

        return dialog;
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = super.onCreateView(
                inflater,
                container,
                savedInstanceState
        );
        // Both windows must exist, since the dialog reads the activity's decor view flags and
        // writes them onto its own.
        if ((getActivity() != null) && (getActivity().getWindow() != null) && (getDialog().getWindow() != null)) {
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            getDialog().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
            // Once shown, the dialog takes focus again; it was shown unfocusable so that the
            // system bars stay as the activity has them.
            getDialog().setOnShowListener(shownDialog -> getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE));
        }
        return view;
    }

    /**
     * The fragment stands for its dialog towards the click listener (a DialogInterface), so a
     * cancel cancels that dialog.
     */
    @Override
    public void cancel() {
        // requireDialog throws IllegalStateException if the fragment has no dialog.
        requireDialog().cancel();
    }

}
