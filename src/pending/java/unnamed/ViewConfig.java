/*
 * Pairs a GB settings object with an enabled flag always set true.
 */
package unnamed;

public final class ViewConfig {
    public final GB settings;
    public final boolean enabled;

    public ViewConfig(GB settings) {
        this.settings = settings;
        enabled = true;
    }
}
