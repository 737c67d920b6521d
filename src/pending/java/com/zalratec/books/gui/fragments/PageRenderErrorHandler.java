/*
 * Handles page render failures for the reader fragment with one retry. The first failure only
 * redraws the book viewer. Any later failure reports the error to analytics, shows a toast and
 * finishes the ReaderActivity with a result intent. The fields keep their values between calls, so
 * errorCount and reportingError carry state from one failure to the next.
 */
package com.zalratec.books.gui.fragments;

import android.content.Intent;
import android.widget.Toast;

import com.zalratec.books.R;
import com.zalratec.books.gui.activities.ReaderActivity;
import com.zalratec.books.mvp.presenters.ReaderPresenter;

import unnamed.AnalyticsEvents;
import unnamed.BookInfo;
import unnamed.ReaderHost;

public final class PageRenderErrorHandler {

    public final ReaderFragment fragment;
    /**
     * Only ever moves from 0 to 1, so exactly the first failure is absorbed by a redraw.
     */
    public int errorCount;
    public String lastError;
    public Exception lastException;
    /**
     * Set once a report is sent and only cleared on the first failure, before any report can
     * happen, so each handler logs to analytics at most once.
     */
    public boolean reportingError;

    public PageRenderErrorHandler(ReaderFragment fragment) {
        this.fragment = fragment;
        this.errorCount = 0;
        this.reportingError = false;
    }

    public final void onRenderError(String error, Exception exception, Integer errorCode) {
        // Stored before branching so a later report uses the latest message and exception.
        lastError = error;
        lastException = exception;
        // First failure: invalidate the viewer so the page is drawn again, without telling the
        // user.
        if (errorCount < 1) {
            errorCount = errorCount + 1;
            fragment.bookViewer.invalidate();
            this.reportingError = false;
        } else {
            BookInfo currentBook = fragment.presenter.getCurrentBook();
            // Analytics needs a current book and a non-null message; the book is fetched again
            // before logging.
            if (currentBook != null && lastError != null && !reportingError) {
                reportingError = true;
                ReaderPresenter presenter = fragment.presenter;
                BookInfo book = presenter.getCurrentBook();
                if (book != null) {
                    AnalyticsEvents.logRenderError(lastError, book, lastException);
                }
            }

            // Without a context, no toast is shown and the activity is not finished.
            if (fragment.getContext() != null) {
                Toast.makeText(fragment.getContext(),
                        R.string.err_failed_to_render_page, Toast.LENGTH_LONG).show();

                // With both an error code and a book, the result asks the caller to show an engine
                // dialog and carries the code and the book's path; otherwise an empty intent is
                // returned.
                if (errorCode != null && currentBook != null) {
                    ReaderHost context = (ReaderHost) fragment.getContext();
                    int code = errorCode;
                    String path = currentBook.path;
                    ReaderActivity activity = (ReaderActivity) context;
                    Intent intent = new Intent();
                    intent.putExtra("should_show_engine_dialog", true);
                    intent.putExtra("error_code", code);
                    intent.putExtra("msg_exception", (String) null);
                    intent.putExtra("book_path", path);
                    activity.finishWithResult(intent);
                } else {
                    ReaderActivity context = (ReaderActivity) (ReaderHost) fragment.getContext();
                    context.finishWithResult(new Intent());
                }
            }
        }
    }

}
