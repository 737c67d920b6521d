package com.zalratec.books.mvp.presenters;

import com.zalratec.books.App;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import unnamed.HandlerHolder;
import unnamed.LibraryFloatingActionsMenuView;
import unnamed.ReaderAnalytics;

/**
 * Floating actions menu state. The menu starts collapsed, with animationState 0.
 */
@InjectViewState
public class LibraryFloatingActionsMenuPresenter extends MvpPresenter<LibraryFloatingActionsMenuView> {

    public final ReaderAnalytics analytics;

    public final HandlerHolder pendingActions = new HandlerHolder();

    public boolean isExpanded = false;
    public int animationState = 0;

    public LibraryFloatingActionsMenuPresenter() {

        analytics = (ReaderAnalytics) App.component.analyticsProvider.get();
    }
}
