/*
 * Runs a search bar made of a text field with clear and cancel buttons. Typing goes to a
 * DelayedSearchController, which debounces it and reports to the delegate; the search key and
 * cancelling search at once. startSearchMode and cancelSearchMode switch inSearchMode, run the
 * panel's show or hide animation, and open or close the keyboard. The cancelled flag tells the
 * text watcher that the text cleared by a cancel must be searched without delay. Search mode is
 * saved in a Bundle and restored without animation.
 */
package com.zalratec.books.gui.views.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.R;
import com.zalratec.books.utils.SoftwareKeyboardUtils;

public class SearchPanelController {
    public interface ISearchPanelDelegate extends DelayedSearchController.ISearchDelegate {
        void onCancelSearchTextInputModeClicked();
        void onSearchTextInputModeCancelled(@NonNull String searchQuery);
        void onClearSearchQueryClicked(@NonNull String previousSearchQuery);
    }

    public final EditText searchEdit;
    /**
     * Nullable because the layout may not contain a clear button; a click listener is attached
     * only when it exists.
     */
    @Nullable public final View clearButton;
    public final View cancelButton;
    /**
     * setDelegate also passes the delegate to delayedSearch; assigning this field directly leaves
     * the debounced searches reporting to the old delegate.
     */
    @Nullable public ISearchPanelDelegate delegate;

    @NonNull
    public final SoftwareKeyboardUtils keyboardUtils = new SoftwareKeyboardUtils();

    @NonNull
    public final DelayedSearchController delayedSearch = new DelayedSearchController();

    public final SearchPanelVisibilityToggleAnimator visibilityAnimator;

    public final View panelView;

    /**
     * Guards the keyboard: it opens only on the first entry into search mode.
     */
    public boolean inSearchMode = false;

    // Set when the search mode is cancelled
    public boolean cancelled = false;

    public SearchPanelController(@NonNull Context context, @NonNull View panelView) {
        this.searchEdit = panelView.findViewById(R.id.edSearch);
        this.clearButton = panelView.findViewById(R.id.imgClearText);
        this.cancelButton = panelView.findViewById(R.id.imgCancelSearchMode);

        this.panelView = panelView;

        final View panelBackgroundView = panelView.findViewById(R.id.vPanelBackground);
        final View textInputBackgroundView = panelView.findViewById(R.id.vTextInputBackground);
        visibilityAnimator = new SearchPanelVisibilityToggleAnimator(context,
                panelView,
                searchEdit,
                cancelButton,
                panelBackgroundView,
                textInputBackgroundView
        );

        // The search key searches at once instead of waiting for the debounce.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                // Other editor actions return false so their default handling still runs.
                return false;
            }
            delayedSearch.onSearchTextChanged(searchEdit.getText().toString(), true);
            closeKeyboard(null);
            return true;
        });
        searchEdit.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    // The clearing done by cancelSearchMode searches at once; typing is debounced.
                    @Override
                    public void afterTextChanged(Editable s) {
                        // The second argument asks for an immediate search; the flag is reset at
                        // once, so only the text change caused by the cancel skips the debounce.
                        delayedSearch.onSearchTextChanged(s.toString(), cancelled);
                        cancelled = false;
                    }
                }
        );

        if (clearButton != null) {
            // The delegate receives the query before it is cleared; clearing the text then starts
            // a debounced search for the empty text.
            clearButton.setOnClickListener(v -> {
                if (delegate != null) {
                    delegate.onClearSearchQueryClicked(searchEdit.getText().toString());
                }
                searchEdit.setText("");
            });
        }

        cancelButton.setOnClickListener(v -> {
            if (delegate != null) {
                delegate.onCancelSearchTextInputModeClicked();
            }
            // The view's context is used as the activity when it is one; otherwise the keyboard is
            // closed with a null activity.
            cancelSearchMode(v.getContext() instanceof Activity ? (Activity) v.getContext() : null);
        });
    }

    public void onDestroy() {
        // The delegate is cleared first, so nothing reports to it after destruction; any pending
        // delayed search is then cancelled.
        setDelegate(null);

        delayedSearch.cancel();

        visibilityAnimator.onDestroy();
    }

    public void setDelegate(@Nullable ISearchPanelDelegate delegate) {
        this.delegate = delegate;

        delayedSearch.setDelegate(delegate);
    }

    public void setSearchFieldHint(@NonNull String hint) {
        searchEdit.setHint(hint);
    }

    public void startSearchMode(@Nullable Activity activity) {
        startSearchMode(activity, false);
    }

    public void startSearchMode(@Nullable Activity activity, boolean isImmediate) {
        if (isImmediate) {
            // An immediate start only shows the panel, without the animation or the focus settings
            // used by the animated path.
            panelView.setVisibility(View.VISIBLE);
        }
        else {
            searchEdit.setFocusable(true);
            searchEdit.setFocusableInTouchMode(true);

            visibilityAnimator.startSearchPanelRevealAnimation();
        }

        if (!inSearchMode) {
            keyboardUtils.openKeyboard(searchEdit, activity);
        }

        inSearchMode = true;
    }

    public void cancelSearchMode(Activity activity) {
        final ISearchPanelDelegate delegate = this.delegate;
        if (delegate != null) {
            // The delegate sees the query before it is cleared below.
            delegate.onSearchTextInputModeCancelled(searchEdit.getText().toString());
        }

        // Must be set before setText, so the text watcher treats the clearing as an immediate
        // search.
        cancelled = true;

        searchEdit.setText("");

        visibilityAnimator.startHideSearchPanelAnimation();

        closeKeyboard(activity);

        inSearchMode = false;
    }

    public void restoreInstanceState(@Nullable Activity activity, @Nullable Bundle savedInstanceState) {
        if (
                savedInstanceState != null
                        &&
                        savedInstanceState.getBoolean("is_in_search_mode", false)
        ) {
            startSearchMode(activity, true);
        }
    }

    public void saveInstanceState(@Nullable Bundle outState) {
        // Only true is written; an absent key restores as false, so restoring does nothing.
        if (outState != null && isInSearchMode()) {
            outState.putBoolean("is_in_search_mode", true);
        }
    }

    public void closeKeyboard(@Nullable Activity activity) {
        keyboardUtils.closeKeyboard(searchEdit, activity);
    }

    public boolean isInSearchMode() {
        return inSearchMode;
    }
}
