package com.zalratec.books.mvp.presenters;

import com.zalratec.books.App;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import unnamed.AnalyticsEvents;
import unnamed.ConnectivityChecker;
import unnamed.InteractiveCatConfig;
import unnamed.InteractiveCatView;

/**
 * The cat starts hidden with no taps counted.
 */
@InjectViewState
public class InteractiveCatPresenter extends MvpPresenter<InteractiveCatView> {
    public final ConnectivityChecker uiHandler = new ConnectivityChecker();
    public boolean catVisible = false;
    public int tapCount = 0;

    public final AnalyticsEvents appUtils = (AnalyticsEvents) App.component.analyticsProvider.get();
    public final InteractiveCatConfig catInteractor;

    /**
     * The config comes from the caller. Only analytics is taken from App.component.
     */
    public InteractiveCatPresenter(
            InteractiveCatConfig catIntegration) {
        this.catInteractor = catIntegration;
    }

}
