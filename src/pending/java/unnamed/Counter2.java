/*
 * A ReaderEvent subclass that carries one mutable integer count.
 */
package unnamed;

public final class Counter2 extends ReaderEvent
{
    public int count;

    public Counter2()
    {
    }
}
