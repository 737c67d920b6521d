/*
 * ServiceConnection for one ServiceConfig, owned by a ServiceSupervisor whose tracker, context,
 * handler, lock and timeout it uses. bind starts an asynchronous binding and schedules a delayed
 * handler message. The later connect or disconnect callback cancels that message, updates binder
 * and state, and fans the event out to every ServiceConnection in callbacks. Connection and
 * disconnection run under the supervisor's lock; bind does not take that lock.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;

import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.Executor;

public final class ServiceBinder implements ServiceConnection {
    public final ServiceConfig connectionInfo;
    public final ServiceSupervisor manager;
    /**
     * The values are the ServiceConnections that receive every connect and disconnect seen here;
     * the keys are not read in this class.
     */
    public final HashMap callbacks = new HashMap();
    // 1 = connected, 2 = disconnected, 3 = binding
    public int state = 2;
    public IBinder binder;
    public boolean bound;
    public ComponentName componentName;

    public ServiceBinder(ServiceSupervisor manager, ServiceConfig connectionInfo) {
        this.manager = manager;
        this.connectionInfo = connectionInfo;
    }

    public final void bind(String callerName, Executor executor) {
        // Marked as binding before the bind attempt, so other code can see that one is in
        // progress.
        state = 3;
        // The current policy is kept so the finally block can restore it on every path, including
        // exceptions. On API 31 and newer, a copy that permits unsafe intent launches is in force
        // only for the duration of the bind call.
        StrictMode.VmPolicy previousPolicy = StrictMode.getVmPolicy();
        if (Build.VERSION.SDK_INT >= 31) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder(previousPolicy).permitUnsafeIntentLaunch().build());
        }

        try {
            ServiceSupervisor manager = this.manager;
            BindingTracker delegate = manager.tracker;
            Context context = manager.context;
            // The bind result is stored in bound, and the flag value 4225 is passed through
            // unchanged.
            bound = delegate.bind(context, callerName, connectionInfo.buildIntent(context), this, 4225, executor);
            if (bound) {
                Message msg = manager.handler.obtainMessage(1, connectionInfo);
                // Message 1, keyed by connectionInfo, is delayed by bindTimeoutMillis. Both
                // connection callbacks remove it, so it is delivered only if neither arrives in
                // time.
                manager.handler.sendMessageDelayed(msg, manager.bindTimeoutMillis);
                return;
            }
            // On a failed bind, state returns to disconnected and an unbind is still attempted. An
            // IllegalArgumentException from that unbind is swallowed.
            state = 2;

            try {
                ServiceSupervisor current = manager;
                current.tracker.unbind(current.context, this);
            } catch (IllegalArgumentException ignored) {
            }
        } finally {
            StrictMode.setVmPolicy(previousPolicy);
        }
    }

    @Override
    public void onBindingDied(ComponentName name) {
        // A dead binding is handled exactly like a disconnect.
        this.onServiceDisconnected(name);
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        synchronized (manager.lock) {
            manager.handler.removeMessages(1, connectionInfo);
            binder = service;
            componentName = name;
            // Callbacks run while the lock is held and before state becomes 1, so a callback that
            // reads state still sees the earlier value.
            for (ServiceConnection callback : (Collection<ServiceConnection>) callbacks.values()) {
                callback.onServiceConnected(name, service);
            }
            state = 1;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        synchronized (manager.lock) {
            manager.handler.removeMessages(1, connectionInfo);
            binder = null;
            // The binder is cleared but the component name is kept, so it reflects the last
            // component reported.
            componentName = name;
            for (ServiceConnection callback : (Collection<ServiceConnection>) callbacks.values()) {
                callback.onServiceDisconnected(name);
            }
            state = 2;
        }
    }
}
