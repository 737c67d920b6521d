/*
 * Custom view that animates falling flakes. Each draw paints the current flakes, then posts one
 * update pass to a background worker, and the worker calls postInvalidate when it is done, so
 * drawing and updating alternate for as long as the view is drawn. The UI thread and the worker
 * share the flake array, and every pass over it on either side synchronizes on the array. Settings
 * come from XML attributes and are bundled once into a cached SnowfallParams shared by all flakes.
 * The worker starts on attach and quits on detach, and hiding the view resets every flake.
 */
package com.zalratec.books.gui.views.snowflake;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableKt;

import com.zalratec.books.R;

import java.util.ArrayList;

import unnamed.HandlerWorkerThread;
import unnamed.SnowfallParams;

public class SnowfallView extends View {
    /**
     * Null until the first draw creates it; slots may hold null.
     */
    public Snowflake[] flakes;
    /**
     * Zero, one or two bitmaps from the snowflakeImage and snowflakeImage2 attributes, passed to
     * every flake through the params.
     */
    public final ArrayList<Bitmap> bitmaps = new ArrayList<>();
    public int maxFlakes;
    public int alphaMin;
    public int alphaMax;
    public int angleMax;
    public int minFlakeSize;
    public int maxFlakeSize;
    public int minFlakeSpeed;
    public int maxFlakeSpeed;
    public boolean fadingEnabled;
    public boolean alreadyFalling;
    public SnowfallParams flakeParams;
    /**
     * Worker that runs the update passes; a new one is started on each attach.
     */
    public HandlerWorkerThread computeThread;

    public SnowfallView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public SnowfallView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    /**
     * onDraw draws recycling flakes even outside the vertical range it otherwise requires.
     */
    private void setRecycleFalling(boolean recycle) {
        if (flakes != null) {
            for (Snowflake flake : flakes) {
                if (null != flake) {
                    flake.recycling = recycle;
                }
            }
        }
    }

    /**
     * One flake per configured maximum, all sharing the same params object.
     */
    public Snowflake[] createFlakes() {
        final SnowfallParams snowflakeParams = getSnowflakeParams();
        final int count = maxFlakes;
        final Snowflake[] result = new Snowflake[count];
        for (int i = 0; i < count; i++) {
            result[i] = new Snowflake(snowflakeParams);
        }
        return result;
    }

    /**
     * Called from each constructor; the bitmap list is cleared first so a repeated call adds no
     * duplicates.
     */
    public void loadAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        setTag(getResources().getString(R.string.snowfall_tag));

        final TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.SnowfallView);
        bitmaps.clear();
        try {
            maxFlakes = a.getInt(R.styleable.SnowfallView_snowflakesNum, 20);

            // -1 marks an absent attribute, in which case no bitmap is added.
            final int bitmap1Res = a.getResourceId(R.styleable.SnowfallView_snowflakeImage, -1);
            Bitmap bitmap1 = null;
            final Drawable bitmap1Drawable = bitmap1Res == -1 ? null : AppCompatResources.getDrawable(getContext(), bitmap1Res);
            if (bitmap1Drawable != null) {
                bitmap1 = DrawableKt.toBitmap(bitmap1Drawable, bitmap1Drawable.getIntrinsicWidth(), bitmap1Drawable.getIntrinsicHeight(), null);
            }
            if (bitmap1 != null) {
                bitmaps.add(bitmap1);
            }

            final int bitmap2Res = a.getResourceId(R.styleable.SnowfallView_snowflakeImage2, -1);
            Bitmap bitmap2 = null;
            final Drawable bitmap2Drawable = bitmap2Res == -1 ? null : AppCompatResources.getDrawable(getContext(), bitmap2Res);
            if (bitmap2Drawable != null) {
                bitmap2 = DrawableKt.toBitmap(bitmap2Drawable, bitmap2Drawable.getIntrinsicWidth(), bitmap2Drawable.getIntrinsicHeight(), null);
            }
            if (bitmap2 != null) {
                bitmaps.add(bitmap2);
            }

            alphaMin = a.getInt(R.styleable.SnowfallView_snowflakeAlphaMin, 250);
            alphaMax = a.getInt(R.styleable.SnowfallView_snowflakeAlphaMax, 250);
            angleMax = a.getInt(R.styleable.SnowfallView_snowflakeAngleMax, 30);
            // The default sizes are 3 dp and 8 dp in pixels; at density 2 that is 6 and 16 px.
            minFlakeSize = a.getDimensionPixelSize(
                    R.styleable.SnowfallView_snowflakeSizeMin,
                    (int) (3 * getResources().getDisplayMetrics().density)
            );
            maxFlakeSize = a.getDimensionPixelSize(
                    R.styleable.SnowfallView_snowflakeSizeMax,
                    (int) (8 * getResources().getDisplayMetrics().density)
            );
            minFlakeSpeed = a.getInt(R.styleable.SnowfallView_snowflakeSpeedMin, 2);
            maxFlakeSpeed = a.getInt(R.styleable.SnowfallView_snowflakeSpeedMax, 8);
            fadingEnabled = a.getBoolean(R.styleable.SnowfallView_snowflakesFadingEnabled, false);
            alreadyFalling = a.getBoolean(R.styleable.SnowfallView_snowflakesAlreadyFalling, true);
        } finally {
            a.recycle();
        }
    }

    public SnowfallParams getSnowflakeParams() {
        // Built on first use and then reused: width is read only at that moment, and later resizes
        // update only the height. If this runs before layout, both start at 0.
        if (flakeParams == null) {
            final SnowfallParams config = new SnowfallParams();
            config.parentWidth = getWidth();
            config.parentHeight = getHeight();
            config.images = bitmaps;
            config.alphaMin = alphaMin;
            config.alphaMax = alphaMax;
            config.angleMax = angleMax;
            config.sizeMin = minFlakeSize;
            config.sizeMax = maxFlakeSize;
            config.speedMin = minFlakeSpeed;
            config.speedMax = maxFlakeSpeed;
            config.minX = 0;
            config.maxX = getWidth();
            config.fadingEnabled = fadingEnabled;
            config.alreadyFalling = alreadyFalling;
            flakeParams = config;
        }
        return flakeParams;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        computeThread = new HandlerWorkerThread("SnowflakesComputations");
        computeThread.start();
    }

    @Override
    public final void onDetachedFromWindow() {
        if (computeThread != null) {
            computeThread.quit();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            return;
        }

        // Paints flakes that are recycling or whose y lies strictly between 0 and the parent
        // height; null slots are skipped.
        if (this.flakes != null) {
            synchronized (flakes) {
            for (Snowflake current : flakes) {
                if (null != current && (current.recycling || (current.posY > 0 &&
                        current.posY < current.settings.parentHeight))) {
                    if (null == current.bitmap) {
                        canvas.drawCircle((float) current.posX, (float) current.posY, current.size,
                                current.getPaint());
                    } else {
                        // A flake with a bitmap is drawn with its top-left corner at its position;
                        // one without is drawn as a circle of radius size.
                        canvas.drawBitmap(current.bitmap, (float) current.posX, (float) current.posY,
                                current.getPaint());
                    }
                }
            }
            }
        }

        if (this.flakes != null) {
            final HandlerWorkerThread thread = computeThread;
            // The handler bound to the worker's looper is made on the first draw after each new
            // thread starts, then reused.
            if (thread.handler == null) {
                thread.handler = new Handler(thread.getLooper());
            }
            // The update pass runs off the UI thread; its postInvalidate requests the next frame,
            // which posts the next pass.
            thread.handler.post(
                    () -> {
                        synchronized (flakes) {
                        for (Snowflake current : flakes) {
                            if (null != current) {
                                current.update();
                            }
                        }
                        }
                        postInvalidate();
                    }
            );
        } else {
            // First draw: creates the flakes and requests another draw, which starts the update
            // loop.
            this.flakes = createFlakes();
            invalidate();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final SnowfallParams flakeParams = this.flakeParams;
        // Only the height follows resizes; the width and maxX in the params keep their first
        // values.
        if (flakeParams != null) {
            flakeParams.parentHeight = h;
        }
    }

    @Override
    public final void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Acts only when this view itself becomes invisible or gone, resetting each flake with a
        // null argument.
        if (flakes != null && changedView == this && visibility != VISIBLE) {
            synchronized (flakes) {
            for (Snowflake current : this.flakes) {
                if (null != current) {
                    current.reset(null);
                }
            }
            }
        }
    }
}
