package com.zalratec.books.gui.fragments.filemanager;

import com.zalratec.books.mvp.presenters.DownloadsFileListPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class DownloadsFileListFragment$$PresentersBinder extends PresenterBinder<DownloadsFileListFragment> {
    @Override
    public List<PresenterField<? super DownloadsFileListFragment>> getPresenterFields() {
        List<PresenterField<? super DownloadsFileListFragment>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<DownloadsFileListFragment> {
        public PresenterBinder() {
            super("presenter", null, DownloadsFileListPresenter.class);
        }

        @Override
        public void bind(DownloadsFileListFragment target, MvpPresenter presenter) {
            target.presenter = (DownloadsFileListPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(DownloadsFileListFragment delegated) {
            return new DownloadsFileListPresenter();
        }
    }
}
