/*
 * Reports whether the app package changed since the last check by comparing the package's
 * lastUpdateTime with the value stored in UserSettings, storing the new time when they differ.
 */
package com.zalratec.books.utils

import android.content.Context
import com.zalratec.books.data.UserSettings

class CheckInstallVersionHelper {

    companion object {
        fun checkIsNewAppVersionInstalledAndSaveLast(
            appContext: Context,
            userSettings: UserSettings
        ): Boolean {
            var isAppUpdated = false
            val packageManager = appContext.packageManager
            val lastUpdateMs =
                packageManager.getPackageInfo(appContext.packageName, 0).lastUpdateTime

            if (lastUpdateMs != userSettings.loadLastUpdateTime()) {
                isAppUpdated = true
            }

            // Saving only on a change makes later calls return false until the package is updated
            // again.
            if (isAppUpdated) {
                userSettings.saveLastUpdateTime(
                    packageManager.getPackageInfo(
                        appContext.packageName,
                        0
                    ).lastUpdateTime
                )
            }

            return isAppUpdated
        }

    }
}
