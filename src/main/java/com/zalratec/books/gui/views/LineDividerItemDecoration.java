/*
 * Item decoration that draws a one-pixel line in the given color under each child currently laid
 * out in a RecyclerView. The line spans the parent's width less its padding and a fixed inset on
 * each side.
 */
package com.zalratec.books.gui.views;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

public class LineDividerItemDecoration extends RecyclerView.ItemDecoration {
    public final ColorDrawable divider;
    public final int inset;

    public LineDividerItemDecoration(@ColorInt int color, int padding) {
        inset = padding;
        divider = new ColorDrawable(color);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Left and right edges are the same for every row, so they are computed once before the
        // loop.
        int left = parent.getPaddingLeft() + inset;
        int right = parent.getWidth() - parent.getPaddingRight() - inset;
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The line starts just below the child's bottom margin; onDraw paints beneath the
            // items, so an overlapping child hides it.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + 1;    // divider height is 1

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
