/*
 * Base class for page drawers, holding the book, viewer, current scroll closer and pages cache
 * that concrete drawers share. The default onDraw paints the current page bitmap through the
 * int-offset drawAlBitmap, which centres it in the viewer for PDF-app books; the Rect overload
 * draws without any centring. Page preparation and cache clearing are passed to the pages cache,
 * while free releases only the scroll closer.
 */
package com.zalratec.books.gui.views.reader;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrovex.engbook.forpublic.AlBitmap;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.pdf.engine.IPageDrawerPagesCache;

public abstract class PageDrawer implements IPageDrawer {
    @NonNull
    public final BookViewer bookViewer;
    @NonNull
    public final Book book;
    @NonNull
    public ScrollCloser scrollCloser;
    @NonNull
    public IPageDrawerPagesCache pagesCache;

    public PageDrawer(@NonNull Book book,
                      @NonNull BookViewer bookViewer,
                      @NonNull ScrollCloser scrollCloser,
                      @NonNull IPageDrawerPagesCache pagesCache) {
        this.bookViewer = bookViewer;
        this.book = book;
        this.scrollCloser = scrollCloser;
        this.pagesCache = pagesCache;
    }

    @Override
    public void clearCachedPages() {
        pagesCache.clearCachedPages();
    }

    /**
     * Draws nothing when the bitmap is absent or recycled; a null paintRect draws the whole bitmap
     * into destRect, and no centring shift is applied.
     */
    public void drawAlBitmap(@NonNull Canvas canvas,
                             @NonNull Paint fillPaint,
                             @NonNull AlBitmap alBitmap,
                             @Nullable Rect paintRect,
                             @NonNull Rect destRect) {
        if (alBitmap.bmp != null && !alBitmap.bmp.isRecycled()) {
            canvas.drawBitmap(alBitmap.bmp, paintRect, destRect, fillPaint);
        }
    }

    @Override
    public void free() {
        scrollCloser.free();
    }

    @Override
    @NonNull
    public ScrollCloser getScrollCloser() {
        return scrollCloser;
    }

    public int getXShiftForBitmapCentering(@NonNull AlBitmap alBitmap) {
        // Stays 0 unless the book is for the PDF app and has a bitmap.
        int xShift = 0;
        if (book.getBookInfo().isForPdfApp() && alBitmap != null && alBitmap.bmp != null) {
            // Half the spare width, truncated: a 1080 px viewer with a 900 px bitmap gives 90,
            // while a 1200 px bitmap gives -60, shifting it left.
            xShift = (bookViewer.getWidth() - alBitmap.bmp.getWidth()) / 2;
        }
        return xShift;
    }

    public int getYShiftForBitmapCentering(@NonNull AlBitmap alBitmap) {
        int yShift = 0;
        if (book.getBookInfo().isForPdfApp() && alBitmap != null && alBitmap.bmp != null) {
            int bitmapHeight = alBitmap.bmp.getHeight();
            yShift = (bookViewer.getHeight() - bitmapHeight) / 2;
        }
        return yShift;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas,
                       @NonNull Paint fillPaint,
                       @NonNull AlBitmap alBitmap,
                       @NonNull TouchPoint touchPoint) {
        // Adds no offset of its own, so only the PDF centring shift applies.
        drawAlBitmap(canvas, fillPaint, alBitmap, 0, 0);
    }

    public void postInvalidateDelayed(int delayInMillis) {
        bookViewer.postInvalidateDelayed(delayInMillis);
    }

    public void prepareNextPage() {
        pagesCache.prepareNextPage(book);
    }

    public void preparePrevPage() {
        pagesCache.preparePrevPage(book);
    }

    @Override
    public void resetState() {

    }

    public void stopAnyScroll(@NonNull TouchPoint touchPoint) {
        // The flag is set before the redraw is posted, so it is already in place when the next
        // frame is drawn about 1 ms later.
        touchPoint.doIt = true;
        postInvalidateDelayed(1);
    }

    public void drawAlBitmap(@NonNull Canvas canvas, @NonNull Paint bmpPaint, @NonNull AlBitmap alBitmap, int dx, int dy) {
        if (alBitmap.bmp != null && !alBitmap.bmp.isRecycled()) {
            int xShift = getXShiftForBitmapCentering(alBitmap);
            int yShift = getYShiftForBitmapCentering(alBitmap);
            // The centring shift and the caller's offset add up; for example, a shift of 90 with
            // dx 10 draws at x 100.
            canvas.drawBitmap(alBitmap.bmp, xShift + dx, yShift + dy, bmpPaint);
        }
    }
}
