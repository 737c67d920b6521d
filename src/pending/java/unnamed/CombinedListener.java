/*
 * Joins ValueSource and ListenerMarker into one interface type.
 */
package unnamed;

public interface CombinedListener extends ValueSource, ListenerMarker {
}
