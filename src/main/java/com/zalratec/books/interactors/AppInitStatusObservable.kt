package com.zalratec.books.interactors

import com.zalratec.books.interactors.AppInitializerInteractorImpl.AppInitStatus

import io.reactivex.Observable

/**
 * Read side of init progress. AppInitStatusHolderImpl backs it with a replaying subject.
 */
interface AppInitStatusObservable {

    /**
     * @return an observable that emits an event whenever the app initialization progresses
     */
    fun observeAppInitStatus(): Observable<AppInitStatus>

}
