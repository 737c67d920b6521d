/*
 * Anything with a name that reports whether it is currently enabled.
 */
package unnamed;

public interface Toggleable {
    String getName();

    boolean isEnabled();
}
