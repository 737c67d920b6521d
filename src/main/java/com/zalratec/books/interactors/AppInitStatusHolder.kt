package com.zalratec.books.interactors

import com.zalratec.books.interactors.AppInitializerInteractorImpl.AppInitStatus

/**
 * Write side of app init progress; observers read it through AppInitStatusObservable.
 */
interface AppInitStatusHolder {

    /**
     * Notifies the status holder that app initializer has reached a new status
     */
    fun onAppInitStatusUpdated(appInitStatus: AppInitStatus)

}
