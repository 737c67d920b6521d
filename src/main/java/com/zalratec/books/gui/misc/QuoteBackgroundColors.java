package com.zalratec.books.gui.misc;

import androidx.annotation.ColorInt;

/**
 * The background colours a quote can be marked with in the current colour theme.
 */
public class QuoteBackgroundColors {
    @ColorInt
    public final int blue;
    @ColorInt
    public final int purple;
    @ColorInt
    public final int yellow;

    public QuoteBackgroundColors(@ColorInt int blue, @ColorInt int purple, @ColorInt int yellow) {
        this.blue = blue;
        this.purple = purple;
        this.yellow = yellow;
    }
}
