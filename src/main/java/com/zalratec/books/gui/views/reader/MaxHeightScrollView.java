/*
 * Scroll view whose measured height is limited to a share of its parent's current height, given by
 * an optional heightRatio XML attribute, so content scrolls beyond that.
 */
package com.zalratec.books.gui.views.reader;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.R;

public class MaxHeightScrollView extends ScrollView {
    /**
     * Stays null in edit mode or without attributes, and defaults to 1 when the attribute is
     * missing; both mean the full parent height.
     */
    public Float heightRatio;

    public MaxHeightScrollView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode() && attrs != null) {
            final TypedArray a =
                    context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);

            heightRatio = a.getFloat(R.styleable.MaxHeightScrollView_heightRatio, 1.f);
            a.recycle();
        }
    }

    public MaxHeightScrollView(@NonNull final Context context, @Nullable final AttributeSet attrs,
                               final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode() && attrs != null) {
            final TypedArray a =
                    context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);

            heightRatio = a.getFloat(R.styleable.MaxHeightScrollView_heightRatio, 1.f);
            a.recycle();
        }
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height from its last layout is used, which is 0 before the parent is laid
        // out; the cast requires a ViewGroup parent.
        final int parentHeight = ((ViewGroup) getParent()).getHeight();

        final int height;
        if (heightRatio != null && heightRatio < 1) {
            // Example: ratio 0.5 under a parent 1200 px tall allows at most 600 px.
            height = Math.round(heightRatio * parentHeight);
        } else {
            height = parentHeight;
        }

        // The incoming height spec is discarded; AT_MOST lets short content measure smaller than
        // the cap, while taller content scrolls.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
