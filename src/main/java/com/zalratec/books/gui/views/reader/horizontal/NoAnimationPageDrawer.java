/*
 * Page drawer for reading without page-turn animation. Each frame draws only the page it is given,
 * centred in the viewer. It exposes its own plain ScrollCloser, built from the same book and
 * viewer.
 */
package com.zalratec.books.gui.views.reader.horizontal;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.obrovex.engbook.forpublic.AlBitmap;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.gui.views.reader.BookViewer;
import com.zalratec.books.gui.views.reader.IPageDrawer;
import com.zalratec.books.gui.views.reader.ScrollCloser;
import com.zalratec.books.gui.views.reader.TouchPoint;

/**
 * This page drawer will not draw anything except of current page. It is used when animation off.
 */
public class NoAnimationPageDrawer implements IPageDrawer {

    @NonNull
    public final ScrollCloser scrollCloser;

    public NoAnimationPageDrawer(@NonNull Book book,
                                 @NonNull BookViewer bookViewer) {
        scrollCloser = new ScrollCloser(book, bookViewer);
    }

    @Override
    public void onDraw(@NonNull Canvas toDrawIn, @NonNull Paint paintToUse, @NonNull AlBitmap mainPage,
                       @NonNull TouchPoint touchPoint) {
        getScrollCloser().isWorking();

        drawAlBitmap(toDrawIn, paintToUse, mainPage, 0, 0, touchPoint);
    }

    /**
     * Nothing is cached or held besides the closer, so clearing, freeing and resetting have no
     * work to do.
     */
    @Override
    public void clearCachedPages() {

    }

    @Override
    public void free() {

    }

    @Override
    public void resetState() {

    }

    @Override
    @NonNull
    public ScrollCloser getScrollCloser() {
        return scrollCloser;
    }

    public void drawAlBitmap(@NonNull Canvas canvas, @NonNull Paint paint, @NonNull AlBitmap alBitmap,
                             int baseLeft, int baseTop,
                             @NonNull TouchPoint currentTouchPoint) {
        // Absent or recycled bitmaps are skipped, since Canvas refuses to draw a recycled bitmap.
        // Non-PDF pages are centred horizontally and PDF pages vertically, using integer halving.
        // A 1000 px page in a 1080 px viewer gets addW = 40, and a page larger than the viewer
        // gets a negative offset.
        if ((alBitmap.bmp != null) && !alBitmap.bmp.isRecycled()) {
            int addW = 0;
            int addH = 0;

            if (!scrollCloser.getBook().getBookInfo().isForPdfApp() && (alBitmap.bmp != null)) {
                addW = (scrollCloser.getBookViewer().getWidth() - alBitmap.bmp.getWidth()) / 2;
            }

            if (scrollCloser.getBook().getBookInfo().isForPdfApp() && (alBitmap.bmp != null)) {
                addH = (scrollCloser.getBookViewer().getHeight() - alBitmap.bmp.getHeight()) / 2;
            }

            canvas.drawBitmap(alBitmap.bmp, addW + baseLeft, addH + baseTop, paint);
        }
    }
}
