/*
 * Handles looper messages in one of two roles, chosen by type. Type 0 serves an API client. On
 * message 1 it resumes the connection under the client lock if a resume is pending. On message 2
 * it restarts the connection. Any other type serves a client state manager. On message 1 it runs
 * the action carried in the message under the manager lock. On message 2 it throws the carried
 * RuntimeException on the looper thread. Both roles only log other ids.
 */
package unnamed;

import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.locks.Lock;

public final class ClientStateHandler extends LoaderHandler {

    public final int type;
    public final Object target;

    public ClientStateHandler(Object target, Looper looper, int n) {
        super(looper, 1);
        this.type = n;
        this.target = target;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (type) {
            case 0: {
                int n = message.what;
                GoogleApiClientImpl client = (GoogleApiClientImpl) target;
                if (n != 1) {
                    if (n != 2) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("Unknown message id: ");
                        stringBuilder.append(n);
                        Log.w("GoogleApiClientImpl", stringBuilder.toString());
                        return;
                    }
                    GoogleApiClientImpl.restartConnection(client);
                    return;
                }
                Lock lock = client.lock;
                // Holding the client lock makes the pending check and the resume one step against
                // other threads.
                lock.lock();
                try {
                    if (client.isPendingResume()) {
                        client.resumeConnection();
                        // The return inside try still runs the finally block, so the lock is
                        // always released.
                        return;
                    }
                } finally {
                    lock.unlock();
                }
                return;
            }
            default: {
                int n = message.what;
                if (n != 1) {
                    if (n != 2) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("Unknown message id: ");
                        stringBuilder.append(n);
                        Log.w("GACStateManager", stringBuilder.toString());
                        return;
                    }
                    // The exception travels in message.obj and is rethrown here, on the handler's
                    // thread.
                    throw (RuntimeException)message.obj;
                }
                ActionBase action = (ActionBase)message.obj;
                ClientStateManager manager = (ClientStateManager) target;
                manager.lock.lock();

                try {
                    // An action runs only if the manager's active handler is still the one the
                    // action was made for. An action queued under an earlier handler is skipped.
                    if (manager.activeHandler == action.handler) {
                        action.execute();
                    }

                } finally {
                    manager.lock.unlock();
                }
                return;
            }
        }
    }
}
