/*
 * Runs one of two deferred UI setups on the fragment it was built with, chosen by actionId. With
 * actionId 0 the fragment must be a LibraryFragment. In that case, while the static
 * BundleUtils.showLibraryHint flag is set, a hint overlay is shown once over the fragment's view.
 * Any other actionId needs a SearchTextInBookFragment and wires its toolbar holder for search: the
 * close, editor-action, search, clear and text-change listeners, plus the starting visibility of
 * the search button and progress view. A fragment of the wrong type for the actionId ends in a
 * ClassCastException at the cast.
 */
package com.zalratec.books.gui.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import unnamed.BitmapUtil;
import unnamed.BundleUtils;
import unnamed.ClickListener;
import unnamed.FragmentContentsHolder;
import unnamed.HintOverlayBuilder;

public final class FragmentDelayedTask implements Runnable {
    public final BaseBackPressSupportFragment fragment;
    public final int actionId;

    public FragmentDelayedTask(BaseBackPressSupportFragment fragment, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        BaseBackPressSupportFragment fragment = this.fragment;
        switch (actionId) {
            case 0:
                LibraryFragment libraryFragment = (LibraryFragment) fragment;
                libraryFragment.getClass();
                // The flag is process-wide static state, so clearing it once the overlay is shown
                // keeps any later run of this task from showing the hint again.
                if (BundleUtils.showLibraryHint) {
                    FragmentActivity activity = libraryFragment.getActivity();
                    // The hint is skipped while a fragment tagged ReaderSplashFragment is present,
                    // or while the fragment has no activity or no view yet; the flag stays set in
                    // those cases, so a later run can still show it.
                    if ((activity != null ? activity.getSupportFragmentManager().findFragmentByTag("ReaderSplashFragment") : null) == null && libraryFragment.getActivity() != null && libraryFragment.getView() != null) {
                        // The fragment's root view is cast to ViewGroup, so it must be one for the
                        // overlay to attach to it.
                        HintOverlayBuilder hintBuilder = new HintOverlayBuilder(libraryFragment.getActivity(), (ViewGroup) libraryFragment.getView());
                        hintBuilder.style = 2;
                        hintBuilder.margin = 60;
                        hintBuilder.cancelable = false;
                        hintBuilder.build().show();
                        libraryFragment.presenter.getClass();
                        BitmapUtil.getCallbacks();
                        BundleUtils.showLibraryHint = false;
                    }
                }
                break;
            default:
                SearchTextInBookFragment searchFragment = (SearchTextInBookFragment) fragment;
                // Nothing is wired when the fragment is not attached to a context; the toolbar
                // then keeps its previous state.
                if (searchFragment.getContext() != null) {
                    searchFragment.toolbarHolder.setOnCloseClickListener(new SearchFragmentClickListener(searchFragment, 0));
                    FragmentContentsHolder holder = searchFragment.toolbarHolder;
                    // Marks the holder as shown and makes its root VISIBLE (0), then collapses it
                    // with setExpanded(false).
                    holder.shown = true;
                    holder.root.setVisibility(0);
                    FragmentContentsHolder holder2 = searchFragment.toolbarHolder;
                    holder2.setExpanded(false);
                    FragmentContentsHolder holder3 = searchFragment.toolbarHolder;
                    SearchEditorActionListener editorActionListener = new SearchEditorActionListener(searchFragment);
                    TextView tvPageIndex = holder3.inputField;
                    // The input field may be absent, so the editor-action listener is attached
                    // only when it exists.
                    if ((tvPageIndex != null)) {
                        tvPageIndex.setOnEditorActionListener(editorActionListener);
                    }
                    FragmentContentsHolder holder4 = searchFragment.toolbarHolder;
                    SearchTextInBookListener searchTextInBookListener = new SearchTextInBookListener(searchFragment, 2);
                    SearchFragmentClickListener searchFragmentClickListener = new SearchFragmentClickListener(searchFragment, 1);
                    TextFieldWatcher textFieldWatcher = new TextFieldWatcher(searchFragment, 2);
                    // The flag is read once here, so the visibility set below reflects the search
                    // state at this moment. Example: with a search running (true), searchButton
                    // becomes GONE (8) and progressView VISIBLE (0); otherwise the reverse.
                    boolean booleanValue = searchFragment.presenter.searchInProgress.get();
                    holder4.setSearchMode(true);
                    final ImageView imageView = holder4.searchButton;
                    // Both views must exist, otherwise neither visibility is changed.
                    if ((imageView != null) && (holder4.progressView != null)) {
                        imageView.setVisibility(booleanValue ? 8 : 0);
                        holder4.progressView.setVisibility(booleanValue ? 0 : 8);
                    }
                    View view = holder4.searchButton;
                    if ((view != null)) {
                        view.setOnClickListener(new ClickListener(holder4, 17, searchTextInBookListener));
                    }
                    View v = holder4.clearButton;
                    if ((v != null)) {
                        v.setOnClickListener(searchFragmentClickListener);
                    }
                    TextView tvPageIndex2 = holder4.inputField;
                    if ((tvPageIndex2 != null)) {
                        // addTextChangedListener adds to the field's existing watchers rather than
                        // replacing them, so each run registers one more watcher.
                        tvPageIndex2.addTextChangedListener(textFieldWatcher);
                    }
                    // Hides the options button (GONE) while the toolbar is in search mode.
                    holder4.optionsButton.setVisibility(8);
                }
                break;
        }
    }
}
