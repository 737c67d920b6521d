/*
 * Image view that adds nothing to AppCompatImageView; its two constructors pass straight through,
 * so it can be inflated from XML with or without a default style attribute.
 */
package com.zalratec.books.gui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchableImageView extends AppCompatImageView {


    public TouchableImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchableImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }
}
