/*
 * Base drawer for horizontal page swipes that, on each frame, chooses between a settling
 * animation, a swipe still under the finger, and a page at rest. It always holds an
 * EpubPageDrawerPagesCache of neighbouring pages. onDraw sends the two moving cases to
 * onDrawNextPageShiftedHorizontal or onDrawPrevPageShiftedHorizontal, which prepare the neighbour
 * and draw the page still when no neighbour is cached. The drawWith methods paint the pages, and
 * here they show only the current page dimmed.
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
import com.zalratec.books.gui.views.reader.InterpolatingScrollCloser;
import com.zalratec.books.gui.views.reader.PageDrawer;
import com.zalratec.books.gui.views.reader.ScrollCloser;
import com.zalratec.books.gui.views.reader.TouchPoint;
import com.zalratec.books.pdf.engine.EpubPageDrawerPagesCache;
import com.zalratec.books.pdf.engine.IPageDrawerPagesCache;

public abstract class HorizontalThumbPageDrawer extends PageDrawer {
    /**
     * Full opacity in Paint's 0-255 alpha range.
     */
    public static final int MAX_ALPHA = 255;

    public HorizontalThumbPageDrawer(@NonNull Book book,
                                     @NonNull BookViewer bookViewer,
                                     @Nullable Interpolator animateToPointInterpolator) {
        // With no interpolator, a plain ScrollCloser drives settle animations. Otherwise an
        // InterpolatingScrollCloser eases them with the given interpolator.
        super(
            book,
            bookViewer,
            animateToPointInterpolator == null
                ? new ScrollCloser(book, bookViewer)
                : new InterpolatingScrollCloser(book, bookViewer, animateToPointInterpolator),
            new EpubPageDrawerPagesCache());
    }

    public final EpubPageDrawerPagesCache getEpubPagesCache() {
        IPageDrawerPagesCache pagesCache = this.pagesCache;
        // The constructor supplies an EpubPageDrawerPagesCache. This check guards the cast for
        // callers that need its prev/next page accessors.
        if (!(pagesCache instanceof EpubPageDrawerPagesCache)) {
            throw new RuntimeException("Require EpubPageDrawerPagesCache VerticalScrollPageDrawer");
        }
        return (EpubPageDrawerPagesCache) pagesCache;
    }

    public void drawWithNextPageShiftedHorizontal(@NonNull Canvas canvas,
                                                  @NonNull Paint paint,
                                                  @NonNull AlBitmap currentPageBitmap,
                                                  @NonNull AlBitmap nextPageBitmap,
                                                  int spaceBetweenPages,
                                                  @NonNull TouchPoint touchPoint) {
        // Lower current page alpha to notify user about page switching
        paint.setAlpha(50);
        // Only the current page is drawn, at the origin with alpha 50 of 255, and the Paint then
        // returns to full opacity.
        drawAlBitmap(canvas, paint, currentPageBitmap, 0, 0);
        paint.setAlpha(MAX_ALPHA);
    }

    public void drawWithPreviousPageShiftedHorizontally(@NonNull Canvas canvas,
                                                        @NonNull Paint paint,
                                                        @NonNull AlBitmap currentPageBitmap,
                                                        @NonNull AlBitmap previousPageBitmap,
                                                        int spaceBetweenPages,
                                                        @NonNull TouchPoint touchPoint) {
        // Lower current page alpha to notify user about page switching
        paint.setAlpha(50);
        // As in the next-page case, only the current page is drawn, dimmed at the origin.
        drawAlBitmap(canvas, paint, currentPageBitmap, 0, 0);
        paint.setAlpha(MAX_ALPHA);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas,
                       @NonNull Paint paint,
                       @NonNull AlBitmap alBitmap,
                       @NonNull TouchPoint touchPoint) {
        // A running settle animation takes priority over touch state. Its current point,
        // recalculated for this frame, becomes the horizontal offset in the direction the closer
        // is working.
        if (scrollCloser.isWorking()) {
            scrollCloser.recalculate();

            if (scrollCloser.isWorkWithNext()) {
                onDrawNextPageShiftedHorizontal(canvas, paint, alBitmap, touchPoint, scrollCloser.getCurrentPoint());
            } else {
                onDrawPrevPageShiftedHorizontal(canvas, paint, alBitmap, touchPoint, scrollCloser.getCurrentPoint());
            }

            // While the closer reports the animation is not finished, another frame is requested 1
            // ms later, so the animation keeps redrawing itself. Once it returns true, no further
            // frame is scheduled here.
            if (!scrollCloser.switchPageOnAnimationFinish()) {
                postInvalidateDelayed(1);
            }
        } else {
            // During a live swipe, the finger's horizontal distance is the offset. Movement right,
            // or none, shows the previous page with the raw distance. Movement left shows the next
            // page with the distance plus the view width, so -300 on a 1000 px view becomes 700.
            if (touchPoint.isSwipingX) {
                int spaceBetweenPages = touchPoint.getDistanceX();

                if (touchPoint.last_x >= touchPoint.start_x) {
                    onDrawPrevPageShiftedHorizontal(canvas, paint, alBitmap, touchPoint, spaceBetweenPages);
                } else {
                    onDrawNextPageShiftedHorizontal(canvas, paint, alBitmap, touchPoint, (int) ((float) spaceBetweenPages + bookViewer.getWidth()));
                }
            } else {
                // At rest, a cached neighbour whose absolute position differs from the given page
                // replaces it, but only for PDF-app books, and the previous page is checked first.
                // If no cached neighbour differs, the book's current page is fetched instead. With
                // both caches empty, the given page is drawn unchanged.
                AlBitmap prevPage = getEpubPagesCache().getPrevPage();
                AlBitmap nextPage = getEpubPagesCache().getNextPage();

                if (prevPage != null || nextPage != null) {
                    if (prevPage != null && Math.abs(prevPage.position) != Math.abs(alBitmap.position)) {
                        if (book.isForPdfApp()) {
                            alBitmap = prevPage;
                        }
                    } else if (nextPage != null && Math.abs(nextPage.position) != Math.abs(alBitmap.position)) {
                        if (book.isForPdfApp()) {
                            alBitmap = nextPage;
                        }
                    } else {
                        alBitmap = book.getCurrentPageWithPageInfo();
                    }
                }

                drawAlBitmap(canvas, paint, alBitmap, 0, 0);
            }
        }
    }

    public void onDrawNextPageShiftedHorizontal(@NonNull Canvas canvas,
                                                @NonNull Paint paint,
                                                @NonNull AlBitmap bitmap,
                                                @NonNull TouchPoint touchPoint,
                                                int spaceBetweenPages) {
        // The neighbour is prepared before the cache is read. If there is no next page, the
        // current page is drawn still at the origin and stopAnyScroll is called with the touch
        // point.
        prepareNextPage();

        if (getEpubPagesCache().getNextPage() != null) {
            drawWithNextPageShiftedHorizontal(canvas, paint, bitmap, getEpubPagesCache().getNextPage(),
                spaceBetweenPages, touchPoint);
        } else {
            drawAlBitmap(canvas, paint, bitmap, 0, 0);

            stopAnyScroll(touchPoint);
        }
    }

    public void onDrawPrevPageShiftedHorizontal(@NonNull Canvas canvas,
                                                @NonNull Paint paint,
                                                @NonNull AlBitmap bitmap,
                                                @NonNull TouchPoint touchPoint,
                                                int spaceBetweenPages) {

        // Mirrors the next-page path: prepare the previous page, or draw the current page still
        // and call stopAnyScroll when none is cached.
        preparePrevPage();

        if (getEpubPagesCache().getPrevPage() != null) {
            drawWithPreviousPageShiftedHorizontally(canvas, paint, bitmap, getEpubPagesCache().getPrevPage(),
                spaceBetweenPages, touchPoint);
        } else {
            drawAlBitmap(canvas, paint, bitmap, 0, 0);

            stopAnyScroll(touchPoint);
        }
    }
}
