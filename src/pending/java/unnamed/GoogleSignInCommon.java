/*
 * Provides two helpers for Google Sign-In. One builds the intent that opens the sign-in hub
 * activity inside the caller's own package. The other tears down sign-in state: it clears the
 * advice store, disconnects every registered ApiClient, and signals the connection manager.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import java.util.Iterator;

public abstract class GoogleSignInCommon {
    public static final Logger LOG = new Logger("GoogleSignInCommon", new String[0]);


    public static Intent getSignInIntent2(Context context, GoogleSignInOptions googleSignInOptions) {
        Logger logger = LOG;
        Object[] objArr = new Object[0];
        // The call is only logged when the logger's level is at most 3.
        if (logger.level <= 3) {
            logger.log("getSignInIntent()", objArr);
        }
        SignInConfiguration signInConfiguration = new SignInConfiguration(context.getPackageName(), googleSignInOptions);
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        intent.setPackage(context.getPackageName());
        intent.setClass(context, SignInHubActivity.class);
        Bundle bundle = new Bundle();
        // The configuration is wrapped in a Bundle, and that Bundle is placed in the intent under
        // the same "config" key.
        bundle.putParcelable("config", signInConfiguration);
        intent.putExtra("config", bundle);
        return intent;
    }

    public static void clearState(Context context) {
        AdviceHolder.getInstance(context).clear();
        Iterator it = ApiClient.getClients().iterator();
        while (it.hasNext()) {
            ((ApiClient) it.next()).disconnect();
        }
        // The lock guards the check of INSTANCE. When no manager exists, nothing is signalled.
        synchronized (ConnectionManager.LOCK) {
            ConnectionManager connectionManager = ConnectionManager.INSTANCE;
            if (connectionManager != null) {
                connectionManager.resetCounter.incrementAndGet();
                Handler handler = connectionManager.handler;
                // The counter is bumped first. Message 10 is put at the front of the queue, ahead
                // of any pending messages.
                handler.sendMessageAtFrontOfQueue(handler.obtainMessage(10));
            }
        }
    }
}
