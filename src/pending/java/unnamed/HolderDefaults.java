/*
 * Exposes one shared DefaultHolderObject, created once, as the constant DEFAULT.
 */
package unnamed;

public interface HolderDefaults {
    DefaultHolderObject DEFAULT = new DefaultHolderObject();

}
