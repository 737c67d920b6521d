package com.zalratec.books.gui.views;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds vertical and horizontal margins to items inside the list.
 */
public class ListItemMarginsDecoration extends RecyclerView.ItemDecoration {
    /**
     * The margin for the left and right items' sides
     */
    public final int sideMargin;
    public final int itemMargin;
    public final int firstItemTopMargin;
    public final int lastItemBottomMargin;

    /**
     * @param sideMarginRes           - the margin for the left and right items' sides
     * @param itemMarginRes           - the vertical margin between the items in the list
     * @param firstItemTopMarginRes   - the top margin for the top list's item
     * @param lastItemBottomMarginRes - the bottom margin for the last list's item
     */
    public ListItemMarginsDecoration(@NonNull Resources resources,
                                     @DimenRes int sideMarginRes,
                                     @DimenRes int itemMarginRes,
                                     @DimenRes int firstItemTopMarginRes,
                                     @DimenRes int lastItemBottomMarginRes) {
        // A resource id of 0 means no margin, so callers can pass 0 to skip any of the four
        // margins.
        this.sideMargin = ((sideMarginRes == 0) ? 0 : resources.getDimensionPixelOffset(sideMarginRes));
        this.itemMargin = ((itemMarginRes == 0) ? 0 : resources.getDimensionPixelOffset(itemMarginRes));
        this.firstItemTopMargin = ((firstItemTopMarginRes == 0) ? 0 : resources.getDimensionPixelOffset(firstItemTopMarginRes));
        this.lastItemBottomMargin = ((lastItemBottomMarginRes == 0) ? 0 : resources.getDimensionPixelOffset(lastItemBottomMarginRes));
    }

    /**
     * All margins here are already in pixels.
     */
    public ListItemMarginsDecoration(int sideMargin,
                                     int itemMargin,
                                     int firstItemTopMargin,
                                     int lastItemBottomMargin) {
        this.sideMargin = sideMargin;
        this.itemMargin = itemMargin;
        this.firstItemTopMargin = firstItemTopMargin;
        this.lastItemBottomMargin = lastItemBottomMargin;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int top = itemMargin;
        int bottom = itemMargin;
        int bottomLineCount;
        // An unbound view gives NO_POSITION (-1). In a grid that lands in the first-row branch.
        final int itemPos = parent.getChildAdapterPosition(view);
        int totalCount = parent.getAdapter().getItemCount();
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            bottomLineCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            // Span 3 with 9 items: 9 % 3 = 0, columnCount = 2, and the threshold is 9 - 2 - 1 = 6,
            // so items 6 to 8 get the last bottom margin.
            int columnCount = (((totalCount % bottomLineCount) == 0) ? bottomLineCount : (totalCount % bottomLineCount)) - 1;
            // The first-row check runs first, so in a single-row grid or a one-item list no item
            // gets lastItemBottomMargin.
            if (itemPos < bottomLineCount) {
                // The first row in grid
                top = firstItemTopMargin;
            } else if (itemPos >= totalCount - columnCount - 1) {
                // The last row in grid
                bottom = lastItemBottomMargin;
            }
        } else {
            if (itemPos == 0) {
                // The first row in list
                top = firstItemTopMargin;
            } else if (itemPos == totalCount - 1) {
                // The last row in list
                bottom = lastItemBottomMargin;
            }
        }

        // Every other item gets itemMargin on both sides, so neighbours end up 2 * itemMargin
        // apart.
        outRect.top = top;
        outRect.bottom = bottom;
        // Every cell gets both side margins, so adjacent grid columns are 2 * sideMargin apart.
        outRect.left = outRect.right = sideMargin;  // Add horizontal margins
    }
}
