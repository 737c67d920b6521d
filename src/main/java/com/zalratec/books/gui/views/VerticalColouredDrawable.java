/*
 * Fills the bounds with one horizontal band per colour, stacked from the top in list order, each
 * band the same whole number of pixels high. Level changes report true but do not alter drawing,
 * and alpha and colour filters have no effect.
 */
package com.zalratec.books.gui.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import java.util.List;

public class VerticalColouredDrawable extends Drawable {

    public List<Integer> colors;

    public VerticalColouredDrawable(@NonNull List<Integer> colors) {
        this.colors = colors;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = this.getBounds();

        int boundsWidth = bounds.right - bounds.left;
        int boundsHeight = bounds.bottom - bounds.top;

        Paint paint = new Paint();

        // Example: 100 px with 3 colours gives a step of 33, with bands ending at 33, 66 and 99.
        int step = Math.round((float) boundsHeight / colors.size());
        int y = 0;

        // With more colours than pixel rows, each band is forced to 1 px.
        if (step < 1) {
            step = 1;
        }
        for (int i = 0; i < colors.size(); i++) {
            paint.setColor(colors.get(i));
            int top = y;
            y += step;

            canvas.drawRect(0, top, boundsWidth, y, paint);

            // Stops once a band reaches the bottom; for example, 5 px with 8 colours draws only
            // the first 5 colours.
            if (y >= boundsHeight) {
                break;
            }
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public boolean onLevelChange(int level) {
        return true;
    }

    @Override
    public void setAlpha(int i) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }
}
