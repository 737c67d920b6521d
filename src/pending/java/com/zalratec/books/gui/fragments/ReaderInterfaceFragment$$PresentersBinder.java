package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/**
 * Presenter binder for com.zalratec.books.gui.fragments.ReaderInterfaceFragment
 */
public class ReaderInterfaceFragment$$PresentersBinder extends PresenterBinder<ReaderInterfaceFragment> {

    /**
     * Returns PresenterFields list for ReaderInterfaceFragment
     *
     * @see ReaderInterfaceFragment
     */

    @Override
    public List<PresenterField<? super ReaderInterfaceFragment>> getPresenterFields() {
        ArrayList list = new ArrayList(1);
        // Registers the single ReaderPresenter field under the same tag as its @InjectPresenter
        // annotation.
        list.add(new ReaderPresenterBinder("ReaderPresenter", null, ReaderPresenter.class, 20));
        return list;
    }
}
