/*
 * Drives a single book's details screen. initViewForBookId stores the id and asks
 * BookDataLoaderInteractor for the book, and onBookLoaded then fills the view with details and a
 * cover, or closes the screen when no book comes back. Each user action (copy path, open, edit,
 * fullscreen cover, delete) is ignored until the book field is set. After the book has been opened
 * in the reader, the next onViewResumed clears the book list cache and loads the book again.
 * Deletion goes through the DeleteBookInteractor that a subclass supplies, and its
 * afterBookDeleted callback logs the event and closes the screen.
 */
package com.zalratec.books.mvp.presenters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpPresenter;
import com.zalratec.books.R;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookInfoWithUserData;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.interactors.actions.BookDataLoaderInteractor;
import com.zalratec.books.interactors.actions.DeleteBookInteractor;
import com.zalratec.books.interactors.actions.DeleteCloudBookInteractor;
import com.zalratec.books.mvp.views.IAboutBookView;
import com.zalratec.books.utils.StatisticsHelper;

import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;

import unnamed.PresenterLocator;

@InjectViewState
public abstract class AboutBookPresenterCommon extends MvpPresenter<IAboutBookView> implements
        DeleteCloudBookInteractor.ICloudBookDeleteCallbacksDelegate {
    @Inject
    Context appContext;

    @Inject
    BookManager bookManager;

    @Inject
    UserSettings userSettings;

    @Inject
    BookDataLoaderInteractor bookDataLoader;

    @Inject
    protected StatisticsHelper statisticsHelper;

    /**
     * Stays null until the loader answers, and is reset to null if the loader returns no book;
     * every action handler checks it first.
     */
    @Nullable
    protected BookInfoWithUserData book;

    /**
     * Holds the cover's fullscreen state after the last toggle and is re-applied to the view on
     * every resume.
     */
    private boolean isFullScreen;
    /**
     * Set only when a local book is handed to the reader, so that the next resume reloads the data
     * once.
     */
    private boolean bookOpenedInReader = false;
    /**
     * A value of -1 means no id has been set yet; onViewResumed skips the reload while the id is
     * negative.
     */
    long bookId = -1L;

    @Override
    public void onDestroy() {
        super.onDestroy();
        bookDataLoader.dispose();
    }

    public void initViewForBookId(long bookId) {
        this.bookId = bookId;
        loadBookById(bookId);
    }

    public void onViewResumed() {
        // The flag is cleared before reloading, so later resumes without another reader visit do
        // not reload again.
        if (bookOpenedInReader && bookId >= 0) {
            bookOpenedInReader = false;
            bookManager.clearBookListCache();
            loadBookById(bookId);
        }
        // Runs on every resume, even when no book has loaded.
        getViewState().initFullScreen(isFullScreen);
    }

    public void onBookFilePathClicked() {
        if (book != null) {
            getViewState().copyTextToClipboard(book.getFilePath());
            getViewState().showUserMessage(appContext.getString(R.string.msg_file_path_copied_to_clipboard));
        }
    }

    public void onCloseScreenClicked() {
        getViewState().closeScreen();
    }

    public void onOpenBookClicked(@Nullable Activity activity) {
        if (book != null) {
            // A cloud-only book is handed to the LibraryPresenter found by its tag, which handles
            // it as a library item click. If the activity or that presenter is missing, nothing
            // happens. A local book opens directly in the reader.
            if (book.isCloudOnly()) {
                if (activity != null) {
                    LibraryPresenter presenter = new PresenterLocator<>(LibraryPresenter.class).findPresenter(LibraryPresenter.getPresenterTag());
                    if (presenter != null) {
                        presenter.onBookItemClick(activity, book);
                    }
                }
            } else {
                // The same label string is passed to logDeleteBookLocation in afterBookDeleted.
                getViewState().openBook(book, "О книге");
                bookOpenedInReader = true;
            }
        }
    }

    public void onEditBookInfoClicked() {
        if (book != null) {
            getViewState().openEditBookInfoScreen(book);
        }
    }

    public void onBookInfoUpdated(@NonNull final BookInfo bookInfo) {
        // The update runs asynchronously. Its callback copies the new title and authors into the
        // held book, shows the details again and clears the list cache.
        bookManager.updateBookInfoAsync(appContext, bookInfo, isUpdateSuccess -> applyBookInfoUpdate(bookInfo, isUpdateSuccess));
    }

    private void applyBookInfoUpdate(BookInfo bookInfo, Boolean isUpdateSuccess) {
        if (book != null) {
            book.setTitle(bookInfo.getTitle());
            book.setAuthors(bookInfo.getAuthors());
            showBookDetails(book);
        }
        refreshBookListCache();
    }

    /**
     * Subclasses that override this must call super so that the book list cache is still cleared.
     */
    @CallSuper
    void refreshBookListCache() {
        bookManager.clearBookListCache();
    }

    private void loadBookById(long bookId) {
        bookDataLoader.getBookInfoWithUserDataById(bookId, bookInfo -> onBookLoaded(bookInfo));
    }

    /**
     * The result always replaces the held book. Cover priority: a local cover page file first,
     * then a cover URL, then a default drawable (a PDF variant for PDF-app books). The fullscreen
     * button is hidden only in the default case.
     */
    private void onBookLoaded(BookInfoWithUserData loadedBook) {
        book = loadedBook;
        if (book != null) {
            showBookDetails(loadedBook);
            if (loadedBook.getCoverPage() != null) {
                getViewState().setBookCoverImageFromFile(loadedBook.getCoverPageImagePath());
                getViewState().setOpenFullscreenCoverButtonVisibility(true);
            } else if (loadedBook.getCoverPageUrl() != null) {
                getViewState().setBookCoverImageFromUrl(loadedBook.getCoverPageUrl());
                getViewState().setOpenFullscreenCoverButtonVisibility(true);
            } else {
                int coverResourceId = loadedBook.isForPdfApp() ? R.drawable.cover_page_default_pdf : R.drawable.cover_page_default;
                getViewState().setBookCoverImageByResourceId(coverResourceId);
                getViewState().setOpenFullscreenCoverButtonVisibility(false);
            }

            // Takes the id from the loaded book so that a later reload after the reader uses it.
            bookId = loadedBook.getId();
            if (loadedBook.isCloudOnly()) {
                getViewState().setupViewsForCloudOnlyBook();
            }
        } else {
            getViewState().closeScreen();
        }
    }

    private void showBookDetails(@NonNull BookInfoWithUserData loadedBook) {
        long fileSize = loadedBook.getFileSize();
        // Example: 1536 bytes gives "1.5".
        // A size of 0 or below stays the bare integer. Locale.US keeps '.' as the separator.
        String fileSizeStr = String.valueOf(fileSize / 1024);
        if (fileSize > 0) {
            // Formats the size in kilobytes with one decimal digit
            double sizeWithFractionalPart = (double) fileSize / 1024;
            fileSizeStr = String.format(Locale.US, "%1.1f", sizeWithFractionalPart);
        }
        getViewState().setBookDetails(
                loadedBook.getBookTitleWithoutFileExtension(),
                loadedBook.getAuthorsInfo(),
                loadedBook.getFilePath(),
                fileSizeStr,
                loadedBook.getReadProgressInPercent(),
                loadedBook.getBookmarksCount(),
                loadedBook.getQuotesCount()
        );
    }

    /**
     * The argument is the view's current state, and the presenter flips it. For example, true
     * closes the fullscreen image and stores false in isFullScreen.
     */
    public void onOpenCoverFullscreenClicked(boolean isFullscreenImageOpened) {
        if (book != null) {
            if (isFullscreenImageOpened) {
                getViewState().closeFullscreenImage();
            } else {
                getViewState().openFullscreenImage();
            }
            isFullScreen = !isFullscreenImageOpened;
        }
    }

    public void onDeleteBookClicked() {
        if (book != null) {
            getViewState().showDeleteBookConfirmation(book);
        }
    }

    public void onDeleteBookConfirmClicked() {
        if (book != null) {
            // The outcome comes back through the delegate callbacks below. afterBookDeleted closes
            // the screen.
            getOrCreateDeleteBookInteractor().deleteBook(book, "");
        }
    }

    /**
     * No action is needed here when several books are removed at once.
     */
    @Override
    public void beforeBooksRemoved(@NonNull Set<Integer> bookIdsToDelete) {

    }

    @Override
    public void afterBooksRemoved(@NonNull Set<Integer> bookIdsToDelete, @NonNull Set<BookInfo> booksToDelete) {

    }

    /**
     * Overrides must call super so that the deletion is still logged and the screen closed.
     */
    @CallSuper
    @Override
    public void afterBookDeleted(@NonNull BookInfo info, @Nullable String filenameSuggestion) {
        statisticsHelper.logDeleteBookLocation("О книге");
        getViewState().closeScreen();
    }

    /**
     * Each subclass decides how the interactor is created or reused.
     */
    @NonNull
    protected abstract DeleteBookInteractor getOrCreateDeleteBookInteractor();

    @Override
    public void beforeBookDeleted(@NonNull BookInfo info) {
    }
}
