/*
 * Routes app analytics events to Flurry and Google Analytics, each only if init received its key
 * or id, and drops events while the device was offline at the last connectivity check. A lazily
 * created singleton holds the per-instance online flag and logcat switch, while the two helper
 * objects are static and shared. init and open refresh the online flag through updateEnabledState,
 * which asks ConnectivityManager for the active network. open also starts the Flurry session and,
 * on API 24 and up, registers connectionReceiver, which close unregisters under the same
 * condition, so open and close must be called in pairs.
 */
package com.melnerel.statisticslib;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import unnamed.DebugLog;
import unnamed.FlurryHelper;
import unnamed.GaHelper;

/**
 * The class contains the object for statistics: Flurry, Google Analytics
 */
public class Statistics implements IStatistics {
    /**
     * Created on the first getInstance call and returned by every later one; typed as the
     * interface.
     */
    public static IStatistics instance;
    public static GaHelper gaHelper;
    public static FlurryHelper flurryHelper;

    /**
     * Null means no connectivity check has run yet; every log method treats null the same as
     * offline.
     */
    @Nullable
    public Boolean onlineState = null;
    public boolean logToLogcat = false;
    /**
     * Looked up on the first isOnline call and reused afterwards.
     */
    public ConnectivityManager connectivityManager = null;
    public final ConnectionChangesBroadcastReceiver connectionReceiver = new ConnectionChangesBroadcastReceiver();
    public final IntentFilter connectionFilter = new IntentFilter();

    public Statistics() {
        // The filter matches only connectivity-change broadcasts; open uses it to register
        // connectionReceiver.
        connectionFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    /**
     * Returns the Statistics singleton instance
     *
     * @return The Statistics singleton instance
     */
    public static IStatistics getInstance() {
        if (instance == null) {
            instance = new Statistics();
        }

        return instance;
    }

    @Override
    public void init(@Nullable String flurryApiKey, @Nullable String gaPropertyId, @NonNull final Context context) {
        // Runs first so that log calls made right after init already see a real online state
        // instead of null.
        updateEnabledState(context);

        // A null key leaves any earlier static flurryHelper in place; if none was ever set, every
        // Flurry call is skipped.
        if (flurryApiKey != null) {
            flurryHelper = new FlurryHelper(flurryApiKey);
        }

        if (gaPropertyId != null) {
            gaHelper = new GaHelper(gaPropertyId);
            // Creating the tracker here is what makes getGATracker return non-null after init with
            // a property id.
            gaHelper.initTracker(context);
        }
    }

    @Nullable
    @Override
    public Tracker getGATracker() {
        return gaHelper != null ? gaHelper.tracker : null;
    }

    /**
     * Checks if has an active Network connection
     *
     * @param context The application context
     * @return True if has active Network connection, false otherwise
     */
    public boolean isOnline(@NonNull Context context) {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives a null NetworkInfo, which counts as offline.
        return netInfo != null && netInfo.isConnected();
    }

    @Override
    public synchronized void log(@NonNull String eventName) {
        // Checking for null before unboxing avoids a NullPointerException when neither init nor
        // open has run.
        if (onlineState == null || !onlineState) {
            return;
        }

        if (flurryHelper != null) {
            FlurryAgent.logEvent(eventName);
        }

        if (gaHelper != null) {
            gaHelper.logEvent(eventName);
        }

        buildLogMessage(eventName, null);
    }

    @Override
    public synchronized void log(@NonNull String eventName, @NonNull HashMap<String, String> parameterNameValuePairs) {
        if (onlineState == null || !onlineState) {
            return;
        }

        if (flurryHelper != null) {
            FlurryAgent.logEvent(eventName, parameterNameValuePairs);
        }

        if (gaHelper != null) {
            gaHelper.logEventWithParams(eventName, parameterNameValuePairs);
        }

        buildLogMessage(eventName, parameterNameValuePairs);
    }

    @Override
    public synchronized void log(@NonNull String eventName, @NonNull String paramName, @NonNull String paramVal) {
        if (onlineState == null || !onlineState) {
            return;
        }

        // FlurryAgent takes a map, so the single pair is wrapped; GaHelper has a dedicated
        // one-parameter method.
        if (flurryHelper != null) {
            HashMap<String, String> flurryParameters = new HashMap<>();
            flurryParameters.put(paramName, paramVal);
            FlurryAgent.logEvent(eventName, flurryParameters);
        }

        if (gaHelper != null) {
            gaHelper.logEventWithParam(eventName, paramName, paramVal);
        }

        // The map for logcat output is only built when logcat logging is on.
        if (logToLogcat) {
            HashMap<String, String> parameterNameValuePairs = new HashMap<>();
            parameterNameValuePairs.put(paramName, paramVal);
            buildLogMessage(eventName, parameterNameValuePairs);
        }
    }

    @Override
    public void logScreenName(@NonNull String screenName) {
        if (onlineState == null || !onlineState) {
            return;
        }

        if (gaHelper != null) {
            gaHelper.logScreen(screenName);
        }

        // For example, screen "home" gives the event name "Screen: home" with no parameters.
        buildLogMessage(new StringBuilder().append("Screen: ").append(screenName).toString(), null);
    }

    @Override
    public void open(@NonNull Context context) {
        if (flurryHelper != null) {
            // Uses the key stored by init, so init must come before open for a Flurry session to
            // start.
            FlurryAgent.onStartSession(context, flurryHelper.apiKey);
        }

        updateEnabledState(context);

        // Registration happens only on API 24 and up; close checks the same condition, so
        // unregistering matches it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.registerReceiver(connectionReceiver, connectionFilter);
        }
    }

    @Override
    public void close(@NonNull Context context) {
        // The session is ended whatever the current state, matching the start in open.
        if (flurryHelper != null) {
            FlurryAgent.onEndSession(context);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.unregisterReceiver(connectionReceiver);
        }
    }

    @Override
    public void setLogToLogcatEnabled(boolean enable) {
        logToLogcat = enable;
    }

    @Override
    public void updateEnabledState(@NonNull Context context) {
        // Kept so the warning below can tell a change of state from a repeat: previous true and
        // now false warns, previous false and now false does not.
        Boolean lastOnlineState = onlineState;
        onlineState = isOnline(context);
        if (logToLogcat) {
            DebugLog.startBuilder("updateEnabledState: isConnected = ").append(onlineState).toString();
            // Warn only when the connection has just been lost (an unknown previous state counts as online)
            if (!onlineState && (lastOnlineState == null || lastOnlineState)) {
                Log.w("statisticsLib", "No Internet connection! log(...) calls will be ignored");
            }
        }
    }

    /**
     * Does work only when logcat logging is on and the map is non-empty; it joins the event name
     * with each key and value through DebugLog helpers, in the map's iteration order.
     */
    public final void buildLogMessage(String eventName,
                                      @Nullable HashMap<String, String> parameterNameValuePairs) {
        if (logToLogcat && parameterNameValuePairs != null && parameterNameValuePairs.size() > 0) {
            String message = DebugLog.concat(eventName, "\t:\t ");
            for (String key : parameterNameValuePairs.keySet()) {
                message = DebugLog.appendToString(DebugLog.joinToBuilder(message, key, " = "), parameterNameValuePairs.get(key), "; ");
            }
        }
    }
}
