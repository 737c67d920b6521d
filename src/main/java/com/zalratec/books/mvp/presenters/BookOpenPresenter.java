/*
 * Opens books for screens that support it. attachView builds a BookOpenInteractor with this
 * presenter as its callback, and most callback methods forward to the view. onBookSelected checks
 * the local file first; if the file cannot be opened, it searches for the missing file in the
 * background or requests read-storage permission, with BookOpenCallback handling each outcome.
 * Reader returns, PDF reader results and engine events are forwarded to bookOpener, so they must
 * come after the first attach.
 */
package com.zalratec.books.mvp.presenters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.zalratec.books.R;
import com.zalratec.books.common.rxpermissions.ApplicationPermissions;
import com.zalratec.books.common.rxpermissions.RxPermissionHelper;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.misc.BookEngineErrorMailer;
import com.zalratec.books.gui.misc.PdfReaderAppController;
import com.zalratec.books.interactors.actions.BookOpenInteractor;
import com.zalratec.books.interactors.actions.BookOpenInteractorFactory;
import com.zalratec.books.interactors.missingfiles.MissingBookFilesResolverInteractor;
import com.zalratec.books.mvp.views.IBookOpenSupportingView;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.zalratec.books.utils.SystemUtils;

import java.io.File;
import java.util.Arrays;

import javax.inject.Inject;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import moxy.MvpPresenter;

import unnamed.BookOpenCallback;

/**
 * Base for presenters that open books. bookOpenInteractorFactory must be set before attachView,
 * which builds the opener from it.
 */
public abstract class BookOpenPresenter<View extends IBookOpenSupportingView> extends MvpPresenter<View>
        implements BookOpenInteractor.IBookOpenInteractorCallback, IBookOpenSupportingPresenter {
    /**
     * These three fields are filled by dependency injection; nothing in this class sets them.
     */
    @Inject
    BookOpenInteractorFactory bookOpenInteractorFactory;
    @Inject
    BookEngineErrorMailer engineErrorMailer;
    @Inject
    MissingBookFilesResolverInteractor missingBookFilesResolverInteractor;
    /**
     * Built once, on the first attachView; later attaches keep the same opener.
     */
    public BookOpenInteractor bookOpener;
    /**
     * Runs tasks on the main thread for runOnUiThread.
     */
    public final SystemUtils handler = new SystemUtils();
    /**
     * Holds the file-search and permission subscriptions; onDestroy disposes them.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void attachView(View view) {
        super.attachView(view);
        if (this.bookOpener == null) {
            this.bookOpener = this.bookOpenInteractorFactory.createForCallback(this);
        }
    }

    @Override
    public final void changeReaderSplashScreenVisibility(boolean loading) {
        // Goes through runOnUiThread, while hideOpeningBookFragment calls the view directly.
        this.runOnUiThread(() -> getViewState().changeReaderSplashScreenVisibility(loading));
    }

    @Override
    public void hideOpeningBookFragment() {
        this.getViewState().changeReaderSplashScreenVisibility(false);
    }

    @Override
    public void onLoadBookPropertiesException(BookInfo book, Throwable errorInfo) {
        // Sends the stack trace as one text, together with the book's file path.
        this.getViewState()
                .showSendEngineErrorDialog(200, Arrays.toString(errorInfo.getStackTrace()), book.getFilePath());
    }

    @Override
    public void onOpenedBookDataSavedToDB(Book book) {
    }

    @Override
    public void onBookOpened() {
        this.getViewState().onBookOpened();
    }

    @Override
    public void openBookInPdfApp(BookInfo bookInfo) {
        this.getViewState().openBookInPdfApp(bookInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.disposables.dispose();
    }

    // The reader's result is handed to the PDF reader controller.
    public final void handleActivityResult(Context context, int resultCode, Intent data) {
        this.bookOpener.onReturnFromPdfReader(context, resultCode, data);
    }

    /**
     * The active flag is not read; any call tells the opener that the reader has returned.
     */
    public void onStateChanged(boolean active) {
        this.bookOpener.onReturnFromReader();
    }

    /**
     * A readable, regular local file opens at once. Otherwise the missing file is looked for in
     * the background when READ_STORAGE is granted, or the permission is requested first, with an
     * explanation.
     */
    public void onBookSelected(Activity activity, BookInfo book) {
        final String localBookPath = book.getFilePath();
        File fileObject;

        // The File is created only for a non-null path. The path must exist, be readable and not
        // be a directory.
        if (localBookPath != null && (fileObject = new File(localBookPath)).exists() && fileObject.canRead() && !fileObject.isDirectory()) {
            this.bookOpener.openBook(book, false);
        } else {
            RxPermissionHelper permissions = RxPermissionHelper.getInstance(activity);
            final ApplicationPermissions permissionToRequest = ApplicationPermissions.ReadStorage.INSTANCE;
            // Checks the permission without asking; the request below is made only when it is
            // missing.
            boolean granted = permissions.isGranted(permissionToRequest);
            final CompositeDisposable disposables = this.disposables;
            if (granted) {
                Single<Boolean> loadQuery = Single.fromCallable(
                                () -> this.missingBookFilesResolverInteractor.tryFindMissingFile(book) != null)
                        .subscribeOn(Schedulers.io());
                disposables.add(loadQuery.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BookOpenCallback(this, book, 1), new BookOpenCallback(this, book, 2)));
            } else {
                Disposable subscription = permissions
                        .requestEachWithSingleResult(false, activity.getString(R.string.msg_request_read_sd_explanation_open_book), permissionToRequest)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BookOpenCallback(this, book, 0), error -> { });
                disposables.add(subscription);
            }

        }
    }

    /**
     * Hands the action to SystemUtils to run on the main thread.
     */
    public void runOnUiThread(Runnable action) {
        this.handler.executeInMainThread(action);
    }

    @Override
    public void openReaderScreen(String tag) {
        this.getViewState().openReaderScreen(tag);
    }

    @Override
    public void showDialogForRestartApp(int titleId, int messageId) {
        this.getViewState().showDialogForRestartApp(titleId, messageId);
    }

    @Override
    public void showMessage(int messageId, boolean closeScreenOnClick) {
        this.getViewState().showMessage(messageId, closeScreenOnClick);
    }

    @Override
    public void showMessage(String message, boolean closeScreenOnClick) {
        this.getViewState().showMessage(message, closeScreenOnClick);
    }

    @Override
    public void showMessage(int messageId, boolean closeScreenOnClick, Object... formatArgs) {
        this.getViewState().showMessage(messageId, closeScreenOnClick, formatArgs);
    }
    // IBookOpenSupportingPresenter, under the names this class has.
    @Override
    public void openBookWithPermissionCheck(Activity activity, BookInfo bookInfo) {
        onBookSelected(activity, bookInfo);
    }

    @Override
    public void openPdfReader(FragmentActivity activity, int requestCode, BookInfo bookInfo) {
        this.bookOpener.openPdfReader(activity, requestCode, bookInfo);
    }

    @Override
    public void setOpenBookFromStatsTag(String openBookFromStatsTag) {
        this.bookOpener.setOpenBookFromStatsTag(openBookFromStatsTag);
    }

    @Override
    public void onReturnFromReader(boolean needToUpdateBookListOnReturn) {
        // Forwards to onStateChanged, which does not read the flag.
        onStateChanged(needToUpdateBookListOnReturn);
    }

    @Override
    public void onReturnFromPdfReader(Context context, int resultCode, Intent data) {
        // Same as handleActivityResult, which hands the result to the opener.
        handleActivityResult(context, resultCode, data);
    }

    // The mailer asks once per error code and file; a null file means nothing is sent.
    @Override
    public void reportEngineError(Activity activity, int errorCode, String errorInfo, String filePath) {
        this.engineErrorMailer.showDialog(activity, errorCode, filePath, file -> {
            if (file != null) {
                this.engineErrorMailer.sendDatas(activity, errorCode, errorInfo, file);
            }
        });
    }

    @Override
    public void processBookEngineEvent(EngBookMyType.TAL_NOTIFY_ID id, EngBookMyType.TAL_NOTIFY_RESULT result) {
        this.bookOpener.processBookEngineEvent(id, result);
    }
}
