/*
 * Declares boolean feature flags for audience filtering. A static initializer registers them once
 * through a single flag factory, and callers read them through the public static fields.
 */
package unnamed;

public final class AudienceFilterFlags implements FlagsContainer {
    public static final Flag useBundleEndTimestampForNonSequence;
    public static final Flag useBundleTimestampForEventCount;
    public static final Flag refreshEventCountFiltersTimestamp;

    static {
        // All four flags come from this one factory, built from FlagContext.get() and 10.
        DownloadListenerAdapter factory = new DownloadListenerAdapter(FlagContext.get(), 10);
        // This flag is registered, but its handle is discarded, so no field exposes it.
        factory.booleanFlag("measurement.service.audience.fix_skip_audience_with_failed_filters", true);
        refreshEventCountFiltersTimestamp = factory.booleanFlag("measurement.audience.refresh_event_count_filters_timestamp", false);
        useBundleEndTimestampForNonSequence = factory.booleanFlag("measurement.audience.use_bundle_end_timestamp_for_non_sequence_property_filters", false);
        useBundleTimestampForEventCount = factory.booleanFlag("measurement.audience.use_bundle_timestamp_for_event_count_filters", false);
    }
}
