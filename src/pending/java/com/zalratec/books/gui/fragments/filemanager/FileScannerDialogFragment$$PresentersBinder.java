package com.zalratec.books.gui.fragments.filemanager;

import com.zalratec.books.mvp.presenters.FileScannerDialogPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class FileScannerDialogFragment$$PresentersBinder extends PresenterBinder<FileScannerDialogFragment> {
    @Override
    public List<PresenterField<? super FileScannerDialogFragment>> getPresenterFields() {
        List<PresenterField<? super FileScannerDialogFragment>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<FileScannerDialogFragment> {
        public PresenterBinder() {
            super("presenter", null, FileScannerDialogPresenter.class);
        }

        @Override
        public void bind(FileScannerDialogFragment target, MvpPresenter presenter) {
            target.presenter = (FileScannerDialogPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(FileScannerDialogFragment delegated) {
            return new FileScannerDialogPresenter();
        }
    }
}
