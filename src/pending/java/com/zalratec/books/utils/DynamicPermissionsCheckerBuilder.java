/*
 * Checks Android runtime permissions for an activity and reports a single granted-or-not flag to
 * the caller's callback. `execute` first verifies the activity's interfaces. With no permissions,
 * or all already granted, it reports success straight away. Otherwise it creates a
 * `DynamicPermissionsHelper`, hands it to the activity as the pending helper and asks it to
 * request the missing permissions. The helper's result listener maps the outcome onto `callback`.
 * Permission results arriving through `onRequestPermissionsResult` are forwarded to the latest
 * helper until `release` clears it.
 */
package com.zalratec.books.utils;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

/**
 * This utility checks runtime permissions, and waits onPermissionsRequestResult from Activity
 */

public class DynamicPermissionsCheckerBuilder implements ActivityCompat.OnRequestPermissionsResultCallback {

    public interface IPermissionsRequestCallback {
        void onRequestComplete(boolean arePermissionsGranted);
    }

    private final String[] permissions;

    private int requestCode;

    @Nullable
    private String explanation;

    @NonNull
    private final IPermissionsRequestCallback callback;

    @Nullable
    private DynamicPermissionsHelper permissionHelper;

    //Result listener that notifies client about permission requesting
    private DynamicPermissionsHelper.IPermissionRequestResultListener resultListener = new DynamicPermissionsHelper.IPermissionRequestResultListener() {
        @Override
        public void onAllPermissionsGranted() {
            callback.onRequestComplete(true);
        }

        @Override
        public void onAnyPermissionDenied(boolean hasSomeExplanationMsgs) {
            // The explanation flag is ignored, so any denial reaches the caller only as false.
            callback.onRequestComplete(false);
        }
    };

    public DynamicPermissionsCheckerBuilder(@NonNull String[] permissions, int requestCode,
                                            @NonNull IPermissionsRequestCallback callback) {
        this.permissions = permissions;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    public DynamicPermissionsCheckerBuilder setExplanation(@Nullable String explanation) {
        this.explanation = explanation;
        return this;
    }

    /**
     * Starts to check permissions, and notify the caller about the necessity to show explanations, if permissions are denied
     *
     * @param activity Activity to get and grant permissions
     *                 Activity should implements IPermissionHelperActivity and OnRequestPermissionsResultCallback
     */
    public <DynamicPermissionsActivity extends Activity & ActivityCompat.OnRequestPermissionsResultCallback & DynamicPermissionsHelper.IPermissionHelperActivity>
    void execute1(@NonNull DynamicPermissionsActivity activity) {
        // The generic bounds make the compiler enforce the same two interfaces that `execute`
        // otherwise checks at runtime.
        execute(activity);
    }

    @NonNull
    public DynamicPermissionsCheckerBuilder execute(@NonNull Activity activity) throws IllegalArgumentException {
        // Both interfaces are required because the activity is later cast to
        // `IPermissionHelperActivity` and must also receive permission results.
        if (!(activity instanceof DynamicPermissionsHelper.IPermissionHelperActivity) || !(activity instanceof ActivityCompat.OnRequestPermissionsResultCallback))
            throw new IllegalArgumentException("activity must implement DynamicPermissionsHelper.IPermissionHelperActivity and OnRequestPermissionsResultCallback");

        // An empty array skips the helper entirely, and the callback fires with true before
        // `execute` returns.
        if (permissions.length > 0) {
            permissionHelper = new DynamicPermissionsHelper(activity, permissions, explanation);
            if (!permissionHelper.checkPermissionsAreGranted(activity)) {
                ((DynamicPermissionsHelper.IPermissionHelperActivity) activity).setPendingPermissionHelper(permissionHelper);
                permissionHelper.requestMissingPermissions(activity, requestCode, resultListener);
            } else {
                resultListener.onAllPermissionsGranted();
            }
        } else {
            resultListener.onAllPermissionsGranted();
        }
        return this;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results arriving before `execute` or after `release` are dropped; the incoming request
        // code is passed on unchecked against the stored one.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void release() {
        permissionHelper = null;
    }
}
