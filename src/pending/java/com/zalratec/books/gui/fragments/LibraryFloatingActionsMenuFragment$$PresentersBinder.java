package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.LibraryFloatingActionsMenuPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/**
 * Moxy binder listing the single presenter field to inject. The name passed must match the
 * annotated field "presenter".
 */
public class LibraryFloatingActionsMenuFragment$$PresentersBinder extends PresenterBinder<LibraryFloatingActionsMenuFragment> {
    @Override
    public List<PresenterField<? super LibraryFloatingActionsMenuFragment>> getPresenterFields() {
        ArrayList list = new ArrayList<PresenterField<? super LibraryFloatingActionsMenuFragment>>(1);
        list.add(new PresenterFieldBinder(10, LibraryFloatingActionsMenuPresenter.class, "presenter", null));

        return list;
    }
}
