/*
 * Holds one RxJava PublishSubject per kind of app event: book updates, finished books, sync
 * triggers and results, shelves, missing files, UI changes, presenter events, a Long value for
 * cover generation and a Boolean for viewer redraws. Code that has this concrete class can emit
 * with onNext. Code given only IAsyncEventPublisher gets the same subjects typed as Observable, so
 * it can only subscribe. A PublishSubject does not replay, so a subscriber only receives events
 * emitted after it subscribes.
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
import io.reactivex.subjects.PublishSubject

class AsyncEventManager : IAsyncEventPublisher {
    /**
     * The subject is private, but the two getters below return this same instance.
     */
    private val syncTriggerEventSubject = PublishSubject.create<SyncTriggerEvent>()
    val syncTriggerEventPublishSubject: PublishSubject<SyncTriggerEvent>
        get() = syncTriggerEventSubject
    /**
     * The Observable type hides onNext from subscribers, while emissions made through the getter
     * above still reach them.
     */
    override val syncTriggerEventPublisher: Observable<SyncTriggerEvent>
        get() = syncTriggerEventSubject

    private val finishedBooksEventSubject = PublishSubject.create<FinishBookEvent>()
    val finishedBooksEventPublisher: PublishSubject<FinishBookEvent>
        get() = finishedBooksEventSubject
    override val finishedBookEventPublisher: Observable<FinishBookEvent>
        get() = finishedBooksEventSubject

    private val bookUpdateEventSubject = PublishSubject.create<BookUpdateEvent>()
    val bookUpdateEventPublishSubject: PublishSubject<BookUpdateEvent>
        get() = bookUpdateEventSubject
    override val booksEventPublisher: Observable<BookUpdateEvent>
        get() = bookUpdateEventSubject

    /**
     * The event carries a bare Long with no event wrapper type.
     */
    private val generateBookCoverEventSubject = PublishSubject.create<Long>()
    val generateBookCoverEventPublishSubject: PublishSubject<Long>
        get() = generateBookCoverEventSubject
    override val generateBookCoverEventPublisher: Observable<Long>
        get() = generateBookCoverEventSubject

    private val syncEventSubject = PublishSubject.create<FullSyncResult>()
    val syncEventPublishSubject: PublishSubject<FullSyncResult>
        get() = syncEventSubject
    override val syncEventPublisher: Observable<FullSyncResult>
        get() = syncEventSubject

    /**
     * This subject is itself public, so there is no separate publishing getter; the interface
     * reaches it through a function that returns this instance.
     */
    val bookViewerRedrawnSubject = PublishSubject.create<Boolean>()
    override fun bookViewerRedrawn(): Observable<Boolean> {
        return bookViewerRedrawnSubject
    }

    /**
     * Emitters call onNext on this public subject, and subscribers reach it through
     * shelfEventPublisher.
     */
    val shelfEventSubject = PublishSubject.create<ShelfUpdateEvent>()

    override val shelfEventPublisher: Observable<ShelfUpdateEvent>
        get() = shelfEventSubject

    val missingBooksEventSubject = PublishSubject.create<MissingFilesSearchEvent>()

    override val missingBooksEventsSubject: Observable<MissingFilesSearchEvent>
        get() = missingBooksEventSubject

    val uiChangeInfoSubject = PublishSubject.create<UiChangeInfo>()

    override val uiChangeInfoPublisher: Observable<UiChangeInfo>
        get() = uiChangeInfoSubject

    val mainPresenterEventSubject = PublishSubject.create<MainPresenterEvent>()

    override val mainPresenterPublisher: Observable<MainPresenterEvent>
        get() = mainPresenterEventSubject
}
