package com.zalratec.books;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.multidex.MultiDexApplication;

import com.j256.ormlite.logger.Log;
import com.j256.ormlite.logger.LoggerFactory;
import com.zalratec.books.data.db.BookDao;
import com.zalratec.books.widget.WidgetProvider;

import java.io.File;

import unnamed.AdapterBridge;
import unnamed.AppComponent;
import unnamed.AppSetServiceAdapter;
import unnamed.BaseInterpolator;
import unnamed.BookSource;
import unnamed.CoverSyncHelper;
import unnamed.DelegatingHandler;
import unnamed.DispatchHolder;
import unnamed.EngineHolder;
import unnamed.ErrorConsumer;
import unnamed.EventBus;
import unnamed.FailedAdapter;
import unnamed.FavoriteUrlStorage;
import unnamed.FileHelper;
import unnamed.LineSpacing;
import unnamed.LinkDestination;
import unnamed.MultiTypeHandler;
import unnamed.OptionalJsonAdapter;
import unnamed.PageNavigator;
import unnamed.PreloadFlags;
import unnamed.Preloaded;
import unnamed.Preloader;
import unnamed.QueueBinding;
import unnamed.ReaderAnalytics;
import unnamed.ReaderBookManager;
import unnamed.ReadingStatusChecker;
import unnamed.ResourceHelper;
import unnamed.SettingsStore;
import unnamed.TaggedHolder;

public class App extends MultiDexApplication {
    static {
        // reading these fields runs the static initializers of their classes
        Preloaded preloaded = Preloader.DEFAULT;
        int preloadFlags = PreloadFlags.VALUE;
        String level = Log.Level.ERROR.name();
        // The static block runs before any instance field initializer, so these properties are set
        // before BookDao or any other field can start ORMLite logging.
        System.setProperty("com.j256.ormlite.logger.type", LoggerFactory.LogType.LOCAL.name());
        System.setProperty("com.j256.ormlite.logger.level", level);
    }

    public static AppComponent components;

    public static DelegatingHandler serviceScope;

    public ReadingStatusChecker dataRepository;
    public final SettingsStore sharedState = new SettingsStore();

    public final EventBus taskQueue = new EventBus();
    /**
     * Field initializers run in textual order, so sharedState and taskQueue must stay declared
     * above this line and the next one that uses sharedState.
     */
    public final BookDao dbHelper = new BookDao(this, this.sharedState, this.taskQueue);

    public ReaderBookManager controller;
    public final FavoriteUrlStorage favoriteUrlStorage = new FavoriteUrlStorage(this.sharedState, this);
    public OptionalJsonAdapter prefs;
    public PageNavigator userSettings;

    @Override
    public final void onCreate() {
        super.onCreate();
        this.prefs = new OptionalJsonAdapter(this);
        getSharedPreferences("prefsNoBackup", Context.MODE_PRIVATE);
        this.userSettings = new PageNavigator(this, this.prefs);
        OptionalJsonAdapter appPrefs = this.userSettings.prefs;

        int lastRunVersion = appPrefs.getInt(0, "last_run_app_version");
        // If the lookup fails this stays 0, so neither upgrade step runs.
        int currentVersion = 0;
        try {
            currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        if (lastRunVersion < currentVersion) {
            // Only raised, never lowered, so a downgrade keeps the higher stored value.
            appPrefs.putInt(currentVersion, "last_run_app_version");
        }

        // -1 means nothing to migrate. An old raw color becomes its index in
        // colors_theme_background_old, and unmatched colors fall back to 0. Resetting the key to
        // -1 makes this run once. The array needs four entries unless an earlier one matches.
        int oldThemeBackColor = appPrefs.getInt(-1, "theme_background_color");
        if (oldThemeBackColor != -1) {
            int[] array = this.getResources().getIntArray(R.array.colors_theme_background_old);
            int newThemeBackColor = 0;
            if (array[0] == oldThemeBackColor) {
                newThemeBackColor = 0;
            } else if (array[1] == oldThemeBackColor) {
                newThemeBackColor = 1;
            } else if (array[2] == oldThemeBackColor) {
                newThemeBackColor = 2;
            } else if (array[3] == oldThemeBackColor) {
                newThemeBackColor = 3;
            }
            appPrefs.putInt(newThemeBackColor, "theme_color_index");
            appPrefs.putInt(-1, "theme_background_color");
        }

        if (lastRunVersion < currentVersion) {
            long popupDialogsTime = appPrefs.getLong(0L, "popup_dialogs_implemented_time");
            if (popupDialogsTime == 0L) {
                // Written once, on the first upgrade launch that finds it unset; later upgrades
                // keep the original time.
                appPrefs.putLong(System.currentTimeMillis(), "popup_dialogs_implemented_time");
            }
        }

        ReadingStatusChecker dataRepo = new ReadingStatusChecker(new BookSource(this, this.sharedState, this.taskQueue),
                new EngineHolder(this, this.sharedState, this.taskQueue, 27, false), this.taskQueue);

        this.dataRepository = dataRepo;
        this.controller = new ReaderBookManager(this, this.prefs, this.dbHelper, this.taskQueue, this.dataRepository);
        // Must follow the dataRepository assignment, because the constructor above receives it.
        this.controller.initialize(this, this.userSettings);

        ReaderAnalytics analytics = new ReaderAnalytics();

        ReaderBookManager ctrl = this.controller;

        // This is a second checker, distinct from dataRepository; only statusBridge sees this one.
        ReadingStatusChecker statusChecker = new ReadingStatusChecker(
                new BookSource(this, this.sharedState, this.taskQueue),
                new EngineHolder(this, this.sharedState, this.taskQueue, 27, false), this.taskQueue);
        LinkDestination appLink = new LinkDestination(this, 6);
        QueueBinding firstBinding = new QueueBinding(this.taskQueue, 0);
        LinkDestination controllerLink = new LinkDestination(ctrl, 10);
        AdapterBridge statusBridge = new AdapterBridge(statusChecker);
        FailedAdapter settingsAdapter = new FailedAdapter(this.userSettings, 9);
        MultiTypeHandler handler7 = new MultiTypeHandler(7);
        String downloadsPath = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), "solrira_books").getPath();
        DispatchHolder downloads = new DispatchHolder(downloadsPath, this.taskQueue);
        MultiTypeHandler handler10 = new MultiTypeHandler(10);
        FailedAdapter analyticsAdapter = new FailedAdapter(analytics, 5);
        LineSpacing spacing4 = new LineSpacing(4);
        BaseInterpolator interpolator7 = new BaseInterpolator(7);
        LineSpacing spacing6 = new LineSpacing(6);
        ErrorConsumer consumer15 = new ErrorConsumer(15);
        LineSpacing spacing21 = new LineSpacing(21);
        OptionalJsonAdapter queueAdapter = new OptionalJsonAdapter(this.taskQueue);
        CoverSyncHelper coverSync = new CoverSyncHelper(this.taskQueue, 17);
        MultiTypeHandler handler23 = new MultiTypeHandler(23);
        BaseInterpolator interpolator27 = new BaseInterpolator(27);
        QueueBinding secondBinding = new QueueBinding(this.taskQueue, 1);
        AppSetServiceAdapter serviceAdapter = new AppSetServiceAdapter();
        LinkDestination bookLink = new LinkDestination(this.dbHelper, 11);
        ErrorConsumer consumer22 = new ErrorConsumer(22);
        AdapterBridge favoritesBridge = new AdapterBridge();
        favoritesBridge.favoriteUrlStorage = this.favoriteUrlStorage;
        AdapterBridge emptyBridge = new AdapterBridge();
        TaggedHolder taggedHolder = new TaggedHolder(0);
        OptionalJsonAdapter defaultAdapter = new OptionalJsonAdapter(29, false);
        ResourceHelper resourceHelper = new ResourceHelper(4);
        FileHelper fileHelper = new FileHelper(7);
        ErrorConsumer consumer6 = new ErrorConsumer(6);
        AppSetServiceAdapter secondServiceAdapter = new AppSetServiceAdapter();
        BaseInterpolator interpolator21 = new BaseInterpolator(21);

        // The arguments are positional and not in creation order, so match any change against the
        // AppComponent constructor.
        App.components = new AppComponent(appLink, firstBinding, controllerLink, handler7, settingsAdapter,
                downloads, handler10, analyticsAdapter, spacing6, interpolator7, consumer15, coverSync, spacing4,
                spacing21, queueAdapter, handler23, fileHelper, consumer6, interpolator27, secondBinding,
                serviceAdapter, bookLink, statusBridge, secondServiceAdapter, consumer22, favoritesBridge,
                emptyBridge, taggedHolder, defaultAdapter, resourceHelper, interpolator21);

        try {
            long packageInfoUpdatedTime = getPackageManager().getPackageInfo(getPackageName(), 0).lastUpdateTime;
            OptionalJsonAdapter svcPrefs = this.userSettings.prefs;
            // The key holds lastUpdateTime in milliseconds, not a version code. The default of 0
            // makes a first run count as an update.
            boolean packageUpdated = packageInfoUpdatedTime != svcPrefs.getLong(0L, "last_version_code_started");
            if (packageUpdated) {
                svcPrefs.putLong(getPackageManager().getPackageInfo(getPackageName(), 0).lastUpdateTime, "last_version_code_started");
            }

            if (packageUpdated) {
                // Set on every install or update time change, and never cleared here.
                this.userSettings.prefs.putInt(1, "suppress_last_read_book_open");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Unlike the earlier lookup, a failure here escapes onCreate unchecked.
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN
        if (level != 20) {
            return;
        }

        Intent intent = new Intent(this, WidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        int[] appWidgetIds = AppWidgetManager.getInstance(this.getApplicationContext())
                .getAppWidgetIds(new ComponentName(this.getApplicationContext(), WidgetProvider.class));

        // This key is the value of AppWidgetManager.EXTRA_APPWIDGET_IDS, where the provider looks
        // for the ids to refresh.
        intent.putExtra("appWidgetIds", appWidgetIds);
        sendBroadcast(intent);

        OptionalJsonAdapter prefs = this.userSettings.prefs;
        // Counts every move of the UI to the background, starting from 0.
        long sessionCount = prefs.getLong(0L, "app_current_session_count");
        prefs.putLong(sessionCount + 1L, "app_current_session_count");
    }

    // rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so no throws clause is needed. The
        // return type only lets callers write "throw".
        throw (T) thrown;
    }
}
