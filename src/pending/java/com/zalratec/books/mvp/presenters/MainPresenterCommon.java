/*
 * Runs the main screen. At activity start it shows the library, a splash screen or the last read
 * book, and it turns "open with" intents, web URLs and chosen files into books that are added to
 * the library and opened. Permission requests go through a DynamicPermissionsHelper kept in a
 * field, so onRequestPermissionsResult can pass the system result back to it. Downloads run from
 * openBookFromWeb2 through OpenWebBookHelper to onBookDownloaded and openBook.
 * onOpenedBookDataSavedToDB then logs statistics from the state those steps set. Cloud sync starts
 * after startup, and view calls go to the main thread through runOnUiThread.
 */
package com.zalratec.books.mvp.presenters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.UiThread;

import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpFacade;
import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterStore;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.zalratec.books.R;
import com.zalratec.books.cloud.CloudSyncManager;
import com.zalratec.books.cloud.SyncEventType;
import com.zalratec.books.data.ICompletionResultListener;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.db.synchronization.SyncReadPositionsResult;
import com.zalratec.books.data.db.synchronization.SyncResult;
import com.zalratec.books.data.shelf.LitresShelfManager;
import com.zalratec.books.data.shelf.ShelvesManager;
import com.zalratec.books.gui.activities.base.BookOpenSupportingMvpActivity;
import com.zalratec.books.gui.misc.IncomingFileIntentHandler;
import com.zalratec.books.gui.misc.OpenWebBookHelper;
import com.zalratec.books.gui.views.ViewLocation;
import com.zalratec.books.gui.views.viewcontroller.SearchPanelController;
import com.zalratec.books.interactors.actions.BookOpenInteractor;
import com.zalratec.books.mvp.views.IMainView;
import com.zalratec.books.utils.DynamicPermissionsHelper;
import com.zalratec.books.utils.FirstRevealContentManager;
import com.zalratec.books.utils.StatisticsHelper;
import com.zalratec.books.utils.SystemUtils;
import com.zalratec.books.utils.TextUtils;
import com.zalratec.books.utils.files.FileChooser;
import com.zalratec.books.utils.funnelstatistics.IFunnelStatisticsCollector;

import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import javax.inject.Inject;

import unnamed.PresenterLookup;

/**
 * Abstract presenter for the main activity. It also serves as the search panel delegate, the
 * book-open interactor callback and the permission-helper host, so those components call back into
 * it.
 */
@InjectViewState
public abstract class MainPresenterCommon extends BookOpenPresenter<IMainView>
        implements SearchPanelController.ISearchPanelDelegate, BookOpenInteractor.IBookOpenInteractorCallback,
        IBookOpenSupportingPresenter, DynamicPermissionsHelper.IPermissionHelperActivity {
    private static final String TAG = "MainPresenterCommon";

    @Inject
    Context context;
    @Inject
    UserSettings userSettings;
    @Inject
    BookManager bookManager;
    @Inject
    ShelvesManager shelvesManager;
    @Inject
    StatisticsHelper statisticsHelper;
    @Inject
    IFunnelStatisticsCollector funnelStatisticsCollector;
    @Inject
    LitresShelfManager litresShelfManager;
    @Inject
    FirstRevealContentManager firstRevealContentManager;
    @Inject
    CloudSyncManager cloudSyncManager;
    /**
     * Optional hook that onBookDownloaded calls with the downloaded file path after the book is
     * added and its opening has started.
     */
    @Nullable
    ICompletionResultListener<String> completionListener;
    /**
     * Handler for the current "open with" intent. While it is non-null and processing,
     * reloadLibrary does nothing. onOpenedBookDataSavedToDB reads it to label the download source
     * and then clears it.
     */
    IncomingFileIntentHandler fileIntentHandler;
    /**
     * Weak cache of the library presenter, so this presenter does not keep it alive.
     * getLibraryPresenter refills it from the presenter store.
     */
    WeakReference<LibraryPresenter> libraryPresenterRef;
    /**
     * Holds the sync and shelf subscriptions that this presenter starts.
     */
    CompositeDisposable subscriptions = new CompositeDisposable();
    Disposable pendingSubscription = new CompositeDisposable();
    Disposable extraSubscription = new CompositeDisposable();
    /**
     * Intent captured in onActivityCreate or onNewIntent. openIntentOrLastBook consumes it exactly
     * once.
     */
    @Nullable
    private Intent pendingIntent;
    /**
     * Identity of the last "open with" intent handled in handleIntentIfOpenWith, so the same
     * Intent object is not processed twice.
     */
    private Intent lastHandledIntent;
    /**
     * Set after the first onActivityCreate. Later non-recreation creates then go straight to the
     * library instead of the splash screen.
     */
    private boolean wasCreated = false;
    private Disposable syncEventsSubscription;
    private OpenWebBookHelper webBookHelper;
    private String downloadsFolder;
    private DynamicPermissionsHelper permissionHelper;
    /**
     * URL of a download started with isLoadingFromWeb true. onOpenedBookDataSavedToDB logs it, and
     * it is cleared there or on download failure.
     */
    private String embeddedDownloadUrl;
    /**
     * True from the start of a web or file-intent download until onOpenedBookDataSavedToDB has
     * logged the opened book.
     */
    private boolean isDownloadPending;
    /** Тип анимации загрузочного экрана при открытии книги. */
    private BookOpenSupportingMvpActivity.LoadingScreenAnimationType loadingScreenAnimationType
            = BookOpenSupportingMvpActivity.LoadingScreenAnimationType.SLIDE;
    final FileChooser fileChooser = new FileChooser();
    /**
     * When true, openFromIntent may reopen the last read book. It is cleared once startup handling
     * or an incoming file has decided what to show.
     */
    boolean autoOpenLastBook = true;
    long delayMillis = 1000;
    private SystemUtils systemUtils = new SystemUtils();
    /**
     * Открывать ли библиотеку при запуске.
     */
    boolean shouldShowLibrary = true;

    /**
     * Resumes any pending web download on the activity before the view is attached.
     */
    @Override
    public void attachView(IMainView view) {
        if (webBookHelper != null && view instanceof Activity) {
            webBookHelper.resumeDownloading((Activity) view);
        }
        super.attachView(view);
    }

    /**
     * Unregisters the download helper from the activity before the view is detached, so it does
     * not outlive the activity.
     */
    @Override
    public void detachView(IMainView view) {
        if (webBookHelper != null && view instanceof Activity) {
            webBookHelper.unregisterReceiver((Activity) view);
        }
        super.detachView(view);
    }

    /**
     * Entry point at activity creation. The library-or-splash choice and the intent capture run
     * only on a fresh start, not on recreation from saved state. The last-book and sync step runs
     * in both cases.
     */
    public void onActivityCreate(@NonNull final Activity activity, boolean fromRecreationState) {
        long lastOpenedBookId = bookManager.getLastOpenedBookIdWithReload(activity);
        if (!fromRecreationState) {
            // The library is shown if this presenter was created before, or if there is a last
            // book (id 0 or higher) and auto-opening it is not suppressed. For example, a first
            // launch with no last book (id -1) shows the splash screen.
            if (wasCreated || (lastOpenedBookId >= 0 && !userSettings.isSuppressedLastReadBookOpen())) {
                runOnUiThread(() -> openLibrary());
                statisticsHelper.logCurrentScreen("Книги");
            } else {
                shouldShowLibrary = false;
                runOnUiThread(() -> requestSplashScreen());
            }

            // Intents replayed from the recent-apps list have FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
            // set. They are not stored, so an old file or URL is not opened again.
            if (activity.getIntent() != null && (activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)
                    != Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
                pendingIntent = activity.getIntent();
            }
        }

        // openIntentOrLastBook starts cloud sync itself through openFromIntent. Without a last
        // book, sync is started here with no opened book.
        if (lastOpenedBookId >= 0) {
            openIntentOrLastBook(activity);
        } else {
            startCloudSync(null);
        }

        wasCreated = true;
    }

    public void onActivityDestroy() {
    }

    /**
     * Clears the pending intent before handling it, so a later call does not reprocess the same
     * intent.
     */
    private void openIntentOrLastBook(@NonNull Activity activity) {
        Intent intent = pendingIntent;
        pendingIntent = null;
        openFromIntent(activity, intent);
    }

    private void requestSplashScreen() {
        getViewState().showSplashScreen();
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    }

    /**
     * Opens a book from a web URL once storage permissions are granted. The helper is stored in
     * the permissionHelper field so onRequestPermissionsResult can deliver the system result to
     * this request's listener.
     */
    public void processBookUrlWithPermissionCheck(@NonNull final Activity activity, @NonNull final String url,
                                                  @Nullable final String name) {
        // Гарантированно проверяем разрешение и запрашиваем его, если его нет.
        permissionHelper = new DynamicPermissionsHelper(activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                activity.getString(R.string.msg_request_read_sd_explanation_open_book));
        permissionHelper.setForceShowExplanationMessage(true);

        // The loading screen is shown before the permission check, so it is hidden again in the
        // denial branch.
        runOnUiThread(() -> showLoadingScreen());

        if (!permissionHelper.checkPermissionsAreGranted(activity)) {
            permissionHelper.requestMissingPermissions(activity,
                    3,
                    new DynamicPermissionsHelper.IPermissionRequestResultListener() {
                        @Override
                        public void onAllPermissionsGranted() {
                            // The Handler is created on the thread that runs the callback. Posting
                            // defers the download until the permission result handling has
                            // returned.
                            new Handler().post(() -> openWebBookAfterPermission(activity, url, name));
                        }

                        @Override
                        public void onAnyPermissionDenied(boolean isFinal) {
                            // Разрешения не получены, скрываем экран загрузки.
                            runOnUiThread(() -> hideLoadingScreenAfterDenial());

                            runOnUiThread(() -> showDeniedBookOpenMessage());
                        }

                        private void hideLoadingScreenAfterDenial() {
                            getViewState().setLoadingScreenVisibility(false, true);
                        }

                        private void showDeniedBookOpenMessage() {
                            getViewState().showMessage(R.string.msg_request_read_sd_denied_book_open, true);
                        }

                        private void openWebBookAfterPermission(Activity activity, String url, String name) {
                            openBookFromWeb2(activity, url, name, true);
                        }
                    });
        } else {
            openBookFromWeb2(activity, url, name, true);
        }
    }

    private void showLoadingScreen() {
        getViewState().setLoadingScreenVisibility(true, false);
    }

    /**
     * Предлагает выбрать один файл из загрузок.
     *
     * @param activity Активность.
     * @param requestCode Код запроса выбора.
     */
    public void chooseSingleFileFromDownloads(@NonNull final Activity activity, int requestCode) {
        runOnUiThread(() -> showChooseDownloadedFileMessage());

        String fileFilters[] = context.getResources().getStringArray(R.array.file_formats_choose_filter);
        fileChooser.selectSingleFile(activity, null, fileFilters, requestCode);
    }

    private void showChooseDownloadedFileMessage() {
        getViewState().showMessage(R.string.msg_choose_downloaded_file_manually, false);
    }

    /**
     * Imports the first file picked in the chooser and opens it. Without a selection, without a
     * BookManager or without read permission, it only hides the loading screen it just showed.
     */
    public void onDownloadedFileSelectedManually(@NonNull final Activity activity, int requestCode,
                                                 int resultCode, Intent data) {
        runOnUiThread(() -> showLoadingScreenForFileChooser());

        ArrayList<String> outList = fileChooser.getFilesListFromActivityResult(requestCode, resultCode, data);
        // It reuses the current fileIntentHandler if one exists, otherwise it uses a temporary
        // handler. The import result goes through openBookOrShowError, so a failed import shows an
        // error instead of opening.
        if (outList != null && bookManager != null && !outList.isEmpty() && outList.get(0) != null &&
                DynamicPermissionsHelper.checkPermissionIsGranted(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            (fileIntentHandler != null ? fileIntentHandler : new IncomingFileIntentHandler()).importLocalFile(context, bookManager,
                    outList.get(0), myBookInfo -> openBookOrShowError(myBookInfo));
        } else {
            // Скрываем экран загрузки.
            runOnUiThread(() -> hideLoadingScreen());
        }
    }

    private void showLoadingScreenForFileChooser() {
        getViewState().setLoadingScreenVisibility(true, false);
    }

    private void hideLoadingScreen() {
        getViewState().setLoadingScreenVisibility(false, true);
    }

    /**
     * Passes the result to the stored helper once, then drops it, so a second result for the same
     * request is ignored. A result with an empty permissions array leaves the helper in place.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults, boolean shouldShowRequestPermissionRationale) {
        if (permissionHelper != null && permissions.length != 0) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults,
                    shouldShowRequestPermissionRationale);
            permissionHelper = null;
        }
    }

    /**
     * Handles the intent only when it is an "open with" event. Unlike handleIntentIfOpenWith,
     * there is no check against the last handled intent.
     */
    public void processIntentIfHasFile(@NonNull final Activity activity, @Nullable Intent intent) {
        if (IncomingFileIntentHandler.checkIfOpenWithEvent(intent) && intent != null) {
            handleOpenWithIntent(activity, intent);
        }
    }

    /**
     * An "open with" intent is handled right away. Any other intent becomes the pending intent and
     * re-enables auto-opening, so openFromIntent may reopen the last book.
     */
    public void onNewIntent(@NonNull final Activity activity, @Nullable Intent intent) {
        new StringBuilder("intent = ").append(intent);

        if (intent != null) {
            if (IncomingFileIntentHandler.checkIfOpenWithEvent(intent)) {
                // Файл открыт в приложении через «Открыть с помощью».
                handleOpenWithIntent(activity, intent);
            } else {
                // Иначе обрабатываем интент или открываем последнюю прочитанную книгу.
                pendingIntent = intent;
                autoOpenLastBook = true;

                openIntentOrLastBook(activity);
            }
        }
    }

    /**
     * Going back re-arms both flags, so the next startup handling may reopen the last book and
     * show the library.
     */
    public void onBackPressed() {
        autoOpenLastBook = true;
        shouldShowLibrary = true;
    }

    /**
     * After returning from the reader, the library should show only if the reader was never
     * entered.
     */
    @Override
    public void onReturnFromReader(boolean enteredToReader) {
        super.onReturnFromReader(enteredToReader);
        shouldShowLibrary = !enteredToReader;
    }

    /**
     * Missing extras become an error code of -1 and null strings.
     */
    public void onShouldShowDialogBookEngineError(@NonNull Intent intent) {
        // Извлекаем данные об ошибке.
        final int errorCode = intent.getIntExtra("error_code", -1);
        final String errorMessage = intent.getStringExtra("msg_exception");
        final String bookPath = intent.getStringExtra("book_path");

        runOnUiThread(() -> showEngineErrorDialog(errorCode, errorMessage, bookPath));
    }

    private void showEngineErrorDialog(int errorCode, String errorMessage, String bookPath) {
        getViewState().showSendEngineErrorDialog(errorCode, errorMessage, bookPath);
    }

    public void onImportFromDownloadsDialogDismissed() {
        shouldShowLibrary = true;
    }

    @UiThread
    public void onShowSearchPanelClicked() {
        statisticsHelper.logCurrentScreen("Поиск по библиотеке");
        getViewState().showSearchTextInputView();
    }

    /**
     * An ERROR or EXCEPT result from the engine sends the user back to the library. A successful
     * OPENBOOK ends the download helper's receiver registration on this activity.
     */
    public void processBookEngineEvent(@NonNull final Activity activity, EngBookMyType.TAL_NOTIFY_ID id,
                                       EngBookMyType.TAL_NOTIFY_RESULT result) {
        if (result == EngBookMyType.TAL_NOTIFY_RESULT.ERROR || result == EngBookMyType.TAL_NOTIFY_RESULT.EXCEPT) {
            shouldShowLibrary = true;
        }

        if (id == EngBookMyType.TAL_NOTIFY_ID.OPENBOOK && result == EngBookMyType.TAL_NOTIFY_RESULT.OK) {
            if (webBookHelper != null) {
                webBookHelper.unregisterReceiver(activity);
            }
        }
    }

    /**
     * Skipped while a file intent is being processed, so the lists are not reloaded halfway
     * through an import. It reloads shelves before books.
     */
    public void reloadLibrary() {
        if (!(fileIntentHandler != null && fileIntentHandler.isProcessingFileIntent())) {
            LibraryPresenter libraryPresenter = getLibraryPresenter();
            if (libraryPresenter != null) {
                libraryPresenter.reloadShelfList();
                libraryPresenter.reloadBookList();
            }
        }
    }

    /**
     * Открыть ридер с выбранной книгой.
     *
     * @param bookInfo Книга, которую надо открыть в ридере.
     */
    public void openBook(@NonNull final BookInfo bookInfo) {
        if (webBookHelper != null) {
            webBookHelper.setDownloadingProcessComplete();
            if (bookInfo.isForPdfApp()) {
                webBookHelper = null;
            }
        }

        super.startBookOpening(bookInfo, false);
    }

    private void openLibrary() {
        getViewState().openLibraryScreen();
    }

    /**
     * Chooses between the intent and the last read book. An "open with" intent suppresses the last
     * book. Otherwise the library shows only when no last book was opened. Both paths clear
     * autoOpenLastBook and start sync with the opened book's UUID, or null.
     */
    private void openFromIntent(@NonNull Activity activity, @Nullable Intent intent) {
        String bookUuid = null;
        if (!handleIntentIfOpenWith(activity, intent)) {
            bookUuid = openLastReadBookIfNeeded(activity);
            shouldShowLibrary = !(bookUuid != null);
            autoOpenLastBook = false;
        } else {
            shouldShowLibrary = false;
            autoOpenLastBook = false;
        }
        startCloudSync(bookUuid);
    }

    /**
     * Returns true only when the intent is a new "open with" event and handleOpenWithIntent
     * accepted it. The intent is remembered by reference even if handling returns false.
     */
    private boolean handleIntentIfOpenWith(@NonNull Activity activity, @Nullable Intent intent) {
        boolean processed = false;
        if (intent != null) {
            if (IncomingFileIntentHandler.checkIfOpenWithEvent(intent) && intent != lastHandledIntent) {
                processed = handleOpenWithIntent(activity, intent);
                lastHandledIntent = intent;
            }
        }
        return processed;
    }

    /**
     * Sets up cloud sync. Sync intents are sent to the view. Publisher events are subscribed
     * before any sync runs, so no result is missed. Sync runs only if loadNewSyncInfoMessageShown
     * is true.
     */
    private void startCloudSync(@Nullable String openedBookUuid) {
        // Интенты облачной синхронизации передаём на обработку во view.
        cloudSyncManager.setCloudIntentDelegate(this::processIntentOnUiThread);

        // Подписываемся на публикацию результатов синхронизации.
        subscribeToSyncEvents();

        // Read positions are synced first. concatMap then starts the full sync only after that
        // result arrives. Both run on the IO scheduler, and their errors are dropped by the empty
        // handler.
        if (userSettings.loadNewSyncInfoMessageShown()) {
            // Синхронизируем позиции чтения, затем запускаем полную синхронизацию.
            subscriptions.add(
                    cloudSyncManager.startReadProgressSyncStandalone(openedBookUuid)
                            .concatMap(result -> syncReadPositionsAndStartFullSync(openedBookUuid, result))
                            .subscribeOn(Schedulers.io())
                            .subscribe(
                                    r -> {
                                    },
                                    error -> {
                                    })
            );
        }
    }

    /**
     * Returns at once with code 1101. The view gets the same code later on the main thread, so the
     * two values must match.
     */
    private int processIntentOnUiThread(Intent intent) {
        runOnUiThread(() -> requestIntentProcessing(intent));
        return 1101;
    }

    private void requestIntentProcessing(Intent intent) {
        getViewState().processIntentRequest(intent,
                1101);
    }

    /**
     * The reader presenter, if one exists, applies the read-position result before the full sync
     * starts. Without one, the result is not applied but the full sync still runs.
     */
    private ObservableSource<Boolean> syncReadPositionsAndStartFullSync(String openedBookUuid, SyncReadPositionsResult syncReadPositionsResult) throws
            Exception {
        // Передаём результат синхронизации позиций чтения ридеру и запускаем полную синхронизацию.
        ReaderPresenter readerPresenter = new PresenterLookup<>(ReaderPresenter.class)
                .find(ReaderPresenter.getPresenterTag());
        if (readerPresenter != null) {
            readerPresenter.applyReadPositionsSyncResult(syncReadPositionsResult,
                    openedBookUuid);
        }
        return cloudSyncManager.startFullSyncAsync();
    }

    private void subscribeToSyncEvents() {
        // An error ends an Rx subscription, so a new one is made after each error. Each one replaces
        // the previous disposable in subscriptions.
        if (syncEventsSubscription != null) {
            subscriptions.remove(syncEventsSubscription);
        }
        // The error handler calls this method again, so each error on the publisher leads to a new
        // subscription that replaces the old one in subscriptions.
        syncEventsSubscription = cloudSyncManager.getSyncEventPublisher()
                .subscribeOn(Schedulers.io())
                .subscribe(
                        this::onSyncResult,
                        // После ошибки подписка останавливается, поэтому нам надо переподписаться.
                        throwable -> subscribeToSyncEvents());
        subscriptions.add(syncEventsSubscription);
    }

    /**
     * Only SUCCESS events have an effect: a summary message on the main thread, a library reload
     * (skipped during file intents) and a statistics entry. Other event types are ignored.
     */
    private void onSyncResult(@NonNull SyncResult syncResult) {
        if (syncResult.getSyncEventType() == SyncEventType.SUCCESS) {
            if (syncResult.getSyncEventType() == SyncEventType.SUCCESS) {
                runOnUiThread(() -> showSyncResult(syncResult));
            }
            reloadLibrary();

            statisticsHelper.logCloudSyncResults(syncResult);
        }
    }

    private void showSyncResult(SyncResult syncResult) {
        getViewState().showSyncResultMessage(
                syncResult.getAddedBookCount(),
                syncResult.getDeletedBookCount(),
                syncResult.getAddedShelfCount(),
                syncResult.getDeletedShelfCount());
    }

    /**
     * Returns the UUID of the book it started opening, or null when auto-open is off, suppressed
     * in settings, or the book cannot be opened.
     */
    @Nullable
    private String openLastReadBookIfNeeded(@NonNull Activity activity) {
        return autoOpenLastBook && !userSettings.isSuppressedLastReadBookOpen()
                ? openLastReadBook(activity)
                : null;
    }

    /**
     * Synchronized because it is reached from several entry points and writes the shared
     * permissionHelper and fileIntentHandler fields. It returns true for every "open with" intent,
     * even when only the promo is shown or permission is still pending.
     */
    private synchronized boolean handleOpenWithIntent(@NonNull final Activity activity, @NonNull Intent intent) {
        boolean hasIntentToHandle = false;
        if (IncomingFileIntentHandler.checkIfOpenWithEvent(intent)) {
            hasIntentToHandle = true;
            // Файлы, предназначенные для PDF-приложения, не открываем, а показываем промо.
            IncomingFileIntentHandler intentHandler = new IncomingFileIntentHandler();
            if (intentHandler.hasFileIntendedForPdfApp(activity, intent)) {
                runOnUiThread(() -> showPromo2(intent));
            } else {
                // Clears cached cover-image parameters, so the opening animation does not reuse
                // values from an earlier cover click.
                cacheClickedCoverImageParameters(null, null);

                permissionHelper = new DynamicPermissionsHelper(activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        activity.getString(R.string.msg_request_read_sd_explanation_open_book));
                permissionHelper.setForceShowExplanationMessage(true);

                // A new handler replaces any earlier one. beforeProcessingIntent runs before the
                // permission check, so it runs even if permission is later denied.
                fileIntentHandler = new IncomingFileIntentHandler();

                fileIntentHandler.beforeProcessingIntent(activity, intent);
                if (!permissionHelper.checkPermissionsAreGranted(activity)) {
                    permissionHelper.requestMissingPermissions(activity,
                            4,
                            new DynamicPermissionsHelper.IPermissionRequestResultListener() {
                                @Override
                                public void onAllPermissionsGranted() {
                                    processFileIntent(activity, intent);
                                }

                                @Override
                                public void onAnyPermissionDenied(boolean shouldShowRequestPermissionRationale) {
                                    runOnUiThread(() -> showDeniedIntentMessage());
                                    // Dropping the handler after a denial lets reloadLibrary run
                                    // again and makes onOpenedBookDataSavedToDB stop attributing
                                    // opens to it.
                                    fileIntentHandler = null;
                                }

                                private void showDeniedIntentMessage() {
                                    getViewState().showMessage(R.string.msg_request_read_sd_denied_intent_open, true);
                                }
                            });
                } else {
                    processFileIntent(activity, intent);
                }
            }
            // Хотим, чтобы предыдущая книга не открылась, когда нужно открыть файл из интента.
            autoOpenLastBook = false;
        }

        return hasIntentToHandle;
    }

    private void showPromo2(Intent intent) {
        getViewState().showPromo(intent);
    }

    /**
     * Does nothing without read permission. It requires fileIntentHandler to be set, as
     * handleOpenWithIntent does first. The callback turns each handler outcome into a view call on
     * the main thread.
     */
    final void processFileIntent(@NonNull final Activity activity, @Nullable Intent intent) {
        if (DynamicPermissionsHelper.checkPermissionIsGranted(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            IncomingFileIntentHandler.IIntentFileProcessCallback callback = new IncomingFileIntentHandler.IIntentFileProcessCallback() {
                @Override
                public void onError(@StringRes int strId) {
                    runOnUiThread(() -> hideLoadingScreenForFile());

                    runOnUiThread(() -> showErrorMessageId(strId));
                }

                private void hideLoadingScreenForFile() {
                    getViewState().setLoadingScreenVisibility(false, false);
                }

                private void showErrorMessageId(int strId) {
                    getViewState().showMessage(strId, false);
                }

                @Override
                public void openBookFromWeb(@NonNull String url) {
                    openBookFromWeb2(activity, url, null, false);
                }

                @Override
                public void openReader(@NonNull BookInfo bookInfo) {
                    // Сообщаем, что книга добавлена.
                    String message = context.getResources().getQuantityString(
                            R.plurals.msg_some_books_have_been_added,
                            1,
                            1);
                    runOnUiThread(() -> showAddedMessage(message));
                }

                private void showAddedMessage(String message) {
                    getViewState().showMessage(message, true);
                }

                @Override
                public void onAddedBookFromIntent() {
                    // The library presenter may not exist yet; in that case only the message is
                    // shown.
                    LibraryPresenter libraryPresenter = getLibraryPresenter();
                    if (libraryPresenter != null) {
                        // Обновляем библиотеку.
                        libraryPresenter.reloadBookList();
                    }

                    // Сообщаем, что книга добавлена.
                    String message = context.getResources().getQuantityString(
                            R.plurals.msg_some_books_have_been_added,
                            1,
                            1);
                    runOnUiThread(() -> showAddedMessageOnUi(message));
                }

                private void showAddedMessageOnUi(String message) {
                    getViewState().showMessage(message, true);
                }

                @Override
                public void onFileOpenedFromChromeDownloadNotification() {
                    runOnUiThread(() -> showChromeDownloadOpened());
                }

                private void showChromeDownloadOpened() {
                    getViewState().onFileOpenedFromChromeDownloadNotification();
                }


                @Override
                public void onAlreadyImportedFromOtherPath(@NonNull BookInfo bookInfo, @NonNull String existingFilePath) {
                    runOnUiThread(() -> showAlreadyImportedDialog(bookInfo));
                }

                private void showAlreadyImportedDialog(BookInfo bookInfo) {
                    getViewState().onShowOpenAlreadyImportedBookDialog(bookInfo);
                }

                @Override
                public void onContentDataBeingCopied() {
                    // Данные начали копировать с URI на диск устройства
                }
            };

            // Получаем путь, куда загружать содержимое.
            final String downloadDestinationDir = Environment.getExternalStoragePublicDirectory(
                    getDownloadsFolder(context)).getPath();

            // A pending download blocks auto-opening of the last book, so it does not replace the
            // file being opened.
            isDownloadPending = fileIntentHandler.processIntent(activity, intent, callback, bookManager, downloadDestinationDir);
            if (isDownloadPending) {
                autoOpenLastBook = false;
            }
        }
    }

    /**
     * Starts a web download and shows progress. isLoadingFromWeb is true for URLs from
     * processBookUrlWithPermissionCheck and false for URLs reached through a file intent. Only the
     * true case records the URL for embedded-browser statistics.
     */
    private void openBookFromWeb2(@NonNull final Activity activity,
                                  @NonNull String url, @Nullable String name, boolean isLoadingFromWeb) {
        new StringBuilder("url = ").append(url).append("; name = ").append(name);

        // Показываем, что книга загружается.
        // Когда файл загрузится, эту книгу можно будет открыть.
        isDownloadPending = true;
        if (isLoadingFromWeb) {
            // Запоминаем адрес для статистики загрузок из встроенного браузера.
            embeddedDownloadUrl = url;
        }

        runOnUiThread(() -> showLoadingScreenForDownload());

        // This local listener hides the completionListener field. onComplete is called on the
        // field, not on this download listener.
        OpenWebBookHelper.IDownloadBookCallbackListener completionListener = new OpenWebBookHelper.IDownloadBookCallbackListener() {
            @Override
            public void setLoadingProgress(int percentProgress) {
                runOnUiThread(() -> showDownloadProgress(percentProgress));
            }

            private void showDownloadProgress(int percentProgress) {
                getViewState().showLoadingProgress(percentProgress);
            }

            @Override
            public void onDownloadComplete(@Nullable String filePath, boolean isOkStatus, boolean isDriveQuotaError) {
                // Книга загрузилась. Можно запускать процесс ее открытия.
                onBookDownloaded(filePath, isOkStatus, parseLitresBookId(url), isDriveQuotaError);
            }
        };

        final String destinationDir = getDownloadsFolder(context);
        // Each download gets a new helper that replaces any earlier one. attachView, detachView
        // and onBookDownloaded use it for receiver registration.
        webBookHelper = new OpenWebBookHelper(destinationDir, completionListener);
        // Не начали загружать.
        if (!webBookHelper.openBookFromWeb(activity, url, name)) {
            // A download that fails to start goes through the failure path: isOkStatus is false,
            // so an error message is shown and the loading screen is hidden.
            onBookDownloaded(name, false, null, false);
        }
    }

    private void showLoadingScreenForDownload() {
        getViewState().setLoadingScreenVisibility(true, false);
    }

    /**
     * Получить название папки для загрузок.
     */
    @NonNull
    private String getDownloadsFolder(@NonNull Context context) {
        if (downloadsFolder == null) {
            downloadsFolder = context.getString(R.string.downloads_default_destination_folder);
        }
        return downloadsFolder;
    }

    /**
     * Counts as a success only with both a file path and an OK status. On failure the message
     * priority is: no network first, then the quota error, then the generic download error.
     * Receivers are unregistered from attached activity views in both cases.
     */
    private void onBookDownloaded(@Nullable String filePath, boolean isOkStatus, @Nullable String bookId,
                                  boolean isDriveQuotaError) {
        boolean isDownloadSuccess = filePath != null && isOkStatus;
        // Если можно открыть.
        if (isDownloadSuccess) {
            if (bookManager != null) {
                // Добавляем загруженный файл в библиотеку.
                final BookInfo bookInfo = bookManager.addFileToLibrary(context, filePath);
                // Если не открывается, нужно сообщить об этом.
                openBookOrShowError(bookInfo);

                // Если нужно что-то дополнительно сделать.
                if (completionListener != null) {
                    completionListener.onComplete(filePath);
                }

                // Сообщаем менеджеру полок Litres о загруженной книге.
                subscriptions.add(
                        litresShelfManager.processDownloadedLitresBook(
                                getLibraryPresenter(),
                                bookInfo,
                                bookId
                        )
                                .subscribeOn(Schedulers.io())
                                .subscribe(r -> {
                                }, error -> {
                                })
                );
            }
        } else {
            // Example: with the network connected and isDriveQuotaError true, the quota message is
            // chosen. With no network, the no-internet message wins whatever the quota flag is.
            int textId = R.string.err_failed_to_download_file;
            if (!(systemUtils.isNetworkConnected(context))) {
                textId = R.string.err_loading_error_no_internet;
            } else if (isDriveQuotaError) {
                textId = R.string.err_disk_space_quota_exceded_probably;
            }
            int finalTextId = textId;
            runOnUiThread(() -> showMessageById(finalTextId));
            runOnUiThread(() -> hideLoadingScreenAfterDownload());
            // Cleared so a failed download is not logged as an embedded-browser download later.
            embeddedDownloadUrl = null;
        }

        if (webBookHelper != null) {
            for (IMainView view : getAttachedViews()) {
                if (view instanceof Activity) {
                    webBookHelper.unregisterReceiver((Activity) view);
                }
            }
        }
    }

    /**
     * The routing point for every view call. It sends the runnable through
     * SystemUtils.executeInMainThread, so callbacks from IO threads can call it.
     */
    protected void runOnUiThread(Runnable runnable) {
        systemUtils.executeInMainThread(runnable);
    }

    private void showMessageById(int stringId) {
        getViewState().showMessage(stringId, false);
    }

    private void hideLoadingScreenAfterDownload() {
        getViewState().setLoadingScreenVisibility(false, true);
    }

    private void openBookOrShowError(@Nullable BookInfo bookInfo) {
        if (bookInfo != null) {
            openBook(bookInfo);
        } else {
            runOnUiThread(() -> showAddToLibraryFailedMessage());

            runOnUiThread(() -> hideLoadingScreenAfterAddFailure());
        }
    }

    private void showAddToLibraryFailedMessage() {
        getViewState().showMessage(R.string.err_failed_to_add_to_library_downloaded_file, false);
    }

    private void hideLoadingScreenAfterAddFailure() {
        getViewState().setLoadingScreenVisibility(false, true);
    }

    /**
     * -1 means there is no last opened book. The book must also exist and pass the accessibility
     * check. startBookOpening is called with true here, while openBook passes false.
     */
    @Nullable
    protected String openLastReadBook(@NonNull Activity activity) {
        long lastReadBookId = bookManager.getLastOpenedBookIdWithReload(activity);
        if (lastReadBookId != -1L) {
            final BookInfo bookInfo = bookManager.getBookWithAuthorsById(activity, lastReadBookId);
            if (bookInfo != null && bookAccessibilityChecker.isBookDataCanBeRead(bookInfo)) {
                String bookUuid = bookInfo.getUuid();
                runOnUiThread(() -> notifyLastReadBookOpenStarted());
                startBookOpening(bookInfo, true);
                return bookUuid;
            }
        }
        return null;
    }

    private void notifyLastReadBookOpenStarted() {
        getViewState().onLastReadBookOpenStarted();
    }

    private void hideSearchTextInput() {
        getViewState().hideSearchTextInputView();
    }

    @Override
    public void onCancelSearchTextInputModeClicked() {
        runOnUiThread(() -> hideSearchTextInput());
    }

    @Override
    public void onClearSearchQueryClicked(@NonNull String query) {
        LibraryPresenter libraryPresenter = getLibraryPresenter();
        if (libraryPresenter != null) {
            libraryPresenter.onClearSearchQueryClicked(query);
        }
    }

    @Override
    public void onSearchTextInputModeCancelled(@NonNull String query) {
        LibraryPresenter libraryPresenter = getLibraryPresenter();
        if (libraryPresenter != null) {
            libraryPresenter.onSearchTextInputModeCancelled(query);
        }
    }

    @Override
    public void onTextSearched(@NonNull String query) {
        LibraryPresenter libraryPresenter = getLibraryPresenter();
        if (libraryPresenter != null) {
            libraryPresenter.onTextSearched(query);
        }
    }

    @Nullable
    private LibraryPresenter getLibraryPresenter() {
        LibraryPresenter libraryPresenter = (libraryPresenterRef != null ? libraryPresenterRef.get() : null);
        if (libraryPresenter == null) {
            PresenterStore presenterStore = MvpFacade.getInstance().getPresenterStore();
            MvpPresenter<?> presenter = presenterStore.get(LibraryPresenter.getPresenterTag());
            libraryPresenter = (LibraryPresenter) presenter;

            libraryPresenterRef = new WeakReference<>((LibraryPresenter) presenter);
        }
        return libraryPresenter;
    }

    @Override
    public void setPendingPermissionHelper(@Nullable DynamicPermissionsHelper dynamicPermissionsHelper) {
        this.permissionHelper = dynamicPermissionsHelper;
    }

    @Override
    public void showMessage(@StringRes int strId, boolean fromPresenter) {
        runOnUiThread(() -> showMessageResource(strId, fromPresenter));
    }

    private void showMessageResource(int strId, boolean fromPresenter) {
        getViewState().showMessage(strId, fromPresenter);
    }

    @Override
    public void showMessage(@NonNull String message, boolean fromPresenter) {
        runOnUiThread(() -> showTextMessage(message, fromPresenter));
    }

    private void showTextMessage(String message, boolean fromPresenter) {
        getViewState().showMessage(message, fromPresenter);
    }

    @Override
    public void setLoadingScreenVisibility(boolean show, boolean byPresenter) {
        runOnUiThread(() -> setLoadingVisibility(show, byPresenter));
    }

    private void setLoadingVisibility(boolean show, boolean byPresenter) {
        getViewState().setLoadingScreenVisibility(show, byPresenter);
    }

    @Override
    public void onLoadBookPropertiesException(@NonNull BookInfo bookInfo, @NonNull Throwable e) {
        runOnUiThread(() -> showBookPropertiesError(e, bookInfo));
    }

    /**
     * Reports a properties-loading failure through the engine-error dialog with code 200, the
     * stack trace as text and the book's file path.
     */
    private void showBookPropertiesError(Throwable e, BookInfo bookInfo) {
        getViewState().showSendEngineErrorDialog(
                200,
                Arrays.toString(e.getStackTrace()),
                bookInfo.getFilePath());
    }

    @Override
    public void hideOpeningBookFragment() {
        runOnUiThread(() -> hideOpeningBookView());
    }

    private void hideOpeningBookView() {
        getViewState().hideOpeningBookFragment();
    }

    @Override
    public void openBookInPdfApp(@NonNull BookInfo bookInfo) {
        runOnUiThread(() -> openBookInPdfAppOnUi(bookInfo));
    }

    private void openBookInPdfAppOnUi(BookInfo bookInfo) {
        getViewState().openBookInPdfApp(bookInfo);
    }

    @Override
    public void onBookOpened() {
        runOnUiThread(() -> notifyBookOpened());
    }

    private void notifyBookOpened() {
        getViewState().onBookOpened();
    }

    @Override
    public void openReaderScreen(@NonNull String uuid) {
        runOnUiThread(() -> showReaderScreen(uuid));
    }

    private void showReaderScreen(String uuid) {
        getViewState().openReaderScreen(uuid);
    }

    /**
     * Marks the open as a cover-to-reader transition by choosing the SLIDE loading animation.
     * getLoadingScreenAnimationType returns the last type set here or in showReaderSplashScreen.
     */
    @Override
    public void showOpeningBookFragment(@NonNull BookInfo bookInfo,
                                        @Nullable ViewLocation fromViewLocation,
                                        @Nullable Drawable defaultCoverDrawable) {
        shouldShowLibrary = false;
        // Книжное открывание.
        loadingScreenAnimationType = BookOpenSupportingMvpActivity.LoadingScreenAnimationType.SLIDE;
        runOnUiThread(() -> showOpeningBookView(bookInfo, fromViewLocation,
                defaultCoverDrawable));
    }

    private void showOpeningBookView(BookInfo bookInfo, ViewLocation fromViewLocation,
                                     Drawable defaultCoverDrawable) {
        getViewState().showOpeningBookFragment(bookInfo, fromViewLocation,
                defaultCoverDrawable);
    }

    public BookOpenSupportingMvpActivity.LoadingScreenAnimationType getLoadingScreenAnimationType() {
        return loadingScreenAnimationType;
    }

    /**
     * The splash path uses the FADE animation and, like the cover path, hides the library.
     */
    @Override
    public void showReaderSplashScreen() {
        shouldShowLibrary = false;
        // Показываем заставку ридера.
        loadingScreenAnimationType = BookOpenSupportingMvpActivity.
                LoadingScreenAnimationType.FADE;
        runOnUiThread(() -> showReaderSplash());
    }

    private void showReaderSplash() {
        getViewState().showReaderSplashScreen();
    }

    @Override
    public void requestReadExternalStoragePermissionsToOpenBook() {
        runOnUiThread(() -> requestStoragePermissionsForBookOpen());
    }

    private void requestStoragePermissionsForBookOpen() {
        getViewState().requestReadExternalStoragePermissions(
                2,
                context.getString(R.string.msg_request_read_sd_explanation_open_book));
    }

    /**
     * Returns the text between the download_book/ path segment and the next slash, or null. For
     * example, the pattern followed by "123/" gives "123". If no slash follows the id, the result
     * is null. The slash search starts one character after the id's start.
     */
    static String parseLitresBookId(String url) {
        String s;
        if (!TextUtils.isEmpty(url)) {
            // Например, https://pda.litres.ru/download_book/582491/
            String pattern = "pda.litres.ru/download_book/";
            int startIndex = url.indexOf(pattern);
            if (startIndex >= 0) {
                startIndex += pattern.length();

                int endIndex = url.indexOf("/", startIndex + 1);
                // Если есть закрывающий слэш.
                if (endIndex > startIndex) {
                    s = url.substring(startIndex, endIndex);
                    return s;
                } else
                    return null;
            } else
                return null;
        } else
            return null;
    }

    /**
     * Called after the opened book is saved. It logs import statistics only for a download marked
     * pending, then clears that state.
     */
    @Override
    public void onOpenedBookDataSavedToDB(@NonNull Book book) {
        super.onOpenedBookDataSavedToDB(book);

        if (isDownloadPending) {
            boolean isNewBookRecordAdded = false;
            boolean isOpenedEventLogged = false;
            String bookDownloadLocation;
            // The web helper takes priority as the source. A new record and an open event are
            // logged only if its download succeeded. For a file intent, the handler says whether a
            // record was added, and the open is always logged.
            if (webBookHelper != null) {
                isNewBookRecordAdded = webBookHelper.isLoadedSuccessfully();
                isOpenedEventLogged = isNewBookRecordAdded;
                webBookHelper = null;
            } else if (fileIntentHandler != null) {
                isNewBookRecordAdded = fileIntentHandler.isNewBookRecordAdded();
                isOpenedEventLogged = true;
            }


            // The label depends only on whether a file handler is present. If both helpers were
            // set, the flags above come from the web helper but the label says the book came from
            // apps.
            if (fileIntentHandler != null) {
                fileIntentHandler = null;
                bookDownloadLocation = "Открыто из приложений";
            } else {
                bookDownloadLocation = "Встроенный браузер";
            }

            BookInfo bookInfo = book.getBookInfo();
            if (isNewBookRecordAdded) {
                statisticsHelper.logJustImportedBookDetails(bookInfo);
            }
            if (isOpenedEventLogged) {
                statisticsHelper.logBookOpenReadEvent(bookInfo, bookDownloadLocation);
            }

            // The download URL is logged only for the embedded-browser label and then cleared, so
            // it is counted once.
            if (embeddedDownloadUrl != null && bookDownloadLocation.equals("Встроенный браузер")) {
                statisticsHelper.logEmbeddedBrowserDownloadSource(embeddedDownloadUrl, bookInfo);
                embeddedDownloadUrl = null;
            }

            isDownloadPending = false;
        }
    }
}
