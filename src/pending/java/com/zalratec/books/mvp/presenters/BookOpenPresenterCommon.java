/*
 * Holds the shared presenter logic for screens that open books. It owns a BookOpenInteractor and
 * passes user actions to it, such as opening a book, returning from a reader or caching the
 * clicked cover. As that interactor's callback, it relays the interactor's requests to the view
 * state. Dagger fills the four @Inject fields first, and attachView then builds the interactor
 * from the factory, so a view must be attached before any method that reaches interactor. Opening
 * a book first checks whether the file is readable and, if it is not, asks for the external
 * storage read permission through an Rx subscription kept in disposables.
 */
package com.zalratec.books.mvp.presenters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;

import com.arellomobile.mvp.MvpPresenter;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.zalratec.books.R;
import com.zalratec.books.common.rxpermissions.Permission;
import com.zalratec.books.common.rxpermissions.RxPermissionHelper;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.gui.misc.BookEngineErrorMailer;
import com.zalratec.books.gui.views.ViewLocation;
import com.zalratec.books.interactors.actions.BookOpenInteractor;
import com.zalratec.books.interactors.actions.BookOpenInteractorFactory;
import com.zalratec.books.mvp.views.IBookOpenSupportingView;
import com.zalratec.books.utils.files.FileUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.Arrays;

import javax.inject.Inject;

/**
 * This is common presenter layer logic for a child-classes
 * that provide fast and easy book opening capability.
 */
public abstract class BookOpenPresenterCommon<View extends IBookOpenSupportingView>
        extends MvpPresenter<View>
        implements BookOpenInteractor.IBookOpenInteractorCallback, IBookOpenSupportingPresenter
{
    private static final String LOG_TAG = "BookOpenPresenterCommon";


    /**
     * Package-private so BookOpenPresenterCommon_MembersInjector can assign it directly; it is
     * used here to format the open-failure message.
     */
    @Inject
    Context appContext;

    @Inject
    BookManager bookManager;

    /**
     * Used only in attachView, to create the interactor with this presenter as its callback.
     */
    @Inject
    BookOpenInteractorFactory interactorFactory;

    /**
     * Shows the error-report dialog and sends the report in reportEngineError.
     */
    @Inject
    BookEngineErrorMailer engineErrorMailer;

    /**
     * Null until the first attachView; every delegating method below dereferences it without a
     * check.
     */
    BookOpenInteractor interactor;

    private final FileUtils fileUtils = new FileUtils();
    /**
     * Holds the permission request subscription so onDestroy can drop it and a late result can't
     * reach a destroyed presenter.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();


    @Override
    public void attachView(View view)
    {
        super.attachView(view);

        // Created only once per presenter, so detaching a view and attaching another keeps the
        // same interactor and its state.
        if (interactor == null)
        {
            interactor = interactorFactory.createForCallback(this);
        }
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clearing disposes a permission request that is still pending, so onReadPermissionResult
        // won't run after destruction.
        disposables.clear();
    }

    @Override
    public void openBookWithPermissionCheck(
            @NonNull Activity activity,
            @NonNull BookInfo book)
    {
        // The permission is requested only if the file can't be read yet
        if (fileUtils.isFileCanBeRead(book.getFilePath()))
        {
            // The file can be read
            interactor.openBook(book, false);
        }
        else
        {
            // Reached only when the file can't be read. If the permission is already granted,
            // asking again would not help, so the opening fragment is hidden and an error naming
            // the file path is shown instead.
            if (RxPermissionHelper.getInstance(activity)
                    .isGranted("android.permission.READ_EXTERNAL_STORAGE"))
            {
                // The permission is granted, yet the file can't be read
                hideOpeningBookFragment();
                showMessage(appContext.getString(
                        R.string.err_failed_to_open_book,
                        book.getFilePath()), false);
            }
            else
            {
                // Read permission is not granted yet, needs to request on runtime

                disposables.add(RxPermissionHelper.getInstance(activity)
                        .request(false,
                                activity.getString(R.string.msg_request_read_sd_explanation_open_book),
                                "android.permission.READ_EXTERNAL_STORAGE")
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                permission -> onReadPermissionResult(book, permission),
                                BookOpenPresenterCommon::onPermissionRequestError));
            }
        }
    }

    private void onReadPermissionResult(BookInfo book, Permission permission) throws Exception
    {
        // A granted permission retries the open with isLaunchedFromReaderScreen false; a denial
        // shows an error message and leaves the book closed.
        if (permission.isGranted())
        {
            interactor.openBook(book, false);
        }
        else
        {
            showMessage(R.string.msg_request_read_sd_denied_book_open, true);
        }
    }

    /**
     * Nothing is shown if the request itself fails, so the user gets no feedback and the book
     * stays closed.
     */
    private static void onPermissionRequestError(Throwable error) throws Exception
    {
        // Errors of the permission request are ignored
    }

    @Override
    @CallSuper
    public void onReturnFromReader(boolean isScreenClosedBecauseOfError)
    {
        interactor.onReturnFromReader(isScreenClosedBecauseOfError);
    }

    @Override
    public void onReturnFromPdfReader(
            @NonNull Context context,
            int resultCode,
            @Nullable Intent data)
    {
        interactor.onReturnFromPdfReader(context, resultCode, data);
    }

    @Override
    public void openPdfReader(
            @NonNull FragmentActivity activity,
            int requestCode,
            BookInfo book)
    {
        interactor.openPdfReader(activity, requestCode, book);
    }

    @Override
    public void cacheClickedCoverImageParameters(
            @Nullable Drawable cachedDrawable,
            @Nullable ViewLocation cachedBitmapLocation)
    {
        interactor.cacheClickedCoverImageParameters(
                cachedDrawable,
                cachedBitmapLocation);
    }

    @Override
    public void setOpenBookFromStatsTag(@NonNull String tag)
    {
        interactor.setOpenBookFromStatsTag(tag);
    }

    //--------------------------------------------------------------------------------
    // Methods of a common callback interface
    //--------------------------------------------------------------------------------

    @Override
    public void showMessage(@StringRes int stringResource, boolean isError)
    {
        getViewState().showMessage(stringResource, isError);
    }

    @Override
    public void showMessage(@NonNull String message, boolean isError)
    {
        getViewState().showMessage(message, isError);
    }

    @Override
    public void showDialogForRestartApp(int titleStringRes, int messageStringRes)
    {
        getViewState().showDialogForRestartApp(titleStringRes, messageStringRes);
    }

    @Override
    public void setLoadingScreenVisibility(boolean isVisible, boolean shouldProceedAction)
    {
        getViewState().setLoadingScreenVisibility(isVisible, shouldProceedAction);
    }

    @Override
    public void showOpeningBookFragment(
            @NonNull BookInfo book,
            @Nullable ViewLocation clickedBitmapLocation,
            @Nullable Drawable clickedBitmapDrawable)
    {
        getViewState().showOpeningBookFragment(book, clickedBitmapLocation, clickedBitmapDrawable);
    }

    @Override
    public void processBookEngineEvent(
            EngBookMyType.TAL_NOTIFY_ID notify,
            EngBookMyType.TAL_NOTIFY_RESULT value)
    {
        // Engine notifications are not handled here; the interactor receives them unchanged.
        interactor.processBookEngineEvent(notify, value);
    }

    @Override
    public void reportEngineError(
            @NonNull Activity activity,
            int requestCode,
            @Nullable String bookActionStackTrace,
            @NonNull String absoluteFilePath)
    {
        // The mailer gets a callback that it later calls with the file to attach. The stack trace
        // and request code are captured here so that sendEngineErrorFile can pass them on.
        engineErrorMailer.showDialog(
                activity,
                requestCode,
                absoluteFilePath,
                badBookFileToSend -> sendEngineErrorFile(activity, requestCode, bookActionStackTrace, badBookFileToSend));
    }

    private void sendEngineErrorFile(Activity activity, int requestCode, String bookActionStackTrace, File badBookFileToSend)
    {
        // A null file means nothing is sent.
        if (badBookFileToSend != null)
        {
            engineErrorMailer.sendDatas(activity, requestCode, bookActionStackTrace, badBookFileToSend);
        }
    }

    @Override
    public void onLoadBookPropertiesException(
            @NonNull BookInfo book,
            @NonNull Throwable throwable)
    {
        // Turns the stack trace into one string with Arrays.toString, so two frames become "[a,
        // b]". It then asks the view for the send-error dialog, passing request code 200 and the
        // book's file path.
        getViewState().showSendEngineErrorDialog(
                200,
                Arrays.toString(throwable.getStackTrace()),
                book.getFilePath());
    }

    @Override
    public void hideOpeningBookFragment()
    {
        getViewState().hideOpeningBookFragment();
    }

    @Override
    public void openBookInPdfApp(@NonNull BookInfo book)
    {
        getViewState().openBookInPdfApp(book);
    }

    @Override
    public void onBookOpened()
    {
        getViewState().onBookOpened();
    }

    @Override
    public void onOpenedBookDataSavedToDB(@NonNull Book book)
    {

    }

    @Override
    public void openReaderScreen(@NonNull String fileFormatDescription)
    {
        getViewState().openReaderScreen(fileFormatDescription);
    }

    /**
     * Opens the given book for reading
     *
     * @param book A book info
     * @param isLaunchedFromReaderScreen {@code true} if action is triggered
     *                                   from the reader screen, {@code false}
     *                                   if it is triggered from a book shelf screen
     */
    final void launchBook(
            @NonNull BookInfo book,
            boolean isLaunchedFromReaderScreen)
    {
        // Package-private and final, so subclasses in this package reuse the same open path.
        // Unlike openBookWithPermissionCheck, it skips the readability and permission checks.
        interactor.openBook(book, isLaunchedFromReaderScreen);
    }
}
