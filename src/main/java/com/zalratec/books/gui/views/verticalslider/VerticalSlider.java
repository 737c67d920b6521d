/*
 * A ConstraintLayout drawn as a vertical slider. It inflates a layout, reads styled attributes
 * into range, steps, colours and icon, and paints a rounded track whose filled lower part comes
 * from a bitmap shader that updateShader rebuilds. onSizeChanged calls updateBounds, which
 * computes the track rectangles and, when a step count is set, the tick positions and values that
 * resolveStep and updateShader snap to. In onTouchEvent, vertical drags become values passed to
 * setValue, which clamps, redraws and reports a ProgressStep; presses and step changes go through
 * progressSubject to vibration. A press also starts a delayed tap timer that release, cancel or
 * long press stop.
 */
package com.zalratec.books.gui.views.verticalslider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalratec.books.R;

import java.util.concurrent.TimeUnit;

import android.view.GestureDetector;

import com.zalratec.books.data.ICallbackResultListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import unnamed.ProgressStep;
import unnamed.SettingType;

public class VerticalSlider extends ConstraintLayout {

	public static final int DEFAULT_FLAG = 0;

	/**
	 * Zero means no reference point yet: the first move only records its y, and later moves
	 * measure their distance from the stored y.
	 */
	public float touchStartY = 0.0f;
	public Disposable subscription;
	public View.OnLongClickListener longClickListener;
	public int longPressTimeout;
	public boolean dragging;
	public boolean touchingDown;
	public GestureDetector gestureDetector;
	public TwoSideSliderProgressBar tapIndicator;
	public Vibrator vibrator;
	/**
	 * Each pattern waits 0 ms, then vibrates for 25 or 35 ms, and is passed with repeat index -1
	 * so it plays once.
	 */
	public final long[] vibrationPatternShort = new long[]{0L, 25L};
	public final long[] vibrationPatternLong = new long[]{0L, 35L};
	public ImageView iconView;
	public ICallbackResultListener<ProgressStep> progressListener;
	public final Handler handler;
	public SettingType valueType;

	public RectF bounds;
	public RectF innerBounds;

	public Bitmap progressBitmap;
	public BitmapShader shader;
	public int progressColor;
	public Paint strokePaint;
	public Paint fillPaint;
	public int progressAlpha;
    public int fillColor;
	public Paint tickPaint;
	public float tickRadius;
	public Paint backgroundPaint;
	public int iconResId;
	public View contentView;
	/**
	 * Parallel to tickValues: index 0 is the bottom of the track and minValue, the last index is
	 * the top and maxValue. Both arrays are null when stepCount is 0.
	 */
	public int[] tickPositions;
	public int[] tickValues;

	public final PublishSubject<Boolean> progressSubject;
	/**
	 * Zero disables ticks and snapping; otherwise it is the value distance between ticks.
	 */
	public int stepCount;
	public float progressValue;
	/**
	 * The last value passed to setValue, before clamping; each drag move adds its delta to it.
	 */
	public float rawValue;
	public float borderWidth;
	public float highlightBorderWidth;
	public int maxValue;
	public int minValue;
	/**
	 * Set by updateBounds; resolveStep and updateShader read the tick arrays only after it is set.
	 */
	public boolean hasLayout;
	public boolean trackingEnabled;
	public boolean animateEnabled;
	public int highlightColor;
	public int indexPosition = 0;
	public boolean touchDisabled = false;
	/**
	 * Set by a long press, and blocks drag moves until the next down event clears it.
	 */
	public boolean locked = false;
	public Rect bitmapRect;
	public Integer lastStep = null;
	public View.OnClickListener upClickListener;
	public View.OnClickListener downClickListener;

	/**
	 * Both constructors set the defaults, then call the overridable init last. Subclass field
	 * initializers have not run yet when init executes.
	 */
	public VerticalSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.progressSubject = PublishSubject.create();
		this.handler = new Handler();
		this.stepCount = DEFAULT_FLAG;
		this.progressValue = 50f;
		this.rawValue = 50f;
		this.minValue = 0;
		this.maxValue = 100;
		this.valueType = SettingType.NONE;
		this.hasLayout = false;
		this.trackingEnabled = false;
		this.animateEnabled = true;
		this.fillColor = Color.RED;
		this.lastStep = null;
		this.touchStartY = 0f;
		this.progressAlpha = 255;
        this.init(context, attrs, DEFAULT_FLAG);
    }

	public VerticalSlider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.progressSubject = PublishSubject.create();
		this.handler = new Handler();
		this.stepCount = DEFAULT_FLAG;
		this.progressValue = 50f;
		this.rawValue = 50f;
		this.minValue = 0;
		this.maxValue = 100;
		this.valueType = SettingType.NONE;
		this.hasLayout = false;
		this.trackingEnabled = false;
		this.animateEnabled = true;
		this.fillColor = Color.RED;
		this.lastStep = null;
		this.touchStartY = 0f;
		this.progressAlpha = 255;
		this.init(context, attrs, defStyle);
	}

	public int getLayoutId() {
		return R.layout.vertical_slider;
	}

	private void setProgressAlpha(int alpha) {
		progressAlpha = alpha;
		if (fillPaint != null) {
			fillPaint.setAlpha(progressAlpha);
		}
		invalidate();
	}

	private int getHeightWithPad() {
		return getMeasuredHeight() - getPaddingBottom() - getPaddingTop();
	}

	private int getWidthWithPad() {
		return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
	}

	public void init(Context context, AttributeSet attrs, int defStyle) {
		// onDown returns true so the detector receives the rest of the gesture. A long press hides
		// the indicator and, when not dragging and a long-click listener is set, locks further
		// drag moves.
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				updateIndicator();
				if (longClickListener != null && !dragging) {
					touchStartY = 0.0f;
					locked = true;
					longClickListener.onLongClick(VerticalSlider.this);
				}
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// The tap counts only when the truncated y lies within the bounds, both inclusive.
				int y = (int) e.getY();
				return y >= bounds.top && y <= bounds.bottom;
			}
		});
		longPressTimeout = ViewConfiguration.getLongPressTimeout();
		this.contentView = View.inflate(this.getContext(), this.getLayoutId(), this);
		this.iconView = this.contentView.findViewById(R.id.imgIcon);
		TypedArray attributes = this.getContext().obtainStyledAttributes(attrs, R.styleable.VerticalSlider, defStyle, 0);
		// An attribute value outside the SettingType range throws
		// ArrayIndexOutOfBoundsException.
		this.valueType = SettingType.values()[attributes.getInt(R.styleable.VerticalSlider_vsValueType, 0)];
		this.indexPosition = attributes.getInteger(R.styleable.VerticalSlider_vsPosition, 0);
		this.animateEnabled = attributes.getBoolean(R.styleable.VerticalSlider_vsTapAnimation, true);
		this.borderWidth = attributes.getDimension(R.styleable.VerticalSlider_vsBorderWidth, 3F);
		this.highlightBorderWidth = this.getResources().getDimension(R.dimen.highlight_border_width_reader_vertical_slider);
		this.highlightColor = this.getResources().getColor(R.color.orange_bright);
		this.minValue = attributes.getInteger(R.styleable.VerticalSlider_vsMinValue, 0);
		this.maxValue = attributes.getInteger(R.styleable.VerticalSlider_vsMaxValue, 100);
		// Keeps the range non-empty: min 10 and max 5 are swapped, and 7 and 7 become 7 and 8.
		if (this.minValue > this.maxValue) {
			int result = this.minValue;
			this.minValue = this.maxValue;
			this.maxValue = result;
		} else if (this.minValue == this.maxValue) {
			this.maxValue = this.maxValue + 1;
		}

		// Runs before stepCount is read, so stepCount is still 0 here and the 5% end snapping
		// applies to the initial progress.
		this.setProgressWithCheckLimits(attributes.getInt(R.styleable.VerticalSlider_vsProgress, 50));
		this.stepCount = attributes.getInteger(R.styleable.VerticalSlider_vsStepValue, 0);
		this.tickPaint = new Paint();
		this.tickPaint.setAntiAlias(true);
		this.tickPaint.setStyle(Paint.Style.FILL);
		this.tickPaint.setColor(attributes.getColor(R.styleable.VerticalSlider_vsStepColor, Color.RED));
		// The default tick size is 4 dp rounded to whole pixels; at density 2.75 that is 11.5,
		// truncated to 11.
		this.tickRadius = attributes.getDimension(R.styleable.VerticalSlider_vsStepMarkSize, (float) ((int) (4.0F * context.getResources().getDisplayMetrics().density + 0.5F)));
		this.strokePaint = new Paint();
		this.strokePaint.setAntiAlias(true);
		this.strokePaint.setStyle(Paint.Style.STROKE);
		this.progressColor = attributes.getColor(R.styleable.VerticalSlider_vsBorderColor, Color.GREEN);
		this.strokePaint.setStrokeWidth(this.borderWidth);
		this.strokePaint.setColor(this.progressColor);
		// updateShader paints the bitmap in fillColor. fillPaint's own red colour is replaced by
		// the shader's pixels when drawing, while its alpha (progressAlpha) still applies.
		this.fillColor = attributes.getColor(R.styleable.VerticalSlider_vsProgressColor, Color.RED);
		this.fillPaint = new Paint();
		this.fillPaint.setAntiAlias(true);
		this.fillPaint.setStyle(Paint.Style.FILL);
		this.fillPaint.setColor(Color.RED);
		this.fillPaint.setAlpha(this.progressAlpha);
		this.backgroundPaint = new Paint();
		this.backgroundPaint.setAntiAlias(true);
		this.backgroundPaint.setStyle(Paint.Style.FILL);
		this.backgroundPaint.setColor(attributes.getColor(R.styleable.VerticalSlider_vsBackgroundColor, Color.BLUE));
		this.iconResId = attributes.getResourceId(R.styleable.VerticalSlider_vsSrc, 0);
		if (this.iconResId != 0) {
			this.iconView.setImageResource(this.iconResId);
			this.iconView.setVisibility(View.VISIBLE);
		}
		this.subscribeProgress();
		attributes.recycle();
		// Before the view is measured, the padded size is not positive, so this builds no shader
		// and drawProgress draws nothing.
		this.updateShader();
	}

	public final void subscribeProgress() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			return;
		}
		
		// The vibrator is looked up once and reused when the error handler resubscribes.
		if (this.vibrator == null && this.getContext() != null) {
			this.vibrator = (Vibrator) this.getContext().getSystemService(Context.VIBRATOR_SERVICE);
		}

		// Emissions pass through a timer stage with delay 0 on the computation scheduler and are
		// observed on the main thread. True (a press) vibrates the long pattern, false (a step
		// change) the short one; after an error the subscription is set up again.
		this.progressSubject.debounce(0L, TimeUnit.MILLISECONDS, Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(pressed -> {
					if (this.vibrator != null) {
						this.vibrator.vibrate(pressed ? this.vibrationPatternLong : this.vibrationPatternShort, -1);
					}
				}, error -> this.subscribeProgress(), Functions.EMPTY_ACTION);
	}

	/**
	 * rawValue keeps the value as passed, while refreshProgress clamps progressValue. The step is
	 * resolved from the clamped value. The first call only records lastStep; later calls emit
	 * false (the short vibration) when the step differs and ticks exist. The listener is called on
	 * every invocation, even if the step did not change.
	 */
	public void setValue(float value, boolean fromUser) {
		rawValue = value;
		progressValue = value;
		refreshProgress();
		if (progressListener != null) {
			ProgressStep stepResult = resolveStep(progressValue);
			Integer step = stepResult.value;
			
			if (lastStep == null) {
				lastStep = step;
			} else if(!lastStep.equals(step)){
				if (tickValues != null) {
					progressSubject.onNext(false);
				}
				lastStep = step;
			}
			
			stepResult.fromUser = fromUser;
			progressListener.onResult(stepResult);
		}
	}

	public final ProgressStep resolveStep(float value) {
		// Rounds half up: 3.5 gives 4 and 3.49 gives 3.
		int step = (int) Math.floor(value);
		if (value - step >= 0.5F) {
			++step;
		}
		
		// with steps, snap to the nearer of the two surrounding tick values
		if (this.stepCount > 0 && hasLayout) {
			int[] ticks = this.tickValues;
			int tick = ticks[0];
			int tickCount = ticks.length;

			// With ticks [0, 25, 50, 75, 100], 37 lies between 25 and 50, whose truncated midpoint
			// is 37, so it snaps to 25; 38 snaps to 50. A value equal to a tick is kept.
			for (int index = 0; index < tickCount; ++index) {
				int tickValue = ticks[index];
				if (step == tickValue) {
					step = tickValue;
					break;
				}
				if (step > tick && step <= tickValue) {
					tick = step <= (int) ((tickValue - tick) / 2.0F + (float) tick) ? tick : tickValue;
					step = tick;
					break;
				}
				tick = tickValue;
			}
		}
		
		// The step value itself is divided by stepCount: with min 0 and stepCount 25, step 50
		// gives index 2.
		int stepIndex = Math.round((float) step / (float) this.stepCount);

		return new ProgressStep(step, stepIndex);
	}

	public final void updateIndicator() {
		if (this.tapIndicator != null) {
			// The hide is posted to the handler created in the constructor rather than run
			// directly. Disposing the tap timer lets the next press start a new one.
			this.handler.post(() -> this.showTapIndicator(false));
		}
		
		if (this.subscription != null && !this.subscription.isDisposed()) {
			this.subscription.dispose();
		}
	}

	/**
	 * Clamps the value, allocates a fresh progress bitmap through updateShader, and schedules a
	 * redraw.
	 */
	public final void refreshProgress() {
		this.setProgressWithCheckLimits(this.progressValue);
		this.updateShader();
		this.invalidate();
	}

	/**
	 * Only the fill's alpha changes; the background, ticks and border are still drawn.
	 */
	public void hideProgress() {
		this.setProgressAlpha(0);
	}

	public void showProgress() {
		this.setProgressAlpha(255);
	}

	/**
	 * Draws the background, then the shader fill over the same rounded rectangle, then the ticks,
	 * then the border inside innerBounds. Before a shader exists, nothing is drawn and the fill
	 * shader is cleared.
	 */
	public void drawProgress(Canvas canvas) {
		if (this.shader != null) {
			if (this.fillPaint.getShader() == null) {
				this.fillPaint.setShader(this.shader);
			}

			float strokeWidth = this.strokePaint.getStrokeWidth();
			float x = (float) this.getWidth() - strokeWidth / 2.0F - 0.5F - strokeWidth / 2.0F;
			float radius = x / 2.0F;
			canvas.drawRoundRect(this.bounds, radius, radius, this.backgroundPaint);
			canvas.drawRoundRect(this.bounds, radius, radius, this.fillPaint);
			if (this.stepCount > 0) {
				float x0 = this.bounds.left;
				int x1 = (int) (x0 + this.bounds.width() / 2.0F);

				for (int i = 0; i < this.tickPositions.length - 1; ++i) {
					float b = (float) this.tickPositions[i] + this.tickRadius / 2.0F;
					if (this.iconView == null || this.iconView.getVisibility() != View.VISIBLE || b < this.iconView.getY()) {
						canvas.drawCircle((float) x1, (float) this.tickPositions[i], this.tickRadius, this.tickPaint);
					}
				}
			}

			if (strokeWidth > 0.0F) {
				radius = radius - strokeWidth;
				canvas.drawRoundRect(this.innerBounds, radius, radius, this.strokePaint);
			}
			
		} else {
			this.fillPaint.setShader(null);
		}
	}

	public final void updateBounds(int width, int height) {
		// The track is inset 2 px inside the padding. innerBounds is inset a further half border
		// width, so the stroke stays within bounds.
		this.bounds = new RectF(
				2f + this.getPaddingLeft(),
				2f + this.getPaddingTop(),
				width - this.getPaddingRight() - 2f, height - this.getPaddingBottom() - 2f);
		this.innerBounds = new RectF(
				this.bounds.left + this.borderWidth / 2.0F,
				this.bounds.top + this.borderWidth / 2.0F,
				this.bounds.right - this.borderWidth / 2.0F,
				this.bounds.bottom - this.borderWidth / 2.0F);
		this.hasLayout = true;
		if (this.stepCount > 0) {
			// With min 0, max 100, stepCount 25 and a 200 px track: tickCount is 4, giving five
			// entries at 50 px spacing with values 0, 25, 50, 75, 100. Integer division drops any
			// remainder: max 10 with stepCount 3 gives values 0, 3, 7, 10.
			int tickCount = (this.maxValue - this.minValue) / this.stepCount;
			int tickValuesCount = tickCount + 1;
			float tickHeight = this.bounds.height() / (float) tickCount;
			float valueWidth = (float) (this.maxValue - this.minValue) / (float) tickCount;
			this.tickPositions = new int[tickValuesCount];
			this.tickValues = new int[tickValuesCount];
			
			for (int i = 0; i < tickValuesCount; ++i) {
				this.tickPositions[i] = Math.round(this.bounds.bottom - tickHeight * (float) i);
			}

			// Pins the last tick exactly to the track top, whatever the rounding above produced.
			this.tickPositions[tickCount] = (int) this.bounds.top;
			this.tickValues[0] = this.minValue;
			this.tickValues[tickCount] = this.maxValue;
			
			for (int i = 1; i < tickCount; ++i) {
				this.tickValues[i] = Math.round(this.minValue + valueWidth * (float) i);
			}
		} else {
			this.tickPositions = null;
			this.tickValues = null;
		}

		this.updateShader();
	}

	public final void updateShader() {
		int widthWithPad = this.getWidthWithPad();
		int heightWithPad = this.getHeightWithPad();
		if (widthWithPad > 0 && heightWithPad > 0) {
			// Recycles the previous bitmap before allocating its replacement, so each rebuild
			// holds only one.
			if (this.progressBitmap != null) {
				this.progressBitmap.recycle();
				this.progressBitmap = null;
			}

			this.progressBitmap = Bitmap.createBitmap(widthWithPad, heightWithPad, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(this.progressBitmap);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(this.fillColor);
			this.fillPaint.setStyle(Paint.Style.FILL);
			float progressValue = this.progressValue;
			int progressPosition = heightWithPad;
			int diff = this.maxValue - this.minValue;
			float value = diff != 0 ? (float) (this.maxValue - progressValue) / (float) diff : 0.0f;
			// The filled part runs from this row down to the bottom. For min 0, max 100, value 30
			// and height 200, the fraction is 0.7, so the fill covers rows 140 to 200.
			progressPosition = (int) (value * (float) progressPosition);
			int previousTick;
			// with steps, the filled part ends at the nearest tick position
			if (this.stepCount > 0 && this.hasLayout) {
				int tickIndex = (int) progressValue;
				int roundedValue = (int) Math.floor(progressValue);
				if (progressValue - (float) roundedValue >= 0.5F) {
					++roundedValue;
				}

				previousTick = this.tickValues[0];

				// Mirrors the snapping in resolveStep but keeps the tick index: with ticks 0, 25,
				// 50, 75, 100, the value 37 selects index 1.
				for (int i = 0; i < this.tickValues.length; ++i) {
					int tickValue = this.tickValues[i];
					if (roundedValue == tickValue) {
						tickIndex = i;
						break;
					}

					// Between two ticks, a value at or below their truncated midpoint takes the
					// lower tick index.
					if (roundedValue > previousTick && roundedValue <= tickValue) {
						if (roundedValue <= (int) ((tickValue - previousTick) / 2.0F + (float) previousTick)) {
							tickIndex = i - 1;
						} else {
							tickIndex = i;
						}
						break;
					}

					previousTick = tickValue;
				}
				
				progressPosition = this.tickPositions[tickIndex];
			}

			// The rectangle is replaced only when the size or the fill top changed.
			if (this.bitmapRect == null || this.bitmapRect.width() != widthWithPad || this.bitmapRect.height() != heightWithPad || progressPosition != this.bitmapRect.top) {
				this.bitmapRect = new Rect(0, progressPosition, widthWithPad, heightWithPad);
			}
			canvas.drawRect(this.bitmapRect, paint);
			// The bitmap repeats horizontally and clamps vertically; fillPaint then draws it
			// inside the rounded track.
			this.shader = new BitmapShader(this.progressBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
			this.fillPaint.setShader(this.shader);
		}
	}

	private void setProgressWithCheckLimits(float value) {
		this.progressValue = value;
		this.progressValue = Math.max(value, minValue);
		this.progressValue = Math.min(this.progressValue, this.maxValue);
		int range = maxValue - minValue;
		float percentageValue;

		if (range != 0) {
			// The fraction measures distance from the top of the range: 0 at maxValue, 1 at
			// minValue.
			percentageValue = (float) (this.maxValue - this.progressValue) / (float) range;
		} else {
			percentageValue = 0.0f;
		}

		// without steps, snap to an end when within 5% of it
		if (stepCount == 0) {
			// For range 0 to 100, value 4 gives fraction 0.96 and snaps to 0, and 96 gives 0.04
			// and snaps to 100. With steps, no snapping happens here.
			if (1.0F - percentageValue <= 0.05F) {
				progressValue = minValue;
			} else if (percentageValue <= 0.05F) {
				progressValue = maxValue;
			}
		}
	}

	public int getRoundedProgressValue() {
		return Math.round(this.progressValue);
	}

	public float getProgressValue() {
		return this.progressValue;
	}

	public float getRawValue() {
		return this.rawValue;
	}

	public int getMax() {
		return maxValue;
	}

	public int getMin() {
		return minValue;
	}

	public SettingType getValueType() {
		return valueType;
	}

	public int getIndexPosition() {
		return indexPosition;
	}

	/**
	 * Only stores the width; innerBounds uses it at the next updateBounds.
	 */
	public void setBorderWidth(float width) {
		this.borderWidth = width;
	}

	public void setMax(int value) {
		this.maxValue = value;
		if (this.maxValue <= this.minValue) {
			this.maxValue = value + 1;
		}

		// Re-clamps the current value and rebuilds the shader; the tick arrays are only rebuilt by
		// updateBounds.
		this.refreshProgress();
	}

	public void setMin(int min) {
		this.minValue = min;
		if (this.maxValue <= this.minValue) {
			this.minValue = min - 1;
		}

		this.refreshProgress();
	}

	public final void applyConfig(VerticalSliderParams state) {

		this.valueType = state.valueType;
		// progressValue is taken as stored, without the clamping that setValue applies.
		this.progressValue = state.progressValue;
		this.maxValue = state.maxProgress;
		this.minValue = state.minProgress;
		this.stepCount = state.step;
		this.tickRadius = state.stepMarkSize;
		this.iconResId = state.iconResId;
		this.rawValue = state.rawValue;

		if (this.iconResId != 0) {
			this.iconView.setImageResource(this.iconResId);
			this.iconView.setVisibility(View.VISIBLE);
		}
		
		// Rebuilds the bounds, ticks and shader from the saved width and height before the redraw.
		updateBounds(state.width, state.height);
		this.invalidate();
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// Sends every event through onTouchEvent first; a true result takes the gesture away from
		// the child views.
		return this.onTouchEvent(event);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent ev) {
		if (this.touchDisabled) {
			return false;
		} else {
			int actionMasked = ev.getActionMasked();
			// A cancel ends the press and resets the indicator; cancelled and multi-pointer
			// events are not consumed.
			if (actionMasked == MotionEvent.ACTION_CANCEL || ev.getPointerCount() > 1) {
				if (actionMasked == MotionEvent.ACTION_CANCEL) {
					this.touchingDown = false;
					this.updateIndicator();
				}
				return false;
			}

			// Any later event, including a move, clears touchingDown. The tap timer scheduled on
			// down therefore starts only if no other event arrived within 100 ms.
			this.touchingDown = actionMasked == MotionEvent.ACTION_DOWN;
			switch (actionMasked) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					// UP notifies the up listener, resets the drag state and stops the indicator,
					// then reaches the gesture detector at the end of this method.
					if (actionMasked == MotionEvent.ACTION_UP && this.upClickListener != null) {
						this.upClickListener.onClick(this);
					}
					this.touchStartY = 0.0f;
					this.dragging = false;
					if (actionMasked != MotionEvent.ACTION_UP) {

						(new Handler()).postDelayed(this::startTapTimer, 100L);

						this.locked = false;
						this.progressSubject.onNext(true);

						if (this.downClickListener != null) {
							this.downClickListener.onClick(this);
						}

						this.dragging = false;
						if (ev.findPointerIndex((ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) < 0) {
							return false;
						} else {
							return gestureDetector.onTouchEvent(ev);
						}
					}

					this.updateIndicator();
					break;
				case MotionEvent.ACTION_MOVE:
					if (this.locked || !this.isShown()) {
						return false;
					}

					if (this.touchStartY != 0.0f) {
						// Movement counts as a drag once dragging has started, when there is no
						// long-click listener, or when the finger moved more than 2% of the track
						// height since the last reference (4 px on a 200 px track).
						if (this.dragging || this.longClickListener == null || Math.abs((this.touchStartY - ev.getY()) / (this.bounds.bottom - this.bounds.top)) > 0.02f) {
							int dragDistance = (int) (this.touchStartY - ev.getY());
							float dragFraction = (float) dragDistance / (this.bounds.bottom - this.bounds.top);
							int diff = this.maxValue - this.minValue;
							// Moving up 20 px on a 200 px track with range 100 adds 10 to
							// rawValue; results beyond either end are replaced by that end.
							float newValue = dragFraction * (float) diff + this.rawValue;
							if ((float) this.maxValue < newValue) {
								this.setValue(this.maxValue, true);
							} else if ((float) this.minValue > newValue) {
								this.setValue(this.minValue, true);
							} else {
								this.setValue(newValue, true);
							}

							this.updateShader();
							// Resetting the reference to the current y makes each move add only
							// its own delta; updateIndicator stops the tap timer once dragging.
							this.touchStartY = ev.getY();
							this.dragging = true;
							this.updateIndicator();
							return true;
						}
					}

					// Below the threshold the reference also moves to the current y, so the 2% is
					// measured per event, not from the press. The event is consumed only when its
					// truncated y lies on the track.
					this.touchStartY = ev.getY();
					float touchY = (int) ev.getY();
					return touchY >= this.bounds.top && touchY <= this.bounds.bottom;
			}

			this.dragging = false;
			if (ev.findPointerIndex((ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) < 0) {
				return false;
			} else {
				return gestureDetector.onTouchEvent(ev);
			}
		}
	}

	public void setOnProgressChangeListener(ICallbackResultListener<ProgressStep> listener) {
		this.progressListener = listener;
	}

	/**
	 * Runs 100 ms after a press: unless a live tick subscription exists or the press is over, shows
	 * the tap indicator and ticks it every hundredth of the long press timeout (500 gives 5 ms);
	 * the indicator shows ticks up to 100.
	 */
	public final void startTapTimer() {
		if (!this.animateEnabled || this.subscription != null && !this.subscription.isDisposed() || !this.touchingDown) {
			return;
		}
		if (this.tapIndicator != null) {
			this.handler.post(() -> this.showTapIndicator(true));
		}
		long tapDuration = Math.max(0L, Math.round(this.longPressTimeout / 100.0F));
		// Kept in subscription so updateIndicator can dispose it and the guard above can tell
		// whether a timer is running. The timer runs even without an indicator.
		this.subscription = Observable.interval(tapDuration, tapDuration, TimeUnit.MILLISECONDS, Schedulers.computation())
				.map(tick -> {
					if (tick.intValue() <= 100 && this.tapIndicator != null) {
						this.tapIndicator.setInverseProgress(tick.intValue());
					}
					return tick;
				})
				.subscribeOn(Schedulers.computation())
				.subscribe(tick -> { }, error -> { });
	}

	/**
	 * Resets the indicator's progress; shown, it fades in over 40% of the long press timeout
	 * (500 gives 200 ms); hidden, it turns invisible.
	 */
	public final void showTapIndicator(boolean show) {
		// An input of 0 sets both bars to 100 through the inverted scale.
		this.tapIndicator.setInverseProgress(0);
		if (show) {
			this.tapIndicator.clearAnimation();
			this.tapIndicator.setAlpha(0.0f);
			this.tapIndicator.setVisibility(View.VISIBLE);
			this.tapIndicator.animate().alpha(1.0f).setDuration(Math.round(this.longPressTimeout * 0.4f)).start();
		} else if (this.tapIndicator.getVisibility() != View.INVISIBLE) {
			this.tapIndicator.setVisibility(View.INVISIBLE);
		}
	}

	public void setOnDownClickListener(View.OnClickListener listener) {
		this.downClickListener = listener;
	}

	public void setOnUpClickListener(View.OnClickListener listener) {
		this.upClickListener = listener;
	}


	@Override
	public void setOnLongClickListener(View.OnLongClickListener listener) {
		this.longClickListener = listener;
	}

	/**
	 * Without an indicator, updateIndicator and startTapTimer skip every indicator update.
	 */
	public void setTapProgressIndicator(TwoSideSliderProgressBar tapIndicator) {
		this.tapIndicator = tapIndicator;
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Recomputes the bounds, ticks and shader for each new size.
		this.updateBounds(w, h);
	}

	@Override
	public final void dispatchDraw(Canvas canvas) {
		// The track is drawn before the children, so the icon and other views in the inflated
		// layout appear on top of it.
		this.drawProgress(canvas);
		super.dispatchDraw(canvas);
	}
}
