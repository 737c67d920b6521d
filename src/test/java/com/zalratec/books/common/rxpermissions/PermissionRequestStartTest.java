/*
 * Drives the whole app under Robolectric from launch to the synchronization screen, taps enable,
 * and follows the permission request into the shadow activity that it starts. The shared helper
 * leaves main and sync set, so each test can answer the explanation dialog or the system request
 * and then check the sync screen's snackbar. The main looper is paused, so every click is followed
 * by idle() before its effects are checked.
 */
package com.zalratec.books.common.rxpermissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.snackbar.Snackbar;

import com.zalratec.books.R;
import com.zalratec.books.StartLauncher;
import com.zalratec.books.gui.activities.MainActivity;
import com.zalratec.books.gui.fragments.SynchronizationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** A screen asks for runtime permissions; the explanation dialog comes first, then the system's request. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PermissionRequestStartTest {
    /**
     * Set by askForSyncPermissions and read afterwards to see what the sync screen shows once the
     * request ends.
     */
    private MainActivity main;
    private SynchronizationFragment sync;

    /** From the start: sidebar, Synchronization, "enable": the sync needs the accounts permission. */
    private RxPermissionShadowActivity askForSyncPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        main = (MainActivity) StartLauncher.startProgram(
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Opens the screen through the sidebar menu item, as a user would, instead of building the
        // fragment directly.
        main.navigationView.getMenu().performIdentifierAction(R.id.menu_item_synchronization, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The synchronization fragment sits in the viewContents container once the looper has run
        // the navigation.
        sync = (SynchronizationFragment) main.getSupportFragmentManager().findFragmentById(R.id.viewContents);
        sync.enableSyncButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records started activities without running them, so the permission
        // activity's intent is taken here and launched by hand.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertNotNull(request);
        return (RxPermissionShadowActivity) StartLauncher.startProgram(request);
    }

    private static AlertDialog explanationDialog(RxPermissionShadowActivity activity) {
        // The explanation is a dialog fragment found by this tag; if it is missing the test fails
        // here.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PermissionRequestDialogFragment");
        assertNotNull(fragment);
        return (AlertDialog) fragment.getDialog();
    }

    @Test
    public void explanationDialogCancelledCountsAsDenialAndTheSyncScreenSaysSo() throws Exception {
        RxPermissionShadowActivity activity = askForSyncPermissions();
        AlertDialog dialog = explanationDialog(activity);
        // The dialog's title holds the explanation text, which shows that the cloud sync
        // explanation is the one on screen.
        assertEquals(activity.getString(R.string.msg_request_cloud_sync_permissions_explanation),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The activity ends without asking the system: no permission request was recorded.
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // snackbarHelper.snackBar holds the snackbar shown; a non-null value with the denial text
        // means the denial was reported.
        Snackbar shown = sync.snackbarHelper.snackBar;
        assertNotNull(shown);
        assertEquals(main.getString(R.string.msg_request_cloud_sync_permissions_denied),
                ((TextView) shown.getView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void explanationAcceptedAsksTheSystemForTheMissingPermissionAndTheGrantReachesTheSyncScreen() throws Exception {
        RxPermissionShadowActivity activity = askForSyncPermissions();
        explanationDialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Storage is granted on this host; only the accounts permission goes to the system dialog.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[] {Manifest.permission.GET_ACCOUNTS}, asked);

        // The user allows it in the system dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // One grant result per asked permission, in the same order as the asked array.
        activity.onRequestPermissionsResult(42, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The sync screen goes on to enable the sync instead of reporting the denial.
        assertNull(sync.snackbarHelper.snackBar);
    }
}
