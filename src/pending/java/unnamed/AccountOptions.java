/*
 * Builds sign-in options once, in the constructor, for a service client bound to the sign-in
 * service. The constructor copies a given GoogleSignInOptions into a ScopeOptionsBuilder, or
 * starts an empty one. It then replaces the session id with a fresh random one, adds each scope
 * from the handler's skuSet, and freezes the result in signInOptions. The overridden methods
 * supply the sign-in intent built from that field, the Binder interface wrapper, and fixed
 * descriptor and action strings.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AccountOptions extends ServiceClient {
    /**
     * Set once in the constructor; getSignInIntent reads it.
     */
    public final GoogleSignInOptions signInOptions;

    public AccountOptions(Context context, Looper looper, PurchaseHistoryHandler purchaseHistoryHandler, GoogleSignInOptions account, ClientCallbacks clientCallbacks, ClientFailureListener clientFailureListener) {
        super(context, looper, 91, purchaseHistoryHandler, clientCallbacks, clientFailureListener);
        ScopeOptionsBuilder allStatus;
        // A null options argument yields a builder with empty scopes and extensions rather than an
        // error.
        if (account != null) {
            allStatus = new ScopeOptionsBuilder();
            allStatus.scopes = new HashSet<>();
            allStatus.extensions = new HashMap<>();
            // The scopes go into a new HashSet, so the additions below change only the builder's
            // set.
            allStatus.scopes = new HashSet<>(account.b);
            allStatus.idTokenRequested = account.e;
            allStatus.forceCodeForRefreshToken = account.f;
            allStatus.serverAuthCodeRequested = account.d;
            allStatus.serverClientId = account.g;
            allStatus.account = account.c;
            allStatus.hostedDomain = account.h;
            allStatus.extensions = GoogleSignInOptions.e(account.i);
            allStatus.sessionId = account.j;
        }
        else {
            allStatus = new ScopeOptionsBuilder();
            allStatus.scopes = new HashSet<>();
            allStatus.extensions = new HashMap<>();
        }
        // This runs on both branches, so any session id copied from the passed options is always
        // overwritten by 16 fresh bytes from the shared secure random.
        final byte[] array = new byte[16];
        RandomHolder.SECURE_RANDOM.nextBytes(array);
        allStatus.sessionId = Base64.encodeToString(array, 11);
        final Set skuSet = (Set) purchaseHistoryHandler.skuSet;
        // With an empty set the builder keeps only the copied or empty scopes; a scope already
        // present is absorbed by the HashSet.
        if (!skuSet.isEmpty()) {
            for (Scope scope : (Set<Scope>) skuSet) {
                final Scope[] array2 = new Scope[0];
                final HashSet scopes = allStatus.scopes;
                scopes.add(scope);
                scopes.addAll(Arrays.asList(array2));
            }
        }
        this.signInOptions = allStatus.build();
    }

    @Override
    public final int getMinApkVersion() {
        return 12451000;
    }

    @Override
    public final Intent getSignInIntent() {
        return SignInIntents.getSignInIntent(this.context, this.signInOptions);
    }

    @Override
    public final IInterface createServiceInterface(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        // For a binder in the same process, queryLocalInterface returns its local object, which is
        // used directly if it is already a SignInServiceProxy; otherwise the binder is wrapped in
        // a new proxy for this descriptor.
        final IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.auth.api.signin.internal.ISignInService");
        if (queryLocalInterface instanceof SignInServiceProxy) {
            return (IInterface)queryLocalInterface;
        }
        return new SignInServiceProxy(binder, "com.google.android.gms.auth.api.signin.internal.ISignInService", 4);
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.auth.api.signin.internal.ISignInService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.auth.api.signin.service.START";
    }
}
