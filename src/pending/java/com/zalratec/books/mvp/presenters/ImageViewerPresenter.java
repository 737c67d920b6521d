package com.zalratec.books.mvp.presenters;

import com.zalratec.books.App;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import unnamed.AppComponent;
import unnamed.HandlerHolder;
import unnamed.ImageViewerView;
import unnamed.PageNavigator;
import unnamed.ReaderAnalytics;
import unnamed.ReaderBookManager;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Holds the image path and services for the viewer. UI work is queued through pendingActions.
 */
@InjectViewState
public class ImageViewerPresenter extends MvpPresenter<ImageViewerView> {
    public final CompositeDisposable disposables = new CompositeDisposable();

    public final ReaderBookManager bookManager;
    public final PageNavigator pageNavigator;
    public final ReaderAnalytics analytics;

    public final HandlerHolder pendingActions = new HandlerHolder();

    public String imagePath;
    public boolean isLoading = false;

    public ImageViewerPresenter() {
        AppComponent component = App.component;
        bookManager = (ReaderBookManager) component.bookManagerProvider.get();
        pageNavigator = (PageNavigator) component.preferencesProvider.get();
        analytics = (ReaderAnalytics) component.analyticsProvider.get();
    }

    /**
     * Queues the runnable on the handler instead of running it inline.
     */
    public final void postAction( final Runnable r ) {
        pendingActions.post(r);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Disposes every tracked subscription after the base teardown.
        disposables.dispose();
    }
}
