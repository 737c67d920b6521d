package com.zalratec.books.gui.fragments;

import android.content.Intent;
import android.widget.Toast;

import com.zalratec.books.R;
import com.zalratec.books.gui.activities.ReaderActivity;
import com.zalratec.books.mvp.presenters.ReaderPresenter;

import com.zalratec.books.data.book.BookInfo;

/**
 * Handles render errors with retry logic.
 *
 * <p>Retries once before showing fallback UI and reporting.
 */
public final class RenderErrorHandler {

    public final ReaderFragment fragment;

    /**
     * Never reset in this class, so after one retry every later error takes the failure path.
     */
    public int retryCount = 0;
    public String errorMessage;
    public Exception exception;
    public boolean reported = false;

    public RenderErrorHandler(ReaderFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Handle a render error with retry logic.
     * Gives one retry before showing error UI and finishing the reader activity.
     *
     * @param message Error message
     * @param e The exception that occurred
     * @param errorCode Optional error code (null for general errors)
     */
    public final void handleRenderError(String message, Exception e, Integer errorCode) {
        errorMessage = message;
        exception = e;

        // The first error only invalidates the viewer for a retry. The second and later errors
        // report and finish the reader.
        if (retryCount >= 1) {
            BookInfo book = fragment.presenter.getCurrentBook();
            // Reports at most once until the next retry clears reported. A null message or a
            // missing book skips reporting.
            if (book != null && errorMessage != null && !reported) {
                reported = true;
                ReaderPresenter presenter = fragment.presenter;
                BookInfo currentBook = presenter.getCurrentBook();
                if (currentBook != null) {
                    presenter.statisticsHelper.logError(errorMessage, currentBook, exception);
                }
            }
            // With no context attached, nothing is shown and the activity does not finish.
            if (fragment.getContext() != null) {
                Toast.makeText(fragment.getContext(), R.string.err_failed_to_render_page, Toast.LENGTH_LONG).show();
                // An error code plus a book finishes with the engine-dialog extras; otherwise the
                // activity finishes with an empty intent.
                if (errorCode != null && book != null) {
                    // The context must be a ReaderActivity for these casts.
                    int code = errorCode;
                    String bookPath = book.getFilePath();
                    ReaderActivity activity = (ReaderActivity) fragment.getContext();
                    Intent intent = new Intent();
                    intent.putExtra("should_show_engine_dialog", true);
                    intent.putExtra("error_code", code);
                    intent.putExtra("msg_exception", (String) null);
                    intent.putExtra("book_path", bookPath);
                    activity.finishWithResult(intent);
                    return;
                }
                ReaderActivity activity = (ReaderActivity) fragment.getContext();
                activity.finishWithResult(new Intent());
            }
        } else {
            retryCount++;
            fragment.bookViewer.invalidate();
            reported = false;
        }
    }
}
