/*
 * Handles the reader actions that the shared base leaves out: sending selected text to a
 * translator, playing the New Year animation once, and moving a book on or off the finished shelf.
 * A shelf change runs on the io scheduler and reports back on the main thread. It then reloads the
 * library shelf through a LibraryPresenter found by tag and shows a message at a fixed vertical
 * offset. All subscriptions go into one CompositeDisposable, which onDestroy clears.
 */
package com.zalratec.books.mvp.presenters;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.arellomobile.mvp.InjectViewState;
import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.utils.HolidayFeaturesManager;
import com.zalratec.books.utils.SystemUtils;
import com.zalratec.books.utils.TranslatorAppLauncher;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import unnamed.PresenterLookup;

@InjectViewState
public class ReaderFragmentPresenter extends ReaderFragmentPresenterCommon {
    private SystemUtils systemUtils = new SystemUtils();
    /**
     * Guards onCreate so that each presenter instance starts the animation at most once.
     */
    private boolean newYearAnimationShown = false;
    private CompositeDisposable disposables;
    private final TranslatorAppLauncher translatorAppLauncher;

    public ReaderFragmentPresenter(@NonNull TranslatorAppLauncher translatorAppLauncher) {
        disposables = new CompositeDisposable();

        this.translatorAppLauncher = translatorAppLauncher;
        // Runs the component's injection for this subclass type; the base constructor has already
        // run its own injection before this line.
        App.getAppComponent().inject(this);
    }

    @Override
    public void onDestroy() {
        if (disposables != null) {
            // clear disposes every held subscription but leaves the container usable, so shelf
            // results still in flight no longer reach the view.
            disposables.clear();
        }
    }

    public void onTranslateTextClicked(Activity activity, @NonNull String text) {
        // A null activity or empty text does nothing; text itself must not be null, or length()
        // throws.
        if (activity != null && text.length() > 0) {
            translatorAppLauncher.openTranslationScreen(activity, text);
        }
    }

    public void onCreate() {
        if (HolidayFeaturesManager.isNewYearTimeNow() && !newYearAnimationShown) {
            newYearAnimationShown = true;
            systemUtils.executeInMainThread(this::showNewYearAnimation);
        }
    }

    private void showNewYearAnimation() {
        getViewState().showNewYearAnimation();
    }

    /**
     * The toggle runs after delayMilliseconds on a Handler made here, which binds to the calling
     * thread's looper, so this must be called on a thread that has one.
     */
    public void onBookFinishedClicked(@NonNull BookInfo book, int delayMilliseconds) {
        (new Handler()).postDelayed(() -> toggleFinishedShelf(book), delayMilliseconds);
    }

    private void toggleFinishedShelf(@NonNull BookInfo book) {
        // The book's current finished flag sets the direction: true puts it on the finished shelf,
        // false takes it off and marks it unfinished; errors are only printed.
        if (book.isFinished()) {
            disposables.add(finishedBooksShelfInteractor.addBookOnFinishedBooksShelf(book)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onFinishedShelfBookAdded, Throwable::printStackTrace));
        } else {
            disposables.add(finishedBooksShelfInteractor.takeOffFinishedShelfAndMarkAsUnfinishedBook(book)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onFinishedShelfBookRemoved, Throwable::printStackTrace));
        }
    }

    private void onFinishedShelfBookAdded(ShelfRecord shelfRecord) throws Exception {
        // The reload and the message only follow a non-null record.
        if (shelfRecord != null) {
            reloadLibraryShelf();

            // getDimension returns pixels as a float and the cast truncates, for example 24.75
            // becomes 24.
            int yOffsetPx = (int) appContext.getResources().getDimension(R.dimen.reader_message_y_offset);
            getViewState().showMessage(
                    appContext.getResources().getQuantityString(R.plurals.msg_some_books_added_on_finished_shelf, 1),
                    true, yOffsetPx);
        }
    }

    private void onFinishedShelfBookRemoved(Boolean removed) throws Exception {
        // Any non-null result, true or false, leads to the reload and the message.
        if (removed != null) {
            reloadLibraryShelf();

            int yOffsetPx = (int) appContext.getResources().getDimension(R.dimen.reader_message_y_offset);
            getViewState().showMessage(
                    appContext.getResources().getQuantityString(R.plurals.msg_some_books_removed_from_finished_shelf, 1),
                    false, yOffsetPx);
        }
    }

    /**
     * Finds the LibraryPresenter registered under its tag; when none is found nothing happens,
     * otherwise the shelf list is reloaded before onShelfListReloaded is called.
     */
    private static void reloadLibraryShelf() {
        PresenterLookup<LibraryPresenter> finder = new PresenterLookup<>(LibraryPresenter.class);
        final LibraryPresenter presenter = finder.find(LibraryPresenter.getPresenterTag());
        if (presenter != null) {
            presenter.reloadShelfList();
            presenter.onShelfListReloaded();
        }
    }
}
