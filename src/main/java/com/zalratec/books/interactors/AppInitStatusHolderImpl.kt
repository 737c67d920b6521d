/*
 * A singleton that is both the writer and the reader of the init status. Each pushed status goes
 * into one BehaviorSubject, which replays the latest status to every new subscriber.
 */
package com.zalratec.books.interactors

import com.zalratec.books.interactors.AppInitializerInteractorImpl.AppInitStatus

import io.reactivex.subjects.BehaviorSubject

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AppInitStatusHolderImpl @Inject constructor() : AppInitStatusHolder, AppInitStatusObservable {

    private val statusSubject: BehaviorSubject<AppInitStatus> = BehaviorSubject.create()

    override fun onAppInitStatusUpdated(appInitStatus: AppInitStatus) {
        statusSubject.onNext(appInitStatus)
    }

    override fun observeAppInitStatus(): BehaviorSubject<AppInitStatus> {
        return statusSubject
    }

}
