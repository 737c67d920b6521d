/*
 * Emits the elements of an array to the downstream n21, either all at once through a() or in
 * requested batches through b(n), which uses the inherited counter read with get() and reduced
 * with addAndGet. Both paths check flag c before each element and stop when it is set. A null
 * element is reported as a NullPointerException naming its index, and downstream a() is called
 * after the last element.
 */
package unnamed;

public final class ArraySubscription extends x11 {

    private static final long serialVersionUID = 2587302975077663557L;
    public final n21 downstream;

    public ArraySubscription(n21 actual, Object[] array) {
        super(array);
        this.downstream = actual;
    }

    @Override
    public final void a() {
        Object[] arr = a;
        int length = arr.length;
        n21 subscriber = downstream;

        for (int i = b; i != length; i++) {
            if (c) {
                return;
            }

            Object t = arr[i];

            if (t == null) {
                subscriber.onError(new NullPointerException("The element at index " + i + " is null"));
                return;
            }

            subscriber.c(t);
        }

        if (c) {
            return;
        }

        subscriber.a();
    }

    @Override
    public final void b(long n) {
        Object[] arr = a;
        int length = arr.length;
        int idx = b;
        n21 subscriber = downstream;

        long r = 0L;
        for (; ; ) {

            for (; ; ) {
                if (r == n || idx == length) {
                    break;
                }

                if (c) {
                    return;
                }

                Object t = arr[idx];
                if (t == null) {
                    subscriber.onError(new NullPointerException("The element at index " + idx + " is null"));
                    return;
                }

                subscriber.c(t);

                r++;
                idx++;
            }

            if (idx == length) {
                if (c) {
                    return;
                }
                subscriber.a();
                return;
            }

            // After r items, the count is read again, and the position is saved in b and r
            // subtracted only when nothing more arrived. For example, with n=3, three items
            // emitted and get() still 3, addAndGet(-3) gives 0 and the method returns; had get()
            // returned 5, emission would continue until r reached 5.
            n = get();
            if (r == n) {
                b = idx;
                n = addAndGet(-r);
                if (n == 0L) {
                    return;
                }
                r = 0L;
            }
        }
    }
}
