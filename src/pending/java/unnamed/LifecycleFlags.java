/*
 * Registers lifecycle measurement flags on the current FlagSource when the class loads. Two
 * boolean flags, both defaulting to false, are kept in fields. The two long id flags and the
 * backgrounded-tracking flag, which defaults to true, are registered without being stored.
 */
package unnamed;

public final class LifecycleFlags implements LifecycleFlagSet {
    public static final FlagValue backgroundEngagementFlag;
    public static final FlagValue appInBackgroundFlag;
   
    static {
        DownloadListenerAdapter downloadListenerAdapter = new DownloadListenerAdapter(FlagSource.current(), 10);
        downloadListenerAdapter.longFlag(0L, "measurement.id.lifecycle.app_in_background_parameter");
        backgroundEngagementFlag = downloadListenerAdapter.booleanFlag("measurement.lifecycle.app_backgrounded_engagement", false);
        downloadListenerAdapter.booleanFlag("measurement.lifecycle.app_backgrounded_tracking", true);
        appInBackgroundFlag = downloadListenerAdapter.booleanFlag("measurement.lifecycle.app_in_background_parameter", false);
        downloadListenerAdapter.longFlag(0L, "measurement.id.lifecycle.app_backgrounded_tracking");
    }
}
