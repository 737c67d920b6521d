/*
 * A named HandlerThread that carries a public handler field, null until some caller assigns it.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

public final class HandlerWorkerThread extends HandlerThread {

    public Handler handler;

    public HandlerWorkerThread(String name) {
        super(name);
    }
}
