/*
 * Gives Moxy a new IBookListView$$State, the store for the book list view's state, every time this
 * provider is asked for one.
 */
package com.zalratec.books.mvp.presenters;

import com.zalratec.books.mvp.views.IBookListView$$State;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/**
 * Класс, создающий хранилище состояния View.
 */
public class BookListPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new IBookListView$$State();
    }
}
