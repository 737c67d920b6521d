package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.SynchronizationPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/**
 * Moxy binder listing this fragment's injected presenter field.
 */
public class SynchronizationFragment$$PresentersBinder extends PresenterBinder<SynchronizationFragment> {
    @Override
    public List<PresenterField<? super SynchronizationFragment>> getPresenterFields() {
        ArrayList arrayList = new ArrayList(1);
        // The tag matches the one on @InjectPresenter, so the field resolves to the presenter
        // stored under that tag.
        arrayList.add(new PresenterFieldBinder(22, SynchronizationPresenter.class, "SynchronizationPresenter", null));
        return arrayList;
    }
}
