/*
 * Slide transition drawer: both pages are drawn fully opaque, one view width apart, so offset i is
 * where one page ends and the next begins.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.zalratec.books.gui.views.reader.BookViewer;

public class SlideBookPageDrawer extends BasePageDrawer {
    @Override
    public final void drawForward(Canvas canvas, Paint paint, PageBitmap2 page, PageBitmap2 otherPage, int i, ScrollInfo scrollInfo) {
        paint.setAlpha(255);
        // Example: with a width of 1080 and i of 300, page is drawn at x -780 and otherPage at x
        // 300, so they meet at 300.
        drawPage(canvas, paint, page, i - this.view.getWidth(), 0);
        drawPage(canvas, paint, otherPage, i, 0);
    }

    @Override
    public final void drawBackward(Canvas canvas, Paint paint, PageBitmap2 page, PageBitmap2 otherPage, int i, ScrollInfo scrollInfo) {
        View view = this.view;
        view.getWidth();
        paint.setAlpha(255);
        // Backward swaps the roles: otherPage sits to the left of i and page starts at i.
        drawPage(canvas, paint, otherPage, i - view.getWidth(), 0);
        drawPage(canvas, paint, page, i, 0);
    }

    public SlideBookPageDrawer(ReaderSession session, BookViewer bookViewer, PageSource source) {
        super(session, bookViewer, source);
    }
}
