/*
 * Pairs an ErrorConsumer with a Looper; the shared instance uses ErrorConsumer(4) with the main
 * looper.
 */
package unnamed;

import android.os.Looper;

public final class MainThreadRunner {
    public static final MainThreadRunner INSTANCE;

    static {
        INSTANCE = new MainThreadRunner(new ErrorConsumer(4), Looper.getMainLooper());
    }

    public final ErrorConsumer executor;
    public final Looper mainLooper;

    public MainThreadRunner(ErrorConsumer errorConsumer, Looper looper) {
        this.executor = errorConsumer;
        this.mainLooper = looper;
    }
}
