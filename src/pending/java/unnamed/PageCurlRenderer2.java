/*
 * Draws page turns by handing them to an OpenGL curl surface instead of the canvas. On each drag
 * frame, when the target page changes, it tells the surface which two tiles to curl. It then
 * passes the drag height and horizontal offset to the surface's renderer and requests a render.
 * The canvas gets the plain current page only while the surface has not yet loaded.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.zalratec.books.gui.views.reader.BookViewer;
import com.zalratec.books.gui.views.reader.horizontal.PageCurlGLSurface;

public final class PageCurlRenderer2 extends PageRenderer {
    /**
     * Last page index sent to the surface. It starts at -1, so the first turn always calls
     * curlPage.
     */
    public int lastPageNumber = -1;
    public final PageCurlGLSurface surface;

    public PageCurlRenderer2(ReaderSession readerSession, BookViewer bookViewer, PageCurlGLSurface surfaceView) {
        super(readerSession, bookViewer, null);
        this.surface = surfaceView;
    }

    @Override
    public final void drawNextPage(Canvas canvas, Paint paint, Tile currentPage, Tile nextPage, int h, ScrollInfo touchPoint) {
        // Sends the tiles only when the target page differs from the last one sent. The third
        // argument is true in single-page mode.
        if (this.lastPageNumber != nextPage.pageIndex) {
            this.surface.curlPage(nextPage, currentPage, !viewer.twoPagesMode);
            this.lastPageNumber = nextPage.pageIndex;
        }
        // Drag distance since the touch started; dragging left gives a negative value. In mode 0
        // it is shifted by another 20 density-scaled pixels: startX 500, currentX 300 and density
        // 2 give -200, then -240.
        int offset = touchPoint.currentX - touchPoint.startX;
        PageCurlGLSurface pageCurlGLSurface = this.surface;
        PageCurlRenderer pageCurlRenderer = pageCurlGLSurface.renderer;
        if (pageCurlRenderer != null) {
            pageCurlRenderer.curlHeight = h;
            pageCurlRenderer.curlOffset = offset;
            if (pageCurlRenderer.mode == 0) {
                pageCurlRenderer.curlOffset = (int) (offset - (pageCurlRenderer.density * 20.0f));
            }
        }
        pageCurlGLSurface.requestRender();
        if (pageCurlGLSurface.getIsLoaded()) {
            return;
        }
        drawCurrentPage(canvas, paint, currentPage, 0, 0);
    }

    @Override
    public final void drawPrevPage(Canvas canvas, Paint paint, Tile currentPage, Tile prevPage, int h, ScrollInfo touchPoint) {
        if (this.lastPageNumber != prevPage.pageIndex) {
            // For a backward turn the current tile goes first and the previous tile second, the
            // reverse of the order in drawNextPage.
            this.surface.curlPage(currentPage, prevPage, !viewer.twoPagesMode);
            this.lastPageNumber = prevPage.pageIndex;
        }
        int offset = touchPoint.currentX - touchPoint.startX;
        PageCurlGLSurface pageCurlGLSurface = this.surface;
        PageCurlRenderer pageCurlRenderer = pageCurlGLSurface.renderer;
        if (pageCurlRenderer != null) {
            pageCurlRenderer.curlHeight = h;
            pageCurlRenderer.curlOffset = offset;
            if (pageCurlRenderer.mode == 0) {
                pageCurlRenderer.curlOffset = (int) (offset - (pageCurlRenderer.density * 20.0f));
            }
        }
        pageCurlGLSurface.requestRender();
        if (pageCurlGLSurface.getIsLoaded()) {
            return;
        }
        drawCurrentPage(canvas, paint, currentPage, 0, 0);
    }
}
