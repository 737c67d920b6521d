/*
 * Declares a final class with no members that implements Marker.
 */
package unnamed;

public final class EmptyHandler implements Marker {}
