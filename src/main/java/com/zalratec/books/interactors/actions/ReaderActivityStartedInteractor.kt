package com.zalratec.books.interactors.actions

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Used to handle events when the reader activity has started
 */
@Singleton
class ReaderActivityStartedInteractor @Inject constructor() {

    /**
     * A PublishSubject replays nothing, so only subscribers already present receive a startup.
     */
    private val startedSubject = PublishSubject.create<Any>()

    fun observeReaderActivityStartup(): Observable<Any> = startedSubject

    fun onReaderActivityStarted() {
        // The payload carries no data; only the emission matters.
        startedSubject.onNext(Any())
    }
}
