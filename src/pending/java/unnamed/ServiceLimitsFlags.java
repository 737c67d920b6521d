/*
 * Registers two measurement flags for configurable service limits on the current FlagSource at
 * class load and keeps them in fields; both default to true. A long id flag is registered without
 * being stored.
 */
package unnamed;

public final class ServiceLimitsFlags implements Marker {
    public static final FlagValue configurableServiceLimits;
    public static final FlagValue clientConfigurableServiceLimits;

    static {
        DownloadListenerAdapter downloadListenerAdapter = new DownloadListenerAdapter(FlagSource.current(), 10);
        configurableServiceLimits = downloadListenerAdapter.booleanFlag("measurement.service.configurable_service_limits", true);
        clientConfigurableServiceLimits = downloadListenerAdapter.booleanFlag("measurement.client.configurable_service_limits", true);
        downloadListenerAdapter.longFlag(0L, "measurement.id.service.configurable_service_limits");
    }
}
