/*
 * Runs the main screen. At startup it opens one of three things: the book named by a widget
 * intent, the file or link carried by a view intent, or the last-read book; after that it starts
 * the cloud sync. It also imports downloaded files, which can be archives, fonts or single books,
 * and turns import summaries into view states and messages. It binds a covers service when it is
 * needed. Four fields link an import or download to the analytics report made later in
 * onOpenedBookDataSavedToDB: isOpening, downloadState, importHelper and pendingUrl. Every view
 * update goes through runOnUiThread, and most subscriptions are gathered in disposables, which
 * onDestroy releases.
 */
package com.zalratec.books.mvp.presenters;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.FrameLayout;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.db.ORMLiteHelper;
import com.zalratec.books.cloud.CloudSyncManager;
import com.zalratec.books.cloud.SyncEventType;
import com.zalratec.books.common.IAsyncEventPublisher;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.donate.PurchaseInteractor;
import com.zalratec.books.data.shelf.LitresShelfManager;
import com.zalratec.books.data.shelf.ShelvesManager;
import com.zalratec.books.interactors.FileImportInteractor;
import com.zalratec.books.interactors.ReaderController;
import com.zalratec.books.interactors.actions.BookShelvesInteractor;
import com.zalratec.books.interactors.actions.ReaderActivityStartedInteractor;
import com.zalratec.books.interactors.missingfiles.MissingBookFilesResolverInteractor;
import com.zalratec.books.utils.AdviceUtils;
import com.zalratec.books.utils.FirstRevealContentManager;
import com.zalratec.books.utils.StatisticsHelper;
import com.zalratec.books.gui.activities.MainActivity;
import com.zalratec.books.gui.misc.InterfaceLanguage;
import com.zalratec.books.services.UpdateCoversService;
import com.zalratec.books.utils.Prefs;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.metrica.profile.Attribute;
import com.yandex.metrica.profile.UserProfile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import moxy.InjectViewState;

import com.zalratec.books.data.book.Book;
import com.zalratec.books.gui.views.CommonSnackBarManager;
import com.zalratec.books.gui.views.viewcontroller.FileImportLayoutState;
import com.zalratec.books.mvp.views.IMainView;
import com.zalratec.books.utils.SystemUtils;
import java.util.Arrays;

import com.zalratec.books.data.book.AddFileToLibraryResult;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.ImportSource;
import com.zalratec.books.common.rxpermissions.ApplicationPermissions;
import com.zalratec.books.common.rxpermissions.PermissionsRequestResult;
import com.zalratec.books.common.rxpermissions.RxPermissionHelper;
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo;
import com.zalratec.books.gui.misc.OpenWebBookHelper;
import com.zalratec.books.gui.views.viewcontroller.FileImportInfo;
import com.zalratec.books.gui.views.viewcontroller.FileImportSummary;
import com.zalratec.books.utils.files.FileImportUtils;
import com.zalratec.books.utils.files.fileprocessor.FileImportError;
import com.zalratec.books.gui.views.viewcontroller.SearchPanelController;
import com.zalratec.books.utils.files.FileUtils;
import com.zalratec.books.utils.files.importdto.DbSuppliedFileImportCounter;
import com.zalratec.books.utils.files.importdto.FileImportCounter;
import com.zalratec.books.utils.files.importdto.FileImportSummaryResult;
import com.zalratec.books.incomingfiles.IncomingFileIntentHandler;
import com.zalratec.books.incomingfiles.result.AlreadyImportedFileProcessResult;
import com.zalratec.books.incomingfiles.result.BrowserLinkIntentProcessResult;
import com.zalratec.books.incomingfiles.result.DuplicateFileProcessResult;
import com.zalratec.books.incomingfiles.result.ErrorIntentProcessResult;
import com.zalratec.books.incomingfiles.result.FileForReadProcessResult;
import com.zalratec.books.incomingfiles.result.IncomingFileGlobalImportResult;
import com.zalratec.books.incomingfiles.result.IncomingFileProcessResult;
import unnamed.ReaderAnalytics;
import unnamed.RateUsPopupConditions;
import unnamed.SessionPopupConfig;
import unnamed.ToolbarController;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import com.zalratec.books.data.ICompletionResultListener;
import com.zalratec.books.widget.WidgetIntentHelper;

/**
 * Moxy creates the view state that getViewState returns, so view commands go to it rather than to
 * a concrete view. The search panel callbacks are passed on to the library presenter controller
 * singleton.
 */
@InjectViewState
public class MainPresenter extends BookOpenPresenter<IMainView> implements SearchPanelController.ISearchPanelDelegate {
    /**
     * Set in onFirstViewAttach, which falls back to ENGLISH, so after that call it is not null.
     */
    public InterfaceLanguage language;
    /**
     * Non-null between onServiceConnected and onServiceDisconnected; while it is set,
     * bindCoversService updates covers directly instead of binding.
     */
    public UpdateCoversService coversService;
    /**
     * The pending two-minute sync timer; each sync trigger disposes it and replaces it, and
     * onDestroy disposes it.
     */
    public Disposable delayedSyncSubscription;
    public Disposable coverSubscription;
    /**
     * Assigned once by subscribeToTimer and kept out of disposables, so onDestroy disposes it
     * separately.
     */
    public Disposable timerSubscription;
    public Disposable coverGenerationSubscription;
    /**
     * The latest sync result subscription; subscribeToSyncResultEvents removes the previous one
     * from disposables before adding a new one.
     */
    public Disposable syncResultSubscription;
    /**
     * Called with the file path after a downloaded single book file has been passed to
     * addFileToLibrary, whatever the result.
     */
    public ICompletionResultListener<String> importListener;
    /**
     * Download URL kept for the URL-based report; cleared after that report or when a download
     * fails.
     */
    public String pendingUrl;
    /**
     * Set by importFromIntent and downloadBook; onOpenedBookDataSavedToDB acts only while it is
     * true and then resets it to false.
     */
    public boolean isOpening;
    /**
     * The helper of the current web download; set to null when a PDF-app book opens or after the
     * open is reported.
     */
    public OpenWebBookHelper downloadState;
    public ToolbarController toolbarController;
    /**
     * The importer created by the latest openFromIntent. Its presence picks the analytics
     * category, and onOpenedBookDataSavedToDB clears it.
     */
    public IncomingFileIntentHandler importHelper;
    /**
     * An intent waiting for openStartupBook. The widget branch keeps it and resets its book extra;
     * the other branch sets it to null.
     */
    public Intent pendingIntent;
    /**
     * The intent object that openStartupBook last passed to handleIntent, so the same object is
     * not handled twice.
     */
    public Intent lastIntent;
    /**
     * The container that the covers service redraws; while it is null, a connected service gets no
     * update call.
     */
    public FrameLayout coversContainer;
    /**
     * Released as a whole in onDestroy; RxJava disposes at once anything added after that.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * True only when bindService returned true; it guards unbindService in onDestroy, so an
     * unbound connection is not unbound.
     */
    public boolean coversBound = false;
    /**
     * False until the first initialize finishes; it gates the one-time engine and metrics setup.
     */
    public boolean engineInitialized = false;
    /**
     * Runs actions on the main thread and also answers the network check in onDownloadFinished.
     */
    public final SystemUtils uiQueue = new SystemUtils();
    /**
     * Cleared as soon as an intent claims the startup or the startup decision has been made, so
     * the last-read book is opened at most once.
     */
    public boolean shouldOpenLast = true;
    public final ServiceConnection coversConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Calling bindCoversService again now takes the branch with a service and updates the
            // covers, which ends the two-step bind.
            coversService = ((UpdateCoversService.CoversBinder) binder).service;
            bindCoversService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            coversService = null;
        }
    };
    /**
     * False while a startup book is open or an intent was handled; onStateChanged later sets it to
     * the inverse of its completely flag.
     */
    public boolean allowOpenLast = true;
    // Filled by App.components.inject(this) in the constructor, as MainPresenter_MembersInjector
    // sets them.
    public Context appContext;
    public UserSettings userSettings;
    public BookManager bookManager;
    public ShelvesManager shelvesManager;
    public StatisticsHelper statisticsHelper;
    public LitresShelfManager litresShelfManager;
    public FirstRevealContentManager firstRevealContentManager;
    public CloudSyncManager syncManager;
    public BookShelvesInteractor bookShelvesInteractor;
    public PurchaseInteractor purchaseInteractor;
    public MissingBookFilesResolverInteractor missingBookFilesResolverInteractor;
    public IAsyncEventPublisher asyncEventPublisher;
    public ReaderController readerController;
    public FileImportInteractor fileImportInteractor;
    public ReaderActivityStartedInteractor readerActivityStartedInteractor;
    /**
     * Limits for the rate-us popup. The interval starts at 10 days in the constructor and becomes
     * 7 in initialize.
     */
    public final RateUsPopupConditions rateUsConditions;
    public final AdviceUtils readerOptions;

    public MainPresenter() {
        // Injection must run first, because userSettings is read on the next lines and by
        // AdviceUtils.
        App.components.inject(this);
        UserSettings settings = userSettings;
        // The popup interval starts at 10 days; initialize lowers it to 7.
        RateUsPopupConditions config = new RateUsPopupConditions();
        config.minIntervalDays = 10;
        config.settings = settings;
        int days = config.minIntervalDays;
        // The config copies its interval when built, so it gets 10 here; initialize rebuilds it
        // with 7.
        config.config = new SessionPopupConfig(settings, days);
        rateUsConditions = config;
        readerOptions = new AdviceUtils(userSettings);
    }

    /**
     * Returns the position in InterfaceLanguage.values() whose code equals the lowercased
     * argument, or null when no language matches. The argument must not be null, because it is
     * lowercased at once. "EN" is compared as "en", so it matches only if some language's code is
     * exactly "en".
     */
    public static Integer findLanguageIndex(String languageCode) {
        InterfaceLanguage[] languages = InterfaceLanguage.values();
        for (int i = 0; i < languages.length; i++) {
            if (languages[i].getCode().equals(languageCode.toLowerCase())) {
                return i;
            }
        }
        return null;
    }

    /**
     * Pushes the finished import layout state, which ends any import progress shown; it is used
     * after a denied permission.
     */
    public final void showLoadingState(Resources resources) {
        FileImportLayoutState state = FileImportLayoutState.Companion.finished();
        getViewState().onFileImportStateChanged(state);
    }

    /**
     * Passes an incoming view intent to a handler when read permission is granted, and sends each
     * result to the view. It works with the importHelper that openFromIntent has just created, so
     * openFromIntent must run first.
     */
    public final void importFromIntent(MainActivity activity, Intent intent) {
        // Does nothing at all unless the read permission is already granted.
        if (RxPermissionHelper.getInstance(activity).isGranted(ApplicationPermissions.ReadStorage.INSTANCE)) {
            // Content URIs are copied into this public external folder.
            String booksPath = Environment.getExternalStoragePublicDirectory("solrira_books").getPath();
            boolean canOpen;
            if (intent != null) {
                Uri uri = IncomingFileIntentHandler.extractViewUri(intent);
                String scheme = intent.getScheme();
                if (uri != null && scheme != null) {
                    // The match is exact and case-sensitive. An intent with scheme "https" leaves
                    // canOpen false, so isOpening stays false and shouldOpenLast is unchanged, but
                    // the intent is still passed to the handler below.
                    switch (scheme) {
                        case "file":
                            canOpen = uri.getPath() != null;
                            break;
                        case "http":
                        case "content":
                            canOpen = true;
                            break;
                        default:
                            canOpen = false;
                            break;
                    }
                } else {
                    canOpen = false;
                }
            } else {
                canOpen = false;
            }
            // isOpening tells onOpenedBookDataSavedToDB() to report analytics for the book opened by this import. A file
            // URI counts only with a path; http and content always count.
            isOpening = canOpen;
            if (canOpen) {
                shouldOpenLast = false;
            }
            // The handler picks the way by the URI's scheme: http passes the link on, content is
            // copied into booksPath first (after the write permission), file imports the path.
            Flowable<IncomingFileProcessResult> importFlow = importHelper.processIntent(activity, intent, bookManager, booksPath);
            // The handler works on an IO thread; the results are switched to the main thread
            // before the view is touched.
            Flowable<IncomingFileProcessResult> scheduled = importFlow.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            // Kept in disposables, so onDestroy stops a processing run that has not finished.
            disposables.add(scheduled.subscribe(result -> {
                // Each kind of result goes to the view state the way its name tells.
                switch (result.getResultType()) {
                    case ERROR:
                        // The splash is hidden before the error message, so a failed open does not
                        // leave the reader splash covering the screen.
                        getViewState().changeReaderSplashScreenVisibility(false);
                        getViewState().showMessage(((ErrorIntentProcessResult) result).getErrorMsgId(), false);
                        break;
                    case FILE_FROM_WEB_PROCESSING_COMPLETE:
                        // A web link starts a download with no target path and rememberUrl false,
                        // so pendingUrl is not set for it.
                        downloadBook(activity, ((BrowserLinkIntentProcessResult) result).getWebUrl(), null, false);
                        break;
                    case FILE_FROM_CHROME_PROCESSING_COMPLETE:
                        getViewState().onFileOpenedFromChromeDownloadNotification();
                        break;
                    case FILE_FOR_READER_PROCESSING_COMPLETE:
                        openBook(((FileForReadProcessResult) result).getBook());
                        break;
                    case DUPLICATE_FILE_PROCESSING_COMPLETE:
                        getViewState().showSnackBarMessage(R.string.msg_book_already_added, true, CommonSnackBarManager.SnackBarType.ALERT,
                                ((DuplicateFileProcessResult) result).getBookDescription());
                        break;
                    case ALREADY_IMPORTED_FROM_OTHER_PATH_PROCESSING_COMPLETE:
                        getViewState().onShowOpenAlreadyImportedBookDialog(((AlreadyImportedFileProcessResult) result).getBook());
                        break;
                    case FILE_FONT_PROCESSING_COMPLETE:
                        getViewState().showMessage(R.string.success_add_user_font, false);
                        break;
                    case FILE_FONT_PROCESSING_ERROR:
                        getViewState().showMessage(R.string.err_failed_to_add_user_font, true);
                        break;
                    case GLOBAL_FILE_IMPORT_RESULT:
                        onFilesImported(((IncomingFileGlobalImportResult) result).getFileImportSummaryResult(), activity.getResources());
                        break;
                    default:
                        break;
                }
            }, error -> getViewState().changeReaderSplashScreenVisibility(false)));
        }
    }

    public final void openFromIntent(MainActivity activity, Intent intent) {
        // A new importer replaces any earlier one on every call, so onOpenedBookDataSavedToDB() later sees only the latest
        // import.
        IncomingFileIntentHandler importer = importHelper = new IncomingFileIntentHandler(userSettings, fileImportInteractor);
        // For content URIs the file info is read from the activity before any permission request
        // can defer the import.
        importer.beforeProcessingIntent(activity, intent);
        // With read permission granted, the import runs at once through the last line.
        RxPermissionHelper permissions = RxPermissionHelper.getInstance(activity);
        ApplicationPermissions readPermission = ApplicationPermissions.ReadStorage.INSTANCE;
        // Without read permission, nothing is imported directly here. The request is made only
        // when write permission is also missing, and the import then continues only through the
        // request's result handler.
        if (!permissions.isGranted(readPermission)) {
            if (!RxPermissionHelper.getInstance(activity).isGranted(ApplicationPermissions.WriteStorage.INSTANCE)) {
                Observable<PermissionsRequestResult> request = RxPermissionHelper.getInstance(activity)
                        .requestEachWithSingleResult(true, activity.getString(R.string.msg_request_read_sd_explanation_open_book), readPermission)
                        .subscribeOn(AndroidSchedulers.mainThread());
                disposables.add(request.subscribe(result -> {
                    if (result.isAllPermissionsGranted()) {
                        importFromIntent(activity, intent);
                    } else {
                        // A denial is shown and the loading state ends; the file is not opened.
                        getViewState().showMessage(R.string.msg_request_read_sd_denied_intent_open, true);
                        showLoadingState(activity.getResources());
                    }
                }, error -> { }));
            }
            return;
        }
        importFromIntent(activity, intent);
    }

    /**
     * Starts a web download through a new OpenWebBookHelper that replaces any earlier
     * downloadState. The download result comes back through onDownloadFinished, either from the
     * helper callback or straight away when the download does not start.
     */
    public final void downloadBook(MainActivity activity, String url, String filePath, boolean rememberUrl) {
        // Marks the session so onOpenedBookDataSavedToDB() reports the book once it opens. The URL is kept only when
        // asked, for the URL-based report in onOpenedBookDataSavedToDB().
        isOpening = true;
        if (rememberUrl) {
            pendingUrl = url;
        }
        OpenWebBookHelper.IDownloadBookCallbackListener onFinished = new OpenWebBookHelper.IDownloadBookCallbackListener() {
            @Override
            public void onDownloadComplete(String downloadedPath, boolean downloadStatus, boolean isOverSpaceQuota) {
                // The downloaded path is passed with the original URL as its source, and the
                // store's book id taken from that URL becomes the session id, or null for other
                // links.
                onDownloadFinished(downloadedPath, url, downloadStatus, parseLitresBookId(url), isOverSpaceQuota, activity.getResources());
            }

            @Override
            public void setLoadingProgress(int progress) {
                // Progress updates reach the view only through runOnUiThread.
                runOnUiThread(() -> getViewState().showLoadingProgress(progress));
            }
        };
        // Downloads go to the folder named by a string resource.
        OpenWebBookHelper state = new OpenWebBookHelper(appContext.getString(R.string.downloads_default_destination_folder), onFinished);
        downloadState = state;
        // openBookFromWeb is synchronized, because openBook and attachView read and write the
        // same flags under the helper's lock.
        boolean started = state.openBookFromWeb(activity, url, filePath);
        if (!started) {
            // When the download does not start, filePath is passed as both path and source, with
            // isSuccess false, so onDownloadFinished shows the failure message, hides the splash
            // and clears pendingUrl.
            onDownloadFinished(filePath, filePath, false, null, false, activity.getResources());
        }
    }

    /**
     * The store's book id in its download link, handed on as the session id: "582491" for
     * https://pda.litres.ru/download_book/582491/..., null for any other link.
     */
    static String parseLitresBookId(String url) {
        String pattern = "pda.litres.ru/download_book/";
        // A null URL is handled like a URL without the pattern and gives null.
        int startIndex = url == null ? -1 : url.indexOf(pattern);
        if (startIndex < 0) {
            return null;
        }
        startIndex += pattern.length();
        int endIndex = url.indexOf("/", startIndex + 1);
        // Without a closing slash there is no id.
        return endIndex > startIndex ? url.substring(startIndex, endIndex) : null;
    }

    /**
     * Turns a summary into import layout states and a message. It is called from the intent result
     * handler and from the archive and font download streams, and it posts all its view work to
     * the main thread.
     */
    public final void onFilesImported(FileImportSummaryResult result, Resources resources) {
        int totalCount = result.getTotalFiles();
        Set<FileImportCounter> counters = result.getCounters();
        int importedCount = 0;
        // Sums the files processed over all counters; an empty counter set gives 0, which counts
        // as complete only when totalCount is also 0.
        for (FileImportCounter counter : counters) {
            importedCount += counter.getFilesProcessed();
        }
        // Example: totalCount 3 with counters that processed 2 and 1 gives allImported true. With
        // 2 and 0 it is false, and both lists are passed empty.
        boolean allImported = importedCount == totalCount;
        ArrayList<FileImportInfo> entries = new ArrayList<>();
        ArrayList<FileImportError> importErrors = new ArrayList<>();
        if (allImported) {
            for (FileImportCounter counter : counters) {
                entries.add(new FileImportInfo(counter.getFilesAdded(), counter.getImportType(), counter.getFileAddedListPath()));
                importErrors.addAll(counter.getFileImportErrors());
            }
        }
        // Copied into a new variable because the lambda can only capture effectively final locals,
        // and importedCount is changed in the loop.
        int processedCount = importedCount;
        runOnUiThread(() -> {
            // The progress state is pushed first in every case; an incomplete import stops after
            // it and waits for a later summary.
            getViewState().onFileImportStateChanged(FileImportLayoutState.Companion.inProcess(totalCount, processedCount));
            if (!allImported) {
                return;
            }
            FileImportSummary summary = new FileImportSummary(entries, importErrors);
            // The finished state carries the summary, so the view can show what was added and
            // which files failed.
            getViewState().onFileImportStateChanged(FileImportLayoutState.Companion.finishedWithSummary(processedCount, summary));
            int failedCount = importErrors.size();
            int addedCount = 0;
            for (FileImportInfo entry : entries) {
                addedCount += entry.getFilesAdded();
            }
            // Without failures, a notice appears when anything was added; otherwise the no-files
            // message is shown. With failures, the summary is kept for the import info screen and
            // the total adds both counts: 2 failed and 5 added call showImportErrorMessage(5, 7).
            if (failedCount == 0) {
                if (addedCount > 0) {
                    getViewState().showSnackBarMessage(FileImportUtils.Companion.getFileImportMessage(resources, summary), true,
                            CommonSnackBarManager.SnackBarType.SUCCESS);
                } else {
                    getViewState().showMessage(R.string.msg_no_files_have_been_added, true);
                }
            } else {
                fileImportInteractor.onImportCompleteWithResult(summary);
                getViewState().showImportErrorMessage(addedCount, failedCount + addedCount);
            }
        });
    }

    /**
     * Returns true and takes over the startup when the intent carries a view URI; otherwise it
     * returns false and leaves the startup unchanged. It is synchronized, so two calls cannot
     * interleave their flag changes.
     */
    public final synchronized boolean handleIntent(MainActivity activity, Intent intent) {
        Uri uri = IncomingFileIntentHandler.extractViewUri(intent);
        if ((uri == null ? null : uri.toString()) != null) {
            // Imported books may need generated covers, so the cover stream is made ready before
            // any import starts.
            subscribeToCoverGenerationEvents();
            // A separate handler is made only for this check; the one that imports is created in
            // openFromIntent.
            if (new IncomingFileIntentHandler(userSettings, fileImportInteractor).hasFileIntendedForPdfApp(activity, intent)) {
                runOnUiThread(() -> getViewState().showPromo(intent));
            } else {
                openFromIntent(activity, intent);
            }
            // The last-read book is not reopened once an intent has claimed the startup.
            shouldOpenLast = false;
            return true;
        }
        return false;
    }

    /**
     * Picks the startup book and then, unless the presenter is being recreated, starts the sync.
     * The order of cases is fixed: a widget book id first, then a pending view intent, then the
     * last-read book; each earlier case suppresses the later ones through shouldOpenLast and
     * allowOpenLast.
     */
    public final void openStartupBook(MainActivity activity, boolean calledOnRecreate) {
        long widgetBookId;
        if (pendingIntent != null) {
            widgetBookId = pendingIntent.getLongExtra(WidgetIntentHelper.PARAMETER_BOOK, WidgetIntentHelper.WIDGET_BOOK_ID_NA);
        } else {
            // -1 stands for no widget book, because only ids of 0 or more take the widget branch.
            widgetBookId = -1L;
        }
        String openedBookKey = null;
        if (widgetBookId >= 0L) {
            // opened from the widget: consume the book id so it is not reopened
            if (pendingIntent != null) {
                pendingIntent.putExtra(WidgetIntentHelper.PARAMETER_BOOK, WidgetIntentHelper.WIDGET_BOOK_ID_NA);
            }
            // An unknown id opens nothing, but the last-read book is still suppressed.
            BookInfo book = bookManager.getBookById(widgetBookId, false);
            if (book != null) {
                openBook(book);
            }
            shouldOpenLast = false;
        } else {
            Intent intent = pendingIntent;
            // The intent is consumed here, so a later call does not see it again.
            pendingIntent = null;
            boolean handled;
            if (intent != null) {
                Uri uri = IncomingFileIntentHandler.extractViewUri(intent);
                // The intent is handled only when it has a URI and is not the very object handled
                // last time.
                if ((uri == null ? null : uri.toString()) != null && intent != lastIntent) {
                    handled = handleIntent(activity, intent);
                    lastIntent = intent;
                } else {
                    handled = false;
                }
            } else {
                handled = false;
            }
            if (handled) {
                shouldOpenLast = false;
                allowOpenLast = false;
            }
            if (!handled) {
                // While this static flag is set, the last-read book is never reopened here; only
                // the library screen is shown.
                if (ORMLiteHelper.upgradedBelow35) {
                    runOnUiThread(() -> getViewState().openLibraryScreen());
                } else if (shouldOpenLast) {
                    // The last-read book is opened only when this setting reads false; it reads
                    // true while unset and after a database upgrade.
                    if (!userSettings.isSuppressedLastReadBookOpen()) {
                        BookInfo lastBook = bookManager.getLastOpenedBook();
                        if (lastBook != null) {
                            String path = lastBook.filePath;
                            File file;
                            // The path must be non-null, exist, be readable and not be a
                            // directory. Otherwise a long error toast and the library screen are shown
                            // instead of opening.
                            boolean readable = path != null && (file = new File(path)).exists()
                                    && file.canRead() && !file.isDirectory();
                            if (readable) {
                                allowOpenLast = false;
                                runOnUiThread(() -> getViewState().changeReaderSplashScreenVisibility(true));
                                // The key is kept so the startup sync can target this book, and it
                                // makes allowOpenLast false below.
                                openedBookKey = lastBook.getUuid();
                                // Here the opener gets true, while openBook passes false.
                                bookOpener.openBook(lastBook, true);
                            } else {
                                // The path is passed as the message argument, so the toast names
                                // the file that failed.
                                showMessage(R.string.err_failed_to_open_book, true, path);
                                runOnUiThread(() -> getViewState().openLibraryScreen());
                            }
                        }
                    }
                }
                // True exactly when no last-read book was opened in this call; for example, a last
                // book whose file is missing leaves the key null and allows a later open.
                allowOpenLast = openedBookKey == null;
                shouldOpenLast = false;
            }
        }
        // On recreation the sync callback and the startup sync stream are not set up again, so they
        // are never subscribed twice.
        if (!calledOnRecreate) {
            // Cloud intents are handed to the view, whose result comes back under 1101.
            syncManager.setCloudIntentDelegate(cloudIntent -> {
                runOnUiThread(() -> getViewState().processIntentRequest(cloudIntent, 1101));
                return 1101;
            });
            subscribeToSyncResultEvents();
            CloudSyncManager syncManager = this.syncManager;
            // Null when nothing was opened above; the sync then runs with no book to target.
            String openedBookUuid = openedBookKey;
            // The read positions are synchronized first and handed to the reader for the opened
            // book, then the full sync runs. The startup sync runs on the sync manager's own executor,
            // not the shared pool used by the other streams.
            Observable<Boolean> startupSync = Observable.defer(() -> syncManager.startReadProgressSyncStandalone(openedBookUuid))
                    .concatMap(readPositions -> {
                        readerController.onSyncReadProgressUpdate(readPositions, openedBookUuid);
                        return syncManager.startFullSyncAsync();
                    });
            Executor executor = syncManager.getCloudExecutor();
            Observable<Boolean> scheduled = startupSync.subscribeOn(Schedulers.from(executor));
            // Errors are swallowed; the startup sync leaves no message on failure.
            Disposable subscription = scheduled.subscribe(done -> { }, error -> { });
            disposables.add(subscription);
        }
    }

    /**
     * Works in two steps. With no service it binds with BIND_AUTO_CREATE; when the service
     * connects, coversConnection calls this method again, which then updates covers in
     * coversContainer. Once connected, later calls only update.
     */
    public final void bindCoversService() {
        UpdateCoversService service = coversService;
        if (service != null) {
            FrameLayout container = coversContainer;
            if (container != null) {
                service.updateCovers(container);
            }
            return;
        }
        Intent intent = new Intent(appContext, UpdateCoversService.class);
        coversBound = appContext.bindService(intent, coversConnection, Context.BIND_AUTO_CREATE);
    }

    public final void subscribeToCoverGenerationEvents() {
        // The null check keeps a single cover generation subscription. It is held in a field, not in
        // disposables, and onDestroy releases it separately.
        if (coverGenerationSubscription == null) {
            // A book that needs a generated cover brings the covers service up.
            Disposable subscription = asyncEventPublisher.getGenerateBookCoverEventPublisher().subscribeOn(Schedulers.io())
                    .subscribe(bookId -> bindCoversService(), error -> { });
            coverGenerationSubscription = subscription;
        }
    }

    public final void subscribeToTimer() {
        // Guarded like the cover generation stream, so repeated initialize calls keep one timer
        // subscription.
        if (timerSubscription == null) {
            Observable<Object> source = readerActivityStartedInteractor.observeReaderActivityStartup();
            TimeUnit unit = TimeUnit.SECONDS;
            // A second after the reader activity has started, the splash over this screen goes.
            Observable<Object> ticks = source.delay(1L, unit, Schedulers.computation())
                    .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
            Disposable subscription = ticks.subscribe(started -> getViewState().changeReaderSplashScreenVisibility(false), error -> { });
            timerSubscription = subscription;
        }
    }

    /**
     * Each call replaces the subscription that the previous call added to disposables.
     */
    public final void subscribeToSyncResultEvents() {
        if (syncResultSubscription != null) {
            disposables.remove(syncResultSubscription);
        }
        // Only a successful sync is shown, reloads the library and is logged. An error ends an Rx
        // subscription, so a new one is made after each error.
        Disposable subscription = asyncEventPublisher.getSyncEventPublisher().subscribeOn(Schedulers.io()).subscribe(syncResult -> {
            if (syncResult.syncEventType == SyncEventType.SUCCESS) {
                // Counts of added and deleted books and shelves are passed to the view for its
                // message.
                runOnUiThread(() -> getViewState().showSyncResultMessage(syncResult.addedBookCount, syncResult.deletedBookCount,
                        syncResult.addedShelfCount, syncResult.deletedShelfCount));
                // The library list is reloaded so synced books appear without user action.
                LibraryPresenterController.Companion.getInstance().reloadBookList();
                statisticsHelper.logCloudSyncResults(syncResult);
            }
        }, error -> subscribeToSyncResultEvents());
        syncResultSubscription = subscription;
        disposables.add(subscription);
    }

    /**
     * Each call adds another subscription; initialize calls this once per presenter.
     */
    public final void subscribeToSyncTriggerEvents() {
        // With sync enabled, every sync trigger restarts a two-minute wait before a sync runs.
        Disposable subscription = asyncEventPublisher.getSyncTriggerEventPublisher().subscribeOn(Schedulers.io()).subscribe(event -> {
            if (syncManager.enabled) {
                if (delayedSyncSubscription != null) {
                    // The earlier wait is cancelled first. Triggers at 0:00 and 1:30 give a single
                    // sync at 3:30.
                    delayedSyncSubscription.dispose();
                }
                // The two-minute timer runs on the IO scheduler; the startSync result and any
                // error are ignored.
                delayedSyncSubscription = Observable.timer(2L, TimeUnit.MINUTES).map(tick -> syncManager.startSync())
                        .subscribeOn(Schedulers.io()).subscribe(started -> { }, error -> { });
            }
        }, error -> { });
        disposables.add(subscription);
    }

    /**
     * Opens a book chosen by the user or by an import, after settling any download state so a
     * finished download cannot reopen later.
     */
    public final void openBook(BookInfo book) {
        OpenWebBookHelper state = downloadState;
        if (state != null) {
            // Completing the process stops attachView from registering the download receiver
            // again for a download that is now superseded.
            state.setDownloadingProcessComplete();
            // Only a book for the PDF app drops the download state, so onOpenedBookDataSavedToDB() then reports its source from
            // the importer instead.
            if (book.forPdfApp) {
                downloadState = null;
            }
        }
        // The search input is closed before opening, so it is not left over the reader.
        onCancelSearchTextInputModeClicked();
        bookOpener.openBook(book, false);
    }

    @Override
    public final void detachView(IMainView mainView) {
        OpenWebBookHelper state = downloadState;
        // The receiver is unregistered only when the view is an activity and it is registered;
        // attachView may register it again later.
        if (state != null && mainView instanceof Activity) {
            state.unregisterReceiver((Activity) mainView);
        }
        super.detachView(mainView);
    }

    @Override
    public final void hideOpeningBookFragment() {
        runOnUiThread(() -> getViewState().changeReaderSplashScreenVisibility(false));
    }

    @Override
    public final void onLoadBookPropertiesException(BookInfo book, Throwable error) {
        // Error dialog with code 200, the stack trace as one string and the book's path, so the
        // engine failure can be sent.
        runOnUiThread(() -> getViewState().showSendEngineErrorDialog(200, Arrays.toString(error.getStackTrace()), book.getFilePath()));
    }

    @Override
    public final void onOpenedBookDataSavedToDB(Book session) {
        if (isOpening) {
            OpenWebBookHelper state = downloadState;
            boolean reportBook;
            boolean reportSource;
            // A live download state decides both reports through loadedSuccessfully and is then dropped.
            // With only an importer, the source is always reported, but the book only for http
            // imports.
            if (state != null) {
                reportBook = state.loadedSuccessfully;
                downloadState = null;
                reportSource = reportBook;
            } else {
                IncomingFileIntentHandler importer = importHelper;
                if (importer != null) {
                    reportBook = importer.newRecordAdded;
                    reportSource = true;
                } else {
                    reportBook = false;
                    reportSource = false;
                }
            }
            String category;
            // The category depends only on whether an importer exists, and the importer is cleared
            // here. An import reports the first category string; with no importer the second one
            // is used, and it is the one that allows the URL report.
            if (importHelper != null) {
                importHelper = null;
                category = "Открыто из приложений";
            } else {
                category = "Встроенный браузер";
            }
            BookInfo book = session.bookInfo;
            if (reportBook) {
                ReaderAnalytics.sendEvent("Загрузка книг", "Книга", book.getDescription());
                ReaderAnalytics.sendEvent("Загрузка книг", "Формат", book.getFileFormat());
            }
            if (reportSource) {
                ReaderAnalytics.reportLoadAction(category);
            }
            // The URL is read only in the second category; after an import it stays set until a
            // later browser open or a failed download clears it.
            if (pendingUrl != null && category.equals("Встроенный браузер")) {
                String url = pendingUrl;
                // Only URLs containing the store's domain give the purchase report.
                if (url.contains("litres.ru/")) {
                    String encodedPath = Uri.parse(url).getEncodedPath();
                    if (encodedPath != null) {
                        int lastSlash = encodedPath.lastIndexOf('/');
                        int nameStart;
                        String format;
                        // The file name is what follows the last slash, and it must not be empty;
                        // a path ending in a slash gives no format.
                        if (lastSlash > 0 && (nameStart = lastSlash + 1) < encodedPath.length()) {
                            String fileName = encodedPath.substring(nameStart);
                            // The format starts after the first dot. For a path ending in
                            // /book.fb2.zip the name is book.fb2.zip and the format is fb2.zip.
                            int dotIndex = fileName.indexOf('.');
                            if (dotIndex > 0) {
                                format = fileName.substring(dotIndex + 1);
                            } else {
                                format = null;
                            }
                            if (format != null) {
                                int queryIndex = format.indexOf('?');
                                if (queryIndex > 0) {
                                    format = format.substring(queryIndex + 1);
                                }
                            }
                        } else {
                            format = null;
                        }
                        // Without a format in the URL, the book's own file format is reported.
                        String bookFormat = format == null ? book.getFileFormat() : format;
                        ReaderAnalytics.sendEvent("Литрес", "Купленная книга", book.getDescription());
                        ReaderAnalytics.sendEvent("Литрес", "Формат купленной книги", bookFormat);
                    }
                }
                // Cleared whenever the browser category was reported, whether or not the domain
                // matched.
                pendingUrl = null;
            }
            isOpening = false;
        }
    }

    @Override
    public final void onCancelSearchTextInputModeClicked() {
        // Only the view is told; the search query is left to the library presenter.
        runOnUiThread(() -> getViewState().hideSearchTextInputView());
    }

    @Override
    public final void onClearSearchQueryClicked(String query) {
        // Search actions are handed to the library presenter controller singleton, which owns the
        // book list.
        LibraryPresenterController.Companion.getInstance().onClearSearchQueryClicked(query);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Disposing the composite releases the intent, permission, sync and download subscriptions
        // together.
        disposables.dispose();
        // Unbinding only after a successful bind; the flag is reset so a second destroy does not
        // unbind again.
        if (coversBound) {
            appContext.unbindService(coversConnection);
            coversBound = false;
        }
        // These subscriptions are held in fields, not in disposables, so each is disposed on its
        // own; null ones were never started.
        for (Disposable subscription : new Disposable[]{delayedSyncSubscription, coverSubscription, timerSubscription, coverGenerationSubscription}) {
            if (subscription != null) {
                subscription.dispose();
            }
        }
    }

    @Override
    public final void onFirstViewAttach() {
        Context appContext = this.appContext;
        // The application context must be App, or the cast throws ClassCastException.
        Prefs preferences = ((App) appContext).userSettings.prefs;
        InterfaceLanguage selected = null;
        // A stored language wins. Otherwise the system language is used when some InterfaceLanguage has
        // that code, else "en".
        String languageCode = preferences.getStringValue("user_language", null);
        if (languageCode == null) {
            appContext.getResources().getStringArray(R.array.locales_for_liters_shop);
            // The system language is lowercased before it is compared with the language codes.
            languageCode = Locale.getDefault().getLanguage().toLowerCase();
            boolean supported = false;
            for (InterfaceLanguage item : InterfaceLanguage.values()) {
                if (item.getCode().equals(languageCode)) {
                    supported = true;
                    break;
                }
            }
            if (!supported) {
                languageCode = "en";
            }
        }
        // The second search finds the matching entry for a stored or system code; a stored code
        // that matches no entry leaves selected null.
        for (InterfaceLanguage item : InterfaceLanguage.values()) {
            String lowerCode = languageCode.toLowerCase();
            if (item.getCode().equals(lowerCode)) {
                selected = item;
                break;
            }
        }
        language = selected;
        // ENGLISH is the fallback, so language is not left null.
        if (selected == null) {
            language = InterfaceLanguage.ENGLISH;
        }
        // With a stored code that matches nothing, the index is null and the view is not told to
        // select anything.
        Integer index = findLanguageIndex(languageCode);
        if (index != null) {
            runOnUiThread(() -> getViewState().refreshSelectedLanguage(index));
        }
    }

    @Override
    public final void onSearchTextInputModeCancelled(String query) {
        LibraryPresenterController.Companion.getInstance().onSearchTextInputModeCancelled(query);
    }

    @Override
    public final void onTextSearched(String query) {
        LibraryPresenterController.Companion.getInstance().onTextSearched(query);
    }

    @Override
    public final void onStateChanged(boolean completely) {
        super.onStateChanged(completely);
        // A completed state change blocks reopening the last book; a partial one allows it.
        allowOpenLast = !completely;
        // Each state change makes the covers service refresh, or binds it first.
        bindCoversService();
    }

    @Override
    public final void onBookSelected(Activity activity, BookInfo book) {
        // The parent opens the selection; the search input is then closed as in openBook.
        super.onBookSelected(activity, book);
        onCancelSearchTextInputModeClicked();
    }

    @Override
    public final void runOnUiThread(Runnable action) {
        // Every view update in this class goes through here to the main thread.
        uiQueue.executeInMainThread(action);
    }

    @Override
    public final void openReaderScreen(String tag) {
        runOnUiThread(() -> getViewState().openReaderScreen(tag));
    }

    @Override
    public final void showDialogForRestartApp(int titleId, int messageId) {
        runOnUiThread(() -> getViewState().showDialogForRestartApp(titleId, messageId));
    }

    @Override
    public final void showMessage(int resId, boolean longDuration) {
        runOnUiThread(() -> getViewState().showMessage(resId, longDuration));
    }

    @Override
    public final void showMessage(int resId, boolean closeScreenOnClick, Object... args) {
        runOnUiThread(() -> getViewState().showMessage(resId, closeScreenOnClick, args));
    }

    @Override
    public final void attachView(IMainView view) {
        OpenWebBookHelper state = downloadState;
        if (state != null && view instanceof Activity) {
            Activity activity = (Activity) view;
            // The receiver is registered again only for a started download that openBook has
            // not superseded, and is then given the download id.
            state.resumeDownloading(activity);
        }
        super.attachView(view);
    }

    /**
     * Sets up the reader on the first call and, on every call, binds the activity and runs the
     * startup logic. Later calls skip the one-time setup but still rebuild the popup config and
     * check the guarded cover and timer subscriptions.
     */
    public final void initialize(MainActivity activity, boolean calledOnRecreate) {
        // Captured before engineInitialized becomes true below, so the once-per-presenter
        // subscriptions are added only on the first call.
        boolean firstInitialize = !engineInitialized;
        if (!engineInitialized) {
            Context appContext = this.appContext;
            // The engine setup needs App's controller and settings, so any other context stops
            // initialization with an exception.
            if (!(appContext instanceof App)) {
                throw new RuntimeException("Can't initialize read engine cause of wrong context");
            }
            App app = (App) appContext;
            app.controller.setUpEngineManager(app, app.userSettings);
            boolean isFirstLaunch = app.userSettings.loadBooleanPref("first_app_launch", true);
            if (isFirstLaunch) {
                app.userSettings.prefs.setIntValue("first_app_launch", 0);
            }
            YandexMetricaConfig.Builder configBuilder = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY");
            // An install whose first-launch flag is already cleared reports its first activation
            // to metrics as an update, not as a new install.
            configBuilder.handleFirstActivationAsUpdate(!isFirstLaunch);
            YandexMetricaConfig clientConfig = configBuilder.build();
            YandexMetrica.activate(app.getApplicationContext(), clientConfig);
            YandexMetrica.enableActivityAutoTracking(app);
            UserProfile.Builder profileBuilder = UserProfile.newBuilder();
            int booksCount = app.userSettings.prefs.getIntValue("books_in_library_count", -1);
            int serverBooksCount = app.userSettings.prefs.getIntValue("server_books_in_library_count", -1);
            // -1 marks a count that was never stored. When the local count exists, the server
            // count is sent too, even if it is still -1.
            if (booksCount != -1) {
                profileBuilder.apply(Attribute.customNumber("books_in_library_count").withValue(booksCount));
                profileBuilder.apply(Attribute.customNumber("server_books_in_library_count").withValue(serverBooksCount));
            }
            YandexMetrica.reportUserProfile(profileBuilder.build());
        }
        // The activity is bound before openStartupBook, which can open a book at once.
        bookManager.bindActivity(activity);
        openStartupBook(activity, calledOnRecreate);
        engineInitialized = true;
        RateUsPopupConditions config = rateUsConditions;
        UserSettings settings = config.settings;
        config.config = new SessionPopupConfig(settings, config.minIntervalDays);
        // The interval drops from the constructor's 10 days to 7 once the engine is up. The config
        // takes its interval at construction, so it is rebuilt.
        config.minIntervalDays = 7;
        config.config = new SessionPopupConfig(settings, config.minIntervalDays);
        if (firstInitialize) {
            subscribeToSyncTriggerEvents();
            Disposable subscription = asyncEventPublisher.getMainPresenterPublisher().subscribeOn(Schedulers.io())
                    .subscribe(event -> { }, error -> { });
            disposables.add(subscription);
        }
        // Both calls are guarded by null checks, so repeated initialize calls keep one
        // subscription each.
        subscribeToCoverGenerationEvents();
        subscribeToTimer();
    }

    /**
     * Takes a finished download and imports it by file type: a zip archive is imported as a set of
     * files, a font as user fonts, and any other file as a single book. The ids of added books are
     * then passed to the shelf manager with the session id. It ends by releasing the download
     * helper for every attached activity.
     */
    public final void onDownloadFinished(String filePath, String source, boolean isSuccess, String sessionId,
                                         boolean isOverSpaceQuota, Resources resources) {
        // A download without a path counts as failed even when its status reports success.
        if (filePath != null && isSuccess) {
            // Without a book manager, nothing is imported, but the helper is still released below.
            if (bookManager != null) {
                String extension = FileUtils.getFileExtension(filePath);
                boolean isArchive = FileExtensionInfo.Companion.isZipExtension(extension);
                FileImportInteractor importer = fileImportInteractor;
                Completable completion;
                if (isArchive) {
                    getViewState().onFileImportStateChanged(FileImportLayoutState.Companion.started());
                    Set<String> archiveExtensions = Collections.singleton(FileExtensionInfo.ZIP.getStringExtension());
                    // The archive is deleted once all of its files are imported.
                    Flowable<FileImportSummaryResult> imported = importer.addSingleFile(filePath, archiveExtensions, true)
                            .subscribeOn(Schedulers.io());
                    // The ids of the books the import added, as its counters collect them.
                    Set<Long> addedIds = new HashSet<>();
                    // Runs for each summary the import emits, so progress is shown and ids are
                    // collected as files arrive.
                    Flowable<FileImportSummaryResult> handled = imported.map(summary -> {
                        onFilesImported(summary, resources);
                        for (FileImportCounter counter : summary.getCounters()) {
                            if (counter instanceof DbSuppliedFileImportCounter) {
                                addedIds.addAll(((DbSuppliedFileImportCounter) counter).getAddedDbFileIdSet());
                            }
                        }
                        return summary;
                    });
                    // A failed import resets the layout to finished, so progress does not stay on
                    // screen.
                    Flowable<FileImportSummaryResult> withErrors = handled.doOnError(error -> runOnUiThread(
                            () -> getViewState().onFileImportStateChanged(FileImportLayoutState.Companion.finished())));
                    // As for a single file, the download session is completed with the added books' ids.
                    Completable onDone = Completable.defer(() -> litresShelfManager.processDownloadedLitresBooks(addedIds, sessionId).ignoreElement());
                    // The defer delays the shelf call until the import completes, so the manager
                    // gets the filled id set instead of an empty one.
                    completion = withErrors.ignoreElements().andThen(onDone);
                } else if (FileExtensionInfo.Companion.isFontExtension(FileUtils.getFileExtension(filePath))) {
                    getViewState().onFileImportStateChanged(FileImportLayoutState.Companion.started());
                    Set<FileExtensionInfo> fontTypes = FileExtensionInfo.Companion.getAllFontsFormats();
                    ArrayList<String> extensions = new ArrayList<>(fontTypes.size());
                    for (FileExtensionInfo type : fontTypes) {
                        extensions.add(type.getStringExtension());
                    }
                    // The import is limited to font extensions, so only font files are taken from
                    // the path.
                    HashSet<String> fontExtensions = new HashSet<>(extensions);
                    Flowable<FileImportSummaryResult> imported = importer.addSelectedFilesAndFolders(Collections.singleton(filePath), fontExtensions, false)
                            .subscribeOn(Schedulers.io());
                    Flowable<FileImportSummaryResult> handled = imported.map(summary -> {
                        onFilesImported(summary, resources);
                        return summary;
                    });
                    Flowable<FileImportSummaryResult> withErrors = handled.doOnError(error -> runOnUiThread(
                            () -> getViewState().onFileImportStateChanged(FileImportLayoutState.Companion.finished())));
                    // Font imports add no books, so no shelf call follows.
                    completion = withErrors.ignoreElements();
                } else {
                    runOnUiThread(() -> getViewState().changeReaderSplashScreenVisibility(true));
                    BookManager manager = bookManager;
                    ImportSource openSource = ImportSource.STANDARD;
                    Set noBookIds = Collections.EMPTY_SET;
                    // Runs at once on the calling thread, not on a scheduler; the download URL is
                    // passed as the source.
                    AddFileToLibraryResult result = manager.addFileToLibrary(filePath, false, openSource, null, null, noBookIds, source);
                    BookInfo book = result.getBookInfo();
                    // A new book opens at once. An existing one shows the "already added" message
                    // with its title. Any other result shows the failed-to-add message, and both non-new
                    // cases end with the splash hidden.
                    if (result instanceof AddFileToLibraryResult.Added) {
                        openBook(result.getBookInfo());
                    } else {
                        if (result instanceof AddFileToLibraryResult.AlreadyExist) {
                            getViewState().showSnackBarMessage(R.string.msg_book_already_added, true, CommonSnackBarManager.SnackBarType.ALERT,
                                    result.getBookInfo().getTitle());
                        } else {
                            runOnUiThread(() -> getViewState().showSnackBarMessage(R.string.err_failed_to_add_to_library_downloaded_file, false, CommonSnackBarManager.SnackBarType.ALERT));
                        }
                        runOnUiThread(() -> getViewState().changeReaderSplashScreenVisibility(false));
                    }
                    // the downloaded copy is not needed when the book is already in the library
                    if (result instanceof AddFileToLibraryResult.AlreadyExist) {
                        File file = new File(filePath);
                        if (file.exists() && file.canWrite()) {
                            file.delete();
                        }
                    }
                    ICompletionResultListener<String> listener = importListener;
                    if (listener != null) {
                        listener.onComplete(filePath);
                    }
                    // One id when a book record came back, otherwise the empty set; the shelf call
                    // runs either way with the session id.
                    Set bookIds = book != null ? Collections.singleton(Long.valueOf(book.id)) : noBookIds;
                    completion = litresShelfManager.processDownloadedLitresBooks(bookIds, sessionId).subscribeOn(Schedulers.io()).ignoreElement();
                }
                // The import and shelf results are subscribed here and kept until destroy; errors
                // are ignored.
                Disposable subscription = completion.subscribe(() -> { }, error -> { });
                disposables.add(subscription);
            }
        } else {
            // The cause is picked in order. With no network the message is no internet. With a
            // network, a quota error gives the disk-space message. Anything else gives the generic
            // download failure.
            int messageId = !uiQueue.isNetworkConnected(appContext) ? R.string.err_loading_error_no_internet
                    : isOverSpaceQuota ? R.string.err_disk_space_quota_exceded_probably : R.string.err_failed_to_download_file;
            runOnUiThread(() -> getViewState().showMessage(messageId, false));
            runOnUiThread(() -> getViewState().changeReaderSplashScreenVisibility(false));
            // The URL is cleared so a failed download cannot lead to a purchase report.
            pendingUrl = null;
        }
        if (downloadState != null) {
            // Each attached activity releases its own receiver and task.
            for (IMainView view : getAttachedViews()) {
                if (view instanceof Activity) {
                    OpenWebBookHelper state = downloadState;
                    // The receiver and the AsyncTask are released; the finish callback is dropped
                    // so it cannot run again.
                    state.unregisterReceiver((Activity) view);
                    state.free((Activity) view);
                }
            }
        }
    }
}
