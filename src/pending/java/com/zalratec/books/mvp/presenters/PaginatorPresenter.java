package com.zalratec.books.mvp.presenters;

import java.io.Serializable;
import java.util.HashMap;

import moxy.MvpPresenter;
import moxy.MvpView;

import unnamed.PageStateStorage;

/**
 * Keeps page state in memory, keyed by string. restoreState returns null for an unknown key.
 * Saving under an existing key replaces the old state.
 */
public abstract class PaginatorPresenter<View extends MvpView> extends MvpPresenter<View> implements PageStateStorage  {

    public final HashMap<String, Serializable> stateStorage = new HashMap<>();


    @Override
    public final Serializable restoreState(final String key) {
        return stateStorage.get(key);
    }

    @Override
    public final void saveState(final String key, final Serializable state) {
        stateStorage.put(key, state);
    }


}
