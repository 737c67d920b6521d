/*
 * Draws an image view with rounded top corners and square bottom corners, taking the radius from
 * the first RoundedImageView styleable attribute or a dimension resource default. The radii are
 * set up once in initAttributes, and each draw clips the canvas to that outline before the image
 * is painted.
 */
package com.zalratec.books.gui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.zalratec.books.R;
import com.zalratec.books.utils.ViewUtils;

/**
 * ImageView with rounded top corners, clipped on the canvas via {@link ViewUtils#clipPath}.
 */

public class RoundedImageView extends AppCompatImageView
{
    private static final String TAG = "RoundedImageView";

    /**
     * Eight values, an x and y radius for each corner; equal x and y give circular corners.
     */
    float[] cornerRadii; // order is important

    private Path clipPath;
    private RectF bounds;

    public RoundedImageView(Context context)
    {
        super(context);
        initAttributes(null, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initAttributes(@Nullable AttributeSet attrs, int defStyle)
    {
        // The one-argument constructor passes null attrs, so the default radius applies.
        final TypedArray attributesArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.RoundedImageView, defStyle, 0);

        // Read as a plain float by index 0, not as a dimension; the default is the resource
        // dimension already converted to pixels.
        float cornerRadius = attributesArray.getFloat(0,
                        getResources().getDimension(R.dimen.book_container_corner_radius));

        // Recycled right after reading, as obtainStyledAttributes requires.
        attributesArray.recycle();

        clipPath = new Path();
        cornerRadii = new float[] {cornerRadius, cornerRadius,  // top left
                                   cornerRadius, cornerRadius,  // top right
                                    0, 0,                       // bottom right
                                    0, 0};                      // bottom left
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Bounds come from the current width and height at each draw.
        bounds = new RectF(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect( bounds, cornerRadii, Path.Direction.CW);

        ViewUtils.clipPath(this, canvas, clipPath);

        // Clipping before super.onDraw keeps the image inside the rounded outline.
        super.onDraw(canvas);
    }
}
