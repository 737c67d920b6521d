package com.zalratec.books.common.rxpermissions

/**
 * Info about user's decisions to grant requested permissions.
 *
 * By default [isAllPermissionsGranted] is true.
 */
class PermissionsRequestResult {
    /**
     * Starts empty with isAllPermissionsGranted true, so a result with nothing processed reads as
     * fully granted.
     */
    val processedPermissions: Set<Permission> = hashSetOf()
    var isAllPermissionsGranted = true
    var isNeverAskAgainChecked = false
}
