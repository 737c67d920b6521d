/*
 * Shares a single DefaultValue instance, created when the interface is initialised.
 */
package unnamed;

public interface DefaultHolder {

    public static final DefaultValue DEFAULT = new DefaultValue();
}
