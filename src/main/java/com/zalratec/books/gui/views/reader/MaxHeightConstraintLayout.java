/*
 * Constraint layout whose measured height is capped at a fraction of its parent's current height,
 * taken from an optional heightRatio XML attribute.
 */
package com.zalratec.books.gui.views.reader;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalratec.books.R;

public class MaxHeightConstraintLayout extends ConstraintLayout {
    /**
     * Null without attributes or in edit mode, and 1 when the attribute is absent; null and any
     * value of 1 or more cap at the full parent height.
     */
    public Float heightRatio;

    public MaxHeightConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode() && attrs != null) {
            final TypedArray a =
                    context.obtainStyledAttributes(attrs, R.styleable.MaxHeightConstraintLayout);

            heightRatio = a.getFloat(R.styleable.MaxHeightConstraintLayout_heightRatio, 1.f);
            a.recycle();
        }
    }

    public MaxHeightConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode() && attrs != null) {
            final TypedArray a =
                    context.obtainStyledAttributes(attrs, R.styleable.MaxHeightConstraintLayout);

            heightRatio = a.getFloat(R.styleable.MaxHeightConstraintLayout_heightRatio, 1.f);
            a.recycle();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reads the parent's height from its last layout, so the cap is 0 before the parent has
        // been laid out; the parent must be a ViewGroup.
        final int parentHeight = ((ViewGroup) getParent()).getHeight();

        final int height;
        if (heightRatio != null && heightRatio < 1) {
            // Example: ratio 0.6 and a parent 1000 px tall give a cap of 600.
            height = Math.round(heightRatio * parentHeight);
        } else {
            height = parentHeight;
        }

        // AT_MOST replaces the height spec the parent passed and makes the cap an upper bound, so
        // the layout can still be shorter.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
