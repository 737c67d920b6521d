/*
 * Declares one boolean flag, on by default, created through the flag factory when the class loads.
 */
package unnamed;

public final class LogEventFlags implements LogFlagsContainer {
    public static final Flag logEventAndBundleV2 = new DownloadListenerAdapter(FlagContext.get(), 10).booleanFlag("measurement.collection.log_event_and_bundle_v2", true);
}
