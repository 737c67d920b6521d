/*
 * Handler whose behavior is chosen by an int type: only type 0 handles messages itself, and every
 * other type falls through to Handler's default handleMessage. For type 0, msg.obj is a
 * LoadResult. A message with what 1 passes the first data element to the task's loader, as
 * cancelled or as completed depending on the task's cancelled flag, then sets the task status to
 * 3.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CountDownLatch;

public class LoaderHandler extends Handler {

    public final int type;

    public LoaderHandler(Looper looper, int type, boolean flag) {
        super(looper);
        this.type = type;
    }

    public LoaderHandler(Looper looper, int type) {
        super(looper);
        this.type = type;
        Looper.getMainLooper();
    }

    /**
     * In Handler's dispatch the callback runs first, and handleMessage below is skipped when the
     * callback returns true.
     */
    public LoaderHandler(Looper looper, Handler.Callback callback, int type) {
        super(looper, callback);
        this.type = type;
        if (type != 3) {
            Looper.getMainLooper();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (this.type) {
            case 0: {
                LoadResult result = (LoadResult) msg.obj;
                switch (msg.what) {
                    case 1: {
                        LoaderTask task = result.task;
                        Object data = result.data[0];
                        if (task.cancelled.get()) {
                            CountDownLatch done = task.done;
                            try {
                                task.loader.dispatchOnCancelled(task, data);
                            } finally {
                                // The countDown sits in finally, so threads waiting on the latch
                                // are released even when the loader dispatch throws.
                                done.countDown();
                            }
                        } else {
                            CountDownLatch done = task.done;
                            try {
                                task.loader.dispatchOnLoadComplete(task, data);
                            } finally {
                                done.countDown();
                            }
                        }
                        task.status = 3;
                        break;
                    }
                    case 2:
                        // A message with what 2 only dereferences the task, which throws if the
                        // task is null; nothing else happens.
                        result.task.getClass();
                        break;
                }
                break;
            }
            default: {
                super.handleMessage(msg);
            }
        }
    }
}
