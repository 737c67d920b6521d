/*
 * Settings slider made of an inflated SeekBar and an icon, with the icon taken from the
 * android:src attribute in XML. Both constructors run initViews to inflate and look up the views.
 * setMaxValue and setProgress pass straight through to the SeekBar.
 */
package com.zalratec.books.gui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.zalratec.books.R;

public class VerticalSettingsSeekBar extends FrameLayout {
    public SeekBar seekBar;
    public ImageView iconView;

    public VerticalSettingsSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public final void initViews(Context context, AttributeSet attrs) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View rootView = inflater.inflate(R.layout.layout_vertical_seek_bar_settings, this);
        seekBar = rootView.findViewById(R.id.verticalSeekBar);

        rootView.findViewById(R.id.layoutFiveStepsMaskSeekBar);

        iconView = rootView.findViewById(R.id.ivVerticalSeekBarIcon);

        if (attrs != null) {
            final TypedArray typedArray = context.getTheme()
                    .obtainStyledAttributes(attrs, R.styleable.VerticalSettingsSeekBar, 0, 0);
            try {
                final Drawable seekBarDrawable = typedArray.getDrawable(R.styleable.VerticalSettingsSeekBar_android_src);
                // Without a src attribute, the icon keeps whatever image the inflated layout gives
                // it.
                if (seekBarDrawable != null) {
                    iconView.setImageDrawable(seekBarDrawable);
                }
            } finally {
                typedArray.recycle();
            }
        }
    }

    public VerticalSettingsSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    public void setMaxValue(int max) {
        // Lowering the max below the current progress pulls the progress down to the new max.
        this.seekBar.setMax(max);
    }

    /**
     * set current value on seekbar
     */
    public void setProgress(int timeInMinutes) {
        // The SeekBar clamps the value to its range, so after setMaxValue(5), setProgress(8)
        // leaves the progress at 5. Call setMaxValue first when raising the range.
        this.seekBar.setProgress(timeInMinutes);
    }
}
