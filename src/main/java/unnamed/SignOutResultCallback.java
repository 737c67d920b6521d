package unnamed;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.zalratec.books.data.ICompletionEventListener;

/**
 * Reports the end of a sign-out (clearing the default account) to the completion listener.
 */
public final class SignOutResultCallback implements ResultCallback<Status> {
    private final ICompletionEventListener listener;

    public SignOutResultCallback(ICompletionEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(@NonNull Status status) {
        listener.onComplete();
    }
}
