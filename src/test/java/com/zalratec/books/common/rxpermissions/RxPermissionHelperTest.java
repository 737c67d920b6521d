/*
 * Tests RxPermissionHelper's single-result request for the accounts permission: it is answered at
 * once when already granted, otherwise through RxPermissionShadowActivity, whose
 * onRequestPermissionsResult is called by hand. Each result is read from a TestObserver, and
 * whether a denial counts as never ask again follows the rationale flag that the package manager
 * shadow reports. setUp clears the static singleton so each test starts with a fresh helper.
 */
package com.zalratec.books.common.rxpermissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxPermissionHelperTest {
    private static final String ACCOUNTS = Manifest.permission.GET_ACCOUNTS;

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The helper is a singleton in a static field; without clearing it, whatever an instance
        // kept from an earlier test would remain.
        RxPermissionHelper.instance = null;
    }

    private TestObserver<PermissionsRequestResult> requestAccounts() {
        // test() subscribes at once, so the request has started when this returns.
        return RxPermissionHelper.getInstance(app)
                .requestEachWithSingleResult(false, null, ApplicationPermissions.GetAccounts.INSTANCE)
                .test();
    }

    /** The user denies in the system dialog: the shadow activity reports it to the waiting request. */
    private void answerInShadowActivity(int grantResult) {
        // A denial can only be answered through the shadow activity; a null intent here would mean
        // the helper answered without asking.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(RxPermissionShadowActivity.class.getName(), started.getComponent().getClassName());
        RxPermissionShadowActivity activity =
                Robolectric.buildActivity(RxPermissionShadowActivity.class, started).setup().get();
        String[] requested = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(ACCOUNTS, requested[0]);
        activity.onRequestPermissionsResult(42, requested, new int[] { grantResult });
    }

    @Test
    public void grantedPermissionAnswersWithoutAskingTheUser() {
        // Granted before the request, so the helper has to answer from the check alone.
        shadowOf(app).grantPermissions(ACCOUNTS);

        TestObserver<PermissionsRequestResult> result = requestAccounts();

        // No activity was started, so the user was never asked.
        assertNull(shadowOf(app).getNextStartedActivity());
        result.assertValueCount(1);
        assertTrue(result.values().get(0).isAllPermissionsGranted());
    }

    @Test
    public void denialWithoutRationaleCountsAsNeverAskAgain() {
        TestObserver<PermissionsRequestResult> result = requestAccounts();
        // Nothing is emitted until the shadow activity reports back.
        result.assertNoValues();

        answerInShadowActivity(PackageManager.PERMISSION_DENIED);

        result.assertValueCount(1);
        PermissionsRequestResult value = result.values().get(0);
        assertFalse(value.isAllPermissionsGranted());
        // No rationale flag was set, so shouldShowRequestPermissionRationale is false after the
        // denial, and the helper reports never ask again.
        assertTrue(value.isNeverAskAgainChecked());
    }

    @Test
    public void denialAfterRationaleMayBeAskedAgain() {
        // With the rationale flagged for this permission, the denial is an ordinary one that may
        // be asked again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ACCOUNTS, true);
        TestObserver<PermissionsRequestResult> result = requestAccounts();

        answerInShadowActivity(PackageManager.PERMISSION_DENIED);

        PermissionsRequestResult value = result.values().get(0);
        assertFalse(value.isAllPermissionsGranted());
        assertFalse(value.isNeverAskAgainChecked());
    }

    /** A second request reaching the still open shadow activity asks for, and answers, its own permission. */
    @Test
    public void secondRequestToTheOpenShadowActivityIsAnswered() {
        // The first request's observer is dropped; only the activity it opens is kept.
        requestAccounts();
        ActivityController<RxPermissionShadowActivity> shadow = Robolectric.buildActivity(
                RxPermissionShadowActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        TestObserver<PermissionsRequestResult> second = RxPermissionHelper.getInstance(app)
                .requestEachWithSingleResult(false, null, ApplicationPermissions.Vibrate.INSTANCE).test();

        // The second request's intent goes to the activity already running through newIntent,
        // instead of building a second activity.
        shadow.newIntent(shadowOf(app).getNextStartedActivity());
        String[] requested = shadowOf(shadow.get()).getLastRequestedPermission().requestedPermissions;
        shadow.get().onRequestPermissionsResult(42, requested, new int[] { PackageManager.PERMISSION_DENIED });

        // Only the count is checked: whatever the answer, the second request gets exactly one
        // result.
        second.assertValueCount(1);
    }
}
