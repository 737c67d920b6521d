/*
 * An LruCache whose only addition is passing the size through to it.
 */
package unnamed;

public final class IntArgBase extends LruCache {
    public IntArgBase(int size) {
        super(size);
    }
}
