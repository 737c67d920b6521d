/*
 * A layout holding two progress bars inflated from one layout; both always show the same value,
 * set through an inverted scale.
 */
package com.zalratec.books.gui.views.verticalslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalratec.books.R;

import javax.annotation.Nonnegative;

public class TwoSideSliderProgressBar extends ConstraintLayout {
    public final ProgressBar leftProgress;
    public final ProgressBar rightProgress;

    /**
     * Delegates with default style 0, so both constructors run the same inflation.
     */
    public TwoSideSliderProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setInverseProgress(@Nonnegative int progress) {
        // Progress must be [0(min), 100(inversed max)]
        int inverseProgress = 100 - (progress > 90 ? 90 : progress);

        leftProgress.setProgress(inverseProgress);
        rightProgress.setProgress(inverseProgress);
    }

    public TwoSideSliderProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View inflater = layoutInflater.inflate(R.layout.layout_two_side_progress_bar, this);
        leftProgress = inflater.findViewById(R.id.prgLeftProgress);
        rightProgress = inflater.findViewById(R.id.prgRightProgress);
    }
}
