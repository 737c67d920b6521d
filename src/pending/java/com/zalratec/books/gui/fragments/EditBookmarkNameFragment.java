package com.zalratec.books.gui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zalratec.books.R;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.BookDao;
import com.zalratec.books.mvp.presenters.ReaderPresenter;

import moxy.presenter.InjectPresenter;

import com.zalratec.books.gui.activities.IBackButtonPressDelegatesHolder.IBackButtonPressDelegate;
import unnamed.BackgroundTask;
import unnamed.BookTask;
import unnamed.ChainedObservable;
import unnamed.ClickDispatcher;
import unnamed.CompletableSource;
import unnamed.ConsumerObserver;
import unnamed.ContentsHandler;
import unnamed.DeferredObservable;
import unnamed.EditorActionListener;
import unnamed.Functions;
import unnamed.NoOpConsumer;
import unnamed.PairBase;
import unnamed.ReaderSession;
import unnamed.ReaderSettingsView;
import unnamed.SchedulerProvider;
import unnamed.IoScheduler;

/**
 * Dialog that renames presenter.bookmarkState.editingBookmark. Back press closes it.
 */
public class EditBookmarkNameFragment extends BaseBackPressSupportDialogFragment implements ReaderSettingsView, IBackButtonPressDelegate {

    public EditText nameEdit;

    @InjectPresenter(tag = "ReaderPresenter")
    ReaderPresenter presenter;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getContext(), R.style.EditBookmarkNameTheme);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        dialog.setCancelable(true);
        dialog.setContentView(R.layout.layout_bookmark_edit);

        View rootLayout = dialog.findViewById(R.id.readerSplashRootLayout);
        // Root click uses code 0, cancel uses code 1, and done goes through ClickDispatcher code
        // 9.
        rootLayout.setOnClickListener(new EditBookmarkNameClickListener(this, 0));

        View doneButton = dialog.findViewById(R.id.doneButton);

        View cancelButton = dialog.findViewById(R.id.cancelButton);

        nameEdit = dialog.findViewById(R.id.etBookmarkName);

        Bookmark bookmark = presenter.bookmarkState.editingBookmark;
        // With no bookmark being edited, the field starts empty.
        String name = bookmark == null ? "" : bookmark.getName();
        nameEdit.setText(name);

        doneButton.setOnClickListener(new ClickDispatcher(this, 9));
        cancelButton.setOnClickListener(new EditBookmarkNameClickListener(this, 1));
        nameEdit.setOnEditorActionListener(new EditorActionListener(this, 1));

        return dialog;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Focus is requested again on every resume.
        nameEdit.requestFocus();
    }

    @Override
    public final void closeDialog() {
        // Uses the activity without a null check, so this must be called while attached.
        Context context = getActivity();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
        dismissAllowingStateLoss();
    }

    @Override
    public final void onSettingsEvent(PairBase event) {
        // Settings events are not shown here.
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps typed text across recreation under "arg_new_bookmark_text".
        outState.putString("arg_new_bookmark_text",
                nameEdit.getText().toString());
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            // This runs after onCreateDialog set the bookmark name, so the saved text overrides
            // it.
            nameEdit.setText(savedInstanceState.getString(
                    "arg_new_bookmark_text"));
        }
    }

    @Override
    public final boolean onBackPressed() {
        closeDialog();
        // Consumes the back press.
        return true;
    }

    /**
     * Renames the bookmark in memory, writes it through the DAO off the main thread, then updates
     * the session. With a session, editingBookmark is cleared even when it was already null. The
     * dialog closes in every case.
     */
    public final void saveBookmark() {
        ReaderPresenter presenter1 = presenter;
        String text = nameEdit.getText().toString();
        ReaderSession session = presenter1.bookManager.currentSession;
        if (session != null) {
            Bookmark bookmark = presenter1.bookmarkState.editingBookmark;
            if (bookmark != null) {
                bookmark.setName(text);
                Bookmark editingBookmark = presenter1.bookmarkState.editingBookmark;
                BookDao bookDao = (BookDao) presenter1.bookManager.storage.dao;
                // Saves the bookmark off the main thread, then updates the session.
                CompletableSource completable = new ChainedObservable(
                        new DeferredObservable(new BookTask(bookDao, 8, editingBookmark)),
                        new BackgroundTask(session, 0, editingBookmark), 1)
                        .subscribeOn(IoScheduler.IO)
                        .observeOn(SchedulerProvider.getScheduler());
                ConsumerObserver observer = new ConsumerObserver(new ContentsHandler(presenter1, session,
                                1),
                        new NoOpConsumer(26), Functions.DEFAULT_ACTION);
                completable.subscribe(observer);
                // Held in the presenter's disposables, so the save continues after the dialog
                // closes.
                presenter1.disposables.add(observer);
            }
            presenter1.bookmarkState.editingBookmark = null;
        }
        closeDialog();
    }
}
