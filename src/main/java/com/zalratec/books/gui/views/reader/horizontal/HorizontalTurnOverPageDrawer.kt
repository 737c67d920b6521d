/*
 * Draws horizontal page turns as a page curl on a GL surface instead of on the canvas. On each
 * drag frame, the curl restarts when the page pair changes, moves to the current finger offset and
 * requests a render. The canvas gets the plain current page only while the surface is not loaded.
 * Both position fields are shared by the two drag directions, so switching between next-page and
 * previous-page drags changes the stored target and restarts the curl.
 */
package com.zalratec.books.gui.views.reader.horizontal

import android.graphics.Canvas
import android.graphics.Paint
import android.view.animation.Interpolator

import com.obrovex.engbook.forpublic.AlBitmap
import com.zalratec.books.data.book.Book
import com.zalratec.books.gui.views.reader.BookViewer
import com.zalratec.books.gui.views.reader.TouchPoint

class HorizontalTurnOverPageDrawer(
    book: Book,
    bookViewer: BookViewer,
    interpolator: Interpolator?,
    private val surfaceView: PageCurlGLSurface
) : HorizontalThumbPageDrawer(book, bookViewer, interpolator) {
    /**
     * Target page of the last curl start. Starting at 0 does no harm because
     * lastCurrentPagePosition is null, which forces a start on the first draw whatever the target
     * is.
     */
    private var lastPagePosition = 0

    /**
     * Position of the current page the GL surface was last started with. It is null until the first start.
     */
    private var lastCurrentPagePosition: Int? = null
    override fun drawWithNextPageShiftedHorizontal(
        canvas: Canvas,
        paint: Paint,
        currentPage: AlBitmap,
        nextPage: AlBitmap,
        upperPageLeft: Int,
        touchPoint: TouchPoint
    ) {
        // The curl is restarted only when the target page or the current page changes. Repeated
        // draws during one drag just move the existing curl.
        if (lastPagePosition != nextPage.position || lastCurrentPagePosition != currentPage.position) {
            surfaceView.startHorizontal(
                nextPage,
                currentPage,
                PageCurlGLSurface.DIRECTION.DIR_TO_RIGHT,
                !bookViewer.isTwoPagesMode
            )
            lastPagePosition = nextPage.position
            lastCurrentPagePosition = currentPage.position
        }
        // Runs on every draw, even without a restart, so the curl follows upperPageLeft and the
        // vertical drag distance.
        surfaceView.listToHorizontal(upperPageLeft, touchPoint.distanceY)
        surfaceView.requestRender()
        if (!surfaceView.isLoaded) {
            drawAlBitmap(canvas, paint, currentPage, 0, 0)
        }
    }

    /**
     * Follows the same steps as the next-page drag, but the surface gets the current page first
     * and the previous page second, and prevPage is stored as the target.
     */
    override fun drawWithPreviousPageShiftedHorizontally(
        canvas: Canvas,
        paint: Paint,
        currentPage: AlBitmap,
        prevPage: AlBitmap,
        upperPageLeft: Int,
        touchPoint: TouchPoint
    ) {
        if (lastPagePosition != prevPage.position || lastCurrentPagePosition != currentPage.position) {
            surfaceView.startHorizontal(
                currentPage,
                prevPage,
                PageCurlGLSurface.DIRECTION.DIR_TO_RIGHT,
                !bookViewer.isTwoPagesMode
            )
            lastPagePosition = prevPage.position
            lastCurrentPagePosition = currentPage.position
        }
        surfaceView.listToHorizontal(upperPageLeft, touchPoint.distanceY)
        surfaceView.requestRender()
        if (!surfaceView.isLoaded) {
            drawAlBitmap(canvas, paint, currentPage, 0, 0)
        }
    }
}
