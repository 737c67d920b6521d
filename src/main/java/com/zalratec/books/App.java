/*
 * Sets ORMLite logging properties in a static block, then builds the app's shared state when the
 * process starts. onCreate loads preferences, moves stored values forward when the installed
 * version changes, creates the storages and managers, and fills the static Dagger component that
 * other code reads through App.components. That field stays null until onCreate has run. Storage
 * objects share one OrmLiteHelperHolder and one AsyncEventManager, both created as instance
 * fields. onTrimMemory reacts only when the UI is hidden: it asks home-screen widgets to refresh
 * and counts a session.
 */
package com.zalratec.books;

import android.appwidget.AppWidgetManager;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.j256.ormlite.logger.Log;
import com.j256.ormlite.logger.LoggerFactory;
import com.zalratec.books.common.AsyncEventManager;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.db.FavoriteUrlStorage;
import com.zalratec.books.data.db.LocalStorage;
import com.zalratec.books.data.db.OrmLiteHelperHolder;
import com.zalratec.books.data.db.ShelfBookLinkStorage;
import com.zalratec.books.data.db.ShelvesStorage;
import com.zalratec.books.data.shelf.ShelvesManager;
import com.zalratec.books.di.AppContextModule;
import com.zalratec.books.di.AsyncEventPublisherModule;
import com.zalratec.books.di.BookManagerModule;
import com.zalratec.books.di.BookStatisticInteractorModule;
import com.zalratec.books.di.CloudSyncManagerModule;
import com.zalratec.books.di.DaggerAppComponent;
import com.zalratec.books.di.FavoriteUrlStorageModule;
import com.zalratec.books.di.FileImportModule;
import com.zalratec.books.di.FinishedBooksShelfInteractorModule;
import com.zalratec.books.di.ResolveMissingBookFilesInteractorModule;
import com.zalratec.books.di.ShelvesManagerModule;
import com.zalratec.books.di.StatisticsHelperModule;
import com.zalratec.books.di.UserDataImportComponent;
import com.zalratec.books.di.UserSettingsModule;
import com.zalratec.books.utils.Prefs;
import com.zalratec.books.utils.StatisticsHelper;
import com.zalratec.books.widget.WidgetProvider;

import java.io.File;

public class App extends MultiDexApplication {
    static {
        // Lets AppCompat inflate vector drawables from resources on older platform versions; it is
        // set in the static block so it is in place before any view is created.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        String level = Log.Level.ERROR.name();
        // The static block runs before any instance field initializer, so these properties are set
        // before LocalStorage or any other field can start ORMLite logging.
        System.setProperty("com.j256.ormlite.logger.type", LoggerFactory.LogType.LOCAL.name());
        System.setProperty("com.j256.ormlite.logger.level", level);
    }

    /**
     * The one Dagger component of the process.
     */
    public static DaggerAppComponent components;

    /**
     * The user-data import subcomponent, created by the first presenter that needs it.
     */
    public static UserDataImportComponent serviceScope;

    /**
     * Boolean.TRUE.equals yields false for a null or false flag, so only an explicit true turns
     * debug mode on.
     */
    private static boolean debugMode = Boolean.TRUE.equals(BuildConfig.isInDebugMode);

    public ShelvesManager dataRepository;
    /**
     * A single holder is handed to every storage built here, so they all share the ORMLite helper
     * state.
     */
    public final OrmLiteHelperHolder sharedState = new OrmLiteHelperHolder();

    public final AsyncEventManager taskQueue = new AsyncEventManager();
    /**
     * Field initializers run in declaration order, so sharedState and taskQueue are declared above
     * and are already set when this storage receives them.
     */
    public final LocalStorage dbHelper = new LocalStorage(this, this.sharedState, this.taskQueue);

    public BookManager controller;
    public final FavoriteUrlStorage favoriteUrlStorage = new FavoriteUrlStorage(this, this.sharedState);
    public Prefs prefs;
    public UserSettings userSettings;

    public static boolean isDebug() {
        return debugMode;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        this.prefs = new Prefs(this, "reader");
        // The instance is discarded, so only what the Prefs constructor itself does for this name
        // takes effect.
        new Prefs(this, "prefsNoBackup");
        this.userSettings = new UserSettings(this, this.prefs);
        Prefs appPrefs = this.userSettings.prefs;

        int lastRunVersion = appPrefs.getIntValue("last_run_app_version", 0);
        // If the package lookup fails, this stays 0 and the check below can never be true, because
        // lastRunVersion is never below 0 when it defaults to 0.
        int currentVersion = 0;
        try {
            currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        // For example, a stored value of 12 and an installed value of 13 store 13, and the block
        // further down also runs.
        if (lastRunVersion < currentVersion) {
            appPrefs.setIntValue("last_run_app_version", currentVersion);
        }

        // -1 is the sentinel for no legacy colour. A stored colour is matched against the first
        // four entries of the old array, and its position 0 to 3 becomes the new index. For
        // example, a value equal to array[2] gives index 2, and an unmatched value falls back to
        // 0. The array must have at least four entries.
        int oldThemeBackColor = appPrefs.getIntValue("theme_background_color", -1);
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
            appPrefs.setIntValue("theme_color_index", newThemeBackColor);
            // Resetting to -1 makes this migration run only once.
            appPrefs.setIntValue("theme_background_color", -1);
        }

        if (lastRunVersion < currentVersion) {
            long popupDialogsTime = appPrefs.getLongValue("popup_dialogs_implemented_time", 0L);
            // Only the first upgrade that finds 0 records a time, so later upgrades keep the
            // earlier value.
            if (popupDialogsTime == 0L) {
                appPrefs.setLongValue("popup_dialogs_implemented_time", System.currentTimeMillis());
            }
        }

        ShelvesManager dataRepo = new ShelvesManager(new ShelvesStorage(this, this.sharedState, this.taskQueue),
                new ShelfBookLinkStorage(this, this.sharedState, this.taskQueue), this.taskQueue);

        this.dataRepository = dataRepo;
        // The manager takes dataRepository, so it must be assigned on the line above first.
        this.controller = new BookManager(this, this.prefs, this.dbHelper, this.taskQueue, this.dataRepository);
        this.controller.setUpEngineManager(this, this.userSettings);

        StatisticsHelper analytics = new StatisticsHelper();

        BookManager ctrl = this.controller;

        // This is a second manager, distinct from dataRepository; only the component sees this one.
        ShelvesManager statusChecker = new ShelvesManager(
                new ShelvesStorage(this, this.sharedState, this.taskQueue),
                new ShelfBookLinkStorage(this, this.sharedState, this.taskQueue), this.taskQueue);
        // This path goes only to CloudSyncManagerModule; nothing here creates the directory.
        String downloadsPath = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), "solrira_books").getPath();

        // Modules without constructor arguments are created by the builder itself.
        App.components = (DaggerAppComponent) DaggerAppComponent.builder()
                .appContextModule(new AppContextModule(this))
                .asyncEventPublisherModule(new AsyncEventPublisherModule(this.taskQueue))
                .bookManagerModule(new BookManagerModule(ctrl))
                .userSettingsModule(new UserSettingsModule(this.userSettings))
                .cloudSyncManagerModule(new CloudSyncManagerModule(downloadsPath, this.taskQueue))
                .statisticsHelperModule(new StatisticsHelperModule(analytics))
                .resolveMissingBookFilesInteractorModule(new ResolveMissingBookFilesInteractorModule(this.taskQueue))
                .fileImportModule(new FileImportModule(this.taskQueue))
                .finishedBooksShelfInteractorModule(new FinishedBooksShelfInteractorModule(this.taskQueue))
                .bookStatisticInteractorModule(new BookStatisticInteractorModule(this.dbHelper))
                .shelvesManagerModule(new ShelvesManagerModule(statusChecker))
                .favoriteUrlStorageModule(new FavoriteUrlStorageModule(this.favoriteUrlStorage))
                .build();

        try {
            long packageInfoUpdatedTime = getPackageManager().getPackageInfo(getPackageName(), 0).lastUpdateTime;
            Prefs svcPrefs = this.userSettings.prefs;
            // Any difference from the stored update time counts as an update, including the first
            // run, when the stored value is 0. For example, stored 0 and actual 1700 stores 1700
            // and sets the suppress flag.
            boolean packageUpdated = packageInfoUpdatedTime != svcPrefs.getLongValue("last_version_code_started", 0L);
            if (packageUpdated) {
                svcPrefs.setLongValue("last_version_code_started", getPackageManager().getPackageInfo(getPackageName(), 0).lastUpdateTime);
            }

            if (packageUpdated) {
                // The flag is set here on every update but never cleared in this class.
                this.userSettings.prefs.setIntValue("suppress_last_read_book_open", 1);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Unlike the lookup near the top of onCreate, which ignores this exception, a failure
            // here escapes onCreate unwrapped.
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Every other trim level returns before any work is done.
        if (level != ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            return;
        }

        Intent intent = new Intent(this, WidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        // If no widgets are placed, this is an empty array and the broadcast is still sent.
        int[] appWidgetIds = AppWidgetManager.getInstance(this.getApplicationContext())
                .getAppWidgetIds(new ComponentName(this.getApplicationContext(), WidgetProvider.class));

        // "appWidgetIds" is the same key as AppWidgetManager.EXTRA_APPWIDGET_IDS, so the provider
        // receives these ids as a normal update.
        intent.putExtra("appWidgetIds", appWidgetIds);
        sendBroadcast(intent);

        Prefs prefs = this.userSettings.prefs;
        long sessionCount = prefs.getLongValue("app_current_session_count", 0L);
        // The counter rises once each time the UI is hidden, for example from 4 to 5.
        prefs.setLongValue("app_current_session_count", sessionCount + 1L);
    }

    // rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the checked exception passes through unchanged.
        // The RuntimeException return type exists only so callers can write throw sneakyThrow(e)
        // and the compiler treats that path as ending.
        throw (T) thrown;
    }
}
