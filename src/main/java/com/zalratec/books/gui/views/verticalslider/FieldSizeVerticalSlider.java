/*
 * A vertical slider variant with a dimmed state. hideProgress and showProgress set dimmed
 * alongside the fill alpha, and drawProgress then fades the icon, swaps the border colour and
 * skips the tick marks. Its setValue follows the base flow but reports a value of exactly -1 as
 * its own step.
 */
package com.zalratec.books.gui.views.verticalslider;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.zalratec.books.R;

import unnamed.ProgressStep;

public class FieldSizeVerticalSlider extends VerticalSlider {

	/**
	 * Assigned in init, which the superclass constructor calls; because this field has no
	 * initializer, it keeps that value after the subclass field initializers run.
	 */
	public View captionIcon;
	public boolean dimmed = false;
	public final int dimmedColor = getResources().getColor(R.color.blue_settings_medium_bright_50_opacity);

	public FieldSizeVerticalSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FieldSizeVerticalSlider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public int getLayoutId() {
		return R.layout.vertical_slider_field_size;
	}

	@Override
	public final void drawProgress(Canvas canvas) {
		if (shader != null) {

			// When dimmed, the icon is drawn at 35% opacity and the border uses the
			// half-transparent colour; otherwise the icon is fully opaque and the border uses
			// progressColor.
			iconView.setAlpha(dimmed ? 0.35f : 1.0f);
			strokePaint.setColor(dimmed ? dimmedColor : progressColor);

			if (fillPaint.getShader() == null) {
				fillPaint.setShader(shader);
			}

			// corner radius from the width minus stroke width and a small extra padding
			float strokeWidth = strokePaint.getStrokeWidth();
			// For width 40 and stroke 3, x = 40 - 1.5 - 0.5 - 1.5 = 36.5, so the track corners use
			// radius 18.25 and the border corners use 15.25.
			float x = getWidth() - strokeWidth / 2 - 0.5f - strokeWidth / 2;
			float radius = x / 2;

			// draw background
			canvas.drawRoundRect(bounds, radius, radius, backgroundPaint);

			// draw progress
			canvas.drawRoundRect(bounds, radius, radius, fillPaint);

			// draw ticks
			if (stepCount > 0 && !dimmed) {
				float x0 = bounds.left;
				int x1 = (int) (x0 + bounds.width() / 2);

				// The last tick position, the top of the track, is never drawn. A tick is skipped
				// when the icon is visible and the tick's centre plus half the radius reaches the
				// icon's top.
				for (int i = 0; i < tickPositions.length - 1; i++) {
					float b = tickPositions[i] + tickRadius / 2;
					if (iconView == null || iconView.getVisibility() != View.VISIBLE || b < iconView.getY()) {
						canvas.drawCircle(x1, tickPositions[i], tickRadius, tickPaint);
					}
				}
			}

			// draw border
			if (strokeWidth > 0) {
				radius = radius - strokeWidth;
				canvas.drawRoundRect(innerBounds, radius, radius, strokePaint);
			}

		} else {
			fillPaint.setShader(null);
		}
	}

	@Override
	public final void hideProgress() {
		super.hideProgress();
		dimmed = true;
	}

	@Override
	public final void showProgress() {
		super.showProgress();
		dimmed = false;
	}

	@Override
	public final void init(Context context, AttributeSet attrs, int defStyle) {
		super.init(context, attrs, defStyle);
		captionIcon = contentView.findViewById(R.id.centerCaptionIcon);
	}

	@Override
	public final void setValue(float value, boolean fromUser) {
		rawValue = value;
		progressValue = value;
		refreshProgress();
		if (progressListener != null) {
			ProgressStep stepResult = resolveStep(progressValue);
			Integer step = stepResult.value;

			if (lastStep == null) {
				lastStep = step;
			} else if (!lastStep.equals(step)) {
				if (tickValues != null) {
					progressSubject.onNext(false);
				}
				lastStep = step;
			}

			// The step computed above has already updated lastStep before it is replaced here.
			// rawValue keeps the -1 even though progressValue was clamped into range.
			if(value == -1){ // a value of -1 is reported as step -1 at index 0
				stepResult = new ProgressStep(-1,0);
			}
			stepResult.fromUser = fromUser;
			progressListener.onResult(stepResult);
		}
	}
}
