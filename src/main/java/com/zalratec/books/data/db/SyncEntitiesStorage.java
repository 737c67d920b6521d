/*
 * Base for storages that announce changes needing synchronization: a subject is set through the
 * setter, and code in this package calls emitSyncTriggerEvent to push a new event to its
 * subscribers.
 */
package com.zalratec.books.data.db;

import com.zalratec.books.data.db.synchronization.SyncTriggerEvent;

import io.reactivex.subjects.PublishSubject;

public abstract class SyncEntitiesStorage {

    private PublishSubject<SyncTriggerEvent> syncEventPublisher;

    public void setSyncTriggerEventPublishSubject(PublishSubject<SyncTriggerEvent> newSyncEventPublisher) {
        this.syncEventPublisher = newSyncEventPublisher;
    }

    public PublishSubject<SyncTriggerEvent> getSyncEventPublisher() {
        return syncEventPublisher;
    }

    /**
     * Requires the subject to be set first, since a null publisher makes this throw a
     * NullPointerException.
     */
    final void emitSyncTriggerEvent() {
        syncEventPublisher.onNext(new SyncTriggerEvent());
    }
}
