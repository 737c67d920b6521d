package com.zalratec.books.mvp.presenters;

import android.content.Context;
import android.content.Intent;

import com.zalratec.books.App;
import com.zalratec.books.R;

import java.io.File;
import java.util.Arrays;

import moxy.MvpPresenter;

import unnamed.cf;
import unnamed.d13;
import unnamed.PositionTracker;
import unnamed.BookInfo;
import unnamed.ImportView;
import unnamed.HandlerHolder;
import unnamed.BackgroundTask;
import unnamed.ReaderBookManager;
import unnamed.OpenHelper;
import unnamed.ReaderAnalytics;
import unnamed.RequestInfo;
import unnamed.js1;
import unnamed.ReaderSession;
import unnamed.AppPermission;
import unnamed.BookOpener;
import unnamed.BookOpenCallback;
import unnamed.SliderTask;
import unnamed.BaseReaderActivity;
import unnamed.FileHelper;
import unnamed.CharSink;
import unnamed.t22;
import unnamed.AppComponent;
import unnamed.wb2;
import unnamed.wh1;
import unnamed.x22;
import unnamed.y80;
import unnamed.NoOpConsumer;

/**
 * Base for presenters that open books. dependencies must be set before attachView, which builds
 * the opener from it.
 */
public abstract class BookOpenPresenter<View extends ImportView> extends MvpPresenter<View> {
    public CharSink dependencies;
    public PositionTracker positionTracker;
    public OpenHelper helper;
    public BookOpener opener;
    public final FileHelper fileHelper = new FileHelper(22);
    public final HandlerHolder handler = new HandlerHolder();
    public final y80 disposables = new y80();

    @Override
    public void attachView(View view) {
        super.attachView(view);
        // Built on the first attach only and reused on later attaches.
        if (this.opener == null) {
            CharSink deps = this.dependencies;
            deps.getClass();
            this.opener = new BookOpener((Context) deps.context, (ReaderBookManager) deps.bookManager, this, (ReaderAnalytics) deps.analytics);
        }
    }

    public final void setLoadingState(boolean loading) {
        this.runOnUiThread(new SliderTask(this, loading, 0));
    }

    public void hideDialog() {
        this.getViewState().hideDialog();
    }

    public void onBookLoadError(BookInfo book, Throwable errorInfo) {
        this.getViewState()
                .showMessage(200, Arrays.toString(errorInfo.getStackTrace()), book.filePath);
    }

    public void onBookLoaded(ReaderSession readerSession) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; all subscriptions in disposables end here.
        this.disposables.e();
    }

    // The reader's result extras are read but not used.
    public final void handleActivityResult(Context context, int resultCode, Intent data) {
        BookOpener currentOpener = this.opener;
        currentOpener.getClass();
        new RequestInfo(context);
        // -1 is Activity.RESULT_OK. Each extra defaults to -2 when absent.
        if (resultCode == -1 && data != null) {
            data.getLongExtra("document_id", -2L);
            data.getIntExtra("current_page_number", -2);
            data.getIntExtra("max_page_number", -2);
        }

        AppComponent components = App.components;
        // Always clears the loading state, whatever the result. The opener must already exist, so
        // attachView has to run first.
        currentOpener.presenter.setLoadingState(false);
    }

    public void onStateChanged(boolean active) {
        BookOpener currentOpener = this.opener;
        currentOpener.getClass();
    }

    /**
     * A readable, regular local file opens at once. Otherwise the book is loaded in the background
     * when READ_STORAGE is granted, or the permission is requested first, with an explanation.
     */
    public void onBookSelected(BaseReaderActivity activity, BookInfo book) {
        final FileHelper fileHelper = this.fileHelper;
        final String localBookPath = book.filePath;
        fileHelper.getClass();
        File fileObject;

        // A null path goes to the permission branch.
        if (localBookPath != null && (fileObject = new File(localBookPath)).exists() && fileObject.canRead() && !fileObject.isDirectory()) {
            this.opener.openBook(book, false);
        } else {
            CharSink deps = CharSink.from(activity);
            final AppPermission permissionToRequest = AppPermission.READ_STORAGE;
            boolean granted = deps.isGranted(permissionToRequest);
            final y80 disposables = this.disposables;
            if (granted) {
                BackgroundTask book1 = new BackgroundTask(this, 2, book);
                t22 loadQuery = new x22(book1, 5)
                        .f(d13.c);
                disposables.a(new t22(loadQuery, 2, cf.a())
                        .c(new BookOpenCallback(this, book, 1), new BookOpenCallback(this, book, 2)));
            } else {
                wb2 permissionRequest = CharSink.from(activity)
                        .request(false, activity.getString(R.string.msg_request_read_sd_explanation_open_book), permissionToRequest)
                        .h(cf.a());
                js1 subscription = new js1(new BookOpenCallback(this, book, 0),
                        new NoOpConsumer(26),
                        wh1.r0);
                permissionRequest.f(subscription);
                disposables.a(subscription);
            }

        }
    }

    public void runOnUiThread(Runnable action) {
        this.handler.post(action);
    }

    public void showSearchText(String text) {
        this.getViewState().showStatus(text);
    }

    public void onPageChanged(int docId, int currentPage) {
        this.getViewState().showProgress(R.string.titleRestartAppOnOpenPdfError, R.string.msgRestartAppOnOpenPdfError);
    }

    public void showError(int dialogId, boolean bookProtected) {
        this.getViewState().showErrorDialog(dialogId, bookProtected);
    }

    public void showMessage(int remappedMsgId, Object... objects) {
        this.getViewState().showOpenError(R.string.err_failed_to_open_book, objects);
    }
}
