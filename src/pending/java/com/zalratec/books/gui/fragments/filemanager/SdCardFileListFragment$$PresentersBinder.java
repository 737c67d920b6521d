package com.zalratec.books.gui.fragments.filemanager;

import com.zalratec.books.mvp.presenters.SdCardFileListPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class SdCardFileListFragment$$PresentersBinder extends PresenterBinder<SdCardFileListFragment> {
    @Override
    public List<PresenterField<? super SdCardFileListFragment>> getPresenterFields() {
        List<PresenterField<? super SdCardFileListFragment>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<SdCardFileListFragment> {
        public PresenterBinder() {
            super("presenter", null, SdCardFileListPresenter.class);
        }

        @Override
        public void bind(SdCardFileListFragment target, MvpPresenter presenter) {
            target.presenter = (SdCardFileListPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SdCardFileListFragment delegated) {
            return new SdCardFileListPresenter();
        }
    }
}
