/*
 * Supplies an object through a single no-argument getter.
 */
package unnamed;

public interface PoolObjectFactory {
    Object getValue();
}
