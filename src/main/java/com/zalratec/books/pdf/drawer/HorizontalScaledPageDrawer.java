/*
 * Draws pages side by side with zoom and pan, one frame per onDraw call. Each frame runs at most
 * one motion step that the ScaledScrollCloser reports, then re-reads the current page if it no
 * longer matches the book's document page number. It then refills stale neighbours in the
 * PdfPageDrawerPagesCache and hands the frame to the ScaledDrawManager. The IAutoZoomDrawer motion
 * methods forward to AutoZoomDrawerKt with this drawer as argument, and that code reads the book,
 * viewer, scale manager and scroll closer through the getters here.
 */
package com.zalratec.books.pdf.drawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrovex.engbook.forpublic.AlBitmap;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.gui.views.reader.BookViewer;
import com.zalratec.books.gui.views.reader.TouchPoint;
import com.zalratec.books.gui.views.reader.horizontal.SliderPageDrawer;
import com.zalratec.books.pdf.engine.PdfPageDrawerPagesCache;
import com.zalratec.books.pdf.view.reader.ScaledScrollCloser;

import unnamed.AutoZoomDrawerKt;
import unnamed.DebugLog;

public class HorizontalScaledPageDrawer extends SliderPageDrawer implements IAutoZoomDrawer {

    @NonNull
    public ScaledDrawManager scaleManager;

    /**
     * Page drawn by the latest onDraw; it starts as the argument and is replaced by the book's
     * current page when its position differs from the document page number.
     */
    public AlBitmap currentPage;

    public HorizontalScaledPageDrawer(@NonNull Book book, @NonNull BookViewer bookViewer,
                                      @Nullable Interpolator interpolator, @NonNull ScaledDrawManager scaleManager) {
        super(book, bookViewer, interpolator);
        // Overwrites pagesCache with the PDF kind, which getPdfPagesCache requires; any other type
        // makes it throw.
        this.pagesCache = new PdfPageDrawerPagesCache();
        // The scroll-closer getters cast without checking, so this must stay a ScaledScrollCloser
        // or they throw ClassCastException.
        this.scrollCloser = new ScaledScrollCloser(book, bookViewer);
        this.scaleManager = scaleManager;
    }

    public final PdfPageDrawerPagesCache getPdfPagesCache() {
        if (!(pagesCache instanceof PdfPageDrawerPagesCache)) {
            throw new RuntimeException("Require PdfPageDrawerPagesCache for HorizontalScaledPageDrawer");
        }

        return (PdfPageDrawerPagesCache) pagesCache;
    }

    public ScaledScrollCloser getZoomedScrollCloser() {
        return (ScaledScrollCloser) scrollCloser;
    }

    @Override
    public boolean isHorizontal() {
        return true;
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
            throw new IllegalStateException(DebugLog.buildMessage("HorizontalScaledPageDrawer", "ERROR: not found scale controller"));
        }

        return scaleManager;
    }

    @NonNull
    @Override
    public ScaledScrollCloser getZoomScrollCloser() {
        return (ScaledScrollCloser) scrollCloser;
    }

    @Override
    public int getScrollDuration() {
        return 300;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull Paint paint, @NonNull AlBitmap currentPage, @NonNull TouchPoint touchPoint) {
        this.currentPage = currentPage;

        // At most one motion step runs per frame, in priority order: next page, previous page,
        // auto scaling, then auto centering.
        if (getZoomedScrollCloser().isWorking()) {
            if (getZoomedScrollCloser().isWorkWithNext()) {
                scrollToNextPage(scaleManager.getRightOfCurrentPage());
            } else if (getZoomedScrollCloser().isWorkWithPrevious()) {
                scrollToPreviousPage(scaleManager.getLeftOfCurrentPage());
            } else if (getZoomedScrollCloser().isAutoScaling()) {
                onAutoZoom();
            } else if (getZoomedScrollCloser().isAutoCentering()) {
                // The zero edge is checked only when the viewer reports that its delegate needs
                // recreating, and the maximum edge is always checked; the vertical drawer computes
                // these flags differently.
                onAutoCentering(bookViewer.needToRecreateDelegate(false), true);
            }
        }

        // Refresh the current page (the viewer's too, which its visible page number is read from)
        // when it no longer matches the document page number
        int docPageIndex = book.getDocumentPageNumber();
        if (this.currentPage != null && this.currentPage.position != docPageIndex) {
            this.currentPage = bookViewer.currentPage = book.getCurrentPageWithPageInfo();
        }

        // With no page the position is -1, so any cached previous page at position 0 or above is
        // prepared again every frame, while a next page at 0 or above is kept.
        int currentPagePosition = this.currentPage != null ? this.currentPage.position : -1;

        // Prepare neighbouring pages again when the cache is empty or out of order with the current page
        if (getPdfPagesCache().getPrevPages() == null || getPdfPagesCache().getPrevPages().get(0) == null ||
                getPdfPagesCache().getPrevPages().get(0).position >= currentPagePosition) {
            getPdfPagesCache().preparePrevPage(book);
        }

        if (getPdfPagesCache().getNextPages() == null || getPdfPagesCache().getNextPages().get(0) == null ||
                getPdfPagesCache().getNextPages().get(0).position <= currentPagePosition) {
            getPdfPagesCache().prepareNextPage(book);
        }

        // Neighbour pages go in the first pair of slots and the second pair is null; the vertical
        // drawer fills the opposite pair.
        scaleManager.onDraw(canvas, paint, this.currentPage,
                getPdfPagesCache().getPrevPages(), getPdfPagesCache().getNextPages(), null,
                null, isAfterGoToPosition());
    }

    @Override
    public void translate(int dx) {
        // Panning here moves only along x.
        scaleManager.translate(dx, 0);
    }

    /**
     * This and the following overrides forward to the same-named AutoZoomDrawerKt function,
     * passing this drawer so it can read state through the getters above.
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
