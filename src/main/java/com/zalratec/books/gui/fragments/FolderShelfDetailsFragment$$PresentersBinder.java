/*
 * Tells Moxy how to fill the presenter field of FolderShelfDetailsFragment: getPresenterFields()
 * returns a single PresenterField, whose providePresenter() builds a FolderShelfDetailsPresenter
 * and whose bind() stores it in the fragment.
 */
package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.FolderShelfDetailsPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class FolderShelfDetailsFragment$$PresentersBinder extends PresenterBinder<FolderShelfDetailsFragment> {
    @Override
    public List<PresenterField<? super FolderShelfDetailsFragment>> getPresenterFields() {
        List<PresenterField<? super FolderShelfDetailsFragment>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<FolderShelfDetailsFragment> {
        public PresenterBinder() {
            // The tag is the field's name, "presenter", because the fragment's @InjectPresenter
            // gives no tag of its own.
            super("presenter", null, FolderShelfDetailsPresenter.class);
        }

        @Override
        public void bind(FolderShelfDetailsFragment target, MvpPresenter presenter) {
            target.presenter = (FolderShelfDetailsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(FolderShelfDetailsFragment delegated) {
            // The fragment argument is unused, and the presenter is built with its no-argument
            // constructor.
            return new FolderShelfDetailsPresenter();
        }
    }
}
