/*
 * Models each permission group the app can ask for as a singleton subclass of a sealed class, so a
 * caller picks one object and reads its permissionsToRequest set. The storage objects call
 * isAtLeastAndroid11 inside their getters, so the set depends on the device's SDK level. Because
 * each getter is a custom get, the check runs and a new set is built on every access rather than
 * once. Objects with no version dependency return a fixed one-element set.
 */
package com.zalratec.books.common.rxpermissions

import android.Manifest
import android.os.Build

/**
 * Represents set of permissions, used in application.
 */
@Suppress("MemberVisibilityCanBePrivate", "MemberVisibilityCanPrivate", "VariableNeverRead")
sealed class ApplicationPermissions {

    /**
     * Set of permissions to be requested from system.
     */
    abstract val permissionsToRequest: Set<String>

    /**
     * Convenience methods to check Android SDK version.
     */
    companion object {
        /**
         * Checks that device with Android 11 (or newer) system is used.
         */
        @JvmStatic
        fun isAtLeastAndroid11(): Boolean {
            // R is API level 30, so SDK_INT 29 gives false and 30 or higher gives true.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
        }
    }

    object Internet : ApplicationPermissions() {
        override val permissionsToRequest: Set<String>
            get() = setOf(Manifest.permission.INTERNET)
    }

    object AccessNetworkState : ApplicationPermissions() {
        override val permissionsToRequest: Set<String>
            get() = setOf(Manifest.permission.ACCESS_NETWORK_STATE)
    }

    /**
     * On API 30 and above this maps to MANAGE_EXTERNAL_STORAGE, the same set WriteStorage and
     * ManageStorage return there, so the three objects are equal in what they request on those
     * devices.
     */
    object ReadStorage : ApplicationPermissions() {
        override val permissionsToRequest: Set<String>
            get() {
                return if (isAtLeastAndroid11()) {
                    setOf(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                } else {
                    setOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            }
    }

    object WriteStorage : ApplicationPermissions() {
        override val permissionsToRequest: Set<String>
            get() {
                // Below API 30 only the write permission is returned, without the read permission
                // that ManageStorage adds.
                return if (isAtLeastAndroid11()) {
                    setOf(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                } else {
                    setOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
            }
    }

    /**
     * The permission is given as a raw string literal rather than a Manifest constant, so the set
     * holds exactly this name.
     */
    object DownloadWithoutNotification : ApplicationPermissions() {
        override val permissionsToRequest: Set<String>
            get() = setOf("android.permission.DOWNLOAD_WITHOUT_NOTIFICATION")
    }

    object GetAccounts : ApplicationPermissions() {
        override val permissionsToRequest: Set<String>
            get() =
                setOf(Manifest.permission.GET_ACCOUNTS)
    }

    /**
     * Also a raw string rather than a Manifest.permission constant, so the requested name is
     * exactly this literal.
     */
    object Billing : ApplicationPermissions() {
        override val permissionsToRequest: Set<String>
            get() =
                setOf("com.android.vending.BILLING")
    }

    object Vibrate : ApplicationPermissions() {
        override val permissionsToRequest: Set<String>
            get() =
                setOf(Manifest.permission.VIBRATE)
    }

    /**
     * Permissions to access external storage: "manage external storage" on Android 11 and newer,
     * otherwise both "read" and "write external storage".
     */
    object ManageStorage : ApplicationPermissions() {
        override val permissionsToRequest: Set<String>
            get() {
                // On SDK 29 this yields a two-element set and on SDK 30 a one-element set, so the
                // size of the result is not fixed.
                return if (isAtLeastAndroid11()) {
                    setOf(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                } else {
                    setOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                }
            }
    }
}
