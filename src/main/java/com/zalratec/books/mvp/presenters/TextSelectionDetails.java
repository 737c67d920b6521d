/*
 * Holds a selected text string together with its start and end positions; all fields are final, so
 * the object cannot change once built.
 */
package com.zalratec.books.mvp.presenters;

import androidx.annotation.NonNull;

public class TextSelectionDetails {
    @NonNull
    public final String text;

    public final int textStartPosition;
    public final int textEndPosition;

    public TextSelectionDetails(@NonNull String text, @NonNull String itemId, int startPage, int startPageOffset, int endPage, int endPageOffset, int textStartPosition, int textEndPosition) {
        this.text = text;
        this.textStartPosition = textStartPosition;
        this.textEndPosition = textEndPosition;
    }

    /**
     * Returns end minus start; for example, start 10 and end 25 give 15. No order is checked, so
     * an end before the start yields a negative length.
     */
    public int getSelectedTextLength() {
        return textEndPosition - textStartPosition;
    }

    @NonNull
    public String getText() {
        return text;
    }

    public int getTextStartPosition() {
        return textStartPosition;
    }
}
