/*
 * Draws a book page for a vertical continuous-scroll reader by stacking the current page bitmap
 * with its previous or next neighbour, so that both read as one strip. Each onDraw picks a mode.
 * While the scroll closer animates, it delegates to drawWithNextPage or drawWithPrevPage and keeps
 * asking for frames until the closer switches the page. During a vertical swipe, it offsets the
 * bitmaps by the finger's travel. Otherwise it draws the resolved current page at the origin. Each
 * page's freeSpaceAfterPage is subtracted from offsets so that the following page starts where the
 * content ends, not after the blank tail. The mode is remembered in currentState so that divider
 * bars are painted into the page bitmap only when it changes.
 */
package com.zalratec.books.gui.views.reader.vertical;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrovex.engbook.forpublic.AlBitmap;
import com.zalratec.books.R;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.gui.fragments.ReaderColorThemeType;
import com.zalratec.books.gui.views.reader.BookViewer;
import com.zalratec.books.gui.views.reader.InterpolatingScrollCloser;
import com.zalratec.books.gui.views.reader.PageDrawer;
import com.zalratec.books.gui.views.reader.ScrollCloser;
import com.zalratec.books.gui.views.reader.TouchPoint;
import com.zalratec.books.pdf.engine.EpubPageDrawerPagesCache;
import com.zalratec.books.pdf.engine.IPageDrawerPagesCache;

public class VerticalScrollPageDrawer extends PageDrawer
{
    /**
     * Drawing mode chosen by onDraw on each frame; it is compared with currentState to detect a
     * change of mode.
     */
    public enum ScrollState
    {
        MANUALLY_SCROLLING,
        AUTO_SCROLLING,
        IDLE
    }

    /**
     * Scratch rectangles reused across frames; every field that is read is overwritten before each
     * use.
     */
    @NonNull
    public final Rect srcRect = new Rect();
    @NonNull
    public final Rect dstRect = new Rect();
    /**
     * Pixels the last page may be pulled up past its content when there is no next page; a value
     * of 0 or less keeps that page fixed.
     */
    public int switchThreshold = 75;
    public int dividerHeight;
    public int dividerMargin;
    public int dividerColor;
    @Nullable
    public ScrollState currentState = null;

    public VerticalScrollPageDrawer(@NonNull Book book,
                                    @NonNull BookViewer bookViewer,
                                    @Nullable Interpolator scrollInterpolator,
                                    @NonNull ReaderColorThemeType readerColorThemeType)
    {
        // A plain ScrollCloser is used when no interpolator is given, otherwise an interpolating
        // one; the cache is always an EpubPageDrawerPagesCache, which getEpubPagesCache depends
        // on.
        super(book, bookViewer,
              (scrollInterpolator == null) ?
              new ScrollCloser(book, bookViewer) :
              new InterpolatingScrollCloser(book, bookViewer, scrollInterpolator),
              new EpubPageDrawerPagesCache());

        final Resources res = bookViewer.getResources();
        this.dividerHeight = res.getDimensionPixelSize(R.dimen.height_page_divider_reader);
        this.dividerMargin = res.getDimensionPixelSize(R.dimen.margin_side_page_divider_reader);
        // Only the DARK theme gets the dark divider gray; every other theme gets the bright one.
        this.dividerColor = res.getColor(readerColorThemeType == ReaderColorThemeType.DARK ?
                                                 R.color.gray_page_divider_dark :
                                                 R.color.gray_page_divider_bright);
    }

    @NonNull
    public final EpubPageDrawerPagesCache getEpubPagesCache()
    {
        // The inherited cache is cast on each call; any other cache type raises a RuntimeException
        // rather than a ClassCastException.
        final IPageDrawerPagesCache pagesCache = this.pagesCache;
        if (!(pagesCache instanceof EpubPageDrawerPagesCache))
        {
            throw new RuntimeException("Require EpubPageDrawerPagesCache for VerticalScrollPageDrawer");
        }

        return (EpubPageDrawerPagesCache) pagesCache;
    }

    @Override
    public void clearCachedPages()
    {
        super.clearCachedPages();
        // Resetting the mode forces the next onDraw to repaint the dividers into the freshly
        // cached page bitmaps.
        this.currentState = null;
    }

    public final void drawWithPrevPage(@NonNull Canvas canvas,
                                       @NonNull Paint paint,
                                       @NonNull AlBitmap currentPage,
                                       int height)
    {
        final int currentPoint = this.scrollCloser.getCurrentPoint();
        // A positive closer point means the current page has moved down, so the previous page
        // fills the gap above; otherwise the next page is drawn below.
        final boolean withPrev = (currentPoint > 0);

        AlBitmap otherPage;
        if (withPrev)
        {
            preparePrevPage();
            otherPage = getEpubPagesCache().getPrevPage();
        }
        else
        {
            prepareNextPage();
            otherPage = getEpubPagesCache().getNextPage();
        }

        if (otherPage != null)
        {
            final int otherPageFreeSpaceAfter = otherPage.freeSpaceAfterPage;
            // When the previous page would start below the top edge, it is pinned at 0 and the
            // current page placed right after its content. Example: height 1000, free space 100,
            // point 950 gives 50 > 0, so the current page goes to 900, not 950.
            if (withPrev && (currentPoint - height + otherPageFreeSpaceAfter > 0))
            {
                drawAlBitmap(canvas, paint, otherPage, 0, 0);
                drawAlBitmap(canvas, paint, currentPage, 0, height - otherPageFreeSpaceAfter);
            }
            else
            {
                if (withPrev)
                {
                    // The previous page's content ends exactly at currentPoint. Example: point
                    // 300, height 1000, free space 100 puts it at -600, so its 900 content pixels
                    // end at 300.
                    drawAlBitmap(canvas, paint, otherPage, 0, currentPoint - height + otherPageFreeSpaceAfter);
                }
                else
                {
                    // The next page starts right after the current page's content, skipping its
                    // blank tail.
                    drawAlBitmap(canvas,
                                 paint,
                                 otherPage,
                                 0,
                                 currentPoint + height - currentPage.freeSpaceAfterPage);
                }
                drawAlBitmap(canvas, paint, currentPage, 0, currentPoint);
            }
        }
        else
        {
            // With no neighbour, the current page is drawn unshifted whatever the closer point is.
            drawAlBitmap(canvas, paint, currentPage, 0, 0);
        }
    }

    public final void drawWithNextPage(@NonNull Canvas canvas,
                                       @NonNull Paint paint,
                                       @NonNull AlBitmap currentPage,
                                       int height,
                                       int width)
    {
        final int currentPageFreeSpaceAfter = currentPage.freeSpaceAfterPage;
        final int currentPoint = this.scrollCloser.getCurrentPoint();
        // The sign is inverted from drawWithPrevPage: a positive point scrolls toward the next
        // page, and the current page is drawn at -currentPoint.
        final boolean withNext = (currentPoint > 0);

        AlBitmap otherPage;
        if (withNext)
        {
            prepareNextPage();
            otherPage = getEpubPagesCache().getNextPage();
        }
        else
        {
            preparePrevPage();
            otherPage = getEpubPagesCache().getPrevPage();
        }

        if (otherPage != null)
        {
            // Where the next page begins under the current content. Example: height 1000, point
            // 400, free space 50 gives 550; a negative value means the current content has left
            // the view, so only the other page is drawn, at 0.
            final int otherPageStart = height - currentPoint - currentPageFreeSpaceAfter;
            if (otherPageStart < 0)
            {
                drawAlBitmap(canvas, paint, otherPage, 0, 0);
            }
            else
            {
                if (withNext)
                {
                    drawAlBitmap(canvas, paint, otherPage, 0, otherPageStart);
                }
                else
                {
                    // The previous page is placed so that its content ends at -currentPoint, the
                    // current page's top.
                    drawAlBitmap(canvas,
                                 paint,
                                 otherPage,
                                 0,
                                 -currentPoint - height + otherPage.freeSpaceAfterPage);
                }
                drawAlBitmap(canvas, paint, currentPage, 0, -currentPoint);
            }
        }
        else
        {
            // With no neighbour, a view-sized region from the top of the current page is drawn
            // shifted up by currentPoint.
            this.srcRect.top = 0;
            this.srcRect.left = 0;
            this.srcRect.right = width;
            this.srcRect.bottom = height;
            this.dstRect.left = 0;
            this.dstRect.right = width;
            this.dstRect.top = -currentPoint;
            this.dstRect.bottom = -currentPoint + height;
            drawAlBitmap(canvas, paint, currentPage, this.srcRect, this.dstRect);
        }
    }

    /**
     * Returns the displayed bitmap unless at least one neighbour is cached and every cached
     * neighbour has the same absolute position as it; then the book's current page is used.
     * Example: prev position -5, next null, display 5 gives the book's page.
     */
    @NonNull
    public final AlBitmap resolveCurrentPage(@NonNull AlBitmap pageFromDisplay)
    {
        final EpubPageDrawerPagesCache pageDrawerPagesCache = getEpubPagesCache();
        final AlBitmap previousPage = pageDrawerPagesCache.getPrevPage();
        final AlBitmap nextPage = pageDrawerPagesCache.getNextPage();

        if (previousPage == null && nextPage == null)
        {
            return pageFromDisplay;
        }
        if (previousPage != null && Math.abs(previousPage.position) != Math.abs(pageFromDisplay.position))
        {
            return pageFromDisplay;
        }
        if (nextPage != null && Math.abs(nextPage.position) != Math.abs(pageFromDisplay.position))
        {
            return pageFromDisplay;
        }

        return book.getCurrentPageWithPageInfo();
    }

    @Override
    public void onDraw(@NonNull Canvas canvas,
                       @NonNull Paint paint,
                       @NonNull AlBitmap bitmapToDrawFromDisplay,
                       @NonNull TouchPoint touchPoint)
    {
        // Height is the visible content height, not the full view height, while width is the whole
        // view width.
        final int viewHeight = this.bookViewer.getVisibleContentHeight();
        final int viewWidth = this.bookViewer.getWidth();
        final ScrollState scrollState;

        if (this.scrollCloser.isWorking())
        {
            scrollState = ScrollState.AUTO_SCROLLING;
            // The closer is recalculated before drawing so that the helpers read this frame's
            // point.
            this.scrollCloser.recalculate();
            if (this.scrollCloser.isWorkWithNext())
            {
                drawWithNextPage(canvas, paint, bitmapToDrawFromDisplay, viewHeight, viewWidth);
            }
            else
            {
                drawWithPrevPage(canvas, paint, bitmapToDrawFromDisplay, viewHeight);
            }
            // While the closer does not report the page switched on finish, another frame is
            // requested after 1 ms.
            if (!this.scrollCloser.switchPageOnAnimationFinish())
            {
                postInvalidateDelayed(1);
            }
        }
        else if (touchPoint.isSwipingY)
        {
            scrollState = ScrollState.MANUALLY_SCROLLING;
            // Finger travel minus offsetY; zero or positive means dragging down, which reveals the
            // previous page above.
            int deltaY = touchPoint.last_y - touchPoint.start_y - touchPoint.offsetY;
            if (deltaY >= 0)
            {
                preparePrevPage();
                AlBitmap otherPage = getEpubPagesCache().getPrevPage();

                if (otherPage != null)
                {
                    int otherPageFreeSpaceAfter = otherPage.freeSpaceAfterPage;
                    // Same pinning rule as drawWithPrevPage: the previous page never starts below
                    // the top edge.
                    if (deltaY - viewHeight + otherPageFreeSpaceAfter > 0)
                    {
                        canvas.drawBitmap(otherPage.bmp, 0, 0, paint);
                        canvas.drawBitmap(bitmapToDrawFromDisplay.bmp,
                                          0,
                                          viewHeight - otherPageFreeSpaceAfter,
                                          paint);
                    }
                    else
                    {
                        canvas.drawBitmap(otherPage.bmp, 0, deltaY - viewHeight + otherPageFreeSpaceAfter, paint);
                        canvas.drawBitmap(bitmapToDrawFromDisplay.bmp, 0, deltaY, paint);
                    }
                }
                else
                {
                    canvas.drawBitmap(bitmapToDrawFromDisplay.bmp, 0, 0, paint);
                    // With no previous page, the scroll is stopped and the page stays at the
                    // origin.
                    stopAnyScroll(touchPoint);
                }
            }
            else
            {
                int currentPageFreeSpaceAfter = bitmapToDrawFromDisplay.freeSpaceAfterPage;
                prepareNextPage();
                AlBitmap otherPage = getEpubPagesCache().getNextPage();

                if (otherPage != null)
                {
                    // A negative value means the current content is entirely above the view.
                    // Example: height 1000, free space 100, deltaY -950 gives -50, so only the
                    // next page is drawn, at 0.
                    if (viewHeight + deltaY - currentPageFreeSpaceAfter < 0)
                    {
                        canvas.drawBitmap(otherPage.bmp, 0, 0, paint);
                    }
                    else
                    {
                        // The current page moves with the finger, and the next page follows right
                        // after its content.
                        this.srcRect.top = 0;
                        this.srcRect.left = 0;
                        this.srcRect.right = viewWidth;
                        this.srcRect.bottom = viewHeight;
                        this.dstRect.left= 0;
                        this.dstRect.right = viewWidth;
                        this.dstRect.top = deltaY;
                        this.dstRect.bottom = viewHeight + deltaY;
                        canvas.drawBitmap(bitmapToDrawFromDisplay.bmp, this.srcRect, this.dstRect, paint);
                        canvas.drawBitmap(otherPage.bmp,
                                          0,
                                          viewHeight + deltaY - currentPageFreeSpaceAfter,
                                          paint);
                    }
                }
                else
                {
                    // With no next page, a blank tail larger than the threshold keeps the page
                    // fixed.
                    if (this.switchThreshold > 0 && bitmapToDrawFromDisplay.freeSpaceAfterPage > this.switchThreshold)
                    {
                        canvas.drawBitmap(bitmapToDrawFromDisplay.bmp,
                                          0,
                                          0,
                                          paint);
                    }
                    else if (this.switchThreshold > 0)
                    {
                        // The page follows the finger until its tail plus the pull reaches the
                        // threshold, then holds. Example: threshold 75, free space 20: it follows
                        // to deltaY -55, then stays at 20 - 75 = -55.
                        if (currentPageFreeSpaceAfter - deltaY <= this.switchThreshold)
                        {
                            this.srcRect.top = 0;
                            this.srcRect.left = 0;
                            this.srcRect.right = viewWidth;
                            this.srcRect.bottom = viewHeight;
                            this.dstRect.left= 0;
                            this.dstRect.right = viewWidth;
                            this.dstRect.top = deltaY;
                            this.dstRect.bottom = viewHeight + deltaY;
                            canvas.drawBitmap(bitmapToDrawFromDisplay.bmp, this.srcRect, this.dstRect, paint);
                        }
                        else
                        {
                            canvas.drawBitmap(bitmapToDrawFromDisplay.bmp,
                                              0,
                                              currentPageFreeSpaceAfter - this.switchThreshold,
                                              paint);
                        }
                    }
                    else
                    {
                        canvas.drawBitmap(bitmapToDrawFromDisplay.bmp,
                                          0,
                                          0,
                                          paint);
                    }
                }
            }
        }
        else
        {
            scrollState = ScrollState.IDLE;
            // Idle frames draw the resolved page with no offset.
            drawAlBitmap(canvas, paint, resolveCurrentPage(resolveCurrentPage(bitmapToDrawFromDisplay)), 0, 0);
        }

        // Dividers are drawn into the page bitmap itself, inset by dividerMargin on both sides:
        // one at the top and one ending where the content ends. Example: height 1000, free space
        // 100, divider 2 gives a bottom bar at 898..900.
        if (scrollState != this.currentState)
        {
            this.currentState = scrollState;
            // A page without a bitmap gets no dividers, but the mode is still recorded.
            if (bitmapToDrawFromDisplay.bmp != null)
            {
                final Canvas pageCanvas = new Canvas(bitmapToDrawFromDisplay.bmp);
                final Paint dividerPaint = new Paint();
                dividerPaint.setColor(this.dividerColor);
                pageCanvas.drawRect(this.dividerMargin,
                                    0,
                                    viewWidth - this.dividerMargin,
                                    this.dividerHeight,
                                    dividerPaint);
                pageCanvas.drawRect(this.dividerMargin,
                                    viewHeight - this.dividerHeight - bitmapToDrawFromDisplay.freeSpaceAfterPage,
                                    viewWidth - this.dividerMargin,
                                    viewHeight - bitmapToDrawFromDisplay.freeSpaceAfterPage,
                                    dividerPaint);
            }
        }
    }
}
