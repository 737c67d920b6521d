/*
 * Runs a full-screen dialog that edits a book's title and authors. On first creation, onCreate
 * seeds the presenter's bookInfo, title, authors and initialAuthors from the "book_info" and
 * "book_authors" arguments, and closes at once if the presenter has no book. onCreateDialog wires
 * the fields, clear buttons and actions, then fills the fields and sets the Ok state from the
 * presenter through its view state. Ok stays enabled only while the title is non-empty.
 * applyChanges saves through the parent AboutBookFragment's presenter.
 */
package com.zalratec.books.gui.fragments;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.zalratec.books.R;
import com.zalratec.books.mvp.presenters.AboutBookPresenter;
import com.zalratec.books.mvp.presenters.EditBookDetailsPresenter;

import moxy.presenter.InjectPresenter;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.mvp.views.IEditBookDetailsMvpView;

/**
 * Dialog-fragment that gives user ability to change book details:
 * title and authors.
 */
public class EditBookDetailsFragment extends MvpAppCompatDialogFragment implements IEditBookDetailsMvpView {

    /**
     * The hint animation is switched off around programmatic text changes in
     * fillBookDetailsFields.
     */
    public TextInputLayout titleInputLayout;
    public EditText titleEdit;

    public TextInputLayout authorInputLayout;
    public EditText authorEdit;

    /**
     * The clear buttons are shown only while their own field has focus, and they set the field to
     * "".
     */
    public ImageView clearTitleButton;
    public ImageView clearAuthorButton;

    /**
     * Ok button.
     * It is a TextView and not a button.
     */
    public TextView okButton;

    /**
     * {@code EditBookDetailsPresenter} instance.
     */
    @InjectPresenter EditBookDetailsPresenter presenter;

    /**
     * Alpha value for dialog buttons
     * when they are in disabled state.
     */
    public float disabledAlpha = 0.f;

    //region Lifecycle handling
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Returning here also skips the bookInfo check below, so on re-creation, or without
        // arguments, onCreate never closes the screen.
        if (savedInstanceState != null || args == null) return;

        Object bookInfoArg = args.getSerializable("book_info");
        // Needs both a BookInfo and a non-null authors string. initialAuthors keeps the starting
        // authors value.
        if (bookInfoArg instanceof BookInfo) {
            BookInfo bookInfo = (BookInfo) bookInfoArg;
            String authors = args.getString("book_authors");
            if (authors != null) {
                bookInfo.toString();
                EditBookDetailsPresenter presenter = this.presenter;
                String title = bookInfo.getTitle();
                presenter.bookInfo = bookInfo;
                presenter.title = title;
                presenter.authors = authors;
                presenter.initialAuthors = authors;
            }
        }
        // This also catches arguments without a BookInfo or without authors, unless the presenter
        // already held a book.
        if (presenter.bookInfo == null) // No book to edit.
            closeScreen();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        // The dialog fills the window, and SOFT_INPUT_ADJUST_RESIZE makes it resize when the
        // keyboard opens.
        Dialog dialog = new Dialog(getContext(), R.style.TransparentFloatWindowBackgroundTheme);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowManagerParams = window.getAttributes();
        windowManagerParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowManagerParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowManagerParams.gravity = Gravity.CENTER;
        window.setAttributes(windowManagerParams);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        dialog.setCancelable(true);
        dialog.setContentView(R.layout.fragment_edit_book_title_author);

        titleInputLayout = dialog.findViewById(R.id.input_title);
        titleEdit = dialog.findViewById(R.id.book_title);
        // FieldTextWatcher code 0 serves the title field and code 1 the author field.
        titleEdit.addTextChangedListener(new FieldTextWatcher(this, 0));

        authorInputLayout = dialog.findViewById(R.id.input_author);
        authorEdit = dialog.findViewById(R.id.book_author);
        authorEdit.addTextChangedListener(new FieldTextWatcher(this, 1));

        clearTitleButton = dialog.findViewById(R.id.ivClearTitle);
        clearAuthorButton = dialog.findViewById(R.id.ivClearAuthor);

        // A field's clear button shows while the field has focus.
        titleEdit.setOnFocusChangeListener((v, hasFocus) -> clearTitleButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE));
        authorEdit.setOnFocusChangeListener((v, hasFocus) -> clearAuthorButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE));

        clearAuthorButton.setOnClickListener(v -> authorEdit.setText(""));
        clearTitleButton.setOnClickListener(v -> titleEdit.setText(""));

        okButton = dialog.findViewById(R.id.btn_ok);
        // EditBookDetailsClickListener code 0 is Ok and code 1 is cancel.
        okButton.setOnClickListener(new EditBookDetailsClickListener(this, 0));

        View cancelBtn = dialog.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new EditBookDetailsClickListener(this, 1));

        // Init disabled state alpha from specific dimension resource.
        TypedValue disabledAlphaValue = new TypedValue();
        getResources().getValue(R.dimen.alpha_disabled_dialog_button, disabledAlphaValue, true);
        disabledAlpha = disabledAlphaValue.getFloat();
        // This uses the layout's initial enabled state. updateActionButtons below then corrects it
        // against the real title.
        okButton.setAlpha(okButton.isEnabled() ? 1.f : disabledAlpha);

        // Retrieve title & author from presenter
        presenter.getViewState().fillBookDetailsFields(presenter.title, presenter.authors);
        // This must run after okButton and disabledAlpha are set, because updateActionButtons
        // reads both. Example: with title "" the button ends up disabled at disabledAlpha.
        presenter.getViewState().updateActionButtons(presenter.title, presenter.authors);

        return dialog;
    }

    @Override
    public final void closeScreen() {

        // The keyboard is hidden from the focused field's window, with authorEdit as the fallback.
        // When onCreate calls this before onCreateDialog, both fields are null, so the keyboard
        // step is skipped and the dialog only dismisses.
        View panel;
        if (titleEdit != null && titleEdit.hasFocus())
            panel = titleEdit;
        else
            panel = authorEdit;

        Activity activity = getActivity();
        if (panel != null && (panel.getContext() != null)) {
            InputMethodManager imm = (InputMethodManager) panel
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(panel.getApplicationWindowToken(), 0);
            if (activity != null)
                activity.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        // Allowing state loss lets the close go through even when it is called after the state has
        // been saved.
        EditBookDetailsFragment.super.dismissAllowingStateLoss();
    }
    //endregion

    @Override
    public final void applyChanges(BookInfo bookInfo, boolean titleWasChanged) {
        // Requires the parent to be an AboutBookFragment; with any other parent nothing is saved.
        if (getParentFragment() instanceof AboutBookFragment) {
            // The save runs only under an AboutBookFragment parent. With any other parent, the
            // edits are dropped without notice.
            AboutBookPresenter aboutPresenter = ((AboutBookFragment) getParentFragment()).presenter;
            // The book is saved off the main thread, then the about screen reloads it by id, showing
            // the cloud state only with sync on, as when it opened; the subscription is held in the
            // about presenter's disposables, so its lifetime follows that presenter.
            aboutPresenter.disposables.add(aboutPresenter.bookManager.updateBookInfoAsync(bookInfo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(saved -> aboutPresenter.refreshBook(bookInfo.id, aboutPresenter.cloudSyncManager.isEnabled()), error -> {
                    }));
        }
    }

    @Override
    public final void fillBookDetailsFields(String title, String authors) {
        // Without this, setText would animate the floating hint each time the field is filled.
        titleInputLayout.setHintAnimationEnabled(false);
        titleEdit.setText(title);
        titleInputLayout.setHintAnimationEnabled(true);

        authorInputLayout.setHintAnimationEnabled(false);
        authorEdit.setText(authors);
        authorInputLayout.setHintAnimationEnabled(true);
    }

    @Override
    public final void updateActionButtons(String title, String authors) {

        // TextUtils.isEmpty counts only null or "" as empty. A title of "  " keeps Ok enabled,
        // while "" disables it and fades it to disabledAlpha.
        boolean availability = !TextUtils.isEmpty(title); // Ok button is disabled without title value.
        // The button is only changed when its state flips. Repeated calls with the same
        // availability leave it alone.
        if (okButton.isEnabled() != availability) {

            okButton.setEnabled(availability);
            okButton.setAlpha(availability ? 1.f : disabledAlpha);
        }
    }
}
