package com.zalratec.books.common.rxpermissions;

import androidx.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.annotations.NonNull;

/**
 * Checks and requests work on ApplicationPermissions groups, each of which expands to one or more
 * raw permission strings.
 */
public interface IRxPermissionHelper {
    String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * Checks whether permission was granted in current android version.
     *
     * @param permissions Permission to check.
     * @return Whether the specified permission granted.
     */
    @CheckReturnValue
    boolean isGranted(@NonNull ApplicationPermissions permissions);


    /**
     * Checks whether all the permissions in list were granted.
     *
     * @param permissions Permission to check.
     * @return Whether all the permissions in list were granted.
     */
    boolean isAllGranted(@NonNull ApplicationPermissions[] permissions);

    /**
     * Takes a single raw permission string, not an ApplicationPermissions group.
     */
    @CheckReturnValue
    boolean isRevokedByPolicy(@NonNull String permission);

    /**
     * Requests permissions and emits a single combined result.
     *
     * @param shouldShowRationale Whether to show rationale.
     * @param explain Explanation for the request.
     * @param permissions Permissions to request.
     * @return Request result.
     */
    @CheckReturnValue
    @NonNull
    Observable<PermissionsRequestResult> requestEachWithSingleResult(
            boolean shouldShowRationale,
            @Nullable String explain,
            @NonNull ApplicationPermissions... permissions);
}
