package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.App;

import moxy.InjectViewState;

import unnamed.AboutBookRootView;
import com.zalratec.books.di.AppComponent;
import unnamed.FileStorage;
import unnamed.PositionTracker;
import unnamed.ReaderBookManager;

/**
 * Root presenter of the screen that shows information about the book.
 */
@InjectViewState
public class AboutBookScreenRootPresenter extends BookOpenPresenter<AboutBookRootView> {

    public AboutBookScreenRootPresenter() {
        AppComponent appComponent = App.components;

        Context context = appComponent.contextProvider.get();
        ReaderBookManager storage = appComponent.bookManagerProvider.get();
        // Fills fields inherited from BookOpenPresenter.
        this.bookOpenInteractor = appComponent.createBookOpenInteractor();
        // Each presenter gets its own PositionTracker instead of one taken from the component.
        PositionTracker doubanBookCache = new PositionTracker();
        this.positionTracker = doubanBookCache;
        FileStorage fileStorage = appComponent.fileStorageProvider.get();
        this.fileStorage = fileStorage;
    }
}
