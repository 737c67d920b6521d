package com.zalratec.books.gui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.j256.ormlite.dao.Dao;
import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.db.BookDao;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.BookStatisticRecord;
import com.zalratec.books.data.db.ORMLiteHelper;
import com.zalratec.books.gui.fragments.ReaderInterfaceFragment;
import com.zalratec.books.gui.views.verticalslider.VerticalSlider;
import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Stack;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import moxy.presenter.InjectPresenter;

import org.joda.time.LocalTime;

import unnamed.ActionConsumer;
import unnamed.AdviceUtils;
import unnamed.AppComponent;
import unnamed.AppUtils;
import unnamed.BackHandler;
import unnamed.BackPressHost;
import unnamed.BackStack;
import unnamed.BookEventBus;
import unnamed.BookResponseHandler;
import unnamed.BookType;
import unnamed.CallableSource;
import unnamed.CallbackAdapter;
import unnamed.CloudSyncManager;
import unnamed.CloudSyncTask;
import unnamed.ConsumerSubscription;
import unnamed.ContentFragment;
import io.reactivex.disposables.CompositeDisposable;
import unnamed.DisposeUtils;
import unnamed.EngineHolder;
import unnamed.ErrorConsumer;
import unnamed.EventSource;
import unnamed.ExecutorTaskScheduler;
import unnamed.IdleCountDownTimer;
import unnamed.InactivityTimer;
import unnamed.KeyFilter;
import unnamed.MarkupCallback;
import unnamed.MultiTypeHandler;
import unnamed.NoOpConsumer;
import unnamed.OptionalJsonAdapter;
import unnamed.PageNavigator;
import unnamed.PageState;
import unnamed.PageStateAction;
import unnamed.PairBase;
import unnamed.PositionEvent;
import unnamed.PresenterCallback;
import unnamed.ReadTimeRecord;
import unnamed.ReaderActivityCallbacks;
import unnamed.ReaderAnalytics;
import unnamed.ReaderBookManager;
import unnamed.ReaderHostView;
import unnamed.ReaderMenuCallbacks;
import unnamed.ReaderPageCallbacks;
import unnamed.ReaderSession;
import unnamed.ReaderSettingsView;
import unnamed.ReaderTouchCallbacks;
import unnamed.ReaderViewState;
import unnamed.ReadingState;
import unnamed.ReadingStatisticsTracker;
import unnamed.ResetTask;
import unnamed.SchedulerProvider;
import unnamed.StatisticsCallback;
import unnamed.StreamSource;
import unnamed.TaskScheduler;
import unnamed.ToolbarController;
import unnamed.UiSchedulers;
import unnamed.ViewHelper;

/**
 * Hosts the reading screen and forwards most callbacks to currentFragment, but only when it
 * implements the matching interface. Otherwise queries return false and notifications are dropped.
 * onCreate finishes at once unless the presenter already holds an opened session.
 */
public class ReaderActivity extends ReaderHostView implements ContentFragment, MarkupCallback, ReaderMenuCallbacks,
        ReaderPageCallbacks, ReaderTouchCallbacks, ReaderSettingsView, BackPressHost {
    /**
     * Idle timeouts in milliseconds: 1000 * 60 * 5 = 300000 (5 min) for phones and 600000 (10 min)
     * for tablets. R.bool.is_tablet picks one in setScreenAwake.
     */
    private static final int INACTIVITY_TIME_BEFORE_HIDE = 1000 * 60 * 5;
    private static final int INACTIVITY_TIME_BEFORE_HIDE_TABLET = 1000 * 60 * 10;
    @InjectPresenter(tag = "ReaderPresenter")
    ReaderPresenter presenter;
    public ReaderBookManager readerController;
    public InactivityTimer inactivityTimer;
    public final BackStack backStack = new BackStack();
    public ToolbarController toolbarController;
    public PageNavigator appSettings;
    /**
     * Set by onElement and cleared in onStop, so after onStop every forwarded call falls back to
     * its default until onElement runs again.
     */
    public ContentFragment currentFragment = null;
    /**
     * True only between onStart and onStop; onScrollChanged forwards to the fragment only while it
     * is true.
     */
    public boolean started = false;
    /**
     * Events queued here are drained in onPostResume.
     */
    public final EngineHolder pendingEvents = new EngineHolder(this);
    public BookType bookType = BookType.EPUB;

    @Override
    public final void setPageTurnLocked(boolean locked) {
        if (currentFragment instanceof ReaderActivityCallbacks) {
            ((ReaderActivityCallbacks) currentFragment).setPageTurnLocked(locked);
        }
    }

    @Override
    public final void onText(String word) {
        WebBrowserActivity.start(this, word);
    }

    @Override
    public final boolean canGoBack() {
        if (currentFragment instanceof ReaderActivityCallbacks) {
            return ((ReaderActivityCallbacks) currentFragment).canGoBack();
        }
        return false;
    }

    @Override
    public final void onReaderEvent(PairBase event) {
    }

    @Override
    public final void onScrollChanged(int aX, int aY) {
        // The controller gets the coordinates even while stopped; the fragment only while started.
        readerController.onMediaControl(aX, aY);

        if (started && currentFragment != null) {
            currentFragment.onScrollChanged(aX, aY);
        }
    }

    @Override
    public final void onSliderChanged(VerticalSlider slider) {
        if (currentFragment instanceof ReaderInterfaceFragment) {
            ((ReaderInterfaceFragment) currentFragment).onSliderChanged(slider);
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        final int keyCode = event.getKeyCode();

        // For volume keys on a KeyFilter fragment, super is skipped. The filter's answer alone
        // decides whether the event counts as handled: up goes to acceptsKey, down to consumesKey,
        // each with the key action.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (currentFragment instanceof KeyFilter) {
                KeyFilter f = (KeyFilter) currentFragment;

                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    return f.acceptsKey(event.getAction());
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    return f.consumesKey(event.getAction());
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final boolean onGenericTouch(MotionEvent event) {
        return false;
    }

    @Override
    public final void onPageLoaded() {
        if (currentFragment instanceof ReaderActivityCallbacks) {
            ((ReaderActivityCallbacks) currentFragment).onPageLoaded();
        }
    }

    /**
     * Resets navigation history, view state mode and its disposables, and search state, then
     * returns RESULT_OK with the given intent. The intent must be non-null because its extras are
     * read. Search query and highlights are cleared only when there were results.
     */
    public final void finishWithResult(Intent intent) {
        Objects.toString(intent.getExtras());

        // Reset navigation history, pending view state and search highlighting of the opened book
        ReaderSession session = presenter.bookController.currentSession;
        if (session != null) {
            ((Stack) session.navigationHistory.entries).clear();
        }
        ReaderViewState viewState = presenter.viewState;
        viewState.mode = 1;
        presenter.viewState.disposables.clear();
        ArrayList foundResults = presenter.viewState.foundResults;
        if (foundResults != null && !foundResults.isEmpty()) {
            presenter.viewState.foundResults = null;
            ReaderSession searchSession = presenter.bookController.currentSession;
            if (searchSession != null) {
                searchSession.searchQuery = "";
                searchSession.engine.setHighlights(null);
            }
        }

        setResult(Activity.RESULT_OK, intent);
        // Cleared before finish(), like in onStop and onDestroy.
        readerController.resumePending = false;

        finish();
    }

    @Override
    public final void pushScreen(BackHandler handler) {
        backStack.push(handler);
    }

    @Override
    public final void removeScreen(BackHandler handler) {
        backStack.remove(handler);
    }

    @Override
    public final boolean isMenuOpen() {
        if (currentFragment instanceof ReaderActivityCallbacks) {
            return ((ReaderActivityCallbacks) currentFragment).isMenuOpen();
        }
        return false;
    }

    @Override
    public final void onOrientationChanged() {
        if (currentFragment instanceof ReaderActivityCallbacks) {
            ((ReaderActivityCallbacks) currentFragment).onOrientationChanged();
        }
        applyOrientation();
    }

    @Override
    public final void onReaderPaused() {
        if (currentFragment instanceof ReaderActivityCallbacks) {
            ((ReaderActivityCallbacks) currentFragment).onReaderPaused();
        }
    }

    /**
     * true adds keep-screen-on and starts the idle timer from zero, creating it on first use with
     * the device-type timeout. false clears the flag and cancels the countdown only if the timer
     * is running. The timer object is kept for reuse.
     */
    public final void setScreenAwake(boolean on) {
        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            if (inactivityTimer == null) {
                int timeout = getResources().getBoolean(R.bool.is_tablet) ?
                        INACTIVITY_TIME_BEFORE_HIDE_TABLET : INACTIVITY_TIME_BEFORE_HIDE;
                inactivityTimer = new InactivityTimer(this, timeout, new OptionalJsonAdapter(this, 20));
                inactivityTimer.start();
            } else {
                // Restart the countdown from scratch
                inactivityTimer.lastInteractionTime = 0L;
                CountDownTimer countDownTimer = (IdleCountDownTimer) inactivityTimer.countDownTimer;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                inactivityTimer.start();
            }
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (inactivityTimer != null && inactivityTimer.running) {
                inactivityTimer.running = false;
                CountDownTimer countDownTimer = (IdleCountDownTimer) inactivityTimer.countDownTimer;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        }
    }

    /**
     * Maps the configured orientation for this book kind (PDF or not) to a sensor variant, so the
     * device can still flip 180°: portrait becomes SENSOR_PORTRAIT, landscape becomes
     * SENSOR_LANDSCAPE. Any other value allows full SENSOR rotation.
     */
    public final void applyOrientation() {
        final int o = AdviceUtils.toOrientation(appSettings.getOrientationFor(presenter.isPdfBook()));

        int newOrientation;
        if (o == Configuration.ORIENTATION_PORTRAIT) {
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        } else if (o == Configuration.ORIENTATION_LANDSCAPE) {
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else {
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        }

        setRequestedOrientation(newOrientation);
    }

    @Override
    public final void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(requestedOrientation);

        final Window window = getWindow();

        WindowManager.LayoutParams wlp = window.getAttributes();
        // Every orientation request also switches the window to jump-cut rotation, so rotating
        // shows no rotate animation.
        wlp.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_JUMPCUT;
        window.setAttributes(wlp);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request 1017, an OK result with data is passed straight back to this activity's
        // caller and the reader closes. In every outcome for that request the analytics screen is
        // recorded again.
        if (requestCode == 1017) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                setResult(Activity.RESULT_OK, data);
                finish();
            }

            ReaderAnalytics.rememberScreen("Чтение книги");
        }
    }

    @Override
    public final void onBackPressed() {
        // Only the most recently pushed handler is asked. With an empty stack, or if it declines,
        // the reader finishes with an empty OK result.
        BackHandler screen = (BackHandler) backStack.handlers.peekLast();

        if (screen == null || !screen.handleBackPress()) {
            finishWithResult(new Intent());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ReaderSession session = presenter.bookController.currentSession;

        if (session != null) {
            // bookType must be set before the fragment is created below, since it becomes the
            // fragment's "book_type" argument.
            bookType = session.bookInfo.pdf ? BookType.PDF : BookType.EPUB;
        }

        readerController = ((App) getApplication()).readerBookManager;
        // Set here and in onResume; cleared in onStop, onDestroy and finishWithResult.
        readerController.resumePending = true;

        if (session == null || !session.isOpened()) {
            // The error report and toast are skipped only when there is no session and the
            // activity is being recreated from saved state. In every failing case the activity
            // finishes before setContentView.
            if (session != null || savedInstanceState == null) {
                ReaderAnalytics.reportErrorEvent("Ошибка: ридер открыт для неоткрытой книги",
                        session != null ? ReaderAnalytics.describeBook(session.bookInfo,
                                "ReaderActivity.onCreate: Book MUST be already opened!") :
                                "ReaderActivity.onCreate: Book MUST be already opened!");
                Toast.makeText(ReaderActivity.this, R.string.err_failed_to_open_book_book_engine_exception, Toast.LENGTH_LONG).show();
            }

            finishWithResult(new Intent());
            return;
        }

        presenter.bookOpened = true;
        ReaderViewState viewState = presenter.viewState;
        PageNavigator viewSettings = viewState.settings;
        OptionalJsonAdapter prefs = viewSettings.prefs;
        int navigationBarWidth = 0;
        prefs.putInt(0, "suppress_last_read_book_open");
        viewState.pageStateAction = new PageStateAction(viewSettings, 3);
        viewState.pageState = new PageState(viewSettings);
        viewState.active = true;
        AppComponent appComponent = App.appComponent;

        // Start collecting reading statistics for the opened book
        ReadingStatisticsTracker tracker = presenter.statisticsTracker;
        tracker.session = session;
        long bookId = session.bookInfo.id;
        BookDao bookDao = tracker.bookDao;
        BookRecord record = bookDao.getBookById(bookId);
        // Statistics keep one BookStatisticRecord per book per day. Look for a record of this book
        // whose read_start_time is at or after local midnight, and create one if none exists. For
        // example, opening at 14:30 queries from 00:00 of the same day.
        if (record != null) {
            long startOfToday = LocalTime.now().toDateTimeToday().withTimeAtStartOfDay().getMillis();

            BookStatisticRecord todayRecord = null;
            boolean queried = false;
            if (bookDao.isOpen()) {
                try {
                    todayRecord = (BookStatisticRecord) ((Dao) ((ORMLiteHelper) bookDao.dbHelper).getStatisticsStore().dao)
                            .queryBuilder().where()
                            .eq("book", record).and().ge("read_start_time", startOfToday).queryForFirst();
                    queried = true;
                } catch (SQLException e) {
                }
            }
            // A closed DAO or a SQLException both leave queried false. handleError is then called
            // and the lookup counts as "no record", which leads to a create attempt.
            if (!queried) {
                bookDao.handleError();
                todayRecord = null;
            }

            if (todayRecord == null) {
                BookStatisticRecord newRecord = new BookStatisticRecord(Long.valueOf(System.currentTimeMillis()),
                        record);
                boolean stored = false;
                boolean failed = true;
                if (bookDao.isOpen()) {
                    try {
                        // create returns the number of rows inserted; only exactly 1 counts as
                        // stored.
                        stored = ((ORMLiteHelper) bookDao.dbHelper).getStatisticsStore().create(newRecord) == 1;
                        failed = false;
                    } catch (SQLException e) {
                    }
                }
                if (failed) {
                    bookDao.handleError();
                }
                // If nothing was stored, todayRecord stays null and onResume then starts no
                // reading interval.
                tracker.todayRecord = stored ? newRecord : null;
            } else {
                tracker.todayRecord = todayRecord;
            }

            // Any earlier observer is disposed first, so the tracker holds at most one position
            // subscription.
            ConsumerSubscription positionObserver = tracker.positionObserver;
            if (positionObserver != null && !positionObserver.isDisposed()) {
                DisposeUtils.dispose(tracker.positionObserver);
            }
            tracker.positionObserver = null;
            ReaderSession trackedSession = tracker.session;
            if (trackedSession != null) {
                BookEventBus events = trackedSession.events;
                StreamSource positions = new EventSource(events, new StatisticsCallback(tracker), 0)
                        .subscribeOn(SchedulerProvider.io);
                ConsumerSubscription subscription = new ConsumerSubscription(new StatisticsCallback(tracker),
                        new MultiTypeHandler(11), AppUtils.emptyAction);
                positions.subscribe(subscription);
                tracker.positionObserver = subscription;
                ReaderSession current = tracker.session;
                current.events.post(new PositionEvent(current.getCurrentPosition(), true));
            }
            // Recorded whether or not the subscription above was made.
            tracker.startPosition = session.getCurrentPosition();
        } else {
            // Without a book record the tracker keeps no session, so nothing is tracked for this
            // opening.
            tracker.session = null;
        }

        presenter.applyPageMargin(this, presenter.settings.prefs.getInt(-2, "page_margin_type"), null);
        presenter.viewState.brightness = presenter.settings.prefs.getInt(-1, "brightness_value");

        setContentView(R.layout.activity_reader);

        // Added only on first creation; after recreation the FragmentManager restores the fragment
        // itself. An IllegalStateException from the transaction is ignored, and the reader then
        // gets no content fragment from here.
        if (savedInstanceState == null) {
            try {
                BookType type = bookType;
                Fragment fragment = new ReaderInterfaceFragment();
                Bundle arguments = new Bundle();
                arguments.putSerializable("book_type", type);
                fragment.setArguments(arguments);
                FragmentManager fragmentManager = getSupportFragmentManager();
                androidx.fragment.app.a transaction = new androidx.fragment.app.a(fragmentManager);
                transaction.e(R.id.viewContents, fragment, ReaderInterfaceFragment.class.getName());
                transaction.h(true);
            } catch (IllegalStateException ignored) {
            }
        }

        // applyOrientation reads appSettings, so it may only run after this assignment, as it does
        // at the end of onCreate.
        appSettings = ((App) getApplication()).userSettings;

        final Toolbar actionbar = findViewById(R.id.readerActionBar);
        setSupportActionBar(actionbar);

        // Width taken by the navigation bar: real screen width minus usable width
        Point screenSize = AppUtils.getRealScreenSize(this);
        WindowManager windowManager = (WindowManager) getSystemService("window");
        if (windowManager != null) {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            defaultDisplay.getMetrics(metrics);
            // Example: a real width of 2340 px and a usable width of 2214 px give 126 px. If no
            // WindowManager is returned, the width stays 0.
            navigationBarWidth = screenSize.x - metrics.widthPixels;
        }
        toolbarController = new ToolbarController(actionbar, navigationBarWidth);
        // The toolbar starts hidden.
        actionbar.setVisibility(View.GONE);

        applyOrientation();
    }

    @Override
    public final void onDestroy() {
        isFinishing();

        if (readerController != null) {
            readerController.resumePending = false;
            readerController.detachHost(this);
        }

        presenter.viewState.active = false;
        ReadingStatisticsTracker tracker = presenter.statisticsTracker;
        // saveInterval must run before readingInterval is nulled, or the open interval is lost.
        tracker.saveInterval();
        tracker.todayRecord = null;
        tracker.readingInterval = null;
        tracker.session = null;
        ConsumerSubscription positionObserver = tracker.positionObserver;
        if (positionObserver != null && !positionObserver.isDisposed()) {
            DisposeUtils.dispose(tracker.positionObserver);
        }
        tracker.positionObserver = null;

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();

        ReadingStatisticsTracker tracker = presenter.statisticsTracker;
        ReadTimeRecord interval = tracker.readingInterval;
        if (interval != null) {
            // Each stretch in the foreground becomes one ReadTimeRecord: opened in onResume (only
            // with a todayRecord), closed and saved here.
            interval.endTime = System.currentTimeMillis();
            tracker.saveInterval();
            tracker.readingInterval = null;
        }
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();

        ConcurrentLinkedQueue queue = (ConcurrentLinkedQueue) this.pendingEvents.queue;
        // Runs process() once per queued element; the polled element itself is not passed along.
        while (queue.size() > 0) {
            if (queue.poll() != null) {
                this.pendingEvents.process();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        final FragmentManager fm = getSupportFragmentManager();
        // Immersive mode applies only when no bookmark, quote, chapter or search fragment is
        // shown. Otherwise the system bars are hidden.
        boolean shouldSetImmersiveMode = fm.findFragmentByTag("BookmarkListFragment") == null;
        shouldSetImmersiveMode &= fm.findFragmentByTag("QuoteListFragment") == null;
        shouldSetImmersiveMode &= fm.findFragmentByTag("ChapterListFragment") == null;
        shouldSetImmersiveMode &= fm.findFragmentByTag("SearchTextInBookFragment") == null;

        if (shouldSetImmersiveMode) {
            final boolean navigationVisible = ViewHelper.getNavigationBarInset(this) > 0;
            // Different flags are used depending on whether the navigation bar currently takes any
            // inset.
            windowInsetsController.impl.show(navigationVisible ? 2 : 7);
        } else {
            windowInsetsController.impl.hide(7);
        }

        readerController.resumePending = true;
        readerController.attachHost(this);
        readerController.resumePending = true;

        // Fires on every resume.
        presenter.refreshTrigger.events.onNext(new Object());
        ReadingStatisticsTracker tracker = presenter.statisticsTracker;
        if (tracker.todayRecord != null) {
            tracker.readingInterval = new ReadTimeRecord(System.currentTimeMillis());
        }

        // Brightness is stored as a percentage and scaled to the window's 0..1 range, e.g. 40
        // gives 0.4. The default -1 gives a negative value, which the window treats as "use the
        // system brightness", the same value onStop restores.
        ViewHelper.setScreenBrightness(getWindow(),
                ((App) getApplication()).userSettings.prefs.getInt(-1, "brightness_value") / 100.0F);
    }

    /**
     * Restarts the idle timer when the reader fragment is current, then replaces the presenter's
     * 10-second timer, starts a background sync of the opened book, and subscribes the view state
     * to page position updates.
     */
    @Override
    public final void onStart() {
        super.onStart();

        readerController.attachHost(this);
        started = true;

        if (inactivityTimer != null && currentFragment instanceof ReaderInterfaceFragment) {
            inactivityTimer.lastInteractionTime = 0L;
            CountDownTimer countDownTimer = (IdleCountDownTimer) inactivityTimer.countDownTimer;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            inactivityTimer.start();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        ReaderSession session = presenter.bookController.currentSession;
        ConsumerSubscription timerSubscription = presenter.timerSubscription;
        // Disposed first so repeated onStart calls never leave two timers running.
        if (timerSubscription != null && !timerSubscription.isDisposed()) {
            DisposeUtils.dispose(presenter.timerSubscription);
        }
        StreamSource timer = StreamSource.timer(10L, TimeUnit.SECONDS);
        TaskScheduler io = SchedulerProvider.io;
        StreamSource timerStream = timer.subscribeOn(io);
        ConsumerSubscription newTimerSubscription = new ConsumerSubscription(new PresenterCallback(presenter, 1),
                new ErrorConsumer(26), AppUtils.emptyAction);
        timerStream.subscribe(newTimerSubscription);
        presenter.timerSubscription = newTimerSubscription;

        // Synchronize the opened book in the background
        CompositeDisposable disposables = presenter.disposables;
        CloudSyncManager syncManager = presenter.syncManager;
        // With no session the sync task gets a null path.
        String bookPath = session != null ? session.bookInfo.path : null;
        CloudSyncTask syncTask = new CloudSyncTask(syncManager, 3, bookPath);
        StreamSource syncSource = new CallableSource(syncTask);
        ExecutorService executor = presenter.syncManager.executor;
        StreamSource syncStream = syncSource.subscribeOn(new ExecutorTaskScheduler(executor));
        ConsumerSubscription syncSubscription = new ConsumerSubscription(new BookResponseHandler(presenter, session, 3),
                new ErrorConsumer(26), AppUtils.emptyAction);
        syncStream.subscribe(syncSubscription);
        disposables.add(syncSubscription);

        ReaderViewState viewState = presenter.viewState;
        StreamSource updates = presenter.pagePositions.updates;
        // A disposed container is replaced so the new subscription is tracked and later cleared by
        // finishWithResult.
        if (viewState.disposables.disposed) {
            viewState.disposables = new CompositeDisposable();
        }
        CompositeDisposable stateDisposables = viewState.disposables;
        StreamSource stateStream = updates.subscribeOn(io).observeOn(UiSchedulers.mainThread());
        ConsumerSubscription stateSubscription = new ConsumerSubscription(
                new CallbackAdapter(new ActionConsumer(viewState, 27), 22), new ErrorConsumer(27), AppUtils.emptyAction);
        stateStream.subscribe(stateSubscription);
        stateDisposables.add(stateSubscription);
    }

    @Override
    public final void onStop() {
        // Cleared first so callbacks arriving during teardown are no longer forwarded to the
        // fragment.
        started = false;
        currentFragment = null;
        readerController.resumePending = false;

        if (inactivityTimer != null) {
            ((IdleCountDownTimer) inactivityTimer.countDownTimer).cancel();
            inactivityTimer.running = false;
        }

        ViewHelper.setScreenBrightness(getWindow(), -1.0F);

        super.onStop();

        ConsumerSubscription timerSubscription = presenter.timerSubscription;
        if (timerSubscription != null && !timerSubscription.isDisposed()) {
            DisposeUtils.dispose(presenter.timerSubscription);
        }
        presenter.viewState.autoScrolling.set(false);
        // Auto-scroll is stopped before the state is saved.
        presenter.saveState(true);

        CompositeDisposable disposables = presenter.disposables;
        CloudSyncManager syncManager = presenter.syncManager;
        ResetTask resetTask = new ResetTask(syncManager, 0);
        StreamSource resetSource = new CallableSource(resetTask);
        ExecutorService executor = presenter.syncManager.executor;
        TaskScheduler computation = SchedulerProvider.computation;
        StreamSource resetStream = resetSource.subscribeOn(new ExecutorTaskScheduler(executor));
        ConsumerSubscription resetSubscription = new ConsumerSubscription(new NoOpConsumer(0),
                new ErrorConsumer(26), AppUtils.emptyAction);
        resetStream.subscribe(resetSubscription);
        disposables.add(resetSubscription);

        // The last read state gets the position the session has at stop time.
        ReadingState readingState = presenter.getLastReadState();
        if (readingState != null) {
            ReaderSession session = presenter.bookController.currentSession;
            if (session != null) {
                readingState.position = session.getCurrentPosition();
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (currentFragment instanceof ReaderActivityCallbacks) {
            return ((ReaderActivityCallbacks) currentFragment).onGenericTouch(event);
        }

        return super.onTouchEvent(event);
    }

    /**
     * While the idle timer runs, only the interaction time is recorded. Once it has stopped, it is
     * restarted with keep-screen-on, but only while the reader fragment is current.
     */
    @Override
    public final void onUserInteraction() {
        presenter.showAdvice(false, false);

        if (inactivityTimer != null) {
            if (inactivityTimer.running) {
                if (inactivityTimer.lastInteractionTime > 0L) {
                    System.currentTimeMillis();
                }

                inactivityTimer.lastInteractionTime = System.currentTimeMillis();
            } else {
                if (inactivityTimer != null && currentFragment instanceof ReaderInterfaceFragment) {
                    inactivityTimer.lastInteractionTime = 0L;
                    CountDownTimer countDownTimer = (IdleCountDownTimer) inactivityTimer.countDownTimer;
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    inactivityTimer.start();
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        }
    }

    /**
     * null is accepted and clears the current fragment.
     */
    @Override
    public final void onElement(ContentFragment element) {
        currentFragment = element;

        if (element != null) {
            element.toString();
        }
    }
}
