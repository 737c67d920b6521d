/*
 * Contract for a held value that reports its class and size and can be released.
 */
package unnamed;

public interface ValueCache {
    Class getValueClass();

    Object get();

    int getSize();

    void release();
}
