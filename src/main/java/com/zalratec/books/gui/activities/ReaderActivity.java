/*
 * Activity hosting the book reader. Engine messages, volume keys, touches and reader-interface
 * calls go to the fragment registered through setEngineEventListener, while started and that
 * fragment reference are switched in onStart and onStop. Lifecycle callbacks drive the presenter's
 * interactors: reading statistics, the 10-second position save, cloud progress sync and position
 * export. onCreate finishes at once when no opened book exists, and otherwise adds
 * ReaderInterfaceFragment on first creation. Keep-screen-on is held by setScreenAwake with an
 * inactivity timer, and orientation comes from user settings.
 */
package com.zalratec.books.gui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obrovex.engbook.forpublic.EngBookListener;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.cloud.CloudSyncManager;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.book.BookType;
import com.zalratec.books.data.book.TextSearchResult;
import com.zalratec.books.gui.activities.IBackButtonPressDelegatesHolder.IBackButtonPressDelegate;
import com.zalratec.books.gui.activities.base.FullScreenSupportMvpActivity;
import com.zalratec.books.gui.fragments.IVolumeKeysPressListener;
import com.zalratec.books.gui.fragments.ReaderInterfaceFragment;
import com.zalratec.books.gui.views.ReaderActionBar;
import com.zalratec.books.gui.views.reader.ScreenRotateMode;
import com.zalratec.books.gui.views.verticalslider.VerticalSlider;
import com.zalratec.books.interactors.ReaderController;
import com.zalratec.books.mvp.presenters.ReaderPresenter;
import com.zalratec.books.mvp.views.IReaderMvpView;
import com.zalratec.books.mvp.views.state.UiChangeInfo;
import com.zalratec.books.utils.StatisticsHelper;
import com.zalratec.books.utils.UserInactivityTimer;
import com.zalratec.books.utils.ViewUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import moxy.presenter.InjectPresenter;


public class ReaderActivity extends FullScreenSupportMvpActivity implements EngBookListener, IActivityCommonMethods,
        IReaderMvpView, IBackButtonPressDelegatesHolder, IReaderInterface {
    /**
     * 1000 * 60 * 5 = 300000 ms, five minutes; the tablet value is 600000 ms. Used only when
     * setScreenAwake first creates the timer.
     */
    private static final int INACTIVITY_TIME_BEFORE_HIDE = 1000 * 60 * 5;
    private static final int INACTIVITY_TIME_BEFORE_HIDE_TABLET = 1000 * 60 * 10;
    /**
     * The tag matches the one in the generated binder; package-private so that binder can assign
     * it.
     */
    @InjectPresenter(tag = "ReaderPresenter")
    ReaderPresenter presenter;
    /**
     * The application-wide controller taken from App in onCreate, separate from the presenter's
     * readerController.
     */
    public BookManager readerController;
    public UserInactivityTimer inactivityTimer;
    /**
     * The last added delegate is asked first in onBackPressed; removal uses equals, so duplicates
     * are removed one at a time.
     */
    public final LinkedList<IBackButtonPressDelegate> backStack = new LinkedList<>();
    public ReaderActionBar toolbarController;
    public UserSettings appSettings;
    /**
     * Set by setEngineEventListener and cleared in onStop, so after onStop every forwarded call falls back to
     * its default until setEngineEventListener runs again.
     */
    public EngBookListener currentFragment = null;
    /**
     * True only between onStart and onStop; it gates engine-message forwarding and is what the
     * inactivity timer checks to keep listening.
     */
    public boolean started = false;
    /**
     * Actions queued here run in onPostResume.
     */
    public final ScreenManager pendingEvents = new ScreenManager(this);
    /**
     * Stays EPUB unless onCreate finds an open book whose info is for the PDF app.
     */
    public BookType bookType = BookType.EPUB;

    @Override
    public final boolean isAllowToEnableFullscreen() {
        return true;
    }

    @Override
    public final void setControlsVisibility(boolean locked) {
        // instanceof is false for null, so these forwards do nothing when no fragment is
        // registered.
        if (currentFragment instanceof IReaderInterface) {
            ((IReaderInterface) currentFragment).setControlsVisibility(locked);
        }
    }

    @Override
    public final void openBrowser(String word) {
        WebBrowserActivity.Companion.start(this, word);
    }

    @Override
    public final boolean isReadingMode() {
        if (currentFragment instanceof IReaderInterface) {
            return ((IReaderInterface) currentFragment).isReadingMode();
        }
        return false;
    }

    @Override
    public final void updateUi(UiChangeInfo event) {
    }

    @Override
    public final void engBookGetMessage(EngBookMyType.TAL_NOTIFY_ID aX, EngBookMyType.TAL_NOTIFY_RESULT aY) {
        // The book manager gets the engine message even while stopped; the fragment only while
        // started.
        readerController.engBookGetMessage(aX, aY);

        // Skipped after onStop, where started is false and currentFragment is null.
        if (started && currentFragment != null) {
            currentFragment.engBookGetMessage(aX, aY);
        }
    }

    @Override
    public final void onSliderLongTap(VerticalSlider slider) {
        if (currentFragment instanceof ReaderInterfaceFragment) {
            ((ReaderInterfaceFragment) currentFragment).onSliderLongTap(slider);
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        final int keyCode = event.getKeyCode();

        // For volume keys on an IVolumeKeysPressListener fragment, super is skipped. Its answer alone
        // decides whether the event counts as handled: up goes to onVolumeUpPressed, down to onVolumeDownPressed,
        // each with the key action.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // When the fragment is not a volume listener, volume keys fall through to super and
            // keep their system behaviour.
            if (currentFragment instanceof IVolumeKeysPressListener) {
                IVolumeKeysPressListener f = (IVolumeKeysPressListener) currentFragment;

                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    return f.onVolumeUpPressed(event.getAction());
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    return f.onVolumeDownPressed(event.getAction());
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final boolean onMotionEvent(MotionEvent event) {
        return false;
    }

    @Override
    public final void hideReaderSlider() {
        if (currentFragment instanceof IReaderInterface) {
            ((IReaderInterface) currentFragment).hideReaderSlider();
        }
    }

    public final void finishWithResult(Intent intent) {
        // The intent must be non-null, because getExtras is called on it here.
        Objects.toString(intent.getExtras());

        // Reset navigation history, pending view state and search highlighting of the opened book
        Book session = presenter.bookManager.getCurrentBook();
        if (session != null) {
            session.clearNavigationHistory();
        }
        ReaderController viewState = presenter.readerController;
        // The presenter's view state goes back to reader mode and is told the reader closed,
        // before search results are dropped.
        viewState.setReaderMode();
        presenter.readerController.onReaderClosed();
        List<TextSearchResult> foundResults = presenter.readerController.getSearchResults();
        // Search results are cleared in both the controller and the book only when the list is
        // non-empty.
        if (foundResults != null && !foundResults.isEmpty()) {
            presenter.readerController.setSearchResults(null);
            Book searchSession = presenter.bookManager.getCurrentBook();
            if (searchSession != null) {
                searchSession.clearSearchResults();
            }
        }

        setResult(Activity.RESULT_OK, intent);
        // The result is set before the app controller is marked closed and the activity finishes.
        readerController.setReaderOpened(false);

        finish();
    }

    @Override
    public final void addBackPressDelegate(IBackButtonPressDelegate handler) {
        backStack.add(handler);
    }

    @Override
    public final void removeBackPressDelegate(IBackButtonPressDelegate handler) {
        backStack.remove(handler);
    }

    @Override
    public final boolean isReaderSliderShown() {
        if (currentFragment instanceof IReaderInterface) {
            return ((IReaderInterface) currentFragment).isReaderSliderShown();
        }
        return false;
    }

    @Override
    public final void onReaderParametersChanged() {
        if (currentFragment instanceof IReaderInterface) {
            ((IReaderInterface) currentFragment).onReaderParametersChanged();
        }
        applyOrientation();
    }

    @Override
    public final void onColorThemeChanged() {
        if (currentFragment instanceof IReaderInterface) {
            ((IReaderInterface) currentFragment).onColorThemeChanged();
        }
    }

    public final void setScreenAwake(boolean on) {
        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // The timer is built once and afterwards only reset, so the timeout chosen here stays
            // fixed for this activity; for example a phone gets 300000 ms.
            if (inactivityTimer == null) {
                int timeout = getResources().getBoolean(R.bool.is_tablet) ?
                        INACTIVITY_TIME_BEFORE_HIDE_TABLET : INACTIVITY_TIME_BEFORE_HIDE;
                inactivityTimer = new UserInactivityTimer(this, timeout, new UserInactivityTimer.IUserInactivityTimeoutListener() {
                    @Override
                    public void onNoInteractionTimeout() {
                        // Idle for the whole timeout: the screen may turn off again.
                        setScreenAwake(false);
                    }

                    @Override
                    public boolean shouldContinueListening() {
                        // Returns started, so once onStop has run the timer is told not to keep
                        // listening.
                        return started;
                    }
                });
                inactivityTimer.startTimer();
            } else {
                // Restart the countdown from scratch
                inactivityTimer.reset();
            }
        } else {
            // Dropping the flag lets the screen time out normally; the timer is stopped only if it
            // is still listening.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (inactivityTimer != null && inactivityTimer.isListening()) {
                inactivityTimer.stop();
            }
        }
    }

    public final void applyOrientation() {
        // The stored mode depends on whether the current book is a PDF, so PDF and other books can
        // rotate differently.
        final ScreenRotateMode rotateMode = appSettings.loadScreenRotateMode(presenter.isPdfBook());

        int newOrientation;
        if (rotateMode == ScreenRotateMode.PORTRAIT) {
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        } else if (rotateMode == ScreenRotateMode.LANDSCAPE) {
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else {
            // Any mode other than PORTRAIT or LANDSCAPE follows the sensor in all directions.
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        }

        setRequestedOrientation(newOrientation);
    }

    @Override
    public final void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(requestedOrientation);

        final Window window = getWindow();

        WindowManager.LayoutParams wlp = window.getAttributes();
        // Every orientation request, including those from applyOrientation, switches the rotation
        // animation to a jump cut.
        wlp.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_JUMPCUT;
        window.setAttributes(wlp);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // With RESULT_OK and data, this activity passes that data on as its own result and
        // finishes. The reader screen is logged for statistics whatever the result was.
        if (requestCode == 1017) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                setResult(Activity.RESULT_OK, data);
                finish();
            }

            presenter.statisticsHelper.logCurrentScreen(StatisticsHelper.SCREEN_NAME_READER);
        }
    }

    @Override
    public final void onBackPressed() {
        // peekLast gives null on an empty stack. A null delegate, or one returning false, means
        // the press was not consumed, so the reader finishes.
        IBackButtonPressDelegate screen = backStack.peekLast();

        if (screen == null || !screen.onBackPressed()) {
            finishWithResult(new Intent());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Book session = presenter.bookManager.getCurrentBook();

        if (session != null) {
            // Must be set before the fragment arguments are built below, which carry bookType.
            bookType = session.getBookInfo().isForPdfApp() ? BookType.PDF : BookType.EPUB;
        }

        readerController = ((App) getApplication()).controller;
        // Marked open even before the session check; the failure path resets it through
        // finishWithResult.
        readerController.setReaderOpened(true);

        if (session == null || !session.isOpened()) {
            // The error is logged and the toast shown unless there is no session and the activity
            // is being recreated from saved state. That recreated case finishes silently.
            if (session != null || savedInstanceState == null) {
                presenter.statisticsHelper.logError(StatisticsHelper.ACTION_ERROR_READER_OPENED_FOR_NOT_OPENED_BOOK,
                        session != null ? presenter.statisticsHelper.describeBookWithText(session.getBookInfo(),
                                "ReaderActivity.onCreate: Book MUST be already opened!") :
                                "ReaderActivity.onCreate: Book MUST be already opened!");
                Toast.makeText(ReaderActivity.this, R.string.err_failed_to_open_book_book_engine_exception, Toast.LENGTH_LONG).show();
            }

            finishWithResult(new Intent());
            return;
        }

        presenter.readerController.onActivityCreate();
        int navigationBarWidth = 0;

        // Start collecting reading statistics for the opened book
        presenter.bookStatisticInteractor.onReaderCreated(session);

        // -2 is used when no page_margin_type preference is stored.
        presenter.applyPageMargins(this, presenter.userSettings.getPrefs().getIntValue("page_margin_type", -2), null);
        presenter.readerController.setCurrentBrightness(presenter.userSettings.loadBrightnessDiscreteValue());

        setContentView(R.layout.activity_reader);

        // Only on first creation; on recreation the fragment manager restores the existing
        // fragment. An IllegalStateException from the commit is swallowed and the fragment is not
        // added.
        if (savedInstanceState == null) {
            try {
                BookType type = bookType;
                Fragment fragment = new ReaderInterfaceFragment();
                Bundle arguments = new Bundle();
                arguments.putSerializable("book_type", type);
                fragment.setArguments(arguments);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.viewContents, fragment, ReaderInterfaceFragment.class.getName());
                transaction.commitAllowingStateLoss();
            } catch (IllegalStateException ignored) {
            }
        }

        appSettings = ((App) getApplication()).userSettings;

        final Toolbar actionbar = findViewById(R.id.readerActionBar);
        setSupportActionBar(actionbar);

        // Width taken by the navigation bar: real screen width minus usable width
        Point screenSize = new Point();
        // Example: a real width of 2400 and a usable width of 2270 give a navigation bar width of
        // 130. It stays 0 if the window service is null.
        getWindowManager().getDefaultDisplay().getRealSize(screenSize);
        WindowManager windowManager = (WindowManager) getSystemService("window");
        if (windowManager != null) {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            defaultDisplay.getMetrics(metrics);
            navigationBarWidth = screenSize.x - metrics.widthPixels;
        }
        toolbarController = new ReaderActionBar(actionbar, navigationBarWidth);
        // The toolbar starts hidden; ReaderActionBar takes the navigation bar width to lay it out.
        actionbar.setVisibility(View.GONE);

        // Must come after appSettings is assigned, since applyOrientation reads it.
        applyOrientation();
    }

    @Override
    public final void onDestroy() {
        isFinishing();

        // Unbinds this activity from the app controller and marks the reader closed, also after an
        // early finish in onCreate.
        if (readerController != null) {
            readerController.setReaderOpened(false);
            readerController.free(this);
        }

        // Runs even when onCreate returned early, so the presenter interactors get a destroy
        // without a matching create.
        presenter.readerController.onActivityDestroy();
        // The open reading session is saved before the statistics let go of the book.
        presenter.bookStatisticInteractor.onReaderDestroyed();

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Each stretch in the foreground becomes one ReadingSession: opened in onResume (only
        // with a statistic record of today), closed and saved here.
        presenter.bookStatisticInteractor.onReaderPaused();
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();

        // Runs each queued action once.
        this.pendingEvents.runPendingActions();
    }

    @Override
    public final void onResume() {
        super.onResume();

        final FragmentManager fm = getSupportFragmentManager();
        // Immersive mode applies only when no bookmark, quote, chapter or search fragment is
        // shown. Otherwise the system bars are shown.
        boolean shouldSetImmersiveMode = fm.findFragmentByTag("BookmarkListFragment") == null;
        shouldSetImmersiveMode &= fm.findFragmentByTag("QuoteListFragment") == null;
        shouldSetImmersiveMode &= fm.findFragmentByTag("ChapterListFragment") == null;
        shouldSetImmersiveMode &= fm.findFragmentByTag("SearchTextInBookFragment") == null;

        if (shouldSetImmersiveMode) {
            // When the navigation bar has a height, only the navigation bars are hidden; otherwise
            // all system bars are.
            final boolean navigationVisible = ViewUtils.getNavBarHeight(getResources()) > 0;
            WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).hide(navigationVisible ? WindowInsetsCompat.Type.navigationBars() : WindowInsetsCompat.Type.systemBars());
        } else {
            WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).show(WindowInsetsCompat.Type.systemBars());
        }

        readerController.setReaderOpened(true);
        readerController.bindActivity(this);
        readerController.setReaderOpened(true);

        presenter.readerActivityStartedInteractor.onReaderActivityStarted();
        presenter.bookStatisticInteractor.onReaderResumed();

        // The stored brightness is divided by 100, so a stored 75 becomes 0.75F; onStop passes
        // -1.0F instead.
        ViewUtils.setCustomBrightness(getWindow(),
                ((App) getApplication()).userSettings.loadBrightnessDiscreteValue() / 100.0F);
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Bound again here and in onResume, so the controller points at this activity after every
        // restart.
        readerController.bindActivity(this);
        started = true;

        // currentFragment is cleared in onStop, so after a restart this holds only if
        // setEngineEventListener has run again since then.
        if (inactivityTimer != null && currentFragment instanceof ReaderInterfaceFragment) {
            inactivityTimer.reset();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        Book session = presenter.bookManager.getCurrentBook();
        Disposable timerSubscription = presenter.subscription;
        // The previous timer is disposed so that only one pending 10-second save exists; its
        // errors are ignored.
        if (timerSubscription != null && !timerSubscription.isDisposed()) {
            presenter.subscription.dispose();
        }
        // After 10 seconds of reading the book's last action date is written.
        presenter.subscription = Observable.timer(10L, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> presenter.saveReadingPosition(true), throwable -> { });

        // Synchronize the opened book in the background
        CompositeDisposable disposables = presenter.disposables;
        CloudSyncManager syncManager = presenter.syncManager;
        // With no session the sync gets a null file name.
        String bookPath = session != null ? session.getBookInfo().getFileName() : null;
        String bookUuid = session != null ? session.getBookInfo().uuid : null;
        // Runs on the sync manager's cloud executor. The uuid captured now goes with each result,
        // and errors are ignored.
        disposables.add(syncManager.startReadProgressSyncStandalone(bookPath)
                .subscribeOn(Schedulers.from(syncManager.getCloudExecutor()))
                .subscribe(result -> presenter.readerController.onSyncReadProgressUpdate(result, bookUuid), throwable -> { }));

        // The controller replaces a disposed container, so the new subscription is tracked and
        // later cleared by finishWithResult.
        presenter.readerController.onReaderStarted(presenter.asyncEventPublisher.bookViewerRedrawn());
    }

    @Override
    public final void onStop() {
        // Cleared first, so engine messages arriving during the rest of the stop reach only the
        // book manager.
        started = false;
        currentFragment = null;
        readerController.setReaderOpened(false);

        if (inactivityTimer != null) {
            inactivityTimer.onActivityStop();
        }

        // Gives the window brightness back before the activity goes to the background.
        ViewUtils.setCustomBrightness(getWindow(), -1.0F);

        super.onStop();

        // Cancels the pending 10-second save so it cannot fire after the stop.
        Disposable timerSubscription = presenter.subscription;
        if (timerSubscription != null && !timerSubscription.isDisposed()) {
            presenter.subscription.dispose();
        }
        presenter.readerController.getCanUpdateLastActionDate().set(false);
        // Updating the last action date is stopped before the position is saved.
        presenter.saveReadingPosition(true);

        CompositeDisposable disposables = presenter.disposables;
        CloudSyncManager syncManager = presenter.syncManager;
        // Export runs on the cloud executor, and both its result and its errors are ignored.
        disposables.add(syncManager.exportReadPositionsAsync()
                .subscribeOn(Schedulers.from(syncManager.getCloudExecutor()))
                .subscribe(exported -> { }, throwable -> { }));

        // The last read book info gets the position the session has at stop time. A session not
        // opened yet is the next book (chosen on the end-of-book panel), which has no position.
        BookInfo readingState = presenter.getCurrentBook();
        // The presenter's BookInfo is updated from the book manager's session, which is a separate
        // object.
        if (readingState != null) {
            Book session = presenter.bookManager.getCurrentBook();
            if (session != null && session.isOpened()) {
                readingState.readPosition = session.getReadPosition();
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The fragment's answer is returned as is; super only sees the event when no reader
        // fragment is registered.
        if (currentFragment instanceof IReaderInterface) {
            return ((IReaderInterface) currentFragment).onMotionEvent(event);
        }

        return super.onTouchEvent(event);
    }

    @Override
    public final void onUserInteraction() {
        // Called on every interaction, before the timer is touched.
        presenter.showAdvice(false, false);

        if (inactivityTimer != null) {
            // A listening timer is told about the interaction. A stopped one, for example after a
            // timeout turned screen-awake off, is restarted only while the reader fragment is
            // current, which also turns keep-screen-on back on.
            if (inactivityTimer.isListening()) {
                inactivityTimer.onUserInteraction();
            } else {
                if (inactivityTimer != null && currentFragment instanceof ReaderInterfaceFragment) {
                    inactivityTimer.reset();
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        }
    }

    @Override
    public final void setEngineEventListener(EngBookListener element) {
        // A null element clears forwarding, just as onStop does.
        currentFragment = element;

        if (element != null) {
            element.toString();
        }
    }
}
