/*
 * Executor with two modes fixed by the constructor. The no-argument form posts each runnable to a
 * c62 built on the main Looper. The ExecutorService form wraps each runnable in j4 and hands it to
 * that service.
 */
package unnamed;

import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class MainThreadExecutor2 implements Executor {
    public final int type;
    public final Object target;

    public MainThreadExecutor2() {
        this.type = 1;
        this.target = new c62(Looper.getMainLooper(), 2);
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.type) {
            case 1:
            // Type 1 and any unexpected value both post; only type 0 delegates.
            default: {
                ((c62) this.target).post(runnable);
                return;
            }
            case 0:
            {
                Executor executor = (Executor) this.target;
                executor.execute(new j4(runnable, 1));
                return;
            }
        }
    }

    public MainThreadExecutor2(ExecutorService executorService) {
        this.type = 0;
        this.target = executorService;
    }
}
