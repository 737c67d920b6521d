package com.zalratec.books.mvp.presenters;

import com.zalratec.books.App;

import java.io.Serializable;
import java.util.HashMap;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import unnamed.Big5Decoder;
import unnamed.BookListView;
import unnamed.BookListCoordinator;
import unnamed.SavedStateHolder;
import unnamed.BookListStorage;
import unnamed.y80;

/**
 * Registers with the coordinator on creation and unregisters in onDestroy. savedState keeps
 * Serializable values by key for the life of the presenter.
 */
@InjectViewState
public class BookListPresenter extends MvpPresenter<BookListView> implements SavedStateHolder {
    public final HashMap savedState = new HashMap();
    public final y80 disposables = new y80();
    public final BookListStorage storage = App.components.bookListStorageProvider.get();
    public final BookListCoordinator coordinator = Big5Decoder.getCoordinator();

    public BookListPresenter() {
        coordinator.listeners.add(this);
    }

    @Override
    public final Serializable getSavedState(String key) {
        // The cast holds because putSavedState accepts only Serializable values.
        return (Serializable) savedState.get(key);
    }

    @Override
    public final void putSavedState(String key, Serializable value) {
        savedState.put(key, value);
    }

    @Override
    public final void onDestroy() {
        disposables.f();
        BookListCoordinator coordinator = this.coordinator;
        coordinator.removeListener(this);
    }
}
