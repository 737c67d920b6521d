/*
 * Dialog for writing a comment on a quote: it opens with optional initial text and the keyboard
 * shown. On save or the Done key it hands the entered text to the parent fragment, if that
 * fragment implements IEnteredTextResultListener, and then dismisses. The keyboard is opened once
 * the activity is created and closed on every dismissal path, both in saveAndDismiss and again in
 * onDismiss.
 */
package com.zalratec.books.gui.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zalratec.books.R;
import com.zalratec.books.utils.SoftwareKeyboardUtils;

public class WriteCommentForQuoteFragment extends DialogFragment {

    private static final String TAG = "WriteCommentForQuoteFragment";

    /**
     * Argument key for the starting text; it is absent when newInstance got null or empty text.
     */
    private static final String BUNDLE_INITIAL_TEXT = "initial_text";

    private final SoftwareKeyboardUtils keyboardUtils = new SoftwareKeyboardUtils();
    private EditText quoteCommentEditText;

    @NonNull
    public static WriteCommentForQuoteFragment newInstance(@Nullable String initialText) {
        Bundle arguments = new Bundle();
        // Null or empty text is not stored, so onCreateDialog later reads null and leaves the
        // field blank.
        if (!TextUtils.isEmpty(initialText)) {
            arguments.putString(BUNDLE_INITIAL_TEXT, initialText);
        }
        WriteCommentForQuoteFragment fragment = new WriteCommentForQuoteFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets fullscreen on the host activity's window, not on the dialog's, and skips this when
        // the fragment is not attached.
        if (getActivity() != null) {
            if (getActivity().getWindow() != null) {
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.AddCommentDialogFragmentTheme);
        dialog.setContentView(R.layout.fragment_write_comment_for_quote_dialog);

        quoteCommentEditText = dialog.findViewById(R.id.edQuoteComment);

        if (getArguments() != null) {
            String initialText = getArguments().getString(BUNDLE_INITIAL_TEXT);

            if (!TextUtils.isEmpty(initialText)) {
                quoteCommentEditText.setText(initialText);
            }
        }

        // Puts the cursor after the last character; with empty text that is position 0.
        quoteCommentEditText.setSelection(quoteCommentEditText.getText().length());
        quoteCommentEditText.setOnEditorActionListener(this::onEditorAction);
        TextView cancelView = dialog.findViewById(R.id.tvCancel);
        cancelView.setOnClickListener(this::onCancelClicked);

        TextView saveView = dialog.findViewById(R.id.tvSaveQuoteComment);
        saveView.setOnClickListener(this::onSaveClicked);

        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateDialog, so getDialog returns the dialog built there.
        keyboardUtils.openKeyboardForDialog(getDialog());
    }

    @Override
    public void onDismiss(@Nullable DialogInterface dialogInterface) {
        // Closes the keyboard on every dismissal, including ones not started by this class, before
        // the framework finishes dismissing.
        closeKeyboard();
        super.onDismiss(dialogInterface);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action saves; returning false for other actions lets the editor handle
        // them as usual.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            saveComment();
            return true;
        }
        return false;
    }

    private void onCancelClicked(View view) {
        // Cancel closes the keyboard and dismisses without passing any text to the parent.
        saveAndDismiss();
    }

    private void onSaveClicked(View view) {
        saveComment();
    }

    private void saveComment() {
        String enteredText = quoteCommentEditText.getText().toString();

        // A parent that does not implement the listener gets nothing, and the text, possibly
        // empty, is dropped; the dialog is dismissed either way.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            if (parentFragment instanceof IEnteredTextResultListener) {
                ((IEnteredTextResultListener) parentFragment).onTextEntered(enteredText);
            }
        }
        saveAndDismiss();
    }

    private void closeKeyboard() {
        keyboardUtils.closeKeyboardForDialog(getDialog());
    }

    private void saveAndDismiss() {
        closeKeyboard();
        // Allows dismissal even after the host state has been saved, where a plain dismiss would
        // throw.
        dismissAllowingStateLoss();
    }

    public interface IEnteredTextResultListener {

        void onTextEntered(@Nullable String text);
    }
}
