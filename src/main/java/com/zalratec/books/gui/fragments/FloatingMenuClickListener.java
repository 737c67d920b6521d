/*
 * Handles the library's floating actions menu buttons by mode: adding local books, toggling the
 * expanded state, opening web search, creating a shelf in two clicks, and linking a folder. The
 * local-book and folder actions go through the parent library fragment's coordinator and then
 * close the menu after 400 ms. The web action counts and logs the pick before launching the
 * browser for a result. The shelf mode keeps its step in the presenter's animation state, so the
 * first click shows the name input and the second creates the shelf on a new thread.
 */
package com.zalratec.books.gui.fragments;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalratec.books.R;
import com.zalratec.books.gui.activities.WebBrowserActivity;
import com.zalratec.books.mvp.presenters.LibraryFloatingActionsMenuPresenter;
import com.zalratec.books.mvp.presenters.LibraryPresenterController;
import com.zalratec.books.mvp.views.ILibraryFloatingActionsMenuView;
import com.zalratec.books.utils.StatisticsHelper;

import unnamed.WebFragmentType;

/** Receiver of clicks on buttons with actions */
public final class FloatingMenuClickListener implements View.OnClickListener
{
    public final int mode;
    public final LibraryFloatingActionsMenuFragment fragment;

    public FloatingMenuClickListener(LibraryFloatingActionsMenuFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        switch (mode)
        {
            // Mode 0 adds local books and the default branch links a folder, both after storage access.
            // Without an activity the request is skipped.
            case 0:
                // Only a parent of the library fragment type gives access to the coordinator; with
                // any other parent no books are added, but the menu still closes.
                Fragment parentFrag = fragment.getParentFragment();
                if (parentFrag instanceof LibraryFragment) {
                    LibraryPresenterController coordinator = ((LibraryFragment) parentFrag).presenter.coordinator;
                    FragmentActivity activity = ((LibraryFragment) parentFrag).getActivity();
                    if (activity != null) {
                        coordinator.onAddLocalBooksClicked(activity);
                    } else {
                        coordinator.getClass();
                    }
                }
                // The close is posted 400 ms later on a handler bound to the current thread's
                // looper, so it runs after this click has returned.
                new Handler().postDelayed(fragment::closeMenu, 400L);
                return;
            // Mode 1 expands or collapses the shelf rows; mode 3 opens the new shelf name input and,
            // once it shows, makes the shelf.
            case 1: {
                LibraryFloatingActionsMenuPresenter presenter = fragment.presenter;
                // The flag is flipped before the view is told to toggle, so the presenter's state
                // and the view's visibility alternate together on each click.
                presenter.isExpanded = !presenter.isExpanded;
                presenter.getViewState().toggleExpandMenuVisibility();
                return;
            }
            case 2: {
                LibraryFloatingActionsMenuPresenter presenter = fragment.presenter;
                // The counter is incremented before logging, so the first pick logs 1, the second
                // 2, and so on for the presenter's lifetime.
                int count = ++presenter.addFromWebCount;
                presenter.statisticsHelper.logAddFromNetSelect(count);
                // Without an activity nothing is launched and the menu stays open, though the
                // count has already been increased and logged.
                if (fragment.getActivity() != null) {
                    FragmentActivity activity = fragment.getActivity();
                    Intent intent = new Intent(activity, WebBrowserActivity.class);
                    intent.putExtra("web_fragment_type", WebFragmentType.FIND_ON_WEB);
                    // Request code 1017 identifies this launch when its result comes back to the
                    // activity.
                    activity.startActivityForResult(intent, 1017);
                    activity.overridePendingTransition(R.anim.slide_in_right_to_left, android.R.anim.fade_out);
                    presenter.statisticsHelper.logCurrentScreen(StatisticsHelper.SCREEN_NAME_FIND_ON_WEB);
                    new Handler().postDelayed(fragment::closeMenu, 400L);
                }
                return;
            }
            case 3: {
                LibraryFloatingActionsMenuPresenter presenter = fragment.presenter;
                ILibraryFloatingActionsMenuView.ActionMenuState state = ILibraryFloatingActionsMenuView.ActionMenuState.STATE_SHOW_INPUT_NAME_SHELF;
                // A second click arrives while the state still equals the input state stored
                // below, so it creates the shelf instead of showing the input again.
                if (presenter.animationState == state.ordinal()) {
                    // A blank name gives the default one, as the older menu did.
                    String name = fragment.shelfNameInput.getText().toString().trim();
                    Fragment parent = fragment.getParentFragment();
                    if (parent instanceof LibraryFragment) {
                        // The shelf is created off the main thread by a runnable with code 1 over
                        // the parent library fragment; with a parent of another type no shelf is
                        // made, but the menu still closes.
                        new Thread(new FragmentRunnable((LibraryFragment) parent,
                                name.isEmpty() ? fragment.getString(R.string.default_shelf_name) : name, 1)).start();
                    }
                    // The menu leaves at once: the shelf's screen, opening next, would stop the
                    // close animation and leave the menu in the library's back stack.
                    fragment.closeMenu();
                    fragment.restoreLibraryState();
                    return;
                }
                // Storing the ordinal here is what sends the next click on this mode into the
                // create branch above.
                presenter.animationState = state.ordinal();
                presenter.getViewState().showNewShelfInput(true);
                presenter.getViewState().showKeyboard(true);
                presenter.getViewState().updateActionBarTitleForState(state);
                return;
            }
            default:
                {
                    Fragment parentFrag2 = fragment.getParentFragment();
                    if (parentFrag2 instanceof LibraryFragment) {
                        LibraryPresenterController coordinator2 = ((LibraryFragment) parentFrag2).presenter.coordinator;
                        FragmentActivity activity2 = ((LibraryFragment) parentFrag2).getActivity();
                        if (activity2 != null) {
                            coordinator2.onLinkFolderClicked(activity2);
                        } else {
                            coordinator2.getClass();
                        }
                    }
                    new Handler().postDelayed(fragment::closeMenu, 400L);
                }
        }
    }
}
