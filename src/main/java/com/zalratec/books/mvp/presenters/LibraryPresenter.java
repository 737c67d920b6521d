/*
 * Library screen presenter that registers itself with the shared LibraryPresenterController on
 * creation and unregisters by tag on destroy, keeping page state through PaginatorPresenter.
 */
package com.zalratec.books.mvp.presenters;

import moxy.InjectViewState;

import com.zalratec.books.mvp.views.ILibraryView;

@InjectViewState
public class LibraryPresenter extends PaginatorPresenter<ILibraryView> {

    public final LibraryPresenterController coordinator;

    public LibraryPresenter() {
        super();

        coordinator = LibraryPresenterController.Companion.getInstance();
        coordinator.onLibraryPresenterCreate(this);
    }

    @Override
    public final void onDestroy() {
        coordinator.onPresenterDestroy(getPresenterTag());
    }

    /**
     * The fully qualified class name, so every instance reports the same tag.
     */
    public static String getPresenterTag() {
        return LibraryPresenter.class.getName();
    }

}
