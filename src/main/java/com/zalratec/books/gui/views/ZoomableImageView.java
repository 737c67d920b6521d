/*
 * Image view that fits its drawable once on first draw, then lets the user pan it with one finger
 * and pinch-zoom it with two, and keeps that position when the view is recreated. When a gesture
 * starts, touch handling copies imageMatrix into savedMatrix. On each move it rebuilds imageMatrix
 * from that copy plus the gesture's total offset or scale, so steps never pile up. Pan and zoom
 * are limited so that part of the image stays inside a margin-wide band of the view, and zoom
 * keeps the image's longer side between a tenth and ten times minDimension. Saving writes the
 * matrix values and the construction-time orientation into a Bundle, and restoring swaps the
 * translations when the orientation differs.
 */
package com.zalratec.books.gui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import java.io.Serializable;


public class ZoomableImageView extends AppCompatImageView {
    /**
     * Working matrix that each gesture step rebuilds and that is pushed to the view with
     * setImageMatrix after every touch event.
     */
    public final Matrix imageMatrix = new Matrix();
    /**
     * Copy of imageMatrix taken when a drag or pinch begins; each move is applied to this copy,
     * not to the previous step's result.
     */
    public final Matrix savedMatrix = new Matrix();
    // 0 = idle, 1 = dragging, 2 = pinch zooming
    public int mode = 0;
    /**
     * First finger's position at ACTION_DOWN; drag offsets are measured from here.
     */
    public final PointF startPoint = new PointF();
    /**
     * Point halfway between the two fingers when the pinch began; zoom stays anchored there for
     * the whole pinch.
     */
    public final PointF midPoint = new PointF();
    /**
     * Finger spacing when the pinch began; the zoom factor is the current spacing divided by this.
     */
    public float oldDist = 1f;
    /**
     * Set by the first draw whether or not the fit could be applied, and restored from saved
     * state, so a recreated view keeps its restored matrix instead of fitting again.
     */
    public boolean initialized = false;

    private static final String KEY_SAVE_STATE_SUPER = "save_state_super";
    private static final String KEY_PREV_ORIENTATION = "previous_screen_orientation";
    private static final String KEY_IS_INITIALIZED = "is_initialized";
    private static final String KEY_MATRIX_VALUES = "current_matrix_values";
    /**
     * Width in pixels of the band that part of the image must stay inside; 5% of the smaller side
     * once onSizeChanged has run, 0 before.
     */
    public float margin = 0;

    /**
     * Smaller of width and height; zoom limits scale with it, and moves are ignored while it is 0.
     */
    public int minDimension = 0;

    /**
     * Orientation at construction; saved with the state so a restore can tell whether the screen
     * rotated.
     */
    public final int initialOrientation;

    public ZoomableImageView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomableImageView(@NonNull final Context context, @Nullable final AttributeSet attrs,
                             final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialOrientation = context.getResources().getConfiguration().orientation;
    }

    /**
     * Distance in pixels between pointers 0 and 1, so the event must carry at least two pointers.
     * Example: (0,0) and (30,40) give 50.
     */
    public static float spacing(@NonNull final MotionEvent event) {
        final double x = event.getX(0) - event.getX(1);
        final double y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Nullable
    @Override
    public Drawable getDrawable() {
        return super.getDrawable();
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        if (initialized) {
            super.onDraw(canvas);
            return;
        }

        // setRectToRect with CENTER scales the drawable uniformly to fit the view and centres it.
        // Example: a 2000×1000 drawable in a 1000×1000 view gets scale 0.5 and is drawn 1000×500
        // from y 250. The fit is skipped without a size or a drawable.
        if (getWidth() > 0 && getHeight() > 0 && getDrawable() != null) {
            final Matrix matrix = imageMatrix;
            matrix.set(getImageMatrix());

            final boolean result = matrix.setRectToRect(
                    new RectF(
                            0,
                            0,
                            getDrawable().getIntrinsicWidth(),
                            getDrawable().getIntrinsicHeight()
                    ),
                    new RectF(0, 0, getWidth(), getHeight()),
                    Matrix.ScaleToFit.CENTER
            );

            // setRectToRect returns false for an empty source rectangle, such as a drawable with
            // no intrinsic size; the view's matrix is then left as it is.
            if (result) {
                setImageMatrix(matrix);
            }
        }
        initialized = true;
        super.onDraw(canvas);
    }

    @Override
    public final void onRestoreInstanceState(final Parcelable state) {
        // Any state not built by onSaveInstanceState goes straight to the parent class.
        if (!(state instanceof Bundle)) {
            super.onRestoreInstanceState(state);
            return;
        }

        final Bundle savedState = (Bundle) state;
        super.onRestoreInstanceState(savedState.getParcelable(KEY_SAVE_STATE_SUPER));
        initialized = savedState.getBoolean(KEY_IS_INITIALIZED);

        // A missing key reads as 0.
        final int previousOrientation = savedState.getInt(KEY_PREV_ORIENTATION);
        final Serializable values = savedState.getSerializable(KEY_MATRIX_VALUES);
        final float[] matrixArray = values instanceof float[] ? (float[]) values : null;

        // The matrix is restored only when exactly nine values come back; otherwise the view keeps
        // its current matrix.
        if (matrixArray != null && matrixArray.length == 9) {
            // The orientation changed since saving: swap the x and y translations
            if (previousOrientation != initialOrientation) {
                // Example: tx 120 and ty 40 before rotation become tx 40 and ty 120.
                final float tmp = matrixArray[Matrix.MTRANS_X];
                matrixArray[Matrix.MTRANS_X] = matrixArray[Matrix.MTRANS_Y];
                matrixArray[Matrix.MTRANS_Y] = tmp;
            }
            final Matrix matrix = imageMatrix;
            matrix.setValues(matrixArray);
            setImageMatrix(matrix);
        }
    }

    @Nullable
    @Override
    public final Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SAVE_STATE_SUPER, superState);
        // The orientation at construction, not the current one, is stored; a view rebuilt after
        // rotation compares it with its own.
        bundle.putInt(KEY_PREV_ORIENTATION, initialOrientation);
        bundle.putBoolean(KEY_IS_INITIALIZED, initialized);

        final float[] array = new float[9];
        imageMatrix.getValues(array);
        bundle.putSerializable(KEY_MATRIX_VALUES, array);
        return bundle;
    }

    @Override
    public final void onSizeChanged(final int w, final int h, final int oldWidth, final int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);

        // Example: a 1080×1920 view gives minDimension 1080 and margin 54.
        minDimension = Math.min(w, h);

        margin = minDimension * 0.05f;
    }

    @Override
    public final boolean onTouchEvent(@NonNull final MotionEvent event) {
        final int action = event.getAction();

        // Masking drops the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
        // whichever finger caused them.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                savedMatrix.set(imageMatrix);
                startPoint.set(event.getX(), event.getY());
                mode = 1;
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                oldDist = spacing(event);
                // A pinch starts only when the fingers are more than 10 px apart, which keeps the
                // zoom ratio's divisor away from zero; otherwise mode is left as it was.
                if (oldDist > 10f) {
                    savedMatrix.set(imageMatrix);

                    final float midX = (event.getX(0) + event.getX(1)) / 2f;
                    final float midY = (event.getY(0) + event.getY(1)) / 2f;
                    midPoint.set(midX, midY);
                    mode = 2;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // With no drawable, or before the first size change, the move is dropped, but the
                // current matrix is still applied below.
                if (getDrawable() == null || minDimension <= 0) {
                    break;
                }

                if (mode == 1) {
                    imageMatrix.set(savedMatrix);

                    final float[] matrixArray = new float[9];
                    imageMatrix.getValues(matrixArray);

                    float dx = event.getX() - startPoint.x;
                    float dy = event.getY() - startPoint.y;

                    // The right edge may not pass left of margin, and the left edge may not pass
                    // right of width - margin. Example: width 1000, margin 50, tx 0, an image 800
                    // wide and dx -780 put the right edge at 20, so dx becomes -750 and the edge
                    // stops at 50.
                    if (margin != 0) {
                        final float dxImageSizeAbs =
                                matrixArray[Matrix.MSCALE_X] * getDrawable().getIntrinsicWidth();
                        if (matrixArray[Matrix.MTRANS_X] + dxImageSizeAbs + dx < margin) {
                            dx = margin - matrixArray[Matrix.MTRANS_X] - dxImageSizeAbs;
                        } else if (matrixArray[Matrix.MTRANS_X] + dx > getWidth() - margin) {
                            dx = getWidth() - margin - matrixArray[Matrix.MTRANS_X];
                        }
                    }
                    if (margin > 0) {
                        final float dyImageSizeAbs =
                                matrixArray[Matrix.MSCALE_Y] * getDrawable().getIntrinsicHeight();
                        if (matrixArray[Matrix.MTRANS_Y] + dyImageSizeAbs + dy < margin) {
                            dy = margin - matrixArray[Matrix.MTRANS_Y] - dyImageSizeAbs;
                        } else if (matrixArray[Matrix.MTRANS_Y] + dy > getHeight() - margin) {
                            dy = getHeight() - margin - matrixArray[Matrix.MTRANS_Y];
                        }
                    }

                    imageMatrix.postTranslate(dx, dy);

                } else if (mode == 2) {

                    final float newDist = spacing(event);
                    final int maxSize = Math.max(
                            getDrawable().getIntrinsicWidth(),
                            getDrawable().getIntrinsicHeight()
                    );

                    if (newDist > 10f) {
                        float scaleDelta = newDist / oldDist;

                        final float[] matrixValues = new float[9];
                        savedMatrix.getValues(matrixValues);
                        // Only the x scale is read, so the scale is taken as uniform.
                        final float scaleFactor = matrixValues[Matrix.MSCALE_X];
                        final float newScaleSize = scaleDelta * scaleFactor * maxSize;

                        // Keeps the longer side between 0.1 and 10 times minDimension. Example:
                        // minDimension 1000, longer side 2000, saved scale 0.5 and delta 12 give
                        // 12000, so delta is cut to 10000 / 1000 = 10.
                        if (newScaleSize < 0.1f * minDimension) {
                            scaleDelta = 0.1f * minDimension / (scaleFactor * maxSize);
                        } else if (newScaleSize > 10f * minDimension) {
                            scaleDelta = 10f * minDimension / (scaleFactor * maxSize);
                        }

                        final float scaleMidPointX = midPoint.x;
                        final float scaleMidPointY = midPoint.y;
                        if (getDrawable() != null) {

                            final float[] matrixArray = new float[9];
                            savedMatrix.getValues(matrixArray);
                            final int height = getHeight();
                            final int width = getWidth();

                            final float dxImageSizeAbs =
                                    matrixArray[Matrix.MSCALE_X] * getDrawable().getIntrinsicWidth() *
                                            scaleDelta;
                            final float dyImageSizeAbs =
                                    matrixArray[Matrix.MSCALE_Y] * getDrawable().getIntrinsicHeight() *
                                            scaleDelta;

                            // Predicts each edge after scaling about the midpoint as delta × (edge
                            // - mid) + mid. Example: tx 100, mid 500 and delta 2 give a left edge
                            // of -300.
                            final float imageLeftSide =
                                    scaleDelta * (matrixArray[Matrix.MTRANS_X] - midPoint.x) + scaleMidPointX;
                            final float imageRightSide = imageLeftSide + dxImageSizeAbs;
                            final float imageTopSide =
                                    scaleDelta * (matrixArray[Matrix.MTRANS_Y] - midPoint.y) + scaleMidPointY;
                            final float imageBottomSize = imageTopSide + dyImageSizeAbs;
                            // If the scaled image would lie wholly outside the inner area, that is
                            // in the margin band or beyond it, the step is dropped and the
                            // previous matrix stays.
                            if (imageLeftSide > width - margin || imageRightSide < margin
                                    || imageTopSide > height - margin || imageBottomSize < margin) {
                                return true;
                            }
                        }

                        // Rebuilt from the copy, so the scale is relative to the pinch start and
                        // not to the last move.
                        imageMatrix.set(savedMatrix);
                        imageMatrix.postScale(scaleDelta, scaleDelta, midPoint.x, midPoint.y);
                    }
                }
                break;
            }

            // Lifting any finger ends the gesture; a drag with the remaining finger does not
            // resume until the next ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                mode = 0;
                break;
            default:
                break;
        }

        setImageMatrix(imageMatrix);

        // Consuming every event, ACTION_DOWN included, keeps the later moves of the gesture coming
        // to this view.
        return true;
    }

}
