/*
 * Copies a VerticalSlider's range, step settings, icon, size, raw value, on-screen bounds and
 * index when it is constructed. Later changes to the slider do not reach this copy. Only
 * setProgressValue rewrites one stored field.
 */
package com.zalratec.books.gui.views.verticalslider;

import android.graphics.Rect;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import unnamed.SettingType;

/**
 * Snapshot of a VerticalSlider view's params
 */
public class VerticalSliderParams {
    public int width;
    public int height;

    public Rect globalRect;
    public float progressValue;
    @DrawableRes
    public int iconResId;

    public SettingType valueType;
    public float rawValue;
    public int minProgress;
    public int maxProgress;
    public int step;
    public float stepMarkSize;
    public float borderWidth;
    public int indexPosition;

    /**
     * Width and height come from getWidth and getHeight, so a slider that has not been laid out
     * yet yields zero for both.
     */
    public VerticalSliderParams(@NonNull VerticalSlider verticalSlider) {
        this.valueType = verticalSlider.valueType;
        this.progressValue = verticalSlider.progressValue;
        this.maxProgress = verticalSlider.maxValue;
        this.minProgress = verticalSlider.minValue;
        // step takes the slider's step count and stepMarkSize its tick radius, so neither holds a
        // step size or a diameter.
        this.step = verticalSlider.stepCount;
        this.stepMarkSize = verticalSlider.tickRadius;
        this.borderWidth = verticalSlider.borderWidth;
        this.iconResId = verticalSlider.iconResId;
        this.width = verticalSlider.getWidth();
        this.height = verticalSlider.getHeight();

        this.rawValue = verticalSlider.getRawValue();

        // A new Rect is stored first and then filled by getGlobalVisibleRect, so the snapshot
        // holds its own bounds object and does not share one with the slider.
        Rect globalRect = new Rect();
        this.globalRect = globalRect;
        verticalSlider.getGlobalVisibleRect(globalRect);

        this.indexPosition = verticalSlider.getIndexPosition();
    }

    public Rect getGlobalRect() {
        return globalRect;
    }

    public int getHeight() {
        return height;
    }

    public int getIndexPosition() {
        return indexPosition;
    }

    public int getWidth() {
        return width;
    }

    public void setProgressValue(final float progressValue) {
        this.progressValue = progressValue;
    }
}
