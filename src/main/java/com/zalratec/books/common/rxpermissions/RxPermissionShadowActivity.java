/*
 * Runs a permission request described by its intent and reports each outcome to the subjects held
 * in RxPermissionHelper.permissionSubjects. handleIntent records rationale flags and calls
 * showRationale, which either shows PermissionRequestDialogFragment with the message or goes on to
 * requestPermissionsFromIntent. That method asks for runtime permissions through ApiCompat or
 * opens the all-files access settings. Results come back in onRequestPermissionsResult, or in
 * onResume after a settings visit, using the pending arrays and flags kept in the presenter.
 * dispatchPermissionResults turns them into Permission values and removes and completes each
 * subject, and finish closes the activity without a transition.
 */
package com.zalratec.books.common.rxpermissions;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import com.zalratec.books.gui.fragments.PermissionRequestDialogFragment;

import java.util.Map;

import moxy.MvpAppCompatActivity;
import moxy.MvpView;
import moxy.presenter.InjectPresenter;

import io.reactivex.subjects.PublishSubject;

import unnamed.ApiCompat;
import unnamed.PermissionCallbacks;

// Invisible activity that requests permissions and passes the results to the waiting observers
@TargetApi(Build.VERSION_CODES.M)
public final class RxPermissionShadowActivity extends MvpAppCompatActivity implements MvpView, PermissionCallbacks {
    public static final int NONE;

    static {
        NONE = 0;
    }

    /**
     * Holds one flag per entry of the "permissions" extra, in the same order, taken before the
     * request. dispatchPermissionResults compares them with flags taken afterwards.
     */
    public boolean[] rationaleFlags;

    @InjectPresenter
    public RxPermissionShadowPresenter presenter;

    /**
     * Runtime permissions take priority. When the intent carries both a non-empty list and the
     * external storage flag, only the list path runs here, and all-files access is handled later
     * in onRequestPermissionsResult.
     */
    public final void handleIntent(Intent intent) {
        final String[] permissions = intent.getStringArrayExtra("permissions");
        final String requestExplanationMessage = intent.getStringExtra("requestExplanationMessage");
        final boolean forceShowRequestExplanationMessage =
                intent.getBooleanExtra("forceShowRequestExplanationMessage", false);

        if (permissions != null && permissions.length > 0) {
            final boolean[] flags = new boolean[permissions.length];
            for (int i = 0; i < permissions.length; ++i)
                flags[i] = shouldShowRequestPermissionRationale(permissions[i]);
            rationaleFlags = flags;
            showRationale(requestExplanationMessage, forceShowRequestExplanationMessage);
            return;
        }

        if (intent.getBooleanExtra("requestExternalStoragePermission", false)) {
            // Show explanation dialog first when there is explanation text.
            if (requestExplanationMessage != null && !requestExplanationMessage.isEmpty()) {
                showRationale(requestExplanationMessage, true);
                return;
            } else {
                // Without explanation text the settings are opened directly.
                openAllFilesAccessSettings();
                // Empty arrays leave dispatchPermissionResults nothing to loop over, so the later
                // onResume reports only MANAGE_EXTERNAL_STORAGE. The loop never indexes
                // rationaleFlags, which this path leaves unset.
                presenter.externalStorageRequested = true;
                presenter.grantResults = new int[0];
                presenter.permissions = new String[0];
            }
        }
    }

    /**
     * grantResults and permissions must be index-aligned, and rationaleFlags needs an entry for
     * each index. A name with no waiting subject throws IllegalStateException, so dispatching the
     * same name twice throws on the second call unless a new subject was added in between.
     */
    public final void dispatchPermissionResults(
            int[] grantResults,
            boolean checkExternalStorage,
            boolean manageExternalStorageStatus,
            String... permissions) {
        RxPermissionHelper requestsPool = RxPermissionHelper.getInstance(getApplication());
        final boolean[] rationaleFlags = this.rationaleFlags;
        final boolean[] newRationaleFlags = new boolean[permissions.length];
        // Example: a denied permission with no rationale before the request but a rationale now is
        // reported as DENIED. A denied permission with both flags false is reported as
        // DENIED_NOT_SHOWN.
        for (int i = 0; i < permissions.length; i++) {
            newRationaleFlags[i] = shouldShowRequestPermissionRationale(permissions[i]);
        }
        Map<String, PublishSubject<Permission>> observes = requestsPool.permissionSubjects;

        for (int i = 0, size = permissions.length; i < size; i++) {
            final PublishSubject<Permission> e = observes.get(permissions[i]);
            if (e == null) {
                throw new IllegalStateException(
                        "RealRxPermission.onRequestPermissionsResult invoked but didn't find the corresponding "
                                + "permission request.");
            }
            // The subject is removed before its value is emitted, so the map never holds a subject
            // that has already completed.
            observes.remove(permissions[i]);

            // Granted gives GRANTED. Denied gives DENIED when a rationale applied before or after the
            // request, and DENIED_NOT_SHOWN otherwise.
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                e.onNext(new Permission(permissions[i], Permission.State.GRANTED));
            } else if (rationaleFlags[i] || newRationaleFlags[i]) {
                e.onNext(new Permission(permissions[i], Permission.State.DENIED));
            } else {
                e.onNext(new Permission(permissions[i], Permission.State.DENIED_NOT_SHOWN));
            }

            e.onComplete();
        }

        // All-files access exists from Android 11 on. Its result is GRANTED when the app is now
        // external storage manager, otherwise DENIED.
        if (checkExternalStorage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final PublishSubject<Permission> e = observes.get(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            if (e == null) {
                throw new IllegalStateException(
                        "RealRxPermission.onRequestPermissionsResult invoked but didn't find the corresponding "
                                + "permission request.");
            }
            observes.remove(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            if (manageExternalStorageStatus) {
                e.onNext(new Permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Permission.State.GRANTED));
            } else {
                e.onNext(new Permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Permission.State.DENIED));
            }

            // Once the all-files result is delivered, the mode-change listener kept in
            // RxPermissionHelper is unregistered, provided both it and the AppOps service exist.
            final AppOpsManager appOps = (AppOpsManager) requestsPool.application
                    .getSystemService(Context.APP_OPS_SERVICE);
            final AppOpsManager.OnOpChangedListener modeChangeListener = requestsPool.opChangedListener;
            if (modeChangeListener != null && appOps != null) {
                appOps.stopWatchingMode(modeChangeListener);
            }

            e.onComplete();
        }
    }

    /**
     * Runtime permissions are requested first even when the external storage flag is also set.
     * That flag is then handled when their result arrives in onRequestPermissionsResult.
     */
    public final void requestPermissionsFromIntent() {
        Intent intent = getIntent();
        String[] permissionsArr = intent.getStringArrayExtra("permissions");
        boolean externalStorage = intent.getBooleanExtra("requestExternalStoragePermission", false);

        if (permissionsArr != null && permissionsArr.length > 0) {
            ApiCompat.requestPermissions(this, permissionsArr);
            return;
        }
        if (externalStorage) {
            openAllFilesAccessSettings();
            // Flags for directly invoking "dispatchPermissionResults" method
            presenter.externalStorageRequested = true;
            presenter.grantResults = new int[0];
            presenter.permissions = new String[0];
        }
    }

    /**
     * Does nothing below Android 11. It tries the settings screen for this package and, if
     * starting it throws anything, falls back to the general all-files access list.
     */
    public final void openAllFilesAccessSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            } catch (Exception e) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivity(intent);
            }
        }
    }

    /**
     * Only the first permission's rationale flag decides, so rationaleFlags must be non-empty
     * unless the message is forced. A null message skips the dialog even when forced. When the
     * dialog is shown, no request is made here.
     */
    public final void showRationale(String message, boolean forceShowRequestExplanationMessage) {
        boolean showMessage = false;
        if (forceShowRequestExplanationMessage) {
            showMessage = true;
        } else if (rationaleFlags[0]) {
            showMessage = true;
        }

        if (!showMessage || message == null) {
            requestPermissionsFromIntent();
            return;
        }

        PermissionRequestDialogFragment dialogFragment = new PermissionRequestDialogFragment();
        final Bundle arguments = new Bundle();
        arguments.putString("ARG_TITLE", message);
        dialogFragment.setArguments(arguments);
        dialogFragment.show(getSupportFragmentManager(), "PermissionRequestDialogFragment");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a fresh start reads the intent. After recreation the request is already under way,
        // so only the rationale flags are restored and nothing is requested again.
        if (savedInstanceState == null) {
            handleIntent(getIntent());

        } else {
            rationaleFlags = savedInstanceState.getBooleanArray("save-rationale");
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The request and its result handling read getIntent(), so it must be the new one.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putBooleanArray("save-rationale", rationaleFlags);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                                 String[] permissions,
                                                 int[] grantResults) {
        // Only request code 42 is handled. Other codes leave the activity open and the subjects
        // waiting.
        if (requestCode != 42) {
            return;
        }

        boolean externalRequest = getIntent().getBooleanExtra("requestExternalStoragePermission", false);
        if (!externalRequest) {
            dispatchPermissionResults(grantResults, false, false, permissions);
            finish();
            return;
        }

        // With this flag set, passing checkExternalStorage true with a false status makes
        // MANAGE_EXTERNAL_STORAGE come out DENIED on Android 11 and later, without opening
        // settings.
        if (presenter.rationaleShown) {
            // Send complete info to permissions observers
            dispatchPermissionResults(grantResults, true, false, permissions);
            finish();
            return;
        }

        // Otherwise the runtime results are held in the presenter until the user comes back from
        // the settings screen. onResume then dispatches them together with the all-files status.
        openAllFilesAccessSettings();

        // Store external storage manage request results for handling it on return from settings
        presenter.awaitingSettingsReturn = false;
        presenter.externalStorageRequested = true;
        presenter.grantResults = grantResults;
        presenter.permissions = permissions;
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Example on Android 11 and later: after a request is stored, the next resume with
            // access still off only sets awaitingSettingsReturn. The resume after returning from
            // settings dispatches with the current status, GRANTED or DENIED. If access is already
            // on at any resume, GRANTED is sent at once.
            if (presenter.externalStorageRequested && Environment.isExternalStorageManager()) {
                dispatchPermissionResults(presenter.grantResults, true, true, presenter.permissions);
                finish();
                return;
            }
            if (!presenter.awaitingSettingsReturn) {
                // Ignore the first resume after the request and wait for the return from settings.
                presenter.awaitingSettingsReturn = true;
                return;
            }
            if (presenter.externalStorageRequested) {
                dispatchPermissionResults(
                        presenter.grantResults,
                        true,
                        Environment.isExternalStorageManager(),
                        presenter.permissions
                );
                finish();
            }
        }
    }

    @Override
    public final void finish() {
        super.finish();

        // Zero animations keep this invisible activity from showing a transition when it closes.
        overridePendingTransition(0, 0);
    }
}
