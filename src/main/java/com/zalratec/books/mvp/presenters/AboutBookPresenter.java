package com.zalratec.books.mvp.presenters;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.zalratec.books.App;
import com.zalratec.books.R;

import java.io.File;
import java.util.Collections;
import java.util.Locale;

import com.zalratec.books.cloud.CloudSyncManager;
import com.zalratec.books.common.IAsyncEventPublisher;
import com.zalratec.books.data.ICallbackResultListener;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookInfoWithUserData;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.gui.fragments.BookLocalFileStatus;
import com.zalratec.books.interactors.actions.BookDataLoaderInteractor;
import com.zalratec.books.interactors.actions.BookDownloadEvent;
import com.zalratec.books.interactors.actions.BookDownloadInteractor;
import com.zalratec.books.interactors.actions.BookDownloadMessageEvent;
import com.zalratec.books.interactors.actions.BookDownloadPropertiesUpdateEvent;
import com.zalratec.books.interactors.actions.BookDownloadProgressUpdateEvent;
import com.zalratec.books.interactors.actions.BookShelvesInteractor;
import com.zalratec.books.interactors.actions.FinishedBooksShelfInteractor;
import com.zalratec.books.interactors.actions.delete.DeleteBookInteractor;
import com.zalratec.books.interactors.missingfiles.MissingBookFilesResolverInteractor;
import com.zalratec.books.mvp.views.IAboutBookView;
import com.zalratec.books.utils.StatisticsHelper;
import moxy.InjectViewState;
import moxy.MvpPresenter;

/**
 * The {@link MvpPresenter} of the screen that shows information about the book.
 */
@InjectViewState
public class AboutBookPresenter extends MvpPresenter<IAboutBookView>
        implements ICallbackResultListener<Boolean> {

    public Context appContext;

    public BookManager bookManager;

    @Nullable
    public BookInfoWithUserData book;

    @Nullable
    public Integer pageNumber;

    /**
     * A container to manage disposable resource.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Set once the book is handed to the reader; onResume then reloads it once.
     */
    public boolean bookOpenedInReader = false;

    public long lastBookId = -1;

    /**
     * Whether the cover is shown full screen.
     */
    public boolean isCoverFullScreen = false;

    public CloudSyncManager cloudSyncManager;

    public StatisticsHelper statisticsHelper;

    public IAsyncEventPublisher asyncEventPublisher;

    public BookDownloadInteractor bookDownloadInteractor;

    public FinishedBooksShelfInteractor finishedBooksShelfInteractor;

    public DeleteBookInteractor deleteBookInteractor;

    public MissingBookFilesResolverInteractor missingBookFilesResolverInteractor;

    public UserSettings userSettings;

    public BookDataLoaderInteractor bookDataLoaderInteractor;

    public BookShelvesInteractor bookShelvesInteractor;

    public AboutBookPresenter() {
        App.components.inject(this);

        // Both event subscriptions go into disposables, so onDestroy cancels them along with every
        // later load.
        this.bindObservable(this.asyncEventPublisher.getFinishedBookEventPublisher(), event -> {
            if (book != null && event.getAddedBooksIds().contains(book.getId())) {
                getViewState().setFinishBookFlag();
            }
        });
        this.bindObservable(this.bookDownloadInteractor.getDownloadEventPublisher(), (BookDownloadEvent event) -> {
            switch (event.getEventType()) {
                case MESSAGE_EVENT:
                    BookDownloadMessageEvent messageEvent = (BookDownloadMessageEvent) event;
                    getViewState().showMessage(messageEvent.getMsgResourceId(), messageEvent.isShortDuration());
                    break;
                case CLOUD_FILE_PROPERTIES_UPDATE:
                    getViewState().onCloudBookFilePropertiesUpdated(((BookDownloadPropertiesUpdateEvent) event).getBookInfo());
                    break;
                case DOWNLOAD_PROGRESS_UPDATE:
                    getViewState().onBookDownloadsProgressUpdated(((BookDownloadProgressUpdateEvent) event).getBooksWithUpdate());
                    break;
            }
        });
    }

    /**
     * Loads the book on the io scheduler and shows it on the main thread. With notifyView (sync on)
     * the cloud file state is shown as well.
     */
    public final void refreshBook(final long bookId, final boolean notifyView) {
        Single<BookInfoWithUserData> single = bookDataLoaderInteractor.getBookInfoWithUserDataById(bookId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // notifyView is passed to the consumer. The subscription is kept in disposables so
        // onDestroy cancels it.
        Disposable disposable = single.subscribe(loadedBook -> onBookLoaded(loadedBook, notifyView),
                error -> getViewState().closeScreen());

        disposables.add(disposable);
    }

    /**
     * A null result closes the screen. Otherwise lastBookId is replaced by the loaded book's own id.
     */
    public final void onBookLoaded(@Nullable BookInfoWithUserData loadedBook, boolean notifyView) {
        book = loadedBook;
        if (loadedBook == null) {
            getViewState().closeScreen();
            return;
        }
        showBookInfo(loadedBook);
        // Cover order is local file, then URL, then a default drawable. The fullscreen button
        // is offered only for the first two.
        if (loadedBook.getCoverPage() != null) {
            getViewState().setBookCoverImageFromFile(loadedBook.getCoverPageImagePath());
            getViewState().setOpenFullscreenCoverButtonVisibility(true);
        } else if (loadedBook.getCoverPageUrl() != null) {
            getViewState().setBookCoverImageFromUrl(loadedBook.getCoverPageUrl());
            getViewState().setOpenFullscreenCoverButtonVisibility(true);
        } else {
            getViewState().setBookCoverImageByResourceId(loadedBook.isForPdfApp() ? R.drawable.cover_page_default_pdf : R.drawable.cover_page_default);
            getViewState().setOpenFullscreenCoverButtonVisibility(false);
        }
        lastBookId = loadedBook.getId();

        BookLocalFileStatus localFileStatus = loadedBook.getFilePath() != null && new File(loadedBook.getFilePath()).exists()
                ? BookLocalFileStatus.EXIST : BookLocalFileStatus.NOT_EXIST;
        getViewState().updateBookLocalFileStatus(localFileStatus);
        if (notifyView) {
            getViewState().updateBookCloudFileStatus(localFileStatus, loadedBook.getLastFileSyncStatus(),
                    null, loadedBook.getDownloadProgress());
        }
        if (loadedBook.isCloudOnly()) {
            getViewState().setupViewsForCloudOnlyBook();
        }
    }

    /**
     * Shows the cloud state of a changed book when it is the book on this screen.
     */
    public final void onBookChanged(@NonNull BookInfo changedBook) {
        if (book != null && changedBook.getId() == book.getId()) {
            BookLocalFileStatus localFileStatus = changedBook.getFilePath() != null && new File(changedBook.getFilePath()).exists()
                    ? BookLocalFileStatus.EXIST : BookLocalFileStatus.NOT_EXIST;
            getViewState().updateBookCloudFileStatus(localFileStatus, changedBook.getLastFileSyncStatus(),
                    null, changedBook.getDownloadProgress());
        }
    }

    /**
     * Starts downloading the book when it is in the cloud only; otherwise logs the screen
     * and passes the book to the view.
     */
    public final void downloadBook(final FragmentActivity activity) {
        // Nothing happens when no book is set.
        if (book != null) {
            // Downloads only a cloud-only book. Every other case opens the book instead.
            if (book.isCloudOnly()) {
                if (activity != null) {
                    bookDownloadInteractor.downloadCloudBook(activity, book);
                }
            }
            else {
                statisticsHelper.logCurrentScreen("\u042d\u043a\u0440\u0430\u043d \"\u041e \u043a\u043d\u0438\u0433\u0435\"");
                getViewState().openBook(book, "\u041e \u043a\u043d\u0438\u0433\u0435");

                bookOpenedInReader = true;
            }
        }
    }

    public final void cancelFileDownloading() {
        if (book != null) {
            bookDownloadInteractor.onCancelDownloadClicked(book);
        }
    }

    public final void onBookFilePathClicked() {
        if (book != null) {
            getViewState().copyTextToClipboard(book.getFilePath());
            getViewState().showUserMessage(appContext.getString(R.string.msg_file_path_copied_to_clipboard));
        }
    }

    public final void toggleFullScreenCover() {
        if (book != null) {
            if (isCoverFullScreen) {
                getViewState().closeFullscreenImage();
            } else {
                getViewState().openFullscreenImage();
            }
            // Stores the state after the toggle; it is reapplied on resume.
            isCoverFullScreen = !isCoverFullScreen;
        }
    }

    public final void editBook() {
        if (book != null) {
            getViewState().openEditBookInfoScreen(book);
        }
    }

    public final void deleteBook() {
        if (book != null) {
            disposables.add(deleteBookInteractor.deleteBooksWithIds(Collections.singleton(book.getId()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(deletedIds -> {
                        statisticsHelper.logDeleteBookLocation("\u041e \u043a\u043d\u0438\u0433\u0435");
                        getViewState().closeScreen();
                    }, Throwable::printStackTrace));
        }
    }

    public final void finish() {
        getViewState().closeScreen();
    }

    public final void addBookToShelf() {
        if (book != null) {
            getViewState().showSelectShelvesDialogForSingleBook(book, true, this);
        }
    }

    public final void markBookFinished() {
        if (book != null) {
            disposables.add(finishedBooksShelfInteractor.addBookOnFinishedBooksShelf(book)
                    .subscribeOn(Schedulers.io())
                    .subscribe(shelf -> { }, Throwable::printStackTrace));
        }
    }

    /**
     * Releases resources that is held by this class.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    /**
     * Passes action to the user interface.
     */
    @Override
    public final void onResult(@NonNull Boolean added) {
        // The plural message always uses quantity 1, whatever value is passed.
        getViewState().showUserMessage(R.plurals.msg_some_books_added_on_shelf, 1);
    }

    /**
     * Creates a message about book information and shows it on the UI.
     */
    public final void showBookInfo(final BookInfoWithUserData book) {
        if (book != null && book.isForPdfApp()) {
            getViewState().setPdfMode();
        }

        long fileSize;
        String fileSizeText;
        // The divisor is 1048576 for PDF books, else 1024. Integer division keeps the
        // whole part, e.g. 3670016 / 1048576 = 3.
        fileSize = book.getFileSize() / (book.isForPdfApp() ? 1048576 : 1024);
        fileSizeText = String.valueOf(fileSize);

        // Appends one decimal only for positive sizes, so a zero size shows as "0". For example,
        // 3670016 bytes gives a fraction of 0.5. The whole part plus the fraction formats as "3.5".
        if (book.getFileSize() > 0) {
            int byteSize = book.isForPdfApp() ? 1048576 : 1024;
            double nextSize = book.getFileSize() / (byteSize * 1.0) - fileSize;
            // Locale.US keeps '.' as the separator.
            fileSizeText = String.format(Locale.US, "%1.1f", fileSize + nextSize);
        }

        getViewState().setBookDetails(book.getBookTitleWithoutFileExtension(), book.getAuthorsInfo(),
                book.getFilePath(), fileSizeText, book.getReadProgressInPercent(),
                book.getBookmarksCount(), book.getQuotesCount(), book.isFinished());
    }

    public final <T> void bindObservable(final Observable<T> source, final Consumer<T> action) {
        // Work runs on the io scheduler and results are delivered on the main-thread
        // scheduler. The subscription is kept in disposables so onDestroy ends it.
        disposables.add(source.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action, Throwable::printStackTrace));
    }
}
