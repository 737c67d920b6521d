package com.zalratec.books.gui.fragments.filemanager;

import com.zalratec.books.mvp.presenters.DocumentsFileListPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class DocumentsFileListFragment$$PresentersBinder extends PresenterBinder<DocumentsFileListFragment> {
    @Override
    public List<PresenterField<? super DocumentsFileListFragment>> getPresenterFields() {
        List<PresenterField<? super DocumentsFileListFragment>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<DocumentsFileListFragment> {
        public PresenterBinder() {
            super("presenter", null, DocumentsFileListPresenter.class);
        }

        @Override
        public void bind(DocumentsFileListFragment target, MvpPresenter presenter) {
            target.presenter = (DocumentsFileListPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(DocumentsFileListFragment delegated) {
            return new DocumentsFileListPresenter();
        }
    }
}
