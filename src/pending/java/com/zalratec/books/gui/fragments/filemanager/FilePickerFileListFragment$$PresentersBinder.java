package com.zalratec.books.gui.fragments.filemanager;

import com.zalratec.books.mvp.presenters.FilePickerFileListPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class FilePickerFileListFragment$$PresentersBinder extends PresenterBinder<FilePickerFileListFragment> {
    @Override
    public List<PresenterField<? super FilePickerFileListFragment>> getPresenterFields() {
        List<PresenterField<? super FilePickerFileListFragment>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<FilePickerFileListFragment> {
        public PresenterBinder() {
            super("presenter", null, FilePickerFileListPresenter.class);
        }

        @Override
        public void bind(FilePickerFileListFragment target, MvpPresenter presenter) {
            target.presenter = (FilePickerFileListPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(FilePickerFileListFragment delegated) {
            return new FilePickerFileListPresenter();
        }
    }
}
