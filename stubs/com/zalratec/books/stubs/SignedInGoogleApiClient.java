// Stand-in for Google Sign-In (Play services' GoogleApiClient), which is not rebuilt: always connected.
package com.zalratec.books.stubs;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbe;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ClientSettings;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Play services client of Google Sign-In, which these machines lack: a client
 * that is connected from the start. Connecting reports success to the registered callbacks.
 * Given a context, it also serves the sign-in client that Auth.GoogleSignInApi.getSignInIntent
 * reads (the intent of the account picker, which the host answers), and signing out (clearing
 * the default account) succeeds; nothing else of Play services is served.
 */
public class SignedInGoogleApiClient extends GoogleApiClient {
    private ConnectionCallbacks callbacks;
    private final Context context;

    public SignedInGoogleApiClient() {
        this(null);
    }

    public SignedInGoogleApiClient(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public Context getContext() {
        return context;
    }

    /** The sign-in client, the only one served (its options: the default sign-in). */
    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <C extends Api.Client> C getClient(@NonNull Api.AnyClientKey<C> key) {
        return (C) new zbe(context, Looper.getMainLooper(), ClientSettings.createDefault(context),
                GoogleSignInOptions.DEFAULT_SIGN_IN, new ConnectionCallbacks() {
                    @Override
                    public void onConnected(android.os.Bundle bundle) {
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                    }
                }, result -> { });
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public boolean isConnecting() {
        return false;
    }

    @Override
    public void connect() {
        if (callbacks != null) {
            callbacks.onConnected(null);
        }
    }

    @NonNull
    @Override
    public ConnectionResult blockingConnect() {
        return new ConnectionResult(ConnectionResult.SUCCESS);
    }

    @NonNull
    @Override
    public ConnectionResult blockingConnect(long time, @NonNull TimeUnit unit) {
        return blockingConnect();
    }

    @Override
    public void disconnect() {
    }

    @Override
    public void reconnect() {
        connect();
    }

    @NonNull
    @Override
    public PendingResult<Status> clearDefaultAccountAndReconnect() {
        // No account is kept here: signing out is reconnecting, and it succeeds.
        reconnect();
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    @Override
    public void stopAutoManage(@NonNull FragmentActivity activity) {
    }

    @NonNull
    @Override
    public ConnectionResult getConnectionResult(@NonNull Api<?> api) {
        return new ConnectionResult(ConnectionResult.SUCCESS);
    }

    @Override
    public boolean hasConnectedApi(@NonNull Api<?> api) {
        return true;
    }

    @Override
    public void registerConnectionCallbacks(@NonNull ConnectionCallbacks listener) {
        callbacks = listener;
    }

    @Override
    public boolean isConnectionCallbacksRegistered(@NonNull ConnectionCallbacks listener) {
        return callbacks == listener;
    }

    @Override
    public void unregisterConnectionCallbacks(@NonNull ConnectionCallbacks listener) {
        if (callbacks == listener) {
            callbacks = null;
        }
    }

    @Override
    public void registerConnectionFailedListener(@NonNull OnConnectionFailedListener listener) {
    }

    @Override
    public boolean isConnectionFailedListenerRegistered(@NonNull OnConnectionFailedListener listener) {
        return false;
    }

    @Override
    public void unregisterConnectionFailedListener(@NonNull OnConnectionFailedListener listener) {
    }

    @Override
    public void dump(@NonNull String prefix, FileDescriptor fd, @NonNull PrintWriter writer, String[] args) {
    }
}
