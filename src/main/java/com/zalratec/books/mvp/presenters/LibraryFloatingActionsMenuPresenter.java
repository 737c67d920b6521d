/*
 * Keeps the library's floating actions menu state (expanded, initialized, an animation state
 * number and a click counter), with the statistics helper filled by App.components.inject(this) in
 * the constructor.
 */
package com.zalratec.books.mvp.presenters;

import com.zalratec.books.App;
import com.zalratec.books.mvp.views.ILibraryFloatingActionsMenuView;
import com.zalratec.books.utils.StatisticsHelper;
import com.zalratec.books.utils.SystemUtils;

import javax.inject.Inject;

import moxy.InjectViewState;
import moxy.MvpPresenter;

@InjectViewState
public class LibraryFloatingActionsMenuPresenter extends MvpPresenter<ILibraryFloatingActionsMenuView> {

    @Inject
    public StatisticsHelper statisticsHelper;

    public final SystemUtils pendingActions = new SystemUtils();

    /**
     * The menu starts collapsed and uninitialized, with animationState 0.
     */
    public boolean isExpanded = false;
    public boolean initialized = false;
    public int animationState = 0;
    // Clicks on "add from the web", counted for the statistics.
    public int addFromWebCount = 0;

    public LibraryFloatingActionsMenuPresenter() {

        App.components.inject(this);
    }
}
