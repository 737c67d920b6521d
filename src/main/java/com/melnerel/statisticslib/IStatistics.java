package com.melnerel.statisticslib;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Interface for statistics (Flurry, Google Analytics, etc)
 */
public interface IStatistics {

    /**
     * Initializes the main statistics object.
     *
     * @param flurryApiKey The Flurry id
     * @param gaPropertyId The Google Analytics id
     * @param context      Application context
     */
    void init(@Nullable String flurryApiKey, @Nullable String gaPropertyId, @NonNull final Context context);

    /**
     * Gets the Google Analytics Tracker object. null if Google Analytics is disabled.
     *
     * @return The Google Analytics Tracker object, or null if Google Analytics is disabled
     */
    @Nullable
    Tracker getGATracker();

    /**
     * Log an event with no parameters.
     *
     * @param eventName Event name
     */
    void log(@NonNull String eventName);

    /**
     * Log an event with one parameter.
     *
     * @param eventName Event name
     * @param paramName Parameter name string
     * @param paramVal  Parameter value string
     */
    void log(@NonNull String eventName, @NonNull String paramName, @NonNull String paramVal);

    /**
     * Log an event with multiple parameters.
     *
     * @param eventName              Event name
     * @param parameterNameValuePars Parameter name and value pairs
     */
    void log(@NonNull String eventName, @NonNull HashMap<String, String> parameterNameValuePars);

    /**
     * Log that screen with the given name is viewed and activated.
     *
     * @param screenName Screen name
     */
    void logScreenName(@NonNull String screenName);

    /**
     * Opens the session.
     *
     * @param context Application context
     */
    void open(@NonNull Context context);

    /**
     * Close the session.
     *
     * @param context Application context
     */
    void close(@NonNull Context context);

    /**
     * Enables or disables logging to logcat on logX(...) functions execution
     *
     * @param enable True to enable logging to logcat
     */
    void setLogToLogcatEnabled(boolean enable);

    /**
     * The function is called internally. Can be used from the application code to update enabled state for the library
     *
     * @param context Application context
     */
    void updateEnabledState(@NonNull Context context);
}
