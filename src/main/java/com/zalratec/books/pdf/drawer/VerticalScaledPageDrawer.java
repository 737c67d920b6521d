/*
 * Draws pages as a vertical scroll with zoom and pan, one frame per onDraw call. A frame runs at
 * most one motion step reported by the ScaledScrollCloser and resyncs the current page with the
 * book's document page number. It then refills stale neighbours in the PdfPageDrawerPagesCache and
 * passes them to the ScaledDrawManager in its vertical slots. Motion and zoom methods forward to
 * AutoZoomDrawerKt, which uses this drawer's getters, and resetState stops motion and empties the
 * page cache.
 */
package com.zalratec.books.pdf.drawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrovex.engbook.forpublic.AlBitmap;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.gui.fragments.ReaderColorThemeType;
import com.zalratec.books.gui.views.reader.BookViewer;
import com.zalratec.books.gui.views.reader.TouchPoint;
import com.zalratec.books.gui.views.reader.vertical.VerticalScrollPageDrawer;
import com.zalratec.books.pdf.engine.PdfPageDrawerPagesCache;
import com.zalratec.books.pdf.view.reader.ScaledScrollCloser;

import unnamed.AutoZoomDrawerKt;
import unnamed.DebugLog;

public class VerticalScaledPageDrawer extends VerticalScrollPageDrawer implements IAutoZoomDrawer {
    @NonNull
    public ScaledDrawManager scaleManager;

    /**
     * Set from each onDraw argument, then swapped for the book's current page when its position
     * differs from the document page number.
     */
    public AlBitmap currentPage;

    public VerticalScaledPageDrawer(@NonNull Book book, @NonNull BookViewer bookViewer, @Nullable Interpolator interpolator, @NonNull ReaderColorThemeType colorTheme,
                                    @NonNull ScaledDrawManager scaleManager) {
        super(book, bookViewer, interpolator, colorTheme);

        // These replace the cache and scroll closer held before; the getters cast to these types,
        // so any other instance makes them throw.
        this.pagesCache = new PdfPageDrawerPagesCache();
        this.scrollCloser = new ScaledScrollCloser(book, bookViewer);
        this.scaleManager = scaleManager;
    }

    @NonNull
    @Override
    public ScaledScrollCloser getZoomScrollCloser() {
        return (ScaledScrollCloser) scrollCloser;
    }

    @NonNull
    public final PdfPageDrawerPagesCache getPdfPagesCache() {
        if (!(pagesCache instanceof PdfPageDrawerPagesCache)) {
            throw new RuntimeException("Require PdfPageDrawerPagesCache for VerticalScaledPageDrawer");
        }

        return (PdfPageDrawerPagesCache) pagesCache;
    }

    /**
     * Returns the same object as getZoomScrollCloser; onDraw uses this one.
     */
    public ScaledScrollCloser getZoomedScrollCloser() {
        return (ScaledScrollCloser) scrollCloser;
    }


    @Override
    public boolean isHorizontal() {
        return false;
    }

    @Override
    public void invalidateView() {
        postInvalidateDelayed(1);
    }

    @Override
    public Book getBook() {
        return book;
    }

    @Override
    public BookViewer getBookViewer() {
        return bookViewer;
    }

    @NonNull
    @Override
    public ScaledDrawManager getScaledDrawManager() {
        if (scaleManager == null) {
            throw new IllegalStateException(DebugLog.buildMessage("VerticalScaledPageDrawer", "ERROR: not found scale controller"));
        }

        return scaleManager;
    }


    @Override
    public int getScrollDuration() {
        // Read by the delegated motion code; 250 here, against 300 in the horizontal drawer.
        return 250;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull Paint paint, @NonNull AlBitmap currentPage, @NonNull TouchPoint touchPoint) {
        this.currentPage = currentPage;

        if (getZoomedScrollCloser().isWorking()) {
            if (getZoomedScrollCloser().isWorkWithNext()) {
                // The target is the bottom of the current page as the scale manager computes it;
                // previous-page scrolling uses the top.
                scrollToNextPage(scaleManager.getBottomOfCurrentPage());
            } else if (getZoomedScrollCloser().isWorkWithPrevious()) {
                scrollToPreviousPage(scaleManager.getTopOfCurrentPage());
            } else if (getZoomedScrollCloser().isAutoScaling()) {
                onAutoZoom();
            } else if (getZoomedScrollCloser().isAutoCentering()) {
                // The viewer reporting that its delegate needs recreating is treated as a change
                // of scale.
                final boolean scaleChanged = bookViewer.needToRecreateDelegate(false);

                // The maximum edge is checked after a scale change, or on the zero page when its
                // top is above zero; e.g. no scale change, zero page and top 12 give true, while
                // top 0 gives false.
                final boolean needCheckMax = scaleChanged || (getScaledDrawManager().isZeroPage() && scaleManager.getTopOfCurrentPage() > 0);

                // The zero edge is always checked here, unlike in the horizontal drawer.
                onAutoCentering(true, needCheckMax);
            }
        }

        // Refresh the current page (the viewer's too, which its visible page number is read from)
        // when it no longer matches the document page number
        int docPageIndex = book.getDocumentPageNumber();
        if (this.currentPage != null && this.currentPage.position != docPageIndex) {
            this.currentPage = bookViewer.currentPage = book.getCurrentPageWithPageInfo();
        }

        // Is -1 when there is no page, so any cached previous page at position 0 or above counts
        // as stale and is prepared again every frame.
        int currentPagePosition = this.currentPage != null ? this.currentPage.position : -1;


        // Prepare neighbouring pages again when the cache is empty or out of order with the current page
        if (getPdfPagesCache().getPrevPages() == null || getPdfPagesCache().getPrevPages().get(0) == null ||
                getPdfPagesCache().getPrevPages().get(0).position >= currentPagePosition) {
            getPdfPagesCache().preparePrevPage(book);
        }

        // A next page counts as stale unless it lies strictly after the current page; e.g. current
        // 7 with cached next 7 triggers prepareNextPage.
        if (getPdfPagesCache().getNextPages() == null || getPdfPagesCache().getNextPages().get(0) == null ||
                getPdfPagesCache().getNextPages().get(0).position <= currentPagePosition) {
            getPdfPagesCache().prepareNextPage(book);
        }

        // The first pair of neighbour slots is null and the second carries the pages, the reverse
        // of the horizontal drawer.
        scaleManager.onDraw(canvas, paint, this.currentPage,
                null, null,
                getPdfPagesCache().getPrevPages(), getPdfPagesCache().getNextPages(),
                isAfterGoToPosition());
    }

    @Override
    public void translate(int dy) {
        // Panning here moves only along y.
        scaleManager.translate(0, dy);
    }


    @Override
    public void resetState() {
        // Stops any running scroll or zoom motion before dropping the cached neighbours.
        getScrollCloser().stopAndCancel(false);
        getPdfPagesCache().clearCachedPages();
    }

    /**
     * This and the following overrides forward to the same-named AutoZoomDrawerKt function with
     * this drawer as argument.
     */
    @Override
    public void doAutoCenterInAutoScale(int autoCenterX, int autoCenterY) {
        AutoZoomDrawerKt.doAutoCenterInAutoScale(this, autoCenterX, autoCenterY);
    }

    @Override
    public void doAutoScale(float currentScale) {
        AutoZoomDrawerKt.doAutoScale(this, currentScale);
    }

    @Override
    public int evalOffset(int result, int currentVisibleVelocity, int duration, int pageIndex) {
        return AutoZoomDrawerKt.evalOffset(this, result, currentVisibleVelocity, duration, pageIndex);
    }

    @Override
    public boolean isAfterGoToPosition() {
        return AutoZoomDrawerKt.isAfterGoToPosition(this);
    }

    @Override
    public void onAutoCentering(boolean needCheckZero, boolean needCheckMax) {
        AutoZoomDrawerKt.onAutoCentering(this, needCheckZero, needCheckMax);
    }

    @Override
    public void onAutoZoom() {
        AutoZoomDrawerKt.onAutoZoom(this);
    }

    @Override
    public void onStopMotion() {
        AutoZoomDrawerKt.onStopMotion(this);
    }

    @Override
    public void scrollToNextPage(int to) {
        AutoZoomDrawerKt.scrollToNextPage(this, to);
    }

    @Override
    public void scrollToPreviousPage(int to) {
        AutoZoomDrawerKt.scrollToPreviousPage(this, to);
    }

}
