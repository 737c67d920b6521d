package unnamed;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.zalratec.books.cloud.ICloudConnectionListener;

import java.lang.ref.WeakReference;

/**
 * Receives the Play services connection callbacks of the Drive manager and hands them to the
 * current connection listener. A failed connection is resolved with the user through the held
 * activity when the listener asks for it; otherwise the listener gets the resolution.
 */
public final class CloudConnectionHolder implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private final int signInRequestCode;
    public WeakReference<Activity> activityRef = new WeakReference<>(null);
    public ICloudConnectionListener playServicesConnectionListener;

    public CloudConnectionHolder(int signInRequestCode) {
        this.signInRequestCode = signInRequestCode;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        ICloudConnectionListener listener;
        synchronized (this) {
            listener = playServicesConnectionListener;
        }
        if (listener != null) {
            listener.onConnected();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        ICloudConnectionListener listener;
        Activity activity;
        synchronized (this) {
            listener = playServicesConnectionListener;
            activity = activityRef.get();
        }
        if (listener == null) {
            return;
        }
        if (listener.shouldTryToResolveErrors() && result.hasResolution() && activity != null) {
            try {
                result.startResolutionForResult(activity, signInRequestCode);
                return;
            } catch (IntentSender.SendIntentException e) {
                // the resolution is handed to the listener below
            }
        }
        listener.onConnectionFailed(result.getResolution());
    }
}
