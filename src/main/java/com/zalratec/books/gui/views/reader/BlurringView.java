/*
 * Shows a blurred, tinted copy of another view (set through setBlurredView) as its own content. On
 * each draw, prepare sizes a small input bitmap and an output bitmap of the same size from the
 * blurred view's size. The blurred view is painted into the input through a canvas shrunk by the
 * downsample factor, and blur runs the RenderScript intrinsic from the input allocation into the
 * output one. The result is then drawn scaled back up and shifted so it lines up with the blurred
 * view. The RenderScript context is destroyed on detach and rebuilt on attach.
 */
package com.zalratec.books.gui.views.reader;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.View;

import com.zalratec.books.R;

import javax.annotation.Nonnegative;

public class BlurringView extends View {

    /**
     * Divides each side of the blurred view before blurring. It is 0 until the constructor sets
     * it, so that first set always flags reallocation.
     */
    private int downsampleFactor;

    private int overlayColor;
    /**
     * Set when the factor changes or RenderScript is rebuilt. It makes the next prepare rebuild
     * the canvas and allocations even when the size is unchanged.
     */
    private boolean needsReallocation;
    /**
     * Size of the blurred view at the last rebuild in prepare; a change in either dimension
     * triggers another rebuild.
     */
    private int lastWidth;
    private int lastHeight;
    private Canvas inputCanvas;
    private Bitmap inputBitmap;
    private Bitmap blurredBitmap;

    private Allocation inputAllocation;
    private Allocation outputAllocation;

    /**
     * Both arrays are reused by getImmobileBlurredViewPoint on every draw, so no array is
     * allocated per frame.
     */
    private int[] viewLocationOnScreen = new int[2];
    private int[] immobileBlurredViewPoint = new int[2];

    private RenderScript renderScript;
    private ScriptIntrinsicBlur blurScript;
    private int blurRadius;

    private View blurredView;

    public BlurringView(Context context) {
        this(context, null);
    }

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final Resources res = getResources();
        this.renderScript = RenderScript.create(context);
        this.blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));

        // Defaults are radius 15, downsample factor 8 and the gray_gallery color. setBlurRadius
        // reaches the script here because it was created just above.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BlurringView);

        setBlurRadius(a.getInt(R.styleable.BlurringView_blurRadius, 15));
        setDownsampleFactor(a.getInt(R.styleable.BlurringView_downsampleFactor, 8));
        setOverlayColor(a.getColor(R.styleable.BlurringView_overlayColor, res.getColor(R.color.gray_gallery)));

        a.recycle();
    }

    public void setBlurredView(View blurredView) {
        this.blurredView = blurredView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (blurredView != null) {
            // When prepare returns false the blurred drawing is skipped, but the overlay below is
            // still painted.
            if (prepare()) {
                // Fill with the blurred view's solid background color, or transparent otherwise
                if (blurredView.getBackground() != null && blurredView.getBackground() instanceof ColorDrawable) {
                    inputBitmap.eraseColor(((ColorDrawable) blurredView.getBackground()).getColor());
                } else {
                    inputBitmap.eraseColor(Color.TRANSPARENT);
                }
                // inputCanvas is pre-scaled by 1/downsampleFactor, so the full-size view lands
                // shrunk in the small bitmap.
                blurredView.draw(inputCanvas);

                blur();
                canvas.save();
                int[] blurredViewPoint = getImmobileBlurredViewPoint();
                canvas.translate(blurredView.getX() - getX(), blurredView.getY() - getY());
                // Scaling by the factor around this pivot moves the bitmap origin by about minus
                // this view's screen location. With factor 8 and screen y 160, the pivot is 22 and
                // the origin goes to 22 - 8 * 22 = -154.
                canvas.scale(downsampleFactor, downsampleFactor, blurredViewPoint[0], blurredViewPoint[1]);
                canvas.drawBitmap(blurredBitmap, 0, 0, null);
                canvas.restore();
            }

            canvas.drawColor(overlayColor);
        }
    }

    /**
     * Divides this view's screen location by downsampleFactor - 1, truncating. The result is the
     * shared field array, which each call overwrites.
     */
    private int[] getImmobileBlurredViewPoint() {
        this.getLocationOnScreen(viewLocationOnScreen);

        immobileBlurredViewPoint[0] = (int) ((float) viewLocationOnScreen[0] / (downsampleFactor - 1));
        immobileBlurredViewPoint[1] = (int) ((float) viewLocationOnScreen[1] / (downsampleFactor - 1));

        return immobileBlurredViewPoint;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // True only after a detach destroyed the context. The radius is reapplied to the new
        // script, and needsReallocation makes prepare rebuild the allocations on the new context.
        if (renderScript == null) {
            renderScript = RenderScript.create(getContext());
            blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            blurScript.setRadius(blurRadius);
            needsReallocation = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (renderScript != null) {
            renderScript.destroy();
            renderScript = null;
            blurScript = null;
        }
    }

    public void setBlurRadius(int radius) {
        blurRadius = radius;
        if (blurScript != null) {
            blurScript.setRadius(radius);
        }
    }

    /**
     * Zero and negative factors throw. Setting the current value again changes nothing, so no
     * reallocation is flagged.
     */
    public void setDownsampleFactor(@Nonnegative int factor) {
        if (factor <= 0) {
            throw new IllegalArgumentException("Downsample factor must be greater than 0.");
        }

        if (downsampleFactor != factor) {
            downsampleFactor = factor;
            needsReallocation = true;
        }
    }

    public void setOverlayColor(int color) {
        overlayColor = color;
    }

    /**
     * Rebuilds when no canvas exists yet, a reallocation is flagged, or the blurred view's size
     * changed. Returns false only when a bitmap comes back null.
     */
    protected boolean prepare() {
        final int width = blurredView.getWidth();
        final int height = blurredView.getHeight();

        if (inputCanvas == null || needsReallocation || lastWidth != width || lastHeight != height) {
            needsReallocation = false;
            lastWidth = width;
            lastHeight = height;

            int scaledWidth = width / downsampleFactor;
            int scaledHeight = height / downsampleFactor;

            // Align the scaled dimensions to a multiple of 4
            int excessX = scaledWidth % 4;
            int excessY = scaledHeight % 4;
            // This always adds room past the current value: 1080 / 8 = 135 becomes 136, and 128
            // becomes 132.
            scaledWidth = scaledWidth - excessX + 4;
            scaledHeight = scaledHeight - excessY + 4;
            // Bitmaps are recreated only when the rounded size differs. The canvas and allocations
            // below are rebuilt on every pass through this branch, so they pick up a new factor or
            // context.
            if (blurredBitmap == null || blurredBitmap.getWidth() != scaledWidth || blurredBitmap.getHeight() != scaledHeight) {
                inputBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                if (inputBitmap == null) {
                    return false;
                }
                blurredBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                if (blurredBitmap == null) {
                    return false;
                }
            }

            inputCanvas = new Canvas(inputBitmap);
            inputCanvas.scale(1 / (float) downsampleFactor, 1 / (float) downsampleFactor);
            inputAllocation = Allocation.createFromBitmap(renderScript, inputBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
        }
        return true;
    }

    /**
     * Copies the input pixels into the allocation, blurs them into the output allocation and
     * copies that back into blurredBitmap. It needs the allocations that prepare creates.
     */
    protected void blur() {
        inputAllocation.copyFrom(inputBitmap);
        blurScript.setInput(inputAllocation);
        blurScript.forEach(outputAllocation);
        outputAllocation.copyTo(blurredBitmap);
    }
}
