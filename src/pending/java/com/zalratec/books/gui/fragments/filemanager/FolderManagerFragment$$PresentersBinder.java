package com.zalratec.books.gui.fragments.filemanager;

import com.zalratec.books.mvp.presenters.FolderManagerPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class FolderManagerFragment$$PresentersBinder extends PresenterBinder<FolderManagerFragment> {
    @Override
    public List<PresenterField<? super FolderManagerFragment>> getPresenterFields() {
        List<PresenterField<? super FolderManagerFragment>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<FolderManagerFragment> {
        public PresenterBinder() {
            super("presenter", null, FolderManagerPresenter.class);
        }

        @Override
        public void bind(FolderManagerFragment target, MvpPresenter presenter) {
            target.presenter = (FolderManagerPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(FolderManagerFragment delegated) {
            return new FolderManagerPresenter();
        }
    }
}
