package com.zalratec.books.mvp.presenters;

import moxy.InjectViewState;

import unnamed.EventDispatcher;
import unnamed.EventDispatchers;
import unnamed.LibraryView;

@InjectViewState
public class LibraryPresenter extends PaginatorPresenter<LibraryView> {

    public final EventDispatcher eventBus;

    /**
     * Registers with the default dispatcher here. onDestroy must unregister, or the dispatcher
     * keeps a reference to this presenter.
     */
    public LibraryPresenter() {
        super();

        eventBus = EventDispatchers.getDefault();
        eventBus.listeners.add(this);
    }

    @Override
    public final void onDestroy() {
        eventBus.unregister(this);
    }

}
