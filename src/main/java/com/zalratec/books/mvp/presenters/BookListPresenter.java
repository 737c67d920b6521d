/*
 * Keeps serializable data for the book list screen in a map that lives as long as the presenter.
 * It registers with the shared LibraryPresenterController on creation and unregisters by its
 * class-name tag on destroy.
 */
package com.zalratec.books.mvp.presenters;

import com.zalratec.books.App;
import com.zalratec.books.gui.fragments.ILargeDataSavedStateRepository;
import com.zalratec.books.interactors.AppInitStatusObservable;
import com.zalratec.books.mvp.views.IBookListView;

import java.io.Serializable;
import java.util.HashMap;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import io.reactivex.disposables.CompositeDisposable;

@InjectViewState
public class BookListPresenter extends MvpPresenter<IBookListView> implements ILargeDataSavedStateRepository {
    /**
     * Raw map from key to the last value saved under it.
     */
    public final HashMap savedState = new HashMap();
    public final CompositeDisposable disposables = new CompositeDisposable();
    public AppInitStatusObservable appInitStatusObservable;
    /**
     * The shared instance; the constructor hands this presenter to it.
     */
    public final LibraryPresenterController coordinator = LibraryPresenterController.Companion.getInstance();

    public BookListPresenter() {
        App.components.inject(this);
        coordinator.onBookListPresenterCreate(this);
    }

    @Override
    public final Serializable loadSerializableData(String key) {
        // The cast holds because saveSerializableData accepts only Serializable values.
        return (Serializable) savedState.get(key);
    }

    @Override
    public final void saveSerializableData(String key, Serializable value) {
        savedState.put(key, value);
    }

    @Override
    public final void onDestroy() {
        disposables.dispose();
        this.coordinator.onPresenterDestroy(getPresenterTag());
    }

    /**
     * The class name, used as this presenter's tag with the coordinator.
     */
    public static String getPresenterTag() {
        return BookListPresenter.class.getName();
    }
}
