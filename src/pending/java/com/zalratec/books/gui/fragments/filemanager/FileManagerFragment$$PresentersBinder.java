package com.zalratec.books.gui.fragments.filemanager;

import com.zalratec.books.mvp.presenters.FileManagerPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class FileManagerFragment$$PresentersBinder extends PresenterBinder<FileManagerFragment> {
    @Override
    public List<PresenterField<? super FileManagerFragment>> getPresenterFields() {
        List<PresenterField<? super FileManagerFragment>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<FileManagerFragment> {
        public PresenterBinder() {
            super("presenter", null, FileManagerPresenter.class);
        }

        @Override
        public void bind(FileManagerFragment target, MvpPresenter presenter) {
            target.presenter = (FileManagerPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(FileManagerFragment delegated) {
            return new FileManagerPresenter();
        }
    }
}
