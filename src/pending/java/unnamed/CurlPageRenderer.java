/*
 * Drives a page-curl view on a PageCurlGLSurface while a page is dragged. Each draw method gives
 * the surface a new page pair only when the tracked page index changes. It then writes the anchor
 * page index and the horizontal drag distance into the surface's curl state and requests a render.
 * While the surface reports it is not loaded, the current page is also drawn straight onto the
 * given canvas at 0,0.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.zalratec.books.gui.views.reader.BookViewer;
import com.zalratec.books.gui.views.reader.horizontal.PageCurlGLSurface;

public final class CurlPageRenderer extends AbstractPageRenderer {

    public final PageCurlGLSurface surfaceView;
    /**
     * Index of the page last passed to setPages; the MIN_VALUE start makes the first draw always
     * set pages.
     */
    public int lastPageIndex = Integer.MIN_VALUE;

    public CurlPageRenderer(ReaderSession book, BookViewer viewer, PageCurlGLSurface surfaceView) {
        super(book, viewer, null);
        Checks.checkParameter(book, "book");
        Checks.checkParameter(surfaceView, "surfaceView");
        this.surfaceView = surfaceView;
    }

    @Override
    public final void drawForward(Canvas canvas, Paint paint, PageSlot currentPage, PageSlot nextPage, int pageIndex, ReaderState touchPoint) {
        Checks.checkParameter(canvas, "canvas");
        Checks.checkParameter(paint, "paint");
        Checks.checkParameter(currentPage, "currentPage");
        Checks.checkParameter(nextPage, "nextPage");
        Checks.checkParameter(touchPoint, "touchPoint");

        // Update page textures only when target page actually changes
        if (lastPageIndex != nextPage.index) {
            // Going forward passes the next page first and the current page second; the last
            // argument is true only outside two-pages mode.
            surfaceView.setPages(nextPage, currentPage, !session.twoPagesMode);
            lastPageIndex = nextPage.index;
        }

        // Drag distance along x since touch-down; it is negative when currentX is left of downX.
        int offsetDelta = touchPoint.currentX - touchPoint.downX;
        PageCurlState settings = surfaceView.settings;
        if (settings != null) {
            settings.anchor = pageIndex;
            settings.delta = offsetDelta;

            // In mode 0 the delta is shifted back by 20 density units; for example, density 2.0
            // with a drag of 300 gives 300 - 40 = 260.
            if (settings.mode == 0) {
                float scale = settings.density;
                settings.delta = (int) (offsetDelta - (scale * 20.0f));
            }
        }

        surfaceView.requestRender();

        if (!surfaceView.getIsLoaded()) {
            drawPage(canvas, paint, currentPage, 0, 0);
        }
    }

    @Override
    public final void drawBackward(Canvas canvas, Paint paint, PageSlot currentPage, PageSlot prevPage, int pageIndex, ReaderState touchPoint) {
        Checks.checkParameter(canvas, "canvas");
        Checks.checkParameter(paint, "paint");
        Checks.checkParameter(currentPage, "currentPage");
        Checks.checkParameter(prevPage, "prevPage");
        Checks.checkParameter(touchPoint, "touchPoint");

        // Update page textures only when previous page actually changes
        if (lastPageIndex != prevPage.index) {
            // Going backward passes the current page first and the previous page second, and
            // prevPage's index is the one tracked.
            surfaceView.setPages(currentPage, prevPage, !session.twoPagesMode);
            lastPageIndex = prevPage.index;
        }

        // Same delta and mode-0 shift as drawForward.
        int offsetDelta = touchPoint.currentX - touchPoint.downX;
        PageCurlState settings = surfaceView.settings;
        if (settings != null) {
            settings.anchor = pageIndex;
            settings.delta = offsetDelta;

            if (settings.mode == 0) {
                float scale = settings.density;
                settings.delta = (int) (offsetDelta - (scale * 20.0f));
            }
        }

        surfaceView.requestRender();

        if (!surfaceView.getIsLoaded()) {
            drawPage(canvas, paint, currentPage, 0, 0);
        }
    }
}
