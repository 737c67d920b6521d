package com.zalratec.books.gui.fragments;

import com.zalratec.books.App;
import com.zalratec.books.mvp.presenters.FileImportInfoPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class FileImportInfoFragment$$PresentersBinder extends PresenterBinder<FileImportInfoFragment> {
    @Override
    public List<PresenterField<? super FileImportInfoFragment>> getPresenterFields() {
        List<PresenterField<? super FileImportInfoFragment>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<FileImportInfoFragment> {
        public PresenterBinder() {
            super("presenter", null, FileImportInfoPresenter.class);
        }

        @Override
        public void bind(FileImportInfoFragment target, MvpPresenter presenter) {
            target.presenter = (FileImportInfoPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(FileImportInfoFragment delegated) {
            return App.components.getFileImportInfoPresenter();
        }
    }
}
