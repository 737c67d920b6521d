/*
 * Application base that configures libraries once per process. A static block sets up vector
 * drawables and ORMLite logging before any instance exists, and onCreate runs init. init builds
 * the preferences, user settings and book manager in dependency order, then sets up analytics and
 * the MVP framework. Subclasses can override init and onSessionEnded, which fires when the UI is
 * hidden during memory trimming. The static debug flag starts from the build config and can only
 * be switched off at runtime.
 */
package com.zalratec.books;

import android.content.ComponentCallbacks2;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;

import com.arellomobile.mvp.MvpFacade;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger.LogLevel;
import com.google.android.gms.analytics.Tracker;
import com.j256.ormlite.logger.Log;
import com.j256.ormlite.logger.LoggerFactory;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.db.LocalStorage;
import com.zalratec.books.data.db.OrmLiteHelperHolder;
import com.zalratec.books.di.AppComponent;
import com.zalratec.books.utils.Prefs;
import com.melnerel.statisticslib.Statistics;

import io.fabric.sdk.android.Fabric;

import net.danlew.android.joda.JodaTimeAndroid;

public abstract class AppCommon extends MultiDexApplication {

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // ORMLite reads these system properties when it creates loggers. Setting them in the
        // static block means they take effect before the instance fields below create the helper
        // holder, and only ERROR-level messages reach the local logger.
        final String logLevel = Log.Level.ERROR.name();
        System.setProperty("com.j256.ormlite.logger.type", LoggerFactory.LogType.LOCAL.name());
        System.setProperty("com.j256.ormlite.logger.level", logLevel);
    }

    private static final String TAG = "AppCommon";

    public static final String PREFERENCES_STORAGE_NAME_NO_BACKUP = "prefsNoBackup";

    /**
     * Boolean.TRUE.equals keeps a null build flag from unboxing into an exception, so null counts
     * as not debug.
     */
    private static boolean debugMode = Boolean.TRUE.equals(BuildConfig.isInDebugMode);

    static AppComponent appComponent;

    private BookManager bookManager;
    private UserSettings userSettings;

    protected Prefs prefs;
    protected Prefs prefsNoBackUp;

    protected final OrmLiteHelperHolder ormLiteHelperHolder = new OrmLiteHelperHolder();
    /**
     * Both fields are created during construction, before onCreate runs, and the storage receives
     * the same helper holder instance as the field above.
     */
    protected final LocalStorage localStorage = new LocalStorage(this, ormLiteHelperHolder);

    public static boolean isDebug() {
        return debugMode;
    }

    public static void cancelDebugMode() {
        debugMode = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_UI_HIDDEN ends a session. Every other trim level, including more severe
        // ones, skips the hook.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            onSessionEnded();
        }
    }

    protected void onSessionEnded() {
    }

    protected void init() {
        JodaTimeAndroid.init(this);

        Statistics.getInstance().setLogToLogcatEnabled(com.zalratec.books.utils.Log.isEnabled());

        final Boolean isInDebugMode = BuildConfig.isInDebugMode;
        // Crash reporting is disabled on debug builds. Because disabled takes a primitive boolean,
        // this line requires the build flag to be non-null, unlike the check on debugMode.
        final CrashlyticsCore crashlyticsCore = new CrashlyticsCore.Builder().disabled(isInDebugMode).build();
        Fabric.with(this, new Crashlytics.Builder().core(crashlyticsCore).build());

        prefs = new Prefs(this, "reader");
        prefsNoBackUp = new Prefs(this, PREFERENCES_STORAGE_NAME_NO_BACKUP);

        userSettings = new UserSettings(this, prefs);

        // Migration runs right after the settings object is created and before anything later in
        // init reads it.
        userSettings.migrateSettingsIfNeeded(this);

        final Handler mainHandler = new Handler(Looper.getMainLooper());

        bookManager = new BookManager(this, prefs, localStorage, mainHandler);

        // The engine must be initialized before initReadingProfile, which receives this same
        // engine manager from the book manager built just above.
        bookManager.getReaderEngineManager().initEngine(this);

        userSettings.initReadingProfile(this, bookManager.getReaderEngineManager());

        // This follows the runtime flag rather than BuildConfig, so calling cancelDebugMode before
        // init keeps analytics logging at its default level even in a debug build.
        if (AppCommon.isDebug()) {
            GoogleAnalytics.getInstance(this).getLogger().setLogLevel(LogLevel.VERBOSE);
        }

        final String googleAnalyticsId = getString(R.string.ga_trackingId);
        final String flurryId = getString(R.string.flurryId);

        Statistics.getInstance().init(flurryId, googleAnalyticsId, this);

        final Tracker gaTracker = Statistics.getInstance().getGATracker();
        // Statistics may not produce a tracker, so advertising ID collection is enabled only when
        // one exists.
        if (gaTracker != null) {
            gaTracker.enableAdvertisingIdCollection(true);
        }

        new StringBuilder("googleAnalyticsId = ").append(googleAnalyticsId)
                .append("; flurryId = ").append(flurryId);

        MvpFacade.init();
    }

    public BookManager getBookManager() {
        return bookManager;
    }

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

}
