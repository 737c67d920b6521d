/*
 * Wraps one fixed value: call returns it directly, and h creates a SubscribeRunnable for the
 * observer and that value, passes it to observer.c, then runs it synchronously on the calling
 * thread.
 */
package unnamed;

public final class ValueCallable extends LX implements ra0 {
    public final Object value;

    public ValueCallable(Object value) {
        this.value = value;
    }

    @Override
    public final Object call() {
        return value;
    }

    @Override
    public final void h(KY observer) {
        SubscribeRunnable disposable = new SubscribeRunnable(observer, value);
        observer.c(disposable);
        disposable.run();
    }
}
