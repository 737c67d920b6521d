/*
 * Google Sign-In helpers: one builds the intent that starts the sign-in hub activity with a
 * configuration for the calling package, the other clears stored sign-in state. The shared logger
 * writes only when its level is 3 or lower. Clearing runs in a fixed order: preferences, every
 * weak view set, then, under a lock, a message to the handler thread holder if one exists.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import java.util.Set;

public abstract class GoogleSignInHelper {
    public static final SignInIntent logger = new SignInIntent("GoogleSignInCommon");

    public static Intent getSignInIntent2(Context context, GoogleSignInOptions googleSignInOptions) {
        Object[] objArr = new Object[0];
        SignInIntent signInIntent = logger;
        if (signInIntent.logLevel <= 3) {
            signInIntent.log("getSignInIntent()", objArr);
        }
        // The configuration pairs the calling app's package name with the given options.
        SignInConfiguration signInConfiguration = new SignInConfiguration(context.getPackageName(), googleSignInOptions);
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        intent.setPackage(context.getPackageName());
        // Pins the intent to SignInHubActivity in addition to the action and package already set.
        intent.setClass(context, SignInHubActivity.class);
        Bundle bundle = new Bundle();
        // The configuration is parcelled into a Bundle under "config", and that Bundle is stored
        // as an extra also named "config", so readers unwrap two levels.
        bundle.putParcelable("config", signInConfiguration);
        intent.putExtra("config", bundle);
        return intent;
    }

    public static void clearSignInState(Context context) {
        AppDelegate.getInstanceForApp(context).clearPreferences();
        for (WeakViewSet weakViewSet : (Set<WeakViewSet>) WeakViewSet.getWeakSet()) {
            weakViewSet.clearAll();
        }
        // Reading INSTANCE under the lock means the null check and the send act on the same
        // holder; when there is no holder nothing is posted.
        synchronized (HandlerThreadHolder.LOCK) {
            HandlerThreadHolder handlerThreadHolder = HandlerThreadHolder.INSTANCE;
            if (handlerThreadHolder != null) {
                // The count rises before the message is queued, so the handler finds it already
                // incremented when the message arrives.
                handlerThreadHolder.pendingCount.incrementAndGet();
                Handler handler = handlerThreadHolder.handler;
                // Placed ahead of any messages already queued on that handler.
                handler.sendMessageAtFrontOfQueue(handler.obtainMessage(10));
            }
        }
    }
}
