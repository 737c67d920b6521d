/*
 * Blur view whose drawing is clipped to an outline from RoundedOutlineProvider, with a fixed blur
 * radius handed to the BlurView library. Both constructors set the radius first and then call
 * initAttributes. initAttributes reads a corner size from XML, installs the outline, turns on
 * outline clipping and applies the blur.
 */
package com.zalratec.books.gui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.zalratec.books.R;

import eightbitlab.com.blurview.BlurView;

import unnamed.RoundedOutlineProvider;

public class RoundedBlurView extends BlurView {

    /**
     * Set to 25 in each constructor before initAttributes runs, because initAttributes passes it
     * to setBlurRadius.
     */
    public final float blurRadius;
    public float cornerRadius = 20f;

    public RoundedBlurView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        blurRadius = 25f;
        new RectF(0f, 0f, 0f, 0f);
        new Path();
        initAttributes(context, attrs, 0);
    }

    public RoundedBlurView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        blurRadius = 25f;
        new RectF(0f, 0f, 0f, 0f);
        new Path();
        initAttributes(context, attrs, defStyleAttr);
    }

    public final void initAttributes(final Context context, final AttributeSet attrs,
                                final int defStyleAttr) {
        // Without attributes or a context, cornerRadius keeps its default of 20, but the outline,
        // clipping and blur are still set up below.
        if (attrs != null && context != null) {
            final TypedArray viewAttributes = context
                    .obtainStyledAttributes(attrs, R.styleable.RoundedBlurView, defStyleAttr, 0);
            // Index 0 is the first attribute of the RoundedBlurView styleable. When the XML leaves
            // it out, the book container corner radius dimension is used.
            cornerRadius = viewAttributes.getDimension(
                    0,
                    getResources().getDimension(R.dimen.book_container_corner_radius)
            );
            viewAttributes.recycle();
        }

        setOutlineProvider(new RoundedOutlineProvider(this, 1));
        setClipToOutline(true);
        setBlurRadius(blurRadius);
    }
}
