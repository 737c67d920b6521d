/*
 * ConstraintLayout that clips its children to a rounded rectangle with its own radius per corner,
 * and draws an optional border along that shape. The constructor reads the radii, stroke width and
 * stroke colour from XML and builds the stroke Paint through setStroke. dispatchDraw then clips
 * the canvas, lets the children draw, paints the border on top and restores the canvas. Radii and
 * stroke are plain fields read at draw time, so changes show on the next redraw.
 */
package com.zalratec.books.gui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalratec.books.R;
import com.zalratec.books.utils.ViewUtils;

public class RoundedCornersConstraintLayout extends ConstraintLayout {
    public final float strokeWidth;
    public float topLeftRadius = 18f;
    public float topRightRadius = 18f;
    public float bottomRightRadius = 18f;
    public float bottomLeftRadius = 18f;
    public Paint strokePaint;
    public boolean drawStroke = true;

    public RoundedCornersConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedCornersConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray viewAttributes = getContext().obtainStyledAttributes(
                attrs, R.styleable.RoundedCornersConstraintLayout, defStyle, 0);
        // A shared cornerRadius attribute, falling back to the book container dimension, is the
        // default for any corner without its own attribute. For example, cornerRadius=12dp with
        // topLeftCornerRadius=0dp gives a square top-left corner and 12dp everywhere else.
        final float defaultRadius = viewAttributes.getDimension(
                R.styleable.RoundedCornersConstraintLayout_cornerRadius,
                getResources().getDimension(R.dimen.book_container_corner_radius)
        );
        topLeftRadius = viewAttributes
                .getDimension(R.styleable.RoundedCornersConstraintLayout_topLeftCornerRadius, defaultRadius);
        topRightRadius = viewAttributes
                .getDimension(R.styleable.RoundedCornersConstraintLayout_topRightCornerRadius, defaultRadius);

        bottomLeftRadius = viewAttributes
                .getDimension(R.styleable.RoundedCornersConstraintLayout_bottomLeftCornerRadius, defaultRadius);

        bottomRightRadius = viewAttributes
                .getDimension(R.styleable.RoundedCornersConstraintLayout_bottomRightCornerRadius, defaultRadius);

        // The fallback of 4 is taken as raw pixels. A width of zero or less leaves strokePaint
        // null, so no border is drawn.
        strokeWidth = viewAttributes
                .getDimension(R.styleable.RoundedCornersConstraintLayout_strokeWidth, 4);
        int strokeColor = viewAttributes.getColor(R.styleable.RoundedCornersConstraintLayout_strokeColor,
                getResources().getColor(R.color.blue_settings_medium_bright));
        setStroke(strokeColor, strokeWidth);
        setCornerRadii(topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius);
        viewAttributes.recycle();
    }

    @Override
    public final void dispatchDraw(final Canvas canvas) {
        final int saved = canvas.save();
        final Path contentPath = new Path();

        // Path.addRoundRect takes an x and a y radius for each corner, clockwise from top-left, so
        // each radius appears twice to give circular corners.
        final float[] outerRadii = new float[]{
                this.topLeftRadius, this.topLeftRadius,
                this.topRightRadius, this.topRightRadius,
                this.bottomRightRadius, this.bottomRightRadius,
                this.bottomLeftRadius, this.bottomLeftRadius
        };

        final RectF viewRect = new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight());

        contentPath.addRoundRect(viewRect, outerRadii, Path.Direction.CW);
        ViewUtils.clipPath(this, canvas, contentPath);
        super.dispatchDraw(canvas);
        // The clip is still in force here, so the stroke, which is centred on the bounds, shows
        // only its inner half: a width of 4 px leaves about 2 px visible. drawRoundRect takes a
        // single radius pair, so the border uses topLeftRadius at all four corners.
        if (strokePaint != null && drawStroke) {
            canvas.drawRoundRect(viewRect, topLeftRadius, topLeftRadius, strokePaint);
        }
        // Restoring to the saved count removes this view's clip, so drawing done after it is not
        // cut to the rounded shape.
        canvas.restoreToCount(saved);
    }

    public final void setStroke(int color, float width) {
        if (width > 0) {
            this.strokePaint = new Paint();
            strokePaint.setColor(color);
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(width);
        } else {
            this.strokePaint = null;
        }
    }

    public final void setCornerRadii(float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomRightRadius = bottomRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
    }
}
