/*
 * Handles touch and zoom for PDF pages laid out as a vertical strip. Finger movement becomes
 * scaled offsets through the shared ScaledDrawManager, and page scrolls run on the scroll closer
 * as a ScaledScrollCloser. The IZoomHandler operations are forwarded to ZoomHandlerDefaults with
 * this handler passed in. The getters expose the draw manager, the cast scroll closer and the last
 * touch point. Taps never switch pages; instead, the next and previous methods scroll the strip by
 * a page boundary or by a partial screen height.
 */
package com.zalratec.books.pdf.view.reader;

import android.content.Context;
import android.graphics.Point;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrovex.engbook.forpublic.AlBitmap;
import com.zalratec.books.data.ICompletionEventListener;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.gui.views.reader.BookViewer;
import com.zalratec.books.gui.views.reader.ScrollCloser;
import com.zalratec.books.gui.views.reader.TouchPoint;
import com.zalratec.books.pdf.drawer.ScaledDrawManager;
import com.zalratec.books.pdf.engine.IBookEngine;
import com.zalratec.books.pdf.engine.IZoomHandler;

import org.jetbrains.annotations.NotNull;

import unnamed.ZoomHandlerDefaults;

public class VerticallyScaledTouchHandler extends OnPageTouchEventHandlerPdf implements IZoomHandler {

    public VerticallyScaledTouchHandler(final @NonNull Context context,
                                        @NonNull final BookViewer bookViewer,
                                        @NonNull final ScrollCloser scrollCloser,
                                        @NonNull final TouchPoint touchPoint,
                                        @Nullable final BookViewer.OnAcrossSwipeListener onAcrossSwipeListener,
                                        @NonNull ScaledDrawManager drawManager,
                                        @Nullable final ICompletionEventListener completionEventListener
    ) {

        super(context, bookViewer, scrollCloser, touchPoint, onAcrossSwipeListener, drawManager, completionEventListener,0, 0);
    }

    /**
     * Replaces the parent's check entirely, so a tap never flips a page here, zoomed or not.
     */
    @Override
    public boolean switchPageOnTap(@NonNull Book book) {
        return false;
    }

    @Override
    public void onActionMove() {
        Book book = bookViewer.book;

        if (book != null) {
            drawManager.evalScaleOffsetMotion(touchPoint, book, getZoomScrollCloser(), this.isHorizontal());
        }
    }

    @Override
    public void checkAutoMotion() {
        Point dest = getDestPointForAutoCenter();
        // Re-centering is considered only when the draw manager is ready, no scroll is running and
        // the view is unscaled. It starts when X is off centre, or on the zero page when Y is off
        // centre and the current page's top is greater than 0.
        if (drawManager.isReadyToWork() && !scrollCloser.isWorking() && drawManager.isNotScaled()) {
            boolean needCenterByX = drawManager.needCenterByX(dest.x);
            if ((needCenterByX) || (drawManager.isZeroPage() && drawManager.needCenterByY(dest.y) && drawManager.getTopOfCurrentPage() > 0)) {
                Point srcPoint = drawManager.getCenterPoint();
                startAutoCenteringIfNeed(srcPoint, dest);
                return;
            }
        }
        // Reached both when a precondition fails and when no centering is needed, so any running
        // auto-centering is stopped.
        getScaleController().onStopAutoCentering();
    }

    @NotNull
    @Override
    public ScaledDrawManager getScaleController() {
        return drawManager;
    }

    @Override
    public Point getDestPointForAutoCenter() {
        // Defaults to the centre of the visible area; for example, 1080 wide and 1800 tall gives
        // (540, 900). On the zero page, y becomes half the matrix controller's origin height, such
        // as 600 for 1200, or half the visible height when there is no matrix controller.
        Point point = new Point(bookViewer.getWidth() / 2, bookViewer.getVisibleContentHeight() / 2);
        if (drawManager.isZeroPage()) {
            point.y = (drawManager.getMatrixController() != null ? drawManager.getMatrixController().getOriginHeight() : bookViewer.getVisibleContentHeight()) / 2;
        }
        return point;
    }

    @NotNull
    @Override
    public ScaledScrollCloser getZoomScrollCloser() {
        // Throws ClassCastException if the scroll closer is another type; the scroll methods below
        // test with instanceof before casting.
        return (ScaledScrollCloser) scrollCloser;
    }

    @Override
    public void stopAutoMotion(Book book) {
        ZoomHandlerDefaults.stopAutoMotion(this, book);
    }

    @NotNull
    @Override
    public Point getLastTouch() {
        // Returns a new Point on each call, so callers can change it without touching the touch
        // point.
        return new Point(touchPoint.last_x, touchPoint.last_y);
    }

    @Override
    public void startAutoCenteringIfNeed(Point src, Point dest) {
        ZoomHandlerDefaults.startAutoCenteringIfNeed( this, src, dest);
    }

    @Override
    public void startAutoScaleByStep(boolean scaleUp) {
        ZoomHandlerDefaults.startAutoScaleByStep(this, scaleUp);
    }

    @Override
    public void startAutoScaling(float targetScale, Point symmetryPoint, boolean needAutoCentering, Point gotoTranslate) {
        ZoomHandlerDefaults.startAutoScaling(this, targetScale, symmetryPoint, needAutoCentering, gotoTranslate);
    }



    @Override
    public void gotoDefaultScale(Point touch) {
        ZoomHandlerDefaults.gotoDefaultScale(this, touch);
    }

    @Override
    public void onSwipeEnd(@NonNull Book book, @NonNull IBookEngine bookEngine, int xDelta, int yDelta) {
        // Ending a swipe halts any running auto motion and redraws the current position.
        stopAutoMotion(book);
        bookViewer.postInvalidate();
    }

    @Override
    public void scrollToNextPage(@NonNull Book book) {
        // A view that is not yet laid out has zero height, and nothing scrolls.
        if (bookViewer.getHeight() <= 0)
            return;

        if ((scrollCloser instanceof ScaledScrollCloser)) {
            ScaledScrollCloser scaledScrollCloser = (ScaledScrollCloser) this.scrollCloser;
            // Nothing scrolls at the last page.
            if (!scrollCloser.isWorking() && book.getNextPage() != null) {
                // The current page's bottom and 0 are passed as the scroll's two positions, with
                // true as the third argument.
                int h = drawManager.getBottomOfCurrentPage();
                scaledScrollCloser.startScrollPage(h, 0, true);
            }
        }
    }

    @Override
    public void scrollToNextPagePartly(@NonNull Book book) {
        if (bookViewer.getWidth() <= 0)
            return;

        if (scrollCloser instanceof ScaledScrollCloser) {
            ScaledScrollCloser scaledScrollCloser = (ScaledScrollCloser) this.scrollCloser;
            if (bookViewer.getWidth() > 0) {
                if (!scrollCloser.isWorking()) {
                    // Moves by part of a screen: bottom 2400 with a partly height of -600 or 600
                    // gives h = 1800, so the scroll runs from 2400 to 1800; unlike the whole-page
                    // scroll, it has no next-page check.
                    int h = drawManager.getBottomOfCurrentPage();
                    h -= Math.abs(drawManager.getPartlyScreenHeight());
                    scaledScrollCloser.startScrollPage(drawManager.getBottomOfCurrentPage(), h, true);
                }
            }
        }
    }

    @Override
    public void scrollToPreviousPage(@NonNull Book book) {
        if (bookViewer.getHeight() <= 0)
            return;

        if ((scrollCloser instanceof ScaledScrollCloser)) {
            ScaledScrollCloser scaledScrollCloser = (ScaledScrollCloser) this.scrollCloser;
            if (!scrollCloser.isWorking()) {
                // Nothing scrolls on the first page, where there is no previous page.
                AlBitmap page = book.getPreviousPage();
                if (page != null) {
                    int topOfCurrentPage = drawManager.getTopOfCurrentPage();
                    int h = topOfCurrentPage;
                    // The previous page's top is added as a magnitude: a top of 100 and a
                    // top-of-top-page of -1500 give h = 1600, so the scroll runs from 100 to 1600
                    // with false as the third argument.
                    h += Math.abs(drawManager.getTopOfTopPage(page));
                    Math.abs(drawManager.getTopOfTopPage(page));
                    scaledScrollCloser.startScrollPage(topOfCurrentPage, h, false);
                }
            }
        }
    }

    @Override
    public void scrollToPreviousPagePartly(@NonNull Book book) {
        if (bookViewer.getWidth() <= 0)
            return;

        if ((scrollCloser instanceof ScaledScrollCloser)) {
            ScaledScrollCloser scaledScrollCloser = (ScaledScrollCloser) this.scrollCloser;
            if (bookViewer.getWidth() > 0) {
                if (!scrollCloser.isWorking()) {
                    AlBitmap page = book.getPreviousPage();
                    if (page != null) {
                        int topOfCurrentPage = drawManager.getTopOfCurrentPage();
                        int h = topOfCurrentPage;
                        // Same as the whole-page case, but by the partial screen height: a top of
                        // 100 with a partly height of 600 gives h = 700.
                        h += Math.abs(drawManager.getPartlyScreenHeight());
                        scaledScrollCloser.startScrollPage(topOfCurrentPage, h, false);
                    }
                }
            }
        }
    }

    /**
     * Passed to evalScaleOffsetMotion on every move this handler processes.
     */
    @Override
    public boolean isHorizontal() {
        return false;
    }

}
