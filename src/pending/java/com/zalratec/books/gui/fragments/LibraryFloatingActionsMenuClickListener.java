/*
 * Handles clicks on the library floating-actions menu, with actionId choosing the action. Id 0 and
 * any id above 3 ask the main activity callbacks to open the book picker for the parent
 * LibraryFragment, passing null or Boolean.TRUE respectively. Both then post a
 * DispatchRunnable(fragment, 16) after 400 ms. Ids 1 and 3 post a LibraryMenuRunnable, variant 0
 * or 1, onto the presenter's UI handler. Id 2 counts the action, reports an analytics event and
 * starts WebBrowserActivity for the find-on-web screen.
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

import unnamed.AnalyticsEvents;
import unnamed.BitmapUtil;
import unnamed.DispatchRunnable;
import unnamed.LibraryMenuRunnable;
import unnamed.MainActivityCallbacks;
import unnamed.NullChecks;
import unnamed.WebFragmentType;

public final class LibraryFloatingActionsMenuClickListener implements View.OnClickListener {
    public final LibraryFloatingActionsMenuFragment fragment;
    public final int actionId;

    public LibraryFloatingActionsMenuClickListener(LibraryFloatingActionsMenuFragment fragment, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        LibraryFloatingActionsMenuFragment fragment = this.fragment;
        switch (actionId) {
            case 0: {
                Fragment parentFragment = fragment.getParentFragment();
                // instanceof also rejects null, so when the menu is not nested in a
                // LibraryFragment the picker is skipped but the delayed dispatch below still runs.
                if ((parentFragment instanceof LibraryFragment)) {
                    LibraryFragment libraryFragment = (LibraryFragment) parentFragment;
                    libraryFragment.presenter.getClass();
                    MainActivityCallbacks callbacks = BitmapUtil.getCallbacks();
                    FragmentActivity activity = libraryFragment.getActivity();
                    if (activity != null) {
                        callbacks.openBookPicker(activity, null);
                    }
                }
                // new Handler() binds to the calling thread's Looper; click callbacks arrive on
                // the main thread, so the runnable runs there 400 ms later.
                new Handler().postDelayed(new DispatchRunnable(fragment, 16), 400L);
                break;
            }
            case 1: {
                LibraryFloatingActionsMenuPresenter presenter = fragment.presenter;
                presenter.getClass();
                LibraryMenuRunnable task = new LibraryMenuRunnable(presenter, 0);
                // The work is posted to the presenter's handler instead of running inline; case 3
                // differs only in passing variant 1.
                presenter.uiHandler.post(task);
                break;
            }
            case 2: {
                LibraryFloatingActionsMenuPresenter presenter = fragment.presenter;
                AnalyticsEvents appUtils = presenter.appUtils;
                // The counter is increased before it is reported, so the first click sends "1",
                // the second "2", and so on.
                presenter.animationCount++;
                int count = presenter.animationCount;
                appUtils.getClass();
                AnalyticsEvents.reportEvent("Переход к действию", "Добавить из сети", String.valueOf(count));
                // Without an activity nothing is launched, and unlike the picker cases no delayed
                // dispatch is posted.
                if (fragment.getActivity() != null) {
                    FragmentActivity activity = fragment.getActivity();
                    int i = WebBrowserActivity.initialFlags;
                    NullChecks.checkParameter(activity, "activity");
                    Intent intent = new Intent(activity, WebBrowserActivity.class);
                    intent.putExtra("web_fragment_type", WebFragmentType.FIND_ON_WEB);
                    // The request code 1017 comes back to the activity's onActivityResult with the
                    // browser's result.
                    activity.startActivityForResult(intent, 1017);
                    // The browser slides in from right to left while the current screen fades out.
                    activity.overridePendingTransition(R.anim.slide_in_right_to_left, android.R.anim.fade_out);
                    AnalyticsEvents.rememberScreen("Найти в сети");
                    new Handler().postDelayed(new DispatchRunnable(fragment, 16), 400L);
                }
                break;
            }
            case 3: {
                LibraryFloatingActionsMenuPresenter presenter = fragment.presenter;
                presenter.getClass();
                LibraryMenuRunnable task = new LibraryMenuRunnable(presenter, 1);
                presenter.uiHandler.post(task);
                break;
            }
            // Any actionId other than 0 to 3 lands here; it matches case 0 except that the picker
            // receives Boolean.TRUE instead of null.
            default: {
                Fragment parentFragment = fragment.getParentFragment();
                if ((parentFragment instanceof LibraryFragment)) {
                    LibraryFragment libraryFragment = (LibraryFragment) parentFragment;
                    libraryFragment.presenter.getClass();
                    MainActivityCallbacks callbacks = BitmapUtil.getCallbacks();
                    FragmentActivity activity = libraryFragment.getActivity();
                    if (activity != null) {
                        callbacks.openBookPicker(activity, Boolean.TRUE);
                    }
                }
                new Handler().postDelayed(new DispatchRunnable(fragment, 16), 400L);
                break;
            }
        }
    }
}
