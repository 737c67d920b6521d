/*
 * Registers three boolean flags defaulting to true and one long flag defaulting to 0, all created
 * from a single TaggedHolder over FlagStore.get(). The three public fields keep the boolean flag
 * handles for the client and service keys.
 */
package unnamed;

public final class MeasurementFlags implements MeasurementFlagSet {
    public static final FlagValue globalParams;
    public static final FlagValue globalParamsClient;
    public static final FlagValue globalParamsPayload;

    static {
        TaggedHolder b = new TaggedHolder(FlagStore.get(), 19);
        globalParamsClient = b.booleanFlag("measurement.client.global_params", true);
        globalParamsPayload = b.booleanFlag("measurement.service.global_params_in_payload", true);
        globalParams = b.booleanFlag("measurement.service.global_params", true);
        b.longFlag(0L, "measurement.id.service.global_params");
    }
}
