/*
 * Two checks on an integer key: whether it is accepted, and whether it is consumed.
 */
package unnamed;

public interface KeyFilter {
    boolean acceptsKey(int key);

    boolean consumesKey(int key);
}
