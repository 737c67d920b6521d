package com.zalratec.books.gui.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.BaseConfig;
import unnamed.MultiClickListener;
import unnamed.RatingPopupBuilder;
import unnamed.SearchActionBarHolder;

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
            // Shows the hint popup only while the static flag is set, no fragment tagged
            // "ReaderSplashFragment" is present, and the fragment still has both an activity and a
            // view, because the popup is attached to that view.
            case 0: {
                LibraryFragment parentFrag = (LibraryFragment) fragment;
                //noinspection PointlessNullCheck
                if (BaseConfig.showLibraryHint &&
                        (parentFrag.getActivity() != null ?
                                parentFrag.getActivity().getSupportFragmentManager()
                                        .findFragmentByTag("ReaderSplashFragment") :
                                null) == null &&
                        parentFrag.getActivity() != null &&
                        parentFrag.getView() != null) {
                    RatingPopupBuilder ratingDialog = new RatingPopupBuilder(parentFrag.getActivity(),
                            (ViewGroup) parentFrag.getView());
                    ratingDialog.gravity = 2;
                    ratingDialog.offset = 60;
                    ratingDialog.cancelable = false;
                    ratingDialog.build().show();

                    // Cleared only after show(), so later runs skip the popup, while a run that
                    // bailed out on a missing activity or view leaves it pending.
                    BaseConfig.showLibraryHint = false;
                }

                break;
            }
            default: {
                SearchTextInBookFragment parentFrag = (SearchTextInBookFragment) fragment;
                // A null context means the fragment is detached; the search bar is then left
                // untouched.
                if (parentFrag.getContext() != null) {
                    parentFrag.actionBarHolder.setBackClickListener(
                            new SearchClearClickListener(parentFrag, 0));
                    parentFrag.actionBarHolder.visible = true;
                    parentFrag.actionBarHolder.container.setVisibility(View.VISIBLE);

                    parentFrag.actionBarHolder.setTitleVisible(false);

                    SearchEditorActionListener searchListener =
                            new SearchEditorActionListener(parentFrag);
                    TextView searchField = parentFrag.actionBarHolder.searchField;
                    if (searchField != null) {
                        searchField.setOnEditorActionListener(searchListener);
                    }

                    SearchActionBarHolder holder = parentFrag.actionBarHolder;
                    SearchTextInBookCallback historyCallback = new SearchTextInBookCallback(parentFrag, 2);
                    SearchClearClickListener clearListener = new SearchClearClickListener(parentFrag, 1);
                    FieldTextWatcher textWatcher = new FieldTextWatcher(parentFrag, 2);
                    // Decides which of the two history buttons is visible; exactly one of them is
                    // shown, and only when both views exist.
                    boolean isModifyInput = parentFrag.presenter.hasHistory.get();

                    holder.setSearchMode(true);
                    ImageView historyButton = holder.historyButton;
                    if (historyButton != null && holder.historyModifiedButton != null) {
                        historyButton.setVisibility(isModifyInput ? View.GONE : View.VISIBLE);
                        holder.historyModifiedButton.setVisibility(!isModifyInput ? View.GONE : View.VISIBLE);
                    }
                    if (holder.historyButton != null) {
                        holder.historyButton.setOnClickListener(
                                new MultiClickListener(holder, 16, historyCallback));
                    }
                    if (holder.clearButton != null) {
                        holder.clearButton.setOnClickListener(clearListener);
                    }
                    if (holder.searchField != null) {
                        // Adds a watcher rather than replacing one, so each run of this branch
                        // adds one more watcher to the field.
                        holder.searchField.addTextChangedListener(textWatcher);
                    }
                    holder.titleView.setVisibility(View.GONE);
                }
                break;
            }
        }
    }
}
