package com.zalratec.books.mvp.presenters;

import java.io.Serializable;
import java.util.HashMap;

import moxy.MvpPresenter;
import moxy.MvpView;

import com.zalratec.books.gui.fragments.ILargeDataSavedStateRepository;

/**
 * Keeps page state in memory, keyed by string. loadSerializableData returns null for an unknown key.
 * Saving under an existing key replaces the old state.
 */
public abstract class PaginatorPresenter<View extends MvpView> extends MvpPresenter<View> implements ILargeDataSavedStateRepository  {

    public final HashMap<String, Serializable> stateStorage = new HashMap<>();


    @Override
    public final Serializable loadSerializableData(final String key) {
        return stateStorage.get(key);
    }

    @Override
    public final void saveSerializableData(final String key, final Serializable state) {
        stateStorage.put(key, state);
    }


}
