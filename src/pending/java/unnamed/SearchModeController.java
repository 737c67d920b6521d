/*
 * Controls a search panel. The constructor finds the search field, the optional clear button and
 * the cancel button in rootView, builds the animations and attaches listeners. enterSearchMode
 * either shows rootView directly or runs the enter animations, and shows the keyboard.
 * exitSearchMode reports the typed text, clears it, runs the exit animation and hides the
 * keyboard. setListener shares one listener with the debouncer. cancelAnimations removes that
 * listener and stops pending work.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.zalratec.books.R;

public final class SearchModeController {

    public final MultiServiceFacade keyboardHelper = new MultiServiceFacade();
    public final View rootView;
    public final DelayedTextSearch debouncer;
    public final EditText searchEditText;
    public final View clearButton;
    public boolean keyboardVisible = false;
    public final SearchAnimations animations;
    public boolean searchMode = false;
    public SearchModeListener listener;

    public SearchModeController(Context context, View rootView) {
        debouncer = new DelayedTextSearch();
        // Debouncing waits 800 in the debouncer's own units before it acts.
        debouncer.delay = 800;
        searchEditText = rootView.findViewById(R.id.edSearch);
        clearButton = rootView.findViewById(R.id.imgClearText);
        View enableSearchButton = rootView.findViewById(R.id.imgCancelSearchMode);
        this.rootView = rootView;
        View vBlurredBackground = rootView.findViewById(R.id.vPanelBackground);
        View vTextInputBackground = rootView.findViewById(R.id.vTextInputBackground);
        animations = new SearchAnimations(context, rootView, searchEditText, enableSearchButton, vBlurredBackground, vTextInputBackground);
        searchEditText.setOnEditorActionListener(new EditorActionHandler(this, 3));
        searchEditText.addTextChangedListener(new SearchTextWatcher(this, 5));
        // The clear button may be missing from the layout, so its listener is optional. The cancel
        // button is used without a check.
        if (clearButton != null) {
            clearButton.setOnClickListener(new SearchClickListener(this, 0));
        }
        enableSearchButton.setOnClickListener(new SearchClickListener(this, 1));
    }

    public final void exitSearchMode(Activity activity) {
        SearchModeListener listener = this.listener;
        if (listener != null) {
            // The listener receives the text before the field is cleared below.
            listener.onSearchTextInputModeCancelled(searchEditText.getText().toString());
        }
        searchMode = false;
        searchEditText.setText("");
        animations.clearButton.setVisibility(View.GONE);
        animations.exitAnimator.start();
        // keyboardVisible is reset so that the next enterSearchMode shows the keyboard again.
        MultiServiceFacade.hideKeyboard(searchEditText, activity);
        keyboardVisible = false;
    }

    public final void cancelAnimations() {
        // Clears the listener on both this controller and the debouncer, so no callback reaches
        // the old listener.
        setListener(null);
        DelayedTextSearch debouncer = this.debouncer;
        // The handler is static and shared, and removeCallbacks removes only runs posted for this
        // debouncer instance.
        DelayedTextSearch.handler.removeCallbacks(debouncer);
        SearchAnimations animations = this.animations;
        animations.exitAnimator.cancel();
        animations.enterAnimator.cancel();
        // The exit, enter, panel, input and text animators are all cancelled, whether or not they
        // are running.
        animations.panelAnimator.cancel();
        animations.inputAnimator.cancel();
        animations.textAnimator.cancel();
    }

    public final void setListener(SearchModeListener listener) {
        this.listener = listener;
        debouncer.listener = listener;
    }

    public final void enterSearchMode(Activity activity, boolean isSearchModeToggledByOpeningFindDialog) {
        EditText searchEditText = this.searchEditText;
        // When the find dialog opens search mode, rootView is only made visible, with no animation
        // and no focus change.
        if (isSearchModeToggledByOpeningFindDialog) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            searchEditText.setFocusable(true);
            searchEditText.setFocusableInTouchMode(true);
            SearchAnimations animations = this.animations;
            View clearButton = animations.clearButton;
            clearButton.setVisibility(View.VISIBLE);
            View parent = (View) clearButton.getParent();
            if (parent != null) {
                int parentWidth = parent.getWidth();
                int parentHeight = parent.getHeight();
                // The pivot is set to the parent's right edge less endInset, and to its vertical
                // middle. For example, width 1080, endInset 48 and height 120 give a pivot of
                // (1032, 60). The step is skipped when the parent has no width yet.
                if (parentWidth > 0) {
                    View panelBackground = animations.panelBackground;
                    panelBackground.setPivotX(parentWidth - animations.endInset);
                    panelBackground.setPivotY(parentHeight / 2);
                }
            }
            animations.enterAnimator.start();
            animations.panelAnimator.start();
            animations.textAnimator.start();
            animations.inputAnimator.start();
        }
        // The keyboard is shown at most once until exitSearchMode resets the flag.
        if (!keyboardVisible) {
            MultiServiceFacade.showKeyboard(searchEditText, activity);
            keyboardVisible = true;
        }
    }
}
