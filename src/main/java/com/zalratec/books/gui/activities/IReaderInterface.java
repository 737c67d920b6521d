/*
 * Reader control surface covering slider and controls visibility, reading-mode and slider-state
 * queries, a MotionEvent hook that returns a boolean, and callbacks for theme changes, parameter
 * changes and slider long taps.
 */
package com.zalratec.books.gui.activities;

import android.view.MotionEvent;

import com.zalratec.books.gui.views.verticalslider.VerticalSlider;

public interface IReaderInterface {

    void hideReaderSlider();

    void setControlsVisibility(boolean isVisible);

    boolean isReadingMode();

    boolean isReaderSliderShown();

    boolean onMotionEvent(MotionEvent event);

    void onColorThemeChanged();

    void onReaderParametersChanged();

    void onSliderLongTap(VerticalSlider slider);
}
