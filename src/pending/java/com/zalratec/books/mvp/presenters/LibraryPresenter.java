package com.zalratec.books.mvp.presenters;

import moxy.InjectViewState;

import com.zalratec.books.mvp.views.ILibraryView;

@InjectViewState
public class LibraryPresenter extends PaginatorPresenter<ILibraryView> {

    public final LibraryPresenterController eventBus;

    /**
     * Registers with the default dispatcher here. onDestroy must unregister, or the dispatcher
     * keeps a reference to this presenter.
     */
    public LibraryPresenter() {
        super();

        eventBus = LibraryPresenterController.Companion.getInstance();
        eventBus.onLibraryPresenterCreate(this);
    }

    @Override
    public final void onDestroy() {
        eventBus.onPresenterDestroy(getPresenterTag());
    }

    public static String getPresenterTag() {
        return LibraryPresenter.class.getName();
    }

}
