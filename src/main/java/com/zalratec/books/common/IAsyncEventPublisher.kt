/*
 * Declares the subscribe-only side of the app's event streams: every member yields an RxJava
 * Observable, so holders of this type can listen but not emit; AsyncEventManager implements it
 * with its PublishSubjects.
 */
package com.zalratec.books.common

import com.zalratec.books.common.events.bookupdate.BookUpdateEvent
import com.zalratec.books.common.events.finished.FinishBookEvent
import com.zalratec.books.common.events.missingbooks.MissingFilesSearchEvent
import com.zalratec.books.common.events.shelfupdate.ShelfUpdateEvent
import com.zalratec.books.data.db.synchronization.FullSyncResult
import com.zalratec.books.data.db.synchronization.SyncTriggerEvent
import com.zalratec.books.mvp.views.state.MainPresenterEvent
import com.zalratec.books.mvp.views.state.UiChangeInfo
import io.reactivex.Observable

interface IAsyncEventPublisher {
    val syncTriggerEventPublisher: Observable<SyncTriggerEvent>
    val finishedBookEventPublisher: Observable<FinishBookEvent>
    val booksEventPublisher: Observable<BookUpdateEvent>
    val syncEventPublisher: Observable<FullSyncResult>
    val shelfEventPublisher: Observable<ShelfUpdateEvent>
    val missingBooksEventsSubject: Observable<MissingFilesSearchEvent>
    val generateBookCoverEventPublisher: Observable<Long>
    val uiChangeInfoPublisher: Observable<UiChangeInfo>
    val mainPresenterPublisher: Observable<MainPresenterEvent>

    /**
     * This is a function rather than a property, but AsyncEventManager returns the same subject on
     * each call, so all subscribers share its emissions.
     */
    fun bookViewerRedrawn(): Observable<Boolean>
}
