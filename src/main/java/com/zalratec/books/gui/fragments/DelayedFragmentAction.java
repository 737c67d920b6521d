package com.zalratec.books.gui.fragments;

import android.view.ViewGroup;

import com.zalratec.books.gui.animators.NewYearDeerAnimator;
import com.zalratec.books.gui.animators.NewYearDeerAnimatorBuilder;
import com.zalratec.books.utils.HolidayFeaturesManager;

/**
 * Runnable posted against a fragment; actionType picks the branch and fixes the fragment's
 * concrete type: 0 expects a LibraryFragment, any other value a SearchTextInBookFragment. A
 * mismatch throws ClassCastException in run().
 */
public final class DelayedFragmentAction implements Runnable {
    public final int actionType;
    public final BaseBackPressSupportFragment fragment;

    public DelayedFragmentAction(BaseBackPressSupportFragment fragment, int actionType) {
        this.actionType = actionType;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (actionType) {
            // Runs the New Year deer only while the static flag is set, no fragment tagged
            // "ReaderSplashFragment" is present, and the fragment still has both an activity and a
            // view, because the deer is added to that view.
            case 0: {
                LibraryFragment parentFrag = (LibraryFragment) fragment;
                //noinspection PointlessNullCheck
                if (HolidayFeaturesManager.NEED_TO_PLAY_LIBRARY_NY_ANIMATION &&
                        (parentFrag.getActivity() != null ?
                                parentFrag.getActivity().getSupportFragmentManager()
                                        .findFragmentByTag("ReaderSplashFragment") :
                                null) == null &&
                        parentFrag.getActivity() != null &&
                        parentFrag.getView() != null) {
                    NewYearDeerAnimatorBuilder builder = new NewYearDeerAnimatorBuilder(parentFrag.getActivity(),
                            (ViewGroup) parentFrag.getView());
                    builder.mode = NewYearDeerAnimator.DeerAnimationMode.HORIZONTAL;
                    builder.heightPercent = 60;
                    builder.reversed = false;
                    builder.build().startAnimation();

                    // Cleared only after startAnimation(), so later runs skip the deer, while a run
                    // that bailed out on a missing activity or view leaves it pending.
                    parentFrag.presenter.coordinator.onNewYearAnimationShown();
                }

                break;
            }
            // Left out: this kind is created nowhere, and the search bar holder it set up
            // (SearchActionBarHolder) exists nowhere; SearchTextInBookFragment sets up its search
            // bar itself (ReaderActionBar.setSearchTextMode).
            default: {
                SearchTextInBookFragment parentFrag = (SearchTextInBookFragment) fragment;
                break;
            }
        }
    }
}
