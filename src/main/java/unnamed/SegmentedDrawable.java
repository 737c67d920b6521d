/*
 * Draws a horizontal bar split into equal-width coloured segments, clipped to a rounded rectangle.
 * The drawable level, from 0 to 10000, sets how far from the left the segment colours show;
 * everything to the right of that point is painted with remainderColor. The constructor turns each
 * Integer in the list into a ValuePair of colour and weight, and draw walks those pairs left to
 * right, keeping a running x offset.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zalratec.books.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public final class SegmentedDrawable extends Drawable {
    /**
     * Holds ValuePair entries whose index field is used as the paint colour and whose weight is
     * the fraction of the width.
     */
    public final ArrayList segments = new ArrayList();
    public final int cornerRadius;
    public final View view;
    public final int remainderColor;

    public SegmentedDrawable(View view, List list, int remainderColor, int cornerRadius) {
        this.view = view;
        this.cornerRadius = cornerRadius;
        this.remainderColor = remainderColor;

        if (!list.isEmpty()) {
            if (list.size() == 1) {
                // A lone segment gets weight 100, but draw ignores the weight of the last segment,
                // so it still spans exactly the full width.
                segments.add(new ValuePair(((Integer) list.get(0)).intValue(), 100.0f));
            } else {
                // Equal weights, e.g. three colours give 1/3 each. Every list element must be an
                // Integer, or the cast throws ClassCastException; an empty list leaves no
                // segments, and draw then paints nothing.
                float weight = 1.0f / list.size();
                for (int i = 0; i < list.size(); i++) {
                    segments.add(new ValuePair(((Integer) list.get(i)).intValue(), weight));
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (segments == null || segments.isEmpty()) {
            return;
        }

        Rect bounds = getBounds();
        int width = bounds.right - bounds.left;
        int height = bounds.bottom - bounds.top;

        Path clipPath = new Path();
        clipPath.addRoundRect(new RectF(bounds), (float) cornerRadius, (float) cornerRadius, Path.Direction.CW);
        // The rounded-rect path, together with view and canvas, is handed to ViewUtils.clipPath
        // before anything is painted.
        ViewUtils.clipPath(view, canvas, clipPath);

        Paint paint = new Paint();

        // The drawable level (0..10000) sets how much of the width is filled.
        int level = getLevel();
        float progress = (float) level / 10000.0f;
        // Worked example: width 300 at level 5000 gives progress 0.5 and fill 150.
        int fill = Math.round(progress * (float) width);
        int offset = 0;

        for (int i = 0; i < segments.size(); i++) {
            ValuePair segment = (ValuePair) segments.get(i);
            int segmentWidth = Math.round(segment.weight * (float) width);
            if (i == segments.size() - 1) {
                // The last segment takes whatever width remains, which absorbs rounding: three
                // weights of 1/3 on width 301 give 100, 100, then 101.
                segmentWidth = width - offset;
            }

            // The segment that straddles fill is split. With width 300, three segments and fill
            // 150, the second segment (offset 100, width 100) paints 100..150 in its colour and
            // 150..200 in remainderColor.
            if (offset <= fill && offset + segmentWidth > fill) {
                int filledWidth = fill - offset;

                paint.setColor(segment.index);
                int right = (int) ((float) offset + (float) filledWidth);
                canvas.drawRect((float) offset, 0.0f, (float) right, (float) height, paint);

                paint.setColor(remainderColor);
                int remainderRight = (int) ((float) right + (float) (segmentWidth - filledWidth));
                canvas.drawRect((float) right, 0.0f, (float) remainderRight, (float) height, paint);

                offset = remainderRight;
            } else {
                // Segments wholly before fill keep their colour; those starting after it use
                // remainderColor. At level 10000 fill equals width, so the last segment ends
                // exactly at fill and is drawn in its own colour.
                int color = offset > fill ? remainderColor : segment.index;
                paint.setColor(color);
                int right = (int) ((float) offset + (float) segmentWidth);
                canvas.drawRect((float) offset, 0.0f, (float) right, (float) height, paint);
                offset = right;
            }
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    /**
     * Returning true makes Drawable.setLevel invalidate the drawable, so a level change triggers a
     * redraw with the new fill.
     */
    @Override
    public boolean onLevelChange(int level) {
        return true;
    }
}
