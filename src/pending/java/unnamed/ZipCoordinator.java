/*
 * Coordinates a fixed number of inner subscribers that report to one downstream observer, with one
 * value slot per source. The inherited integer starts at the source count. getAndSet(0) lets only
 * one terminal action succeed, whether an error or a cancel. After that, isDone reports true.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class ZipCoordinator extends AtomicInteger implements Disposable {
    private static final long serialVersionUID = -5556924161382950569L;
    public final ResultObserver downstream;
    public final Consumer zipper;
    public final InnerSubscriber[] subscribers;
    public final Object[] values;

    public ZipCoordinator(ResultObserver downstream, int count, Consumer zipper) {
        super(count);
        this.downstream = downstream;
        this.zipper = zipper;
        InnerSubscriber[] subscribers = new InnerSubscriber[count];
        for (int index = 0; index < count; index++) {
            subscribers[index] = new InnerSubscriber(this, index);
        }
        this.subscribers = subscribers;
        this.values = new Object[count];
    }

    public final void signalError(Throwable throwable, int failedIndex) {
        // Only the first caller to swap the counter from a positive value to 0 disposes the other
        // subscribers and reports the error downstream.
        if (this.getAndSet(0) > 0) {
            InnerSubscriber[] subscribers = this.subscribers;
            int length = subscribers.length;
            // dispose every subscriber except the one that failed
            for (int index = 0; index < failedIndex; index++) {
                DisposeUtils.dispose(subscribers[index]);
            }
            // For example, with 3 subscribers and failedIndex 1, the first loop disposes index 0.
            // Here the pre-increment then moves to 2, disposes it, and stops at 3, so index 1 is
            // skipped.
            while (++failedIndex < length) {
                DisposeUtils.dispose(subscribers[failedIndex]);
            }
            this.downstream.onError(throwable);
        } else {
            // A later error cannot reach downstream because the counter is already 0, so it goes
            // to the unhandled-error path instead.
            ContextColors.onUnhandledError(throwable);
        }
    }

    @Override
    public final void cancel() {
        if (this.getAndSet(0) > 0) {
            InnerSubscriber[] subscribers = this.subscribers;
            int length = subscribers.length;
            for (int index = 0; index < length; index++) {
                DisposeUtils.dispose(subscribers[index]);
            }
        }
    }

    @Override
    public final boolean isDone() {
        // This is true once an error or cancel has zeroed the counter, and from the start when
        // count is 0.
        return this.get() <= 0;
    }
}
