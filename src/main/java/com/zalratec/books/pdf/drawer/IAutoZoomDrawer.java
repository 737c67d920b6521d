/*
 * Contract between a scaled page drawer and the shared auto-zoom code: accessors and
 * invalidateView let that code read the book, viewer, scale manager and scroll closer and request
 * redraws, while the motion methods are steps a drawer runs during drawing.
 */
package com.zalratec.books.pdf.drawer;

import com.zalratec.books.data.book.Book;
import com.zalratec.books.gui.views.reader.BookViewer;
import com.zalratec.books.pdf.view.reader.ScaledScrollCloser;

public interface IAutoZoomDrawer {
    String TAG = "IAutoZoomDrawer";

    int MAX_PERCENT = 100;


    /**
     * In the drawers shown, the delta moves along x when isHorizontal is true and along y
     * otherwise.
     */
    void translate(int delta);
    boolean isHorizontal();
    void invalidateView();
    int getScrollDuration();

    Book getBook();
    BookViewer getBookViewer();
    ScaledDrawManager getScaledDrawManager();
    ScaledScrollCloser getZoomScrollCloser();

    boolean isAfterGoToPosition();


    void doAutoCenterInAutoScale(int autoCenterX, int autoCenterY);

    void onAutoCentering(boolean needCheckZero, boolean needCheckMax);

    void onAutoZoom();

    int evalOffset(int result, int currentVisibleVelocity, int duration, int pageIndex);

    void doAutoScale(final float currentScale);

    void onStopMotion();

    void scrollToNextPage(int to);
    void scrollToPreviousPage(int to);
}
