/*
 * Holds the presenter state for an interactive cat view: a visibility flag starting false, a tap
 * counter starting at zero, a main-thread handler and a config passed in by the caller.
 */
package com.zalratec.books.mvp.presenters;

import android.os.Handler;
import android.os.Looper;

import com.zalratec.books.App;
import com.zalratec.books.mvp.views.IInteractiveCatMvpView;
import com.zalratec.books.utils.StatisticsHelper;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import unnamed.InteractiveCatConfig;

@InjectViewState
public class InteractiveCatPresenter extends MvpPresenter<IInteractiveCatMvpView> {
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public boolean catVisible = false;
    public int tapCount = 0;

    public StatisticsHelper statisticsHelper;
    public final InteractiveCatConfig catInteractor;

    /**
     * The config comes from the caller. Only analytics is taken from the app component.
     */
    public InteractiveCatPresenter(
            InteractiveCatConfig catIntegration) {
        this.catInteractor = catIntegration;
        App.components.inject(this);
    }

}
