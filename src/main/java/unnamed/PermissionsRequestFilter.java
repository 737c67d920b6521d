/*
 * Predicate over a stream of answered permissions. Each answer is recorded into the shared
 * PermissionsRequestResult and crossed off the shared set of pending names, and test returns true
 * only once that set is empty.
 */
package unnamed;

import com.zalratec.books.common.rxpermissions.Permission;
import com.zalratec.books.common.rxpermissions.PermissionsRequestResult;
import com.zalratec.books.common.rxpermissions.RxPermissionHelper;

import java.util.Set;

import io.reactivex.functions.Predicate;

/**
 * Gathers each answered permission into the shared result and lets an item through only once
 * every permission of the request has been answered.
 */
public final class PermissionsRequestFilter implements Predicate<Permission> {
    public final RxPermissionHelper helper;
    public final Set<String> permissionsLeftToRequest;
    public final PermissionsRequestResult result;

    public PermissionsRequestFilter(RxPermissionHelper helper, Set<String> permissionsLeftToRequest,
                                    PermissionsRequestResult result) {
        this.helper = helper;
        this.permissionsLeftToRequest = permissionsLeftToRequest;
        this.result = result;
    }

    @Override
    public boolean test(Permission permission) {
        result.getProcessedPermissions().add(permission);
        // One refusal marks the combined result as not all granted; nothing here sets it back to
        // true.
        if (!permission.isGranted()) {
            result.setAllPermissionsGranted(false);
        }
        if (permission.state == Permission.State.DENIED_NOT_SHOWN) {
            result.setNeverAskAgainChecked(true);
        }
        // For a request of A and B: A leaves {B} and gives false, then B empties the set and gives
        // true.
        permissionsLeftToRequest.remove(permission.name);
        return permissionsLeftToRequest.isEmpty();
    }
}
