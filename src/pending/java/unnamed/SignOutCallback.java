/*
 * Handles a sign-out result. It clears the stored default account id and, when an id was recorded,
 * that account's saved account and options entries. It may then reconnect the client, passes the
 * status to the pending result, and refreshes the view set when revokeAccess is set.
 */
package unnamed;

import android.text.TextUtils;

import com.google.android.gms.common.api.Status;

public final class SignOutCallback implements CallResultListener {
    public final SignInClient context;
    public final PendingStatus signInClient;
    public final boolean revokeAccess;
    public final WeakViewSet onSignOut;

    public SignOutCallback(SignInClient client, PendingStatus pendingStatus, boolean revokeAccess, WeakViewSet onSignOut) {
        this.context = client;
        this.signInClient = pendingStatus;
        this.revokeAccess = revokeAccess;
        this.onSignOut = onSignOut;
    }

    @Override
    public final void onResult(CallResult result) {
        Status status = (Status) result;
        SignInStore store = SignInStore.getInstance(this.context.appContext);
        // The id is read before its key is removed, because the per-account keys below are built
        // from it.
        String accountId = store.get("defaultGoogleSignInAccount");
        store.remove("defaultGoogleSignInAccount");
        // TextUtils.isEmpty treats both null and "" as empty, so a missing id skips the
        // per-account removals.
        if (!TextUtils.isEmpty(accountId)) {
            store.remove(SignInStore.buildKey("googleSignInAccount", accountId));
            store.remove(SignInStore.buildKey("googleSignInOptions", accountId));
        }
        if (status.d() && this.context.isConnected()) {
            this.context.disconnect();
            this.context.connect();
        }
        // Delivered after the store is cleared, so whoever receives the status finds the account
        // entries already gone.
        this.signInClient.setResult(status);
        if (this.revokeAccess) {
            this.onSignOut.refreshState();
        }
    }
}
