/*
 * Shows a dialog for renaming the bookmark that the reader controller holds as under edition. The
 * field starts with that bookmark's name, or "" when there is none, and typed text survives
 * re-creation through the saved state. Done, or the keyboard's done action, calls saveBookmark. It
 * renames the bookmark, saves it off the main thread through the presenter, clears the edit slot
 * and closes. Back press and closeDialog hide the keyboard before dismissing.
 */
package com.zalratec.books.gui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.zalratec.books.R;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.mvp.presenters.ReaderPresenter;
import com.zalratec.books.mvp.views.IReaderMvpView;
import com.zalratec.books.mvp.views.state.BookmarkChangeInfo;
import com.zalratec.books.mvp.views.state.UiChangeInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import moxy.presenter.InjectPresenter;

import com.zalratec.books.gui.activities.IBackButtonPressDelegatesHolder.IBackButtonPressDelegate;

/**
 * Dialog that renames the reader controller's bookmarkUnderEdition. Back press closes it.
 */
public class EditBookmarkNameFragment extends BaseBackPressSupportDialogFragment implements IReaderMvpView, IBackButtonPressDelegate {

    public EditText nameEdit;

    @InjectPresenter(tag = "ReaderPresenter")
    ReaderPresenter presenter;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        // Uses its own EditBookmarkNameTheme, and resizes with the keyboard when a window exists.
        Dialog dialog = new Dialog(getContext(), R.style.EditBookmarkNameTheme);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        dialog.setCancelable(true);
        dialog.setContentView(R.layout.layout_bookmark_edit);

        View rootLayout = dialog.findViewById(R.id.readerSplashRootLayout);
        // Root click uses code 0, cancel uses code 1, and done saves the bookmark.
        rootLayout.setOnClickListener(new EditBookmarkNameClickListener(this, 0));

        View doneButton = dialog.findViewById(R.id.doneButton);

        View cancelButton = dialog.findViewById(R.id.cancelButton);

        nameEdit = dialog.findViewById(R.id.etBookmarkName);

        // A null bookmark leaves the field empty, and saveBookmark then saves nothing.
        Bookmark bookmark = presenter.readerController.getBookmarkUnderEdition();
        String name = bookmark == null ? "" : bookmark.getName();
        nameEdit.setText(name);

        doneButton.setOnClickListener(v -> saveBookmark());
        cancelButton.setOnClickListener(new EditBookmarkNameClickListener(this, 1));
        // Only the keyboard's done action saves and consumes the event. Other actions return false
        // so the default handling runs.
        nameEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                saveBookmark();
                return true;
            }
            return false;
        });

        return dialog;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Focus is requested on each resume so typing can start without tapping the field.
        nameEdit.requestFocus();
    }

    public final void closeDialog() {
        Context context = getActivity();
        // This needs an attached activity; getActivity returning null would throw here.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
        dismissAllowingStateLoss();
    }

    @Override
    public final void updateUi(UiChangeInfo event) {
        // Settings events are not shown here.
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The typed text is stored under "arg_new_bookmark_text". onViewStateRestored puts it back
        // over the name that onCreateDialog set.
        outState.putString("arg_new_bookmark_text",
                nameEdit.getText().toString());
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            nameEdit.setText(savedInstanceState.getString(
                    "arg_new_bookmark_text"));
        }
    }

    @Override
    public final boolean onBackPressed() {
        closeDialog();
        // Returning true marks the back press as handled, so it goes no further than closing this
        // dialog.
        return true;
    }

    public final void saveBookmark() {
        ReaderPresenter readerPresenter = presenter;
        String text = nameEdit.getText().toString();
        Book session = readerPresenter.bookManager.getCurrentBook();
        if (session != null) {
            Bookmark bookmark = readerPresenter.readerController.getBookmarkUnderEdition();
            if (bookmark != null) {
                // The name is set before the save, so the saved bookmark carries the new text even
                // if the save fails.
                bookmark.setName(text);
                Bookmark editingBookmark = readerPresenter.readerController.getBookmarkUnderEdition();
                // Saves the bookmark off the main thread, then updates the session.
                Context appContext = getActivity().getApplicationContext();
                // On success, the session's bookmark list is published as a BookmarkChangeInfo. On
                // failure, a short toast is shown using the application context, since the dialog
                // may already be closed.
                Disposable observer = readerPresenter.bookManager.saveBookmark(session, editingBookmark)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(saved -> readerPresenter.readerController.publishUiChangeInfo(
                                new BookmarkChangeInfo(session.bookmarks)),
                                throwable -> Toast.makeText(appContext,
                                        R.string.err_failed_to_save_bookmark,
                                        Toast.LENGTH_SHORT).show());
                // The subscription is kept in the presenter's disposables, not in this dialog,
                // which closes right after.
                readerPresenter.disposables.add(observer);
            }
            // The edit slot is cleared right after subscribing, whatever the outcome. The save
            // already holds its own reference to the bookmark.
            readerPresenter.readerController.setBookmarkUnderEdition(null);
        }
        // The dialog closes even when there is no session and nothing was saved.
        closeDialog();
    }
}
