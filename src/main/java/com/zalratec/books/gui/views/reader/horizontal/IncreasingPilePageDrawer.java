/*
 * Draws a horizontal swipe in which the moving page slides over a stationary, dimmed page. For a
 * next-page swipe, the current page stays at the origin and the next page is drawn over it at x =
 * spaceBetweenPages. For a previous-page swipe, the previous page stays beneath and the current
 * page slides. The caller supplies the dimming alpha.
 */
package com.zalratec.books.gui.views.reader.horizontal;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrovex.engbook.forpublic.AlBitmap;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.gui.views.reader.BookViewer;
import com.zalratec.books.gui.views.reader.TouchPoint;

import unnamed.PilePageDrawer;

/**
 * Draw page in "Increasing pile" way (swipe like it go up in the pile).
 */
public class IncreasingPilePageDrawer extends PilePageDrawer {

    public IncreasingPilePageDrawer(@NonNull Book book,
                                    @NonNull BookViewer bookViewer,
                                    @Nullable Interpolator animateToPointInterpolator) {
        super(book, bookViewer, animateToPointInterpolator);
    }

    @Override
    public void drawWithNextPageShiftedHorizontally(@NonNull Canvas canvas, @NonNull Paint paint,
                                                    @NonNull AlBitmap currentPageBitmap,
                                                    @NonNull AlBitmap nextPageBitmap,
                                                    int spaceBetweenPages, int alphaOfCurrentPageWhileSwipe,
                                                    @NonNull TouchPoint touchPoint) {
        // Lower current page alpha to notify user about page switching
        paint.setAlpha(alphaOfCurrentPageWhileSwipe);
        drawAlBitmap(canvas, paint, currentPageBitmap, 0, 0);
        paint.setAlpha(MAX_ALPHA);

        // Drawn second so it covers the dimmed page, at full alpha because the Paint was just
        // reset.
        drawAlBitmap(canvas, paint, nextPageBitmap, spaceBetweenPages, 0);
    }

    @Override
    public void drawWithPreviousPageShiftedHorizontally(@NonNull Canvas canvas, @NonNull Paint paint,
                                                        @NonNull AlBitmap currentPageBitmap,
                                                        @NonNull AlBitmap previousPageBitmap,
                                                        int spaceBetweenPages, int alphaOfCurrentPageWhileSwipe,
                                                        @NonNull TouchPoint touchPoint) {
        // Lower previous page alpha to notify user about page switching
        paint.setAlpha(alphaOfCurrentPageWhileSwipe);
        drawAlBitmap(canvas, paint, previousPageBitmap, 0, 0);
        paint.setAlpha(MAX_ALPHA);

        // Drawn last, at full alpha, so the sliding current page covers the dimmed previous page.
        drawAlBitmap(canvas, paint, currentPageBitmap, spaceBetweenPages, 0);
    }

    @Override
    public int getLowerPageAlpha(int spaceBetweenPages, int maxOffset) {
        // The fraction of the swipe already covered. With maxOffset 1000 and spaceBetweenPages 250
        // it is 0.75, the complement of the 0.25 the decreasing pile passes for the same input.
        float percentOfAnimation = (float) (maxOffset - spaceBetweenPages) / (float) maxOffset;

        return getLowerPageAlpha(percentOfAnimation);
    }
}
