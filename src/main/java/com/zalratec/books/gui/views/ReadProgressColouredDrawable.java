package com.zalratec.books.gui.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnegative;

/**
 * Horizontally colored progress, same width for each color
 */
public class ReadProgressColouredDrawable extends Drawable {

    /**
     * Corner radius in pixels of the clip path drawn around the bounds.
     */
    public final int cornerRadius;

    public View view;
    @ColorInt
    public int outOfProgressColor;

    @Nullable
    public List<ColourSegment> segments;

    /**
     * An empty list leaves segments empty, so draw paints nothing. With N colours, N of two or
     * more, each colour gets a weight of 1/N.
     */
    public ReadProgressColouredDrawable(@NonNull View view, @NonNull List<Integer> colors,
                                        @ColorInt int outOfProgressColor,
                                        @Nonnegative int cornerRadius) {
        this.view = view;

        this.cornerRadius = cornerRadius;
        this.outOfProgressColor = outOfProgressColor;

        //Now create equal segments based on colors size
        segments = new ArrayList<>();
        if (!colors.isEmpty()) {
            if (colors.size() == 1) {
                // This weight has no effect. A single segment is also the last one, and draw gives
                // the last segment the full remaining width.
                segments.add(new ColourSegment(100, colors.get(0)));
                return;
            }

            float fragmentSize = 1f / colors.size();
            for (int i = 0; i < colors.size(); i++) {
                segments.add(new ColourSegment(fragmentSize, colors.get(i)));
            }
        }
    }

    /**
     * Returning true makes the drawable invalidate itself, so every setLevel call redraws the
     * progress.
     */
    @Override
    public boolean onLevelChange(int level) {
        return true;
    }

    /**
     * Fills a full-height band starting at left and returns its right edge, which becomes the next
     * left.
     */
    public final int drawSegment(@NonNull Canvas canvas, @NonNull Paint paint,
                                 int color, float size, int left, int height) {
        paint.setColor(color);
        int right = (int) (size + left);
        canvas.drawRect(left, 0, right, height, paint);

        return right;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (segments == null || segments.isEmpty()) {
            return;
        }

        Rect bounds = this.getBounds();

        int boundsWidth = bounds.right - bounds.left;
        int boundsHeight = bounds.bottom - bounds.top;

        Path path = new Path();
        RectF rect = new RectF(bounds);

        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        ViewUtils.clipPath(view, canvas, path);

        Paint paint = new Paint();

        // Level runs from 0 to 10000. Example: level 2500 on 400 px gives 100 px of progress.
        int levelSize = Math.round((float) getLevel() / 10000f * boundsWidth);

        int progressLeft = 0;
        for (int i = 0; i < segments.size(); i++) {
            ColourSegment segment = segments.get(i);
            // Example: 400 px with three colours gives weights of 1/3. The first two segments are
            // 133 px, and the third, being last, takes the remaining 134 px.
            int segmentSize = Math.round(segment.weight * (float) boundsWidth);

            if (i == segments.size() - 1) {
                // Last elements should be equal to the right bound and would not fit to rounding error
                segmentSize = boundsWidth - progressLeft;
            }

            // Segments wholly left of the level keep their colour, and those starting past it use
            // outOfProgressColor. Example: a segment at 100–200 with progress at 150 is drawn as
            // 50 px of colour, then 50 px out of progress.
            if (progressLeft <= levelSize && progressLeft + segmentSize > levelSize) {
                // Case when progress spread on 2 layouts
                int leftProgressWidth = levelSize - progressLeft;
                int rightProgressWidth = segmentSize - leftProgressWidth;

                progressLeft = drawSegment(canvas, paint, segment.color, leftProgressWidth, progressLeft, boundsHeight);
                progressLeft = drawSegment(canvas, paint, outOfProgressColor, rightProgressWidth, progressLeft, boundsHeight);
            } else {
                // Case when only one color layout
                progressLeft = drawSegment(canvas, paint, progressLeft <= levelSize ? segment.color : outOfProgressColor, segmentSize, progressLeft, boundsHeight);
            }
        }
    }

    @Override
    public void setAlpha(int i) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    public void setOutOfProgressColor(int outOfProgressColor) {
        this.outOfProgressColor = outOfProgressColor;
    }

    public class ColourSegment {
        public float weight;
        public int color;

        public ColourSegment(float weight, int color) {
            this.weight = weight;
            this.color = color;
        }
    }
}
