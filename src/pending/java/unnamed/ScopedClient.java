/*
 * API client bound to a fixed set of scopes taken from the callback. The constructor checks that
 * both listeners are non-null, wraps them, and passes them to BaseClient with the callback's
 * account name and the default options. It reports those scopes as requested scopes at all times,
 * but as available scopes only while connected.
 */
package unnamed;

import android.accounts.Account;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public abstract class ScopedClient extends BaseClient implements ApiRequest {
    public final Set scopes;

    public ScopedClient(Context context, Looper looper, int clientId, BookMergeCallback callback, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener connectionFailedListener, int reserved) {
        super(context, looper, AuthContext.getInstance(context), ClientOptions.DEFAULT_OPTIONS, clientId, new CallbackAdapter(requireListener(connectionCallbacks), 16), new FailedAdapter(requireListener(connectionFailedListener), 16), (String) callback.accountName);
        Set requested = (Set) callback.scopes;
        Iterator<Scope> iterator = requested.iterator();
        while (iterator.hasNext()) {
            if (!requested.contains(iterator.next())) {
                throw new IllegalStateException("Expanding scopes is not permitted, use implied scopes instead");
            }
        }
        // The callback's set object itself is kept, so no copy is made here.
        this.scopes = requested;
    }

    // Checks a listener before it is wrapped for the base client.
    private static <T> T requireListener(T listener) {
        Checks.checkNotNull(listener);
        return listener;
    }

    @Override
    public final Set getAvailableScopes() {
        // While disconnected this returns the shared immutable empty set, never null.
        return isConnected() ? this.scopes : Collections.EMPTY_SET;
    }

    @Override
    public final Account getAccount() {
        // No account is supplied by this client; callers always get null.
        return null;
    }

    @Override
    public final Set getScopes() {
        return this.scopes;
    }
}
