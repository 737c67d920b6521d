/*
 * Single shared MetricsSink. Loading the class calls FieldKey.of with "clientMetrics".
 */
package unnamed;

public final class ClientMetricsListener implements MetricsSink {

    public static final ClientMetricsListener INSTANCE = new ClientMetricsListener();

    static {
        FieldKey.of("clientMetrics");
    }

    @Override
    public final void onEvent(Object message, Object payload) {
        FragmentHelper.assertNullObject(message);
        // A payload of any other type fails here with ClassCastException.
        MetricsPayload instance = (MetricsPayload) payload;
        throw null;
    }

}
