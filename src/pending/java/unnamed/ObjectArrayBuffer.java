/*
 * Holds an element array with its used size and a modification counter, all in public fields.
 */
package unnamed;

public final class ObjectArrayBuffer extends CounterBase {
    public int size;

    public int modCount;

    public Object[] elementData;
}
