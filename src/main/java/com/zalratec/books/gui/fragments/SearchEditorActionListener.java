/*
 * Submits the search field's text as a final query when the keyboard sends Enter or the Done
 * action.
 */
package com.zalratec.books.gui.fragments;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Receiver of editor actions from the keyboard.
 */
public final class SearchEditorActionListener implements TextView.OnEditorActionListener
{
    public final SearchTextInBookFragment fragment;

    public SearchEditorActionListener(SearchTextInBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView eventView, int actionId, KeyEvent keyEvent)
    {
        SearchTextInBookFragment fragment = this.fragment;
        fragment.getClass();
        // Either an Enter key event or the Done action id counts as a submit, and both pass true
        // to mark the text as final.
        if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            fragment.presenter.onSearchTextChanged(eventView.getText().toString(), true);
        } else if (actionId == EditorInfo.IME_ACTION_DONE) {
            fragment.presenter.onSearchTextChanged(eventView.getText().toString(), true);
        }
        // Returning false reports the action as not handled, so the framework's default handling
        // still runs.
        return false;
    }
}
