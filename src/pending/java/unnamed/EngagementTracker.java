/*
 * Measures how long a screen was engaged and logs that time as an analytics "_e" event, with the
 * duration in "_et". recordEngagement takes the duration either from the gap since the last event
 * or from the elapsed-realtime mark, depending on settings flags. It then stores the event time
 * and reschedules the timer one hour ahead. Both marks start at SystemClock.elapsedRealtime at
 * construction, so each currentTime passed in is compared against that clock.
 */
package unnamed;

import android.os.Bundle;
import android.os.SystemClock;

public final class EngagementTracker {
    public final MainThreadPresenter owner;
    public final EngagementTimer timer;
    public long lastEventTime;
    public long lastElapsedRealtime;

    public EngagementTracker(MainThreadPresenter owner) {
        this.owner = owner;
        var activityState = (AnalyticsService) owner.activity;
        timer = new EngagementTimer(this, activityState, 2);
        activityState.clock.getClass();
        lastEventTime = lastElapsedRealtime = SystemClock.elapsedRealtime();
    }

    public final boolean recordEngagement(boolean allowShortEvent, boolean canOverrideFlag, long currentTime) {
        MainThreadPresenter presenter = owner;
        presenter.checkAttached();
        presenter.refreshState();
        ((ExperimentFlagSet) ExperimentFlags.INSTANCE.get()).getClass();
        var activityState = (AnalyticsService) presenter.activity;
        AppSettings appSettings = activityState.settings;

        // When the timestamp rollout flag is off, or on a first run, the session's last-seen
        // wall-clock time is recorded before any duration check.
        boolean rolloutEnabled = appSettings.getFlag(null, FlagRegistry.ENGAGEMENT_TIMESTAMP_WHEN_ENABLED);
        if (!rolloutEnabled || activityState.isFirstRun()) {
            SessionTracker sessionTracker = presenter.getSessionTracker();
            activityState.clock.getClass();
            long currentTimeMillis = System.currentTimeMillis();
            sessionTracker.lastSeen.record(currentTimeMillis);
        }

        final long eventDuration;
        long timeSinceLast = currentTime - lastEventTime;
        // Exposures shorter than a second are only reported when explicitly allowed.
        if (!allowShortEvent && timeSinceLast < 1000L) {
            // Returning false here leaves lastEventTime and the timer unchanged, so the next call
            // measures from the same start.
            AppLogger logger = presenter.getLogger();
            logger.delegate.log(timeSinceLast, "Screen exposed for less than 1000 ms. Event not sent. time");
            return false;
        }
        // With time tracking on and no override, the duration is measured from the
        // elapsed-realtime mark, up to currentTime when the event flag is set or up to the clock
        // otherwise. In every other case it is the gap since the last event; for example, events
        // at 5000 and 12000 give 7000 ms.
        if (appSettings.getFlag(null, FlagRegistry.ENGAGEMENT_TIME_TRACKING) && !canOverrideFlag) {
            ((EngagementConfigSet) EngagementConfigs.INSTANCE.get()).getClass();
            rolloutEnabled = appSettings.getFlag(null, FlagRegistry.ENGAGEMENT_TIME_FROM_EVENT);
            if (rolloutEnabled) {
                eventDuration = currentTime - lastElapsedRealtime;
                lastElapsedRealtime = currentTime;
            } else {
                eventDuration = getElapsedSinceLastTick();
            }
        } else {
            eventDuration = timeSinceLast;
        }

        var logger = presenter.getLogger();
        logger.delegate.log(eventDuration, "Recording user engagement, ms");

        Bundle params = new Bundle();
        params.putLong("_et", eventDuration);

        // Screen parameters are requested with the inverse of the debug setting and merged into
        // the event bundle.
        boolean debugLog = !appSettings.isDebug();
        var param = presenter.getAnalyticsConfig().getScreenParams(debugLog);
        EventParams.apply(param, params, true);

        if (appSettings.getFlag(null, FlagRegistry.ENGAGEMENT_TIME_TRACKING)) {
            boolean skipOnForeground = appSettings.getFlag(null, FlagRegistry.SKIP_FOREGROUND_ENGAGEMENT);
            // When tracking is on, an override call marks the event with "_fr" = 1 unless
            // foreground skipping is set.
            if (!skipOnForeground && canOverrideFlag) {
                params.putLong("_fr", 1L);
            }
        }
        // The event is dropped only when foreground skipping is set and the caller overrides. The
        // timestamp and timer are updated either way.
        if (!appSettings.getFlag(null, FlagRegistry.SKIP_FOREGROUND_ENGAGEMENT) || !canOverrideFlag) {
            presenter.getAnalytics().logEvent("auto", "_e", params);
        }

        lastEventTime = currentTime;

        EngagementTimer timer = this.timer;
        // Cancels any pending run and schedules a new one 3600000 ms, one hour, ahead.
        timer.cancel();
        timer.schedule(3600000L);
        return true;
    }

    /** @return the number of milliseconds since the last elapsed-realtime tick */
    public final long getElapsedSinceLastTick() {
        ((AnalyticsService) owner.activity).clock.getClass();
        long currentElapsedRealtime = SystemClock.elapsedRealtime();
        // Moves the mark to now, so consecutive calls return back-to-back intervals. The same mark
        // is used by the event-time path of recordEngagement.
        long elapsed = currentElapsedRealtime - lastElapsedRealtime;
        lastElapsedRealtime = currentElapsedRealtime;
        return elapsed;
    }
}
