package unnamed;

import com.zalratec.books.common.rxpermissions.Permission;
import com.zalratec.books.common.rxpermissions.PermissionsRequestResult;

import io.reactivex.functions.Function;

/**
 * Maps the last answered permission of a request to the request's combined result.
 */
public final class PermissionsRequestResultMapper implements Function<Permission, PermissionsRequestResult> {
    public final PermissionsRequestResult result;

    public PermissionsRequestResultMapper(PermissionsRequestResult result) {
        this.result = result;
    }

    @Override
    public PermissionsRequestResult apply(Permission permission) {
        return result;
    }
}
