/*
 * Text watcher for the search field that, after each edit, sends the new text to the presenter and
 * then shows the clear button only when the field is non-empty; the other two callbacks do
 * nothing.
 */
package com.zalratec.books.gui.activities;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextActivity$2 implements TextWatcher {
    private final SearchTextActivity activity;

    SearchTextActivity$2(SearchTextActivity activity) {
        this.activity = activity;
    }

    public final void afterTextChanged(Editable editable) {
        activity.presenter.onSearchTextChanged(editable.toString());
        String enteredText = activity.searchEditText.getText().toString();
        // 8 is View.GONE and 0 is View.VISIBLE, so an empty field hides the button and any text
        // shows it.
        activity.clearButton.setVisibility(enteredText.length() <= 0 ? 8 : 0);
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
