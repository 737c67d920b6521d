/*
 * Checks and requests Android runtime permissions for the application, exposing request results as
 * RxJava streams. Callers get the shared instance through getInstance, which wraps the application
 * context. ApplicationPermissions groups are flattened into sets of permission strings, and
 * storage is treated apart from other permissions, because on Android 11 and later it is decided
 * by all-files access rather than by READ and WRITE grants. isGranted and isAllGranted funnel into
 * hasPermissions, while requestEachWithSingleResult builds a pipeline whose filter and mapper
 * share one PermissionsRequestResult.
 */
package com.zalratec.books.common.rxpermissions;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.subjects.PublishSubject;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import unnamed.PermissionsRequestFilter;
import unnamed.PermissionsRequestResultMapper;
import unnamed.RxPermissionSingleProcessor;

/**
 * Helps to manage application permissions.
 */
public final class RxPermissionHelper implements IRxPermissionHelper {
    /**
     * Emitted as the single seed item of every request pipeline; one object shared by all
     * instances.
     */
    public static final Object lock = new Object();
    public final Application application;
    /**
     * Subjects keyed by permission name.
     */
    public final Map<String, PublishSubject<Permission>> permissionSubjects = new HashMap<>();
    /**
     * Singleton created lazily by getInstance.
     */
    public static RxPermissionHelper instance;
    @Nullable
    public AppOpsManager.OnOpChangedListener opChangedListener;

    public RxPermissionHelper(Application application) {
        this.application = application;
    }

    /**
     * checkSelfPermission exists only from API 23, so callers in this class pair this with
     * isAtLeastMarshmallow.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isPermissionGranted(String name, @NonNull Context context) {
        return context.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static RxPermissionHelper getInstance(Context context) {
        synchronized (RxPermissionHelper.class) {
            if (instance == null) {
                // Holds the application context rather than the caller's context, so the singleton
                // keeps no Activity alive.
                instance = new RxPermissionHelper((Application) context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * Checks whether storage permissions are already granted.
     *
     * @param context Context.
     * @return Whether storage permissions granted.
     */
    public static boolean isStoragePermissionsGranted(@NonNull Context context) {
        // On Android 11 and later only all-files access counts; the READ and WRITE grants are not
        // consulted.
        if (ApplicationPermissions.isAtLeastAndroid11()) {
            return Environment.isExternalStorageManager();
        }

        String[] permissions = new String[] { READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE };
        boolean granted = true;
        for (String p : permissions) {
            // Below Marshmallow no check runs, so granted stays true.
            if (isAtLeastMarshmallow() && !isPermissionGranted(p, context)) {
                granted = false;
            }
        }

        return granted;
    }

    public final boolean hasPermissions(@NonNull String[] permissions) {
        boolean storagePermissionGranted = false;
        final Set<String> originalPermissions = new HashSet<>(Arrays.asList(permissions));
        // True when any requested permission belongs to the ManageStorage group; for example, a
        // request holding one storage entry plus a camera permission triggers the combined storage
        // check.
        boolean storageRequested = !Collections.disjoint(originalPermissions, ApplicationPermissions.ManageStorage.INSTANCE.getPermissionsToRequest());
        if (storageRequested) {
            storagePermissionGranted = isStoragePermissionsGranted(application);
            if (storagePermissionGranted) {
                // Drops storage entries already covered by the combined check, so the loop below
                // does not test them one by one.
                originalPermissions.removeAll(ApplicationPermissions.ManageStorage.INSTANCE.getPermissionsToRequest());
            }
        }

        for (String permission : originalPermissions.toArray(new String[0])) {
            if (isAtLeastMarshmallow() && !isPermissionGranted(permission, application)) {
                return false;
            }
        }

        // Reached only when every remaining permission passed; still false if storage was
        // requested and not granted.
        return !storageRequested || storagePermissionGranted;
    }

    @Override
    public boolean isAllGranted(@NonNull final ApplicationPermissions[] permissions) {
        final Set<String> permissionsToRequest = new HashSet<>();
        for (ApplicationPermissions p : permissions) {
            permissionsToRequest.addAll(p.getPermissionsToRequest());
        }

        // Collecting into a set removes duplicates shared by several groups.
        return this.hasPermissions(permissionsToRequest.toArray(new String[0]));
    }

    @Override
    @CheckReturnValue
    public boolean isGranted(@NonNull final ApplicationPermissions permissions) {
        return isAllGranted(new ApplicationPermissions[] { permissions });
    }

    @Override
    @CheckReturnValue
    public boolean isRevokedByPolicy(@NonNull String permission) {
        // Short-circuits to false below API 23, where isPermissionRevokedByPolicy is unavailable.
        return isAtLeastMarshmallow() && application.getPackageManager().isPermissionRevokedByPolicy(permission, application.getPackageName());
    }

    @Override
    @CheckReturnValue
    @NonNull
    public Observable<PermissionsRequestResult> requestEachWithSingleResult(
            boolean shouldShowRationale,
            @Nullable String explain,
            @NonNull final ApplicationPermissions... permissions) {

        final PermissionsRequestResult result = new PermissionsRequestResult();

        final Set<String> permissionsToRequest = new HashSet<>();
        for (ApplicationPermissions p : permissions) {
            permissionsToRequest.addAll(p.getPermissionsToRequest());
        }

        // Snapshot taken before the manage-storage entry is removed, so the filter later receives
        // everything still ungranted at the start.
        final Set<String> permissionsInitiallyLeftToRequest = new HashSet<>(permissionsToRequest);
        boolean manageStorageRequested = false;
        if (!Collections.disjoint(permissionsToRequest, ApplicationPermissions.ManageStorage.INSTANCE.getPermissionsToRequest())) {
            boolean storagePermissionsGranted = isStoragePermissionsGranted(application);
            if (storagePermissionsGranted) {
                permissionsToRequest.removeAll(ApplicationPermissions.ManageStorage.INSTANCE.getPermissionsToRequest());
                permissionsInitiallyLeftToRequest.removeAll(ApplicationPermissions.ManageStorage.INSTANCE.getPermissionsToRequest());
            } else if (ApplicationPermissions.isAtLeastAndroid11()) {
                // Manage storage access is requested separately from runtime permissions.
                permissionsToRequest.remove(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                // The flag lets a request that contains only storage pass the empty check below,
                // and it is handed to the processor.
                manageStorageRequested = true;
            }
        }

        final String[] permissionArray = permissionsToRequest.toArray(new String[0]);
        // Throws when nothing is left to ask for; for example, requesting only ManageStorage while
        // storage is already granted empties the array and leaves the flag false.
        if ((permissionArray == null || permissionArray.length == 0) && !manageStorageRequested) {
            throw new IllegalArgumentException("permissions are null or empty");
        }
        // One result object is shared: the filter gets it along with the initial set, and the
        // mapper turns that same object into the emitted value.
        return Observable.just(lock)
                .compose(new RxPermissionSingleProcessor(this, shouldShowRationale, explain, manageStorageRequested, permissionArray))
                .filter(new PermissionsRequestFilter(this, permissionsInitiallyLeftToRequest, result))
                .map(new PermissionsRequestResultMapper(result));
    }

}
