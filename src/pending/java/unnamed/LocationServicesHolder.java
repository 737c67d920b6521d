/*
 * Builds, once at class load, the named API descriptor that pairs a client builder factory with a
 * default config.
 */
package unnamed;

public abstract class LocationServicesHolder {

    public static final NamedPayload API;

    static {
        Config config = new Config();
        ClientBuilderFactory builder = new ClientBuilderFactory(4);
        API = new NamedPayload("LocationServices.API", builder, config);
    }
}
