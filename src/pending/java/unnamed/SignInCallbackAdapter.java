/*
 * Receives sign-in and sign-out Status results through Binder transactions and forwards each
 * Status to a result holder. dispatchTransaction reads the parcelables from the incoming Parcel
 * and calls onSignInResult or onSignOutResult. Mode decides which of the two calls this instance
 * accepts, and the other one throws UnsupportedOperationException.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public final class SignInCallbackAdapter extends BinderStub implements SignInCallbacks {
    /**
     * 0 accepts only sign-in results and 1 only sign-out results; any other value makes both
     * callbacks throw.
     */
    public final int mode;
    public final ResultHolder2 callback;

    @Override
    public void onSignInResult(Status status) {
        switch (this.mode) {
            case 0:
                this.callback.setResult(status);
                return;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public SignInCallbackAdapter(ResultHolder2 callback, int mode) {
        super("com.google.android.gms.auth.api.signin.internal.ISignInCallbacks", 2);

        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public void onSignOutResult(Status status) {
        switch (this.mode) {
            case 1:
                this.callback.setResult(status);
                return;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply) {
        // Codes 102 and 103 each read one Status and route it by mode. After a handled call the
        // reply gets a no-exception marker, while unknown codes return false without writing to
        // the reply.
        switch (code) {
            case 101:
                GoogleSignInAccount account = (GoogleSignInAccount) ParcelUtils.readParcelable(data, GoogleSignInAccount.CREATOR);
                Status status = (Status) ParcelUtils.readParcelable(data, Status.CREATOR);
                throw new UnsupportedOperationException();
            case 102:
                onSignInResult((Status) ParcelUtils.readParcelable(data, Status.CREATOR));
                break;
            case 103:
                onSignOutResult((Status) ParcelUtils.readParcelable(data, Status.CREATOR));
                break;
            default:
                return false;
        }
        reply.writeNoException();
        return true;
    }
}
