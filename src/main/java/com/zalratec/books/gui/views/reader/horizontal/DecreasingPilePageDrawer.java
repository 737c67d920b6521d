/*
 * Draws a horizontal page swipe in which the neighbouring page lies underneath, inset and partly
 * transparent, while the current page is drawn over it at full opacity, shifted left by the viewer
 * width minus spaceBetweenPages. Both swipe directions use the same scheme. The ratio part =
 * spaceBetweenPages / viewer width sets both the inset and the opacity of the lower page. As part
 * rises from 0 to 1, that page shrinks by up to 5% per side and fades out. getLowerPageAlpha turns
 * the same distance into a fraction for the inherited alpha curve.
 */
package com.zalratec.books.gui.views.reader.horizontal;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrovex.engbook.forpublic.AlBitmap;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.gui.views.reader.BookViewer;
import com.zalratec.books.gui.views.reader.TouchPoint;

import unnamed.PilePageDrawer;

/**
 * Draw page in "Decreasing pile" way (swipe like it go down in the pile).
 */
public class DecreasingPilePageDrawer extends PilePageDrawer {
    public DecreasingPilePageDrawer(@NonNull Book book,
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
        // The viewer width is the full swipe range. A width of zero or less skips scaling
        // entirely, which keeps the division that computes part from using it.
        int maxOffset = bookViewer.getWidth();

        if (maxOffset > 0) {
            // With a 1000 px viewer and spaceBetweenPages 500, part is 0.5. Distances outside
            // 0..width give part below 0 or above 1, and the alpha clamp below absorbs that.
            float part = (float) spaceBetweenPages / (float) maxOffset;

            int currentPageWidth;
            int currentPageHeight;

            if (currentPageBitmap.bmp != null) {
                currentPageWidth = currentPageBitmap.bmp.getWidth();
            }

            if (currentPageBitmap.bmp != null) {
                currentPageHeight = currentPageBitmap.bmp.getHeight();
            }

            int nextPageWidth = nextPageBitmap.width;
            int nextPageHeight = nextPageBitmap.height;

            if (nextPageBitmap.bmp != null) {
                nextPageWidth = nextPageBitmap.bmp.getWidth();
            }

            if (nextPageBitmap.bmp != null) {
                nextPageHeight = nextPageBitmap.bmp.getHeight();
            }

            // The source rectangle spans the bitmap. lessW and lessH are the inset per side,
            // reaching 5% of each dimension at part 1. An 800x1200 page at part 0.5 gives lessW =
            // round(800*0.1/2*0.5) = 20 and lessH = 30.
            Rect rectSrc = new Rect(0, 0, nextPageWidth - 1, nextPageHeight - 1);

            float percent = 0.1f;
            int lessW = Math.round(nextPageWidth * percent / 2.0f * part);
            int lessH = Math.round(nextPageHeight * percent / 2.0f * part);

            // The centring shifts move the shrunken rectangle along with the page's normal centred
            // position. The 20/30 inset therefore yields the destination (20+sx, 30+sy, 780+sx,
            // 1170+sy).
            int shiftIntoSide = getXShiftForBitmapCentering(nextPageBitmap);
            int shiftIntoVert = getYShiftForBitmapCentering(nextPageBitmap);

            int neededH = nextPageHeight - lessH + shiftIntoVert;
            int neededW = nextPageWidth - lessW + shiftIntoSide;
            int startW = lessW + shiftIntoSide;
            int startH = lessH + shiftIntoVert;

            Rect rectDest = new Rect(startW, startH, neededW, neededH);

            // Opacity falls linearly with part and is clamped to 0..255. Part 0.5 gives (int)127.5
            // = 127, and part 1.2 gives a negative value that is clamped to 0.
            int alpha = Math.max(Math.min((int) (255.0f * (1 - part)), 255), 0);
            paint.setAlpha(alpha);

            drawAlBitmap(canvas, paint, nextPageBitmap, rectSrc, rectDest);
        } else {
            // Without a usable width, the next page is drawn unscaled at the origin.
            drawAlBitmap(canvas, paint, nextPageBitmap, 0, 0);
        }

        // The current page goes on top at full opacity, offset by spaceBetweenPages minus the
        // width. At 500 of 1000 it sits at x = -500, and when spaceBetweenPages equals the width
        // it covers the view from x = 0.
        paint.setAlpha(MAX_ALPHA);

        drawAlBitmap(canvas, paint, currentPageBitmap, spaceBetweenPages - maxOffset, 0);

        // Full alpha is restored so the shared Paint does not carry this frame's value into later
        // draws.
        paint.setAlpha(MAX_ALPHA);
    }

    @Override
    public void drawWithPreviousPageShiftedHorizontally(@NonNull Canvas canvas, @NonNull Paint paint,
                                                        @NonNull AlBitmap previousPageBitmap,
                                                        @NonNull AlBitmap currentPageBitmap,
                                                        int spaceBetweenPages, int alphaOfCurrentPageWhileSwipe,
                                                        @NonNull TouchPoint touchPoint) {
        int maxOffset = bookViewer.getWidth();

        if (maxOffset > 0){
            float part = (float) spaceBetweenPages / (float) maxOffset;
            int alpha = Math.max(Math.min((int) (255.0f * (1 - part)), 255), 0);

            int previousPageWidth = previousPageBitmap.width;
            int previousPageHeight = previousPageBitmap.height;
            if (previousPageBitmap.bmp != null) {
                previousPageWidth = previousPageBitmap.bmp.getWidth();
            }

            if (previousPageBitmap.bmp != null) {
                previousPageHeight = previousPageBitmap.bmp.getHeight();
            }

            Rect rectSrc = new Rect(0, 0, previousPageWidth - 1, previousPageHeight - 1);

            float percent = 0.1f;

            int lessW = Math.round(previousPageWidth * percent / 2.0f * part);
            int lessH = Math.round(previousPageHeight * percent / 2.0f * part);

            // This starts from the centring shift, takes the right and bottom edges from it, and
            // only then adds the inset. The result is the same rectangle the next-page method
            // builds.
            int startW = getXShiftForBitmapCentering(previousPageBitmap);
            int startH = getYShiftForBitmapCentering(previousPageBitmap);

            int neededW = previousPageWidth - lessW + startW;
            int neededH = previousPageHeight - lessH + startH;

            startW += lessW;
            startH += lessH;

            Rect rectDest = new Rect(
                    startW, startH, neededW, neededH
            );

            paint.setAlpha(alpha);
            drawAlBitmap(canvas, paint, previousPageBitmap, rectSrc, rectDest);

            if (!scrollCloser.isWorking()){
                paint.setAlpha(0);
                drawAlBitmap(canvas, paint, previousPageBitmap, spaceBetweenPages, 0);
            }
        } else {
            // Without a usable width, the previous page is drawn unscaled at the origin.
            drawAlBitmap(canvas, paint, previousPageBitmap, 0, 0);
        }

        paint.setAlpha(MAX_ALPHA);

        // As in the next-page case, the current page is drawn on top, shifted left by the width
        // minus spaceBetweenPages.
        drawAlBitmap(canvas, paint, currentPageBitmap, spaceBetweenPages - maxOffset, 0);

        paint.setAlpha(MAX_ALPHA);
    }

    @Override
    public int getLowerPageAlpha(int spaceBetweenPages, int maxOffset) {
        // This hands spaceBetweenPages / maxOffset to the inherited curve. With maxOffset 1000 and
        // spaceBetweenPages 250, swipeDistance is 750, percentOfAnimation is 0.75, and the
        // argument is 0.25.
        int swipeDistance = maxOffset - spaceBetweenPages;
        float percentOfAnimation = (float) swipeDistance / (float) maxOffset;

        return getLowerPageAlpha(1.0f - percentOfAnimation);
    }
}
